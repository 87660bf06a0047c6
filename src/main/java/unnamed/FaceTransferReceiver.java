/*
 * Listens for broadcasts from the video session and the face file transfer, and turns them into UI
 * changes and timer work on FaceRegisterActivity. On session connect it hides the background logo.
 * On the first video frame it starts the FaceCheckTask timer. On session close or timeout it shows
 * an alert. When a transfer ends it looks up the uniseq in the activity's static pending maps and
 * sets. A raw photo is sent on to upload, and a cover image fills the face media record. Failures
 * post message 3, which the activity's handler treats as an upload failure.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tencent.device.R;
import com.tencent.device.face.FaceRegisterActivity;
import com.tencent.qphone.base.util.QLog;

import java.util.Timer;

public class FaceTransferReceiver extends BroadcastReceiver
{
  final FaceRegisterActivity activity;

  public FaceTransferReceiver(FaceRegisterActivity paramFaceRegisterActivity)
  {
    this.activity = paramFaceRegisterActivity;
  }

  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    String str;
    if (paramIntent.getAction().equalsIgnoreCase("SmartDevice_AVSessionClose"))
    {
      if (QLog.isColorLevel())
        QLog.d("smartdevice::FaceRegisterActivity.app_activity", 2, "recv broadcast : AVSessionClose");
      int i = paramIntent.getIntExtra("reason", 0);
      // Reasons 1, 2, 8 and 9 each map to a fixed failure text; any other code shows its number
      // after the same prefix.
      switch (i)
      {
      case 1:
        str = "连接失败，原因：" + "视频连接被关闭，请尝试重新连接";
        break;
      case 2:
        str = "连接失败，原因：" + "摄像头被占用";
        break;
      case 8:
        str = "连接失败，原因：" + "智能设备未接收到来自QQ的视频请求，手机QQ等待设备确认超时";
        break;
      case 9:
        str = "连接失败，原因：" + "跟Sharp接口机服务器的连接超时";
        break;
      default:
        str = "连接失败，原因：" + String.valueOf(i);
        break;
      }
      // The alert is shown for every close reason, including unknown ones.
      this.activity.showAlertDialog(str);
      return;
    }
    if (paramIntent.getAction().equalsIgnoreCase("SmartDevice_AVNetInfo"))
    {
      paramIntent.getStringExtra("msg");
      return;
    }
    if (paramIntent.getAction().equalsIgnoreCase("SmartDevice_AudioData"))
      return;
    if (paramIntent.getAction().equalsIgnoreCase("SmartDevice_AVSessionConnect"))
    {
      // The value logged is the time from lastFrameTime to this broadcast. For example, 4000 ms
      // before connect gives a log of 4000 ms.
      this.activity.isVideoReady = true;
      long l2 = System.currentTimeMillis();
      long l1 = this.activity.lastFrameTime;
      l1 = l2 - l1;
      if (QLog.isColorLevel())
        QLog.d("video time", 2, "video connected from start: " + Long.toString(l1) + " ms");
      // 8 is View.GONE, which hides the camera background logo once video is connected.
      FaceRegisterActivity.getCameraVideoBgLogo(this.activity).setVisibility(8);
      return;
    }
    if (paramIntent.getAction().equalsIgnoreCase("SmartDevice_AVFirstVideoFrame"))
    {
      FaceRegisterActivity.getHeadGifView(this.activity).setVisibility(0);
      FaceRegisterActivity.getLoadingAnimation(this.activity).start();
      this.activity.playAudioResource(R.raw.followguid, false);
      // A new Timer is created on each first-frame broadcast and stored on the activity.
      FaceRegisterActivity.setTimer(this.activity, new Timer());
      FaceCheckTask localFaceCheckTask = new FaceCheckTask(this.activity);
      // The first tick comes at 1.5 s and the rest follow every 1 s, so tick n runs at about n +
      // 0.5 s. That puts tick 30 at 30.5 s and tick 60 at 60.5 s.
      FaceRegisterActivity.getTimer(this.activity).scheduleAtFixedRate(localFaceCheckTask, 1500L, 1000L);
      return;
    }
    if (paramIntent.getAction().equalsIgnoreCase("SmartDevice_AVSessionTimeout"))
    {
      if (QLog.isColorLevel())
        QLog.d("smartdevice::FaceRegisterActivity.app_activity", 2, "recv broadcast : AVSessionTimeout");
      this.activity.showAlertDialog("发送请求超时");
      return;
    }
    if (paramIntent.getAction().equalsIgnoreCase("onFaceTransferComplete"))
    {
      Bundle localBundle = paramIntent.getExtras();
      if (localBundle == null)
        return;
      // If the extra is missing, uniseq defaults to 0, and then it matches only if 0 is in one of
      // the sets.
      long l1 = paramIntent.getLongExtra("uniseq", 0L);
      String str2 = localBundle.getString("uuId");
      str = localBundle.getString("fileUrl");
      // Any completed transfer resets the photo index, even one whose uniseq matches neither set
      // below.
      FaceRegisterActivity.setPhotoIndex(this.activity, 0);
      // pendingFaceTasks holds the uniseqs of raw photos; each is checked before the cover set,
      // and a uniseq that is in neither set is ignored.
      if (FaceRegisterActivity.pendingFaceTasks.contains(Long.valueOf(l1)))
      {
        if (QLog.isColorLevel())
          QLog.d("smartdevice::FaceRegisterActivity.app_activity", 2, "rawSeq  uniseq:" + l1 + "  fileUrl:" + str + " uuId:" + str2);
        // only the image size is read, the bitmap itself is not decoded
        BitmapFactory.Options localOptions = new BitmapFactory.Options();
        localOptions.inJustDecodeBounds = true;
        localOptions.inSampleSize = 1;
        BitmapFactory.decodeFile((String)FaceRegisterActivity.pendingImagePaths.get(Long.valueOf(l1)), localOptions);
        // The upload request takes height before width.
        FaceRegisterActivity.requestUploadMedia(this.activity, l1, str2, str, localOptions.outHeight, localOptions.outWidth);
        // Removing the uniseq after the upload request stops a repeated broadcast from uploading
        // it again.
        FaceRegisterActivity.pendingFaceTasks.remove(Long.valueOf(l1));
        return;
      }
      if (FaceRegisterActivity.savedHeadIconSeqs.contains(Long.valueOf(l1)))
      {
        if (QLog.isColorLevel())
          QLog.d("smartdevice::FaceRegisterActivity.app_activity", 2, "coverSeq  uniseq:" + l1 + "  fileUrl:" + str + "  uuId:" + str2);
        BitmapFactory.Options localOptions = new BitmapFactory.Options();
        localOptions.inJustDecodeBounds = true;
        localOptions.inSampleSize = 1;
        BitmapFactory.decodeFile((String)FaceRegisterActivity.savedHeadIconPaths.get(Long.valueOf(l1)), localOptions);
        // The cover image fills the face media record, which FaceCheckTask checks for a non-empty
        // URL.
        FaceRegisterActivity.getFaceMedia(this.activity).url = str;
        FaceRegisterActivity.getFaceMedia(this.activity).publisher = FaceRegisterActivity.getDeviceId(this.activity);
        FaceRegisterActivity.getFaceMedia(this.activity).type = "jpg";
        FaceRegisterActivity.getFaceMedia(this.activity).width = localOptions.outWidth;
        FaceRegisterActivity.getFaceMedia(this.activity).height = localOptions.outHeight;
        FaceRegisterActivity.getFaceMedia(this.activity).uuid = str2;
        // Only in register mode 0 does a cover result move straight to the name step; other modes
        // wait for FaceCheckTask.
        if (FaceRegisterActivity.getRegisterMode(this.activity) == 0)
          this.activity.messageHandler.obtainMessage(1).sendToTarget();
        FaceRegisterActivity.savedHeadIconSeqs.remove(Long.valueOf(l1));
        return;
      }
    }
    else
    {
      // Error broadcasts are only read on this else path, and only when they carry extras.
      if ((paramIntent.getAction().equalsIgnoreCase("onFaceTransferError")) && (paramIntent.getExtras() != null))
      {
        long l1 = paramIntent.getLongExtra("uniseq", 0L);
        if (QLog.isColorLevel())
          QLog.d("smartdevice::FaceRegisterActivity.app_activity", 2, "onFaceTransferError  uniseq : " + l1);
        if (FaceRegisterActivity.pendingFaceTasks.contains(Long.valueOf(l1)))
        {
          FaceRegisterActivity.pendingFaceTasks.remove(Long.valueOf(l1));
          FaceRegisterActivity.incrementPhotoIndex(this.activity);
          // The index goes up by one per raw-photo failure and is reset to 0 on any completion.
          // Failure 6 in a row is the first to pass the check and post message 3.
          if (FaceRegisterActivity.getPhotoIndex(this.activity) > 5)
            this.activity.messageHandler.sendEmptyMessage(3);
          // Both checks post message 3 separately, so in mode 0 a sixth failure in a row queues it
          // twice.
          if (FaceRegisterActivity.getRegisterMode(this.activity) == 0)
            this.activity.messageHandler.sendEmptyMessage(3);
        }
        else if (FaceRegisterActivity.savedHeadIconSeqs.contains(Long.valueOf(l1)))
        {
          FaceRegisterActivity.savedHeadIconSeqs.remove(Long.valueOf(l1));
          this.activity.messageHandler.sendEmptyMessage(3);
        }
      }
    }
  }
}

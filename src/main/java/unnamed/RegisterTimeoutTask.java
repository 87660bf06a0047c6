/*
 * Runnable that, when the activity's video is ready, shows a dialog reporting that the network
 * connection failed and that video was closed; the dialog's DialogCloseListener ends the activity.
 * When isVideoReady is false, it only logs.
 */
package unnamed;

import com.tencent.device.face.FaceRegisterActivity;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.QQCustomDialog;
import com.tencent.qphone.base.util.QLog;

/**
 * 网络断开处理任务.
 */
public class RegisterTimeoutTask implements Runnable {

  final FaceRegisterActivity activity;

  public RegisterTimeoutTask(FaceRegisterActivity activity) {
    this.activity = activity;
  }

  public void run() {
    if (QLog.isColorLevel()) {
      QLog.d("smartdevice::FaceRegisterActivity.app_activity", 2, "networkBrokenRunnable");
    }
    if (activity.isVideoReady) {
      QQCustomDialog dialog = DialogUtil.createCustomDialog(activity, 230);
      dialog.setTitle("提示");
      dialog.setMessage("网络连接失败，视频连接关闭");
      dialog.setPositiveButton(activity.getApplicationContext()
          .getString(2131366476), new DialogCloseListener(this));
      dialog.show();
    }
  }
}

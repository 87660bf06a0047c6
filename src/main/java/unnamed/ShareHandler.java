/*
 * Handles messages for the share-confirm activity and dispatches on what. Message 0 carries the
 * share result in arg1, message 1 carries a device icon Bitmap in obj, and message 2 asks the
 * activity to set up its share views. Any other what value is ignored.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.activities.DeviceShareConfirmActivity;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.QQCustomDialog;
import com.tencent.open.base.ToastUtil;

public class ShareHandler
  extends Handler
{
  final DeviceShareConfirmActivity activity;
  
  public ShareHandler(DeviceShareConfirmActivity paramDeviceShareConfirmActivity)
  {
    this.activity = paramDeviceShareConfirmActivity;
  }
  
  @Override
  public void handleMessage(Message paramMessage)
  {
    if (paramMessage.what == 0)
    {
      // The progress dialog is dismissed only while the activity is not finishing, so a result
      // that arrives after the screen has closed leaves its dialog alone.
      if ((!this.activity.isFinishing()) && (DeviceShareConfirmActivity.getProgressDialog(this.activity).isShowing())) {
        DeviceShareConfirmActivity.getProgressDialog(this.activity).dismiss();
      }
      if (paramMessage.arg1 == 0)
      {
        // On success, the shared device is looked up by serial number and product id and its chat
        // is opened. ShareConfirmChatOpenListener then closes this screen.
        DeviceInfo localDeviceInfo = TencentIMEngine.getDeviceInfoBySerialNum(DeviceShareConfirmActivity.getSerialNum(this.activity), DeviceShareConfirmActivity.getProductId(this.activity));
        TencentIMEngine.openDeviceChatActivity(this.activity, localDeviceInfo, false, new ShareConfirmChatOpenListener(this));
        ToastUtil.getInstance().showToast(this.activity.getString(R.string.device_sharesuccess));
      }
      else
      {
        // Any nonzero arg1 is a failure and shows a dialog. Its positive button's listener does
        // nothing itself, so this screen stays open.
        QQCustomDialog localQQCustomDialog = DialogUtil.createCustomDialog(this.activity, 230);
        localQQCustomDialog.setTitle(this.activity.getString(R.string.device_sharefailed));
        localQQCustomDialog.setMessage(this.activity.getString(R.string.device_sharefailedprompt));
        localQQCustomDialog.setPositiveButton(this.activity.getString(2131366475), new ShareFailedDialogClickListener(this));
        localQQCustomDialog.show();
      }
    }
    else if (paramMessage.what == 1)
    {
      DeviceShareConfirmActivity.getDeviceIcon(this.activity).setImageBitmap((Bitmap)paramMessage.obj);
    }
    else if (paramMessage.what == 2)
    {
      DeviceShareConfirmActivity.setupShareViews(this.activity);
    }
  }
}

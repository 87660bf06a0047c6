/*
 * Handles the device-list update broadcast for the share-confirm screen. On success it looks up
 * the device to share by its din, then either starts the share or sends the user to the
 * share-failed screen. On failure it hides the progress dialog, shows an error and closes the
 * screen. After any broadcast with the matching action, it unregisters the receiver stored in the
 * activity's field and clears that field, so it acts at most once.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.device.R;
import com.tencent.device.activities.DeviceShareConfirmActivity;
import com.tencent.device.activities.DeviceShareFailedActivity;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.utils.SmartDeviceReport;
import com.tencent.open.base.ToastUtil;
import com.tencent.qphone.base.util.QLog;

public class DeviceListReceiver
  extends BroadcastReceiver
{
  final DeviceShareConfirmActivity activity;
  Activity ownerActivity;
  long din;
  String extraInfo;
  
  public DeviceListReceiver(DeviceShareConfirmActivity paramDeviceShareConfirmActivity, Activity paramActivity, long paramLong, String paramString)
  {
    this.activity = paramDeviceShareConfirmActivity;
    this.ownerActivity = paramActivity;
    this.din = paramLong;
    this.extraInfo = paramString;
  }
  
  @Override
  public void onReceive(Context paramContext, Intent paramIntent)
  {
    // Broadcasts with other actions are ignored and leave the receiver registered.
    if (paramIntent.getAction().equalsIgnoreCase("SmartDevice_UpdateDeviceListResult"))
    {
      int i = paramIntent.getExtras().getInt("deviceoprstcode");
      if (QLog.isColorLevel()) {
        QLog.d(DeviceShareConfirmActivity.TAG, 2, "devicelist onReceive,resultCode=" + i);
      }
      // A zero code means the list refreshed. The device can still be missing from that list, and
      // that case is treated as a failed share.
      if (i == 0)
      {
        DeviceInfo localDeviceInfo = this.activity.findDeviceByDin(this.din);
        if (localDeviceInfo == null)
        {
          ToastUtil.getInstance().showToast(2131367883);
          Intent localIntent = new Intent(this.activity, DeviceShareFailedActivity.class);
          localIntent.putExtra("din", this.din);
          // The failed screen receives the din this receiver was built with and the activity's
          // product id.
          localIntent.putExtra("pid", DeviceShareConfirmActivity.getProductId(this.activity));
          this.activity.startActivity(localIntent);
          this.activity.finish();
        }
        else
        {
          DeviceShareConfirmActivity.handleShareDevice(this.activity, localDeviceInfo, this.extraInfo);
          SmartDeviceReport.report(null, localDeviceInfo.din, "Usr_Share_Confirm", 0, 2, localDeviceInfo.productId);
        }
      }
      else
      {
        if (DeviceShareConfirmActivity.getProgressDialog(this.activity).isShowing()) {
          DeviceShareConfirmActivity.getProgressDialog(this.activity).dismiss();
        }
        ToastUtil.getInstance().showToast(this.activity.getString(R.string.get_share_device_error), 1);
        this.activity.finish();
      }
      // Unregistering goes through the activity's field, not through this object. Nulling the
      // field afterwards stops a second unregister of the same receiver.
      if (this.activity.deviceListReceiver != null)
      {
        paramContext.unregisterReceiver(this.activity.deviceListReceiver);
        this.activity.deviceListReceiver = null;
      }
    }
  }
}

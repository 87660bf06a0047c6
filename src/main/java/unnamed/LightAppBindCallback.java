/*
 * Receives whether a light-app setting lookup succeeded for the search activity's notify receiver.
 * On success the activity is finished. On failure an unrecognized-device message dialog is shown,
 * together with a second resource string.
 */
package unnamed;

import com.tencent.device.R;

public class LightAppBindCallback
    implements com.tencent.device.utils.LightAppUtil.GetLightAppSettingListener
{
    final com.tencent.device.activities.DeviceSearchActivity$NotifyReceiver receiver;

    @Override
    public void onSettingResult(boolean flag)
    {
        if (flag)
        {
            receiver.activity.finish();
        } else
        {
            com.tencent.device.activities.DeviceSearchActivity.showMessageDialogFromActivity(receiver.activity, receiver.activity.getResources().getString(R.string.device_unrecognize_device), receiver.activity.getResources().getString(2131362228));
        }
    }

    public LightAppBindCallback(com.tencent.device.activities.DeviceSearchActivity$NotifyReceiver notifyreceiver)
    {
        super();
        receiver = notifyreceiver;
    }
}

/*
 * Routes the bind result to the bind-confirm activity on the handler's thread. A message with what
 * 0 carries the result code in arg1; it closes the progress dialog and then takes either the
 * success path or the failure path.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.tencent.device.activities.DeviceBindConfirmActivity;
import com.tencent.device.ble.GattManager;

public class BindConfirmHandler extends Handler
{
    final DeviceBindConfirmActivity activity;

    public BindConfirmHandler(DeviceBindConfirmActivity activity)
    {
        super();
        this.activity = activity;
    }

    public void handleMessage(Message msg)
    {
        // Messages with any other what value are ignored.
        if(msg.what == 0)
        {
            int result = msg.arg1;
            DeviceBindConfirmActivity.dismissProgress(activity);
            if(result == 0)
                DeviceBindConfirmActivity.handleBindSuccess(activity);
            else
            {
                // For product type 2, the type the scan receiver gives to BLE-found devices, the
                // peer link is closed before failure is reported.
                if(activity.productType == 2)
                    GattManager.getInstance().disconnectPeerBySerial(activity.serialNumber);
                DeviceBindConfirmActivity.handleBindFailure(activity, result);
            }
            // The flag is cleared for both outcomes, after the result has been handled.
            activity.isBinding = false;
        }
    }
}

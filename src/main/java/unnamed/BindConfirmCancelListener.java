/*
 * Resets the bind-confirm screen when its progress dialog is cancelled, and drops the Gatt peer
 * link if a bind was still in progress.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.device.activities.DeviceBindConfirmActivity;
import com.tencent.device.ble.GattManager;

public class BindConfirmCancelListener
        implements android.content.DialogInterface.OnCancelListener
    {
        final DeviceBindConfirmActivity activity;

        public BindConfirmCancelListener(DeviceBindConfirmActivity activity)
        {
            this.activity = activity;
        }

        public void onCancel(DialogInterface dialogInterface)
        {
            // The peer is disconnected only while a bind is in flight, and it is found by the
            // activity's serial number.
            if(activity.isBinding)
            {
                GattManager.getInstance().disconnectPeerBySerial(activity.serialNumber);
                activity.isBinding = false;
            }
            // Re-enabling the bind button lets the user try again, and nulling progressDialog
            // drops the activity's reference to the cancelled dialog.
            activity.bindButton.setClickable(true);
            activity.progressDialog = null;
        }
    }

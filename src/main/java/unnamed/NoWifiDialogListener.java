/*
 * Answers the no-Wi-Fi dialog on the scan screen by dismissing it and asking the system Wi-Fi
 * service to turn Wi-Fi on, whichever button was pressed.
 */
package unnamed;

import android.content.DialogInterface;
import android.net.wifi.WifiManager;

import com.tencent.device.activities.DeviceScanActivity;

public class NoWifiDialogListener
        implements android.content.DialogInterface.OnClickListener
    {
        final DeviceScanActivity activity;

        public NoWifiDialogListener(DeviceScanActivity activity)
        {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int which)
        {
            dialog.dismiss();
            ((WifiManager)activity.getSystemService("wifi")).setWifiEnabled(true);
        }
    }

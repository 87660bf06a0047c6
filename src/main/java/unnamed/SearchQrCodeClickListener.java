/*
 * Launches the QR code scanner from the device search screen and reports the "Usr_QRCode" event
 * with fixed arguments.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

import com.tencent.device.activities.DeviceSearchActivity;
import com.tencent.device.utils.SmartDeviceReport;

public class SearchQrCodeClickListener
        implements android.view.View.OnClickListener
    {
        final DeviceSearchActivity activity;
        final Button button;

        public SearchQrCodeClickListener(DeviceSearchActivity activity, Button button)
        {
            this.activity = activity;
            this.button = button;
        }

        public void onClick(View v)
        {
            // The button is disabled before the launch so that repeated taps cannot start the
            // scanner again; nothing here re-enables it.
            button.setClickable(false);
            DeviceSearchActivity.accessLaunchScannerActivity(activity);
            SmartDeviceReport.report(null, "Usr_QRCode", 2, 0, 0);
        }
    }

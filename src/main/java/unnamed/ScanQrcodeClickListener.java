/*
 * Follows the same flow as QrcodeScanButtonClickListener but reports source value 2, so the two
 * entry points differ in reports. It disables the given button, then launches the QR scanner; the
 * button is not re-enabled here.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

import com.tencent.device.utils.SmartDeviceReport;

public class ScanQrcodeClickListener
    implements android.view.View.OnClickListener
{
    final com.tencent.device.activities.DeviceSearchActivity activity;
    final Button button;

    public ScanQrcodeClickListener(com.tencent.device.activities.DeviceSearchActivity devicesearchactivity, Button button1)
    {
        super();
        activity = devicesearchactivity;
        button = button1;
    }

    public void onClick(View view)
    {
        button.setClickable(false);
        com.tencent.device.activities.DeviceSearchActivity.accessLaunchScannerActivity(activity);
        SmartDeviceReport.report(null, "Usr_QRCode", 2, 0, 0);
    }
}

/*
 * Close button handler: it reports a "Usr_WifiConfig" event with value 2 and then finishes the
 * bind activity, so the report is issued before the screen closes.
 */
package unnamed;

import android.view.View;

import com.tencent.device.activities.WifiDeviceBindActivity;
import com.tencent.device.utils.SmartDeviceReport;

public class WifiBindCloseClickListener implements View.OnClickListener {
    final WifiDeviceBindActivity activity;

    public WifiBindCloseClickListener(WifiDeviceBindActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v)
    {
        SmartDeviceReport.getInstance().reportEvent(null, "Usr_WifiConfig", 2);
        this.activity.finish();
    }
}

/*
 * Starts a LAN scan on the scan screen when the search button is clicked, passing 25 to
 * startLanScan on each click.
 */
package unnamed;

import android.view.View;

import com.tencent.device.activities.DeviceScanActivity;

public class SearchButtonListener
        implements android.view.View.OnClickListener
    {
        final DeviceScanActivity activity;

        public SearchButtonListener(DeviceScanActivity activity)
        {
            this.activity = activity;
        }

        public void onClick(View v)
        {
            activity.startLanScan(25);
        }
    }

/*
 * Retry button handler for the device search. It marks the search as a retry and clears
 * searchReported so the next final result is reported again. It then restarts the search and logs
 * a retry event.
 */
package unnamed;

import android.view.View;

import com.tencent.device.utils.SmartDeviceReport;

public class NfcScanClickListener
    implements android.view.View.OnClickListener
{
    final com.tencent.device.activities.DeviceSearchActivity activity;

    public NfcScanClickListener(com.tencent.device.activities.DeviceSearchActivity devicesearchactivity)
    {
        super();
        activity = devicesearchactivity;
    }

    public void onClick(View view)
    {
        activity.retrySearch = true;
        activity.searchReported = false;
        com.tencent.device.activities.DeviceSearchActivity.accessStartSearch(activity);
        SmartDeviceReport.getInstance().reportEvent(null, "Net_SearchDevice_Retry", 0);
    }
}

/*
 * Back handler for the search screen: it reports a search-back event and then finishes the search
 * activity, so the event is logged before the screen closes.
 */
package unnamed;

import android.view.View;

import com.tencent.device.utils.SmartDeviceReport;

public class ScanButtonClickListener
    implements android.view.View.OnClickListener
{
    final com.tencent.device.activities.DeviceSearchActivity activity;

    public ScanButtonClickListener(com.tencent.device.activities.DeviceSearchActivity devicesearchactivity)
    {
        super();
        activity = devicesearchactivity;
    }

    public void onClick(View view)
    {
        SmartDeviceReport.getInstance().reportEvent(null, "Net_SearchDevice_Back", 0);
        activity.finish();
    }
}

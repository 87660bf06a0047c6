/*
 * Runs on the given looper and turns search messages into updates of the search activity's device
 * list. Message 3 refreshes the found-device array from the engine, and message 4 reuses the
 * arrays already held. Message 1 ends the search: it always hides the searching state, reports the
 * device count and sets searchReported. All three then rebuild the list and view visibility from
 * foundDevices and scanResults; other codes are ignored.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.device.JNICallCenter.TencentIMEngine;

public class SearchResultHandler extends Handler
{
    final com.tencent.device.activities.DeviceSearchActivity activity;

    public SearchResultHandler(com.tencent.device.activities.DeviceSearchActivity devicesearchactivity, Looper looper)
    {
        super(looper);
        activity = devicesearchactivity;
    }

    public void handleMessage(Message message)
    {
        if (message.what == 3)
        {
            activity.foundDevices = TencentIMEngine.getNFCDeviceList();
            // The searching state is hidden as soon as either source has at least one entry; with
            // both empty it stays visible until message 1.
            if (activity.foundDevices != null && activity.foundDevices.length > 0)
            {
                activity.hideSearchingState();
            }
            if (activity.scanResults != null && activity.scanResults.size() > 0)
            {
                activity.hideSearchingState();
            }
            com.tencent.device.activities.DeviceSearchActivity.accessUpdateDeviceList(activity, activity.foundDevices, activity.scanResults);
            com.tencent.device.activities.DeviceSearchActivity.accessUpdateViewVisibility(activity);
        } else
        if (message.what == 1)
        {
            activity.hideSearchingState();
            activity.foundDevices = TencentIMEngine.getNFCDeviceList();
            int i;
            // A null device array counts as 0, so a search that found nothing still reports 0.
            if (activity.foundDevices == null)
            {
                i = 0;
            } else
            {
                i = activity.foundDevices.length;
            }
            activity.reportSearchResult(i);
            activity.searchReported = true;
            com.tencent.device.activities.DeviceSearchActivity.accessUpdateDeviceList(activity, activity.foundDevices, activity.scanResults);
            com.tencent.device.activities.DeviceSearchActivity.accessUpdateViewVisibility(activity);
        } else
        if (message.what == 4)
        {
            if (activity.foundDevices != null && activity.foundDevices.length > 0)
            {
                activity.hideSearchingState();
            }
            if (activity.scanResults != null && activity.scanResults.size() > 0)
            {
                activity.hideSearchingState();
            }
            com.tencent.device.activities.DeviceSearchActivity.accessUpdateDeviceList(activity, activity.foundDevices, activity.scanResults);
            com.tencent.device.activities.DeviceSearchActivity.accessUpdateViewVisibility(activity);
        }
    }
}

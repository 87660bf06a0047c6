/*
 * Wraps showSearchError() on the scan screen in a Runnable so that it can be scheduled; running it
 * does nothing else.
 */
package unnamed;

import com.tencent.device.activities.DeviceScanActivity;

public class SearchTimeoutRunnable
        implements Runnable
    {
        final DeviceScanActivity activity;

        public SearchTimeoutRunnable(DeviceScanActivity activity)
        {
            this.activity = activity;
        }

        public void run()
        {
            activity.showSearchError();
        }
    }

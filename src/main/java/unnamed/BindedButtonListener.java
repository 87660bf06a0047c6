/*
 * Finishes the scan screen when the attached button is clicked; the clicked view itself is not
 * inspected.
 */
package unnamed;

import android.view.View;

import com.tencent.device.activities.DeviceScanActivity;

public class BindedButtonListener
        implements android.view.View.OnClickListener
    {
        final DeviceScanActivity activity;

        public BindedButtonListener(DeviceScanActivity activity)
        {
            this.activity = activity;
        }

        public void onClick(View v)
        {
            activity.finish();
        }
    }

/*
 * Click listener that finishes the scan activity on any click, whichever view was clicked.
 */
package unnamed;

import android.view.View;

import com.tencent.device.activities.DeviceScanActivity;

public class ScanCloseClickListener implements View.OnClickListener {
    final DeviceScanActivity activity;

    public ScanCloseClickListener(DeviceScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.finish();
    }
}

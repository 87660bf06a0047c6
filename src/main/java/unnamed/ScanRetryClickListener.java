/*
 * Click listener that calls startLanScan with 25 on the scan activity for every click.
 */
package unnamed;

import android.view.View;

import com.tencent.device.activities.DeviceScanActivity;

public class ScanRetryClickListener implements View.OnClickListener {
    final DeviceScanActivity activity;

    public ScanRetryClickListener(DeviceScanActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        this.activity.startLanScan(25);
    }
}

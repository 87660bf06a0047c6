/*
 * Light-app setting callback: when shouldFinish is true the scan activity finishes; otherwise
 * triggerBleScan is called on the activity.
 */
package unnamed;

import com.tencent.device.activities.DeviceScanActivity;
import com.tencent.device.utils.LightAppUtil;

public class ScanSettingFinishListener implements LightAppUtil.GetLightAppSettingListener {
    final DeviceScanActivity activity;

    public ScanSettingFinishListener(DeviceScanActivity activity) {
        this.activity = activity;
    }

    public void onSettingResult(boolean shouldFinish) {
        if (shouldFinish) {
            this.activity.finish();
        } else {
            DeviceScanActivity.triggerBleScan(this.activity);
        }
    }
}

/*
 * Light-app setting callback that finishes the scan activity when shouldFinish is true. Otherwise
 * it calls showDialog with the unrecognized-device string and the text of resource 2131362228.
 */
package unnamed;

import com.tencent.device.R;
import com.tencent.device.activities.DeviceScanActivity;
import com.tencent.device.utils.LightAppUtil;

public class ScanUnrecognizedFinishListener implements LightAppUtil.GetLightAppSettingListener {
    final DeviceScanActivity activity;

    public ScanUnrecognizedFinishListener(DeviceScanActivity activity) {
        this.activity = activity;
    }

    public void onSettingResult(boolean shouldFinish) {
        if (shouldFinish) {
            this.activity.finish();
        } else {
            DeviceScanActivity.showDialog(this.activity, this.activity.getResources().getString(R.string.device_unrecognize_device), this.activity.getResources().getString(2131362228));
        }
    }
}

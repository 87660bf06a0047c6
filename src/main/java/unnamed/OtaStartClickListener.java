package unnamed;

import android.view.View;

import com.tencent.device.activities.DeviceOTAActivity;
import com.tencent.device.ota.utils.TimeUtils;

/**
 * Stop-download button listener: sets status 3, prepares the UI, then stops the download for the
 * current device's DIN.
 */
public class OtaStartClickListener implements View.OnClickListener {
    final DeviceOTAActivity activity;

    public OtaStartClickListener(DeviceOTAActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        // Clicks that fall within the debounce window are ignored.
        if (!TimeUtils.isDebounced()) {
            DeviceOTAActivity.setStatus(this.activity, 3);
            DeviceOTAActivity.triggerReadyToUpgrade(this.activity);
            DeviceOTAActivity.getUpgrade(this.activity).stopDownload(DeviceOTAActivity.getDeviceInfo(this.activity).din);
        }
    }
}

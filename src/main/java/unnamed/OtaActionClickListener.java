/*
 * Calls handleUpgradeBtnEvent on the OTA activity when clicked, acting only when
 * TimeUtils.isDebounced returns false.
 */
package unnamed;

import android.view.View;

import com.tencent.device.activities.DeviceOTAActivity;
import com.tencent.device.ota.utils.TimeUtils;

public class OtaActionClickListener implements View.OnClickListener {
    final DeviceOTAActivity activity;

    public OtaActionClickListener(DeviceOTAActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!TimeUtils.isDebounced()) {
            this.activity.handleUpgradeBtnEvent();
        }
    }
}

/*
 * Hides the OTA activity's error bar by passing false to setErrorBarVisible, acting only when
 * TimeUtils.isDebounced returns false.
 */
package unnamed;

import android.view.View;

import com.tencent.device.activities.DeviceOTAActivity;
import com.tencent.device.ota.utils.TimeUtils;

public class OtaToggleClickListener implements View.OnClickListener {
    final DeviceOTAActivity activity;

    public OtaToggleClickListener(DeviceOTAActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        if (!TimeUtils.isDebounced()) {
            DeviceOTAActivity.setErrorBarVisible(this.activity, false);
        }
    }
}

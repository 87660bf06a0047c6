/*
 * Rounds the sensor's orientation to the nearest right angle and stores it on the call activity.
 */
package unnamed;

import android.content.Context;
import android.view.OrientationEventListener;

import com.tencent.device.activities.openav.OpenAVActivity;

/**
 * Keeps the call screen's rotation (0, 90, 180 or 270) as the phone turns.
 */
public class OrientationListener extends OrientationEventListener {
    final OpenAVActivity activity;

    public OrientationListener(OpenAVActivity activity, Context context, int rate) {
        super(context, rate);
        this.activity = activity;
    }

    @Override
    public void onOrientationChanged(int orientation) {
        // ORIENTATION_UNKNOWN is reported when the phone lies flat; returning here keeps the last
        // rotation.
        if (orientation == ORIENTATION_UNKNOWN) {
            return;
        }
        // Adding 45 before the integer division rounds to the nearest multiple of 90, and % 360
        // folds 360 back to 0. For example, 130 gives 175/90 = 1, so 90, and 350 gives 395/90 = 4,
        // so 360, which becomes 0.
        activity.rotation = ((orientation + 45) / 90 * 90) % 360;
    }
}

/*
 * Finishes the held activity on any click; the clicked view is ignored, so one instance can serve
 * several views.
 */
package unnamed;

import android.app.Activity;
import android.view.View;

/**
 * Closes the activity it was made for.
 */
public class FinishActivityClickListener implements View.OnClickListener {

    final Activity activity;

    public FinishActivityClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        activity.finish();
    }
}

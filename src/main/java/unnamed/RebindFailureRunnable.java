package unnamed;

import android.widget.TextView;

import com.tencent.device.R;
import com.tencent.device.qqwifi.WiFiStorageRebindActivity;

/**
 * Runs on the UI thread after a failed rebind connection: it closes the progress indicator, shows
 * the container again and sets the failure text to the enable-failed tip.
 */
class RebindFailureRunnable implements Runnable {
    final RebindSavePasswordAction action;

    RebindFailureRunnable(RebindSavePasswordAction rebindSavePasswordAction) {
        this.action = rebindSavePasswordAction;
    }

    @Override
    public void run() {
        WiFiStorageRebindActivity.dismissProgress(this.action.activity);
        // The value 0 is View.VISIBLE.
        WiFiStorageRebindActivity.getContainer(this.action.activity).setVisibility(0);
        ((TextView) this.action.activity.findViewById(R.id.rebindfailed_text)).setText(R.string.qm_enablefail_tips);
    }
}

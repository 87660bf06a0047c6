/*
 * The UI-thread step after a failed bind check in RebindCheckRunnable: it closes the progress
 * indicator and makes the activity's container visible again, leaving its text unchanged.
 */
package unnamed;

import com.tencent.device.qqwifi.WiFiStorageRebindActivity;

class RebindUiRunnable implements Runnable {
    final RebindCheckRunnable checkRunnable;

    RebindUiRunnable(RebindCheckRunnable rebindCheckRunnable) {
        this.checkRunnable = rebindCheckRunnable;
    }

    @Override
    public void run() {
        WiFiStorageRebindActivity.dismissProgress(this.checkRunnable.activity);
        WiFiStorageRebindActivity.getContainer(this.checkRunnable.activity).setVisibility(0);
    }
}

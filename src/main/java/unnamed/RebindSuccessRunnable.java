/*
 * Runs on the UI thread after a successful rebind: it closes the progress indicator and moves the
 * activity on to its bind confirmation step.
 */
package unnamed;

import com.tencent.device.qqwifi.WiFiStorageRebindActivity;

class RebindSuccessRunnable implements Runnable {
    final RebindSavePasswordAction action;

    RebindSuccessRunnable(RebindSavePasswordAction rebindSavePasswordAction) {
        this.action = rebindSavePasswordAction;
    }

    @Override
    public void run() {
        WiFiStorageRebindActivity.dismissProgress(this.action.activity);
        WiFiStorageRebindActivity.openBindConfirm(this.action.activity);
    }
}

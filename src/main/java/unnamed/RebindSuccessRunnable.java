package unnamed;

import com.tencent.device.qqwifi.WiFiStorageRebindActivity;

class RebindSuccessRunnable implements Runnable {
    final RebindSavePasswordAction action;

    RebindSuccessRunnable(RebindSavePasswordAction rebindSavePasswordAction) {
        this.action = rebindSavePasswordAction;
    }

    @Override
    public void run() {
        WiFiStorageRebindActivity.hideProgress(this.action.activity);
        WiFiStorageRebindActivity.onRebindSuccess(this.action.activity);
    }
}

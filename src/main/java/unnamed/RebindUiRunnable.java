package unnamed;

import com.tencent.device.qqwifi.WiFiStorageRebindActivity;

class RebindUiRunnable implements Runnable {
    final RebindCheckRunnable checkRunnable;

    RebindUiRunnable(RebindCheckRunnable rebindCheckRunnable) {
        this.checkRunnable = rebindCheckRunnable;
    }

    @Override
    public void run() {
        WiFiStorageRebindActivity.hideProgress(this.checkRunnable.activity);
        WiFiStorageRebindActivity.getFailedView(this.checkRunnable.activity).setVisibility(0);
    }
}

/*
 * Runnable that OtaStatusReceiver posts to the UI handler to call triggerUpgradeFailed on the
 * receiver's activity after a failed upgrade check.
 */
package unnamed;

import com.tencent.device.activities.DeviceOTAActivity;

class OtaUpgradeFailRunnable implements Runnable {
    final OtaStatusReceiver receiver;

    OtaUpgradeFailRunnable(OtaStatusReceiver otaStatusReceiver) {
        this.receiver = otaStatusReceiver;
    }

    @Override
    public void run() {
        DeviceOTAActivity.triggerUpgradeFailed(this.receiver.activity);
    }
}

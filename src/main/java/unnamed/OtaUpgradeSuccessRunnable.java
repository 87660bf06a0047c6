/*
 * Runnable that OtaStatusReceiver posts to call showUpgradeComplete on the receiver's activity
 * after a successful upgrade check.
 */
package unnamed;

class OtaUpgradeSuccessRunnable implements Runnable {
    final OtaStatusReceiver receiver;

    OtaUpgradeSuccessRunnable(OtaStatusReceiver otaStatusReceiver) {
        this.receiver = otaStatusReceiver;
    }

    @Override
    public void run() {
        this.receiver.activity.showUpgradeComplete();
    }
}

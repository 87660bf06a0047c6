package unnamed;

import com.tencent.device.qfind.DevReporter;

/**
 * Runs an immediate report on the receiver's reporter.
 */
public class NotifyReceiverTask implements Runnable {

    public NotifyReceiverTask(DevReporter.NotifyReceiver notifyReceiver){
        this.notifyReceiver = notifyReceiver;
    }

    @Override
    public void run() {
        notifyReceiver.reporter.reportNow();
    }

    final DevReporter.NotifyReceiver notifyReceiver;
}

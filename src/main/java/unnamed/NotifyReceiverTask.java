/*
 * Runnable that, when run, asks the reporter held by the given NotifyReceiver to report new
 * devices.
 */
package unnamed;

import com.tencent.device.qfind.NotifyReceiver;

public class NotifyReceiverTask implements Runnable {

    public NotifyReceiverTask(NotifyReceiver notifyReceiver){
        this.notifyReceiver = notifyReceiver;
    }

    @Override
    public void run() {
        notifyReceiver.reporter.reportNewDevices();
    }

    final NotifyReceiver notifyReceiver;
}

/*
 * Watches the WIFIDirectManager's discovering flag for up to ten rounds and stops early once the
 * flag turns true.
 */
package unnamed;

import com.tencent.device.qqwifi.wifi.WIFIDirectManager;

import java.util.ArrayList;

public class DirectDiscoveryPollRunnable implements Runnable {
    final WIFIDirectManager manager;

    public DirectDiscoveryPollRunnable(WIFIDirectManager wIFIDirectManager) {
        this.manager = wIFIDirectManager;
    }

    @Override
    public void run() {
        // poll every 500 ms; from the seventh round on, report an empty peer list
        for (int i = 0; i < 10 && !this.manager.discovering; i++) {
            try {
                Thread.sleep(500);
            } catch (InterruptedException e) {
                // An interrupt is only logged, and the loop carries on with the next round.
                e.printStackTrace();
            }
            // When i is 6 the thread has slept seven times, about 3.5 s. The null list reaches the
            // callback only if one is registered, and at most four such reports can follow.
            if (i >= 6 && WIFIDirectManager.getCallback(this.manager) != null) {
                WIFIDirectManager.getCallback(this.manager).onPeerListUpdated((ArrayList) null);
            }
        }
    }
}

/*
 * Calls WIFIStation.listenForNetwork with the stored context and lock on whichever thread runs
 * this task, keeping that call off the thread that created it.
 */
package unnamed;

import android.content.Context;

import com.tencent.device.qqwifi.wifi.WIFIStation;

public class StationNetworkListenRunnable implements Runnable {
    final Context context;
    final Object lock;

    public StationNetworkListenRunnable(Context context, Object lock) {
        this.context = context;
        this.lock = lock;
    }

    @Override
    public void run() {
        WIFIStation.listenForNetwork(this.context, this.lock);
    }
}

package unnamed;

import android.net.ConnectivityManager;
import android.net.Network;

/**
 * Binds the process to the Wi-Fi network once it is available, so requests to the device's own
 * access point go over Wi-Fi, and wakes whoever waits on the lock; drops the binding when that
 * network is lost.
 */
public class StationNetworkCallback extends ConnectivityManager.NetworkCallback {
    final ConnectivityManager connectivityManager;
    final Object lock;

    public StationNetworkCallback(ConnectivityManager connectivityManager, Object lock) {
        this.connectivityManager = connectivityManager;
        this.lock = lock;
    }

    @Override
    public void onAvailable(Network network) {
        // Bound before the waiters are woken, so they resume with traffic already routed over this
        // network.
        this.connectivityManager.bindProcessToNetwork(network);
        synchronized (this.lock) {
            this.lock.notifyAll();
        }
    }

    @Override
    public void onLost(Network network) {
        // Only the bound network's loss clears the binding; losing any other network leaves it in
        // place.
        if (network.equals(this.connectivityManager.getBoundNetworkForProcess())) {
            this.connectivityManager.bindProcessToNetwork(null);
        }
    }
}

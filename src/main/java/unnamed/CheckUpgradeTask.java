package unnamed;

import com.tencent.device.ota.DeviceCheckUpgrade;
import com.tencent.device.ota.entity.LocalUpdateState;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.TimerTask;

/**
 * Runs every second and ends the upgrade checks whose answers did not all arrive in time. A check
 * that got no server answer reads as failed (checkState -1, as resetCheckState sets it).
 */
public class CheckUpgradeTask extends TimerTask {

    /**
     * queryUpgrade takes a check still open after 60 seconds for a broken one.
     */
    private static final int CHECK_WAIT_SECONDS = 60;

    final DeviceCheckUpgrade check;

    /**
     * The second argument is unused; DeviceCheckUpgrade passes null.
     */
    public CheckUpgradeTask(DeviceCheckUpgrade check, Object unused) {
        this.check = check;
    }

    @Override
    public void run() {
        HashMap states = check.updateStates;
        // release() drops the map after cancelling the timer; a tick already running sees null.
        if (states == null) {
            return;
        }
        // A copy, taken under the map's lock, because the main thread adds states while this runs
        // on the timer thread.
        ArrayList copy;
        synchronized (states) {
            copy = new ArrayList(states.values());
        }
        for (Iterator it = copy.iterator(); it.hasNext();) {
            LocalUpdateState state = (LocalUpdateState) it.next();
            if (state.isNotified() && state.elapsedSeconds() > CHECK_WAIT_SECONDS) {
                if (QLog.isColorLevel()) {
                    QLog.d("smartdevice::otachecker", 2, "check timeout din=" + state.deviceDin);
                }
                if (state.startNotified) {
                    state.checkState = -1;
                }
                state.startNotified = false;
                state.endNotified = false;
                DeviceCheckUpgrade.endCheck(check, state.deviceDin);
            }
        }
    }
}

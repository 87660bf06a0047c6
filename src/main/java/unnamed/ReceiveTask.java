package unnamed;

import android.os.Bundle;

import com.tencent.device.activities.openav.VideoController;

/**
 * Handles an OIDB answer on a worker thread when the observer is not direct.
 */
public class ReceiveTask implements Runnable {
    final VideoController.TroopProtocolObserver observer;
    final int type;
    final boolean isSuccess;
    final Bundle data;

    public ReceiveTask(VideoController.TroopProtocolObserver observer, int type, boolean isSuccess, Bundle data) {
        this.observer = observer;
        this.type = type;
        this.isSuccess = isSuccess;
        this.data = data;
    }

    @Override
    public void run() {
        // This only forwards the answer, so the observer handles it on whichever thread runs this
        // task.
        VideoController.TroopProtocolObserver.accessHandleResult(observer, type, isSuccess, data);
    }
}

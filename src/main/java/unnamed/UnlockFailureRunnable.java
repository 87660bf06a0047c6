package unnamed;

import com.tencent.device.av.VisualDoorBellActivity;
import com.tencent.mobileqq.widget.QQToast;

/**
 * Runnable for handling unlock failure
 */
public final class UnlockFailureRunnable implements Runnable {

    /** Parent activity for reference */
    final VisualDoorBellActivity activity;

    /** Expected type */
    private int expectedType;

    public UnlockFailureRunnable(VisualDoorBellActivity activity, int type) {
        this.activity = activity;
        this.expectedType = type;
    }

    @Override
    public void run() {
        // Fails only for the timeout type and only if no ACK has arrived, so a late timeout after
        // success is ignored.
        if ((this.expectedType == VisualDoorBellActivity.UNLOCK_TIMEOUT) && (!activity.dpReceived)) {
            QQToast.makeText(activity, "开锁失败，请重新开锁", 1000).show();
            VisualDoorBellActivity.resetUnlock(activity);
        }
    }
}

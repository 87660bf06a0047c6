package unnamed;

import com.tencent.device.av.VisualDoorBellActivity;
import com.tencent.mobileqq.widget.QQToast;

/**
 * Runnable for handling unlock failure
 */
public final class UnlockFailureRunnable implements Runnable {

    /** Parent activity for reference */
    final VisualDoorBellActivity activity;

    /** Sequence number of the unlock request this timeout guards */
    private int expectedType;

    public UnlockFailureRunnable(VisualDoorBellActivity activity, int type) {
        this.activity = activity;
        this.expectedType = type;
    }

    @Override
    public void run() {
        // Fails only for the latest unlock request and only if no ACK has arrived, so a late timeout
        // after success, or of an earlier request, is ignored.
        if ((this.expectedType == VisualDoorBellActivity.requestSeq) && (!activity.unlockAcked)) {
            QQToast.makeText(activity, "开锁失败，请重新开锁", 1000).show();
            VisualDoorBellActivity.triggerDoorLockRequest(activity);
        }
    }
}

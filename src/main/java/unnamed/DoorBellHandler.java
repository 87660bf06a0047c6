/*
 * Updates the door bell screen's circular unlock view from two handler message codes. Code 6 shows
 * the outcome of an unlock attempt, and code 7 resets the view and its hint text. Both act only
 * while the unlock view container exists. Messages are dropped once the weakly held activity is
 * gone or finishing.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.tencent.device.av.CircleUnlockView;
import com.tencent.device.av.VisualDoorBellActivity;

import java.lang.ref.WeakReference;

/**
 * Message handler for door bell related messages
 */
public final class DoorBellHandler extends Handler {

    /** Parent activity for reference */
    final VisualDoorBellActivity activity;

    /**
     * Held weakly so that queued messages do not keep the activity alive. Only this reference is
     * checked before handling; the work itself goes through the strong activity field.
     */
    private WeakReference activityRef;

    public DoorBellHandler(VisualDoorBellActivity activity, VisualDoorBellActivity ref) {
        this.activity = activity;
        this.activityRef = new WeakReference(ref);
    }

    @Override
    public void handleMessage(Message msg) {
        VisualDoorBellActivity ref = (VisualDoorBellActivity) this.activityRef.get();
        if ((ref == null) || (ref.isFinishing())) {
            return;
        }

        // Codes other than 6 and 7 go only to the base Handler.
        switch (msg.what) {
            case 6: {
                if (VisualDoorBellActivity.getUnlockViewContainer(activity) != null) {
                    // arg1 1 means success and fills the progress to 100. Any other value, such as
                    // 0 or 2, returns the view to normal at progress 0.
                    if (msg.arg1 == 1) {
                        VisualDoorBellActivity.getCircleUnlockView(activity).setCurrentState(CircleUnlockView.STATE_SUCCESS);
                        VisualDoorBellActivity.getCircleUnlockView(activity).setProgress(100);
                    } else {
                        VisualDoorBellActivity.getCircleUnlockView(activity).setCurrentState(CircleUnlockView.STATE_NORMAL);
                        VisualDoorBellActivity.getCircleUnlockView(activity).setProgress(0);
                    }
                }
                break;
            }
            case 7: {
                if (VisualDoorBellActivity.getUnlockViewContainer(activity) != null) {
                    VisualDoorBellActivity.getCircleUnlockView(activity).setCurrentState(CircleUnlockView.STATE_NORMAL);
                    VisualDoorBellActivity.getCircleUnlockView(activity).setProgress(0);
                    // Restores the long-press prompt as well as the state, unlike code 6.
                    VisualDoorBellActivity.getCircleText(activity).setText("长按按钮，打开门锁");
                }
                break;
            }
        }
        super.handleMessage(msg);
    }
}

package unnamed;

import com.tencent.device.av.VisualDoorBellActivity;

/**
 * Auto-click runnable for unlock button
 */
public class DoorBellAutoClickRunnable implements Runnable {

    /** Parent activity for reference */
    final VisualDoorBellActivity activity;

    public DoorBellAutoClickRunnable(VisualDoorBellActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        VisualDoorBellActivity.getUnlockButton(activity).performClick();
    }
}

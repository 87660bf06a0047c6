/*
 * Sets the circle unlock view and its caption from the activity's doorState and the device's
 * userStatus. When doorState is 2 and userStatus is 10, it shows success at full progress. When
 * userStatus is anything other than 10, it shows failure with an offline message. Otherwise it
 * shows the normal state with the long-press prompt.
 */
package unnamed;

import com.tencent.device.av.CircleUnlockView;
import com.tencent.device.av.VisualDoorBellActivity;

/**
 * Runnable for updating unlock state UI
 */
public class DoorUnlockStateUpdater implements Runnable {

    /** Parent activity for reference */
    final VisualDoorBellActivity activity;

    public DoorUnlockStateUpdater(VisualDoorBellActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        if ((activity.doorState == 2) && (activity.deviceInfo.userStatus == 10)) {
            VisualDoorBellActivity.getCircleUnlockView(activity).setCurrentState(CircleUnlockView.STATE_SUCCESS);
            VisualDoorBellActivity.getCircleUnlockView(activity).setProgress(100);
            VisualDoorBellActivity.getCircleText(activity).setText("门锁已开，请记得关门");
        } else {
            // Also reached when doorState is not 2. With doorState 1 and userStatus 10 the view
            // goes to normal, while any userStatus other than 10 shows failure and leaves the
            // progress unchanged.
            if (activity.deviceInfo.userStatus != 10) {
                VisualDoorBellActivity.getCircleUnlockView(activity).setCurrentState(CircleUnlockView.STATE_FAILED);
                VisualDoorBellActivity.getCircleText(activity).setText("设备已离线，无法打开门锁");
            } else {
                VisualDoorBellActivity.getCircleUnlockView(activity).setCurrentState(CircleUnlockView.STATE_NORMAL);
                VisualDoorBellActivity.getCircleUnlockView(activity).setProgress(0);
                VisualDoorBellActivity.getCircleText(activity).setText("长按按钮，打开门锁");
            }
        }
    }
}

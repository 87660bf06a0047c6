/*
 * Handles gestures on the call screen. Only a single tap does anything: it toggles the toolbars
 * through the control UI. Every other gesture is ignored or left unconsumed.
 */
package unnamed;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.tencent.device.activities.openav.VideoControlUI;

/**
 * A single tap on the call screen shows or hides the toolbars.
 */
public class GestureListener implements GestureDetector.OnGestureListener {
    final VideoControlUI ui;

    public GestureListener(VideoControlUI ui) {
        this.ui = ui;
    }

    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {
    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // A single tap is reported when the finger lifts without turning into a scroll or long
        // press. It is the only gesture this listener reports as handled.
        ui.switchToolBar(0);
        return true;
    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        return false;
    }
}

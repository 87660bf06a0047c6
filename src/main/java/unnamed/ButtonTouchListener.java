package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.device.activities.openav.VideoControlUI;

/**
 * A touch on a panel button restarts the toolbar's auto-hide; the button still gets its click.
 */
public class ButtonTouchListener implements View.OnTouchListener {
    final VideoControlUI ui;

    public ButtonTouchListener(VideoControlUI ui) {
        this.ui = ui;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Only on release, and only while the controller and app are present.
        if (event.getAction() == MotionEvent.ACTION_UP && ui.videoController != null && ui.appInterface != null) {
            ui.updateAutoHide();
        }
        // false lets the button still get its click.
        return false;
    }
}

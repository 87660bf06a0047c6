package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.device.activities.openav.VideoControlUI;

/**
 * Touches on the scrolling text go to the control UI's gesture detector; the text still scrolls.
 */
public class TextTouchListener implements View.OnTouchListener {
    final VideoControlUI ui;

    public TextTouchListener(VideoControlUI ui) {
        this.ui = ui;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (ui.gestureDetector != null) {
            ui.gestureDetector.onTouchEvent(event);
        }
        // Returning false leaves the event to the text view, so it still scrolls while the
        // detector only watches.
        return false;
    }
}

/*
 * Returns the time line to its idle state after an animation or pinch. It re-enables scrolling,
 * clears the animating flag, zeroes the pinch delta and reapplies the saved width and current time
 * as progress. It then signals the progress listener that a scroll is starting.
 */
package unnamed;

import com.tencent.device.av.VideoTimeLine;

/**
 * Time line restart task for resetting time line state
 */
public class TimeLineRestartTask implements Runnable {

    /** Parent time line for reference */
    final VideoTimeLine line;

    public TimeLineRestartTask(VideoTimeLine myTimeLine) {
        this.line = myTimeLine;
    }

    @Override
    public void run() {
        VideoTimeLine.setCanScroll(this.line, true);
        VideoTimeLine.setAnimating(this.line, false);
        VideoTimeLine.setPinchDelta(this.line, 0.0F);
        this.line.setViewWidth(VideoTimeLine.getViewWidth(this.line));
        this.line.setProgress(VideoTimeLine.getCurrentTime(this.line));
        // Without a listener only the notification is skipped.
        if (VideoTimeLine.getProgressListener(this.line) != null) {
            VideoTimeLine.getProgressListener(this.line).onScrollStart();
        }
    }
}

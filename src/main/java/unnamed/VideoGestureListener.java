/*
 * Turns gestures on the video view into device actions. A fling becomes a direction command, a
 * one-letter cookie with a state of 1 or 2, and taps toggle either the controls or the log info.
 * Flings count only while video is playing and direction control is supported. When switching is
 * not allowed at that moment, the command is stored on the activity as pending instead of sent.
 * Taps share a five-entry timestamp history kept on the activity across calls.
 */
package unnamed;

import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.tencent.device.av.VideoActivity;

public class VideoGestureListener implements GestureDetector.OnGestureListener {

    /** 引用父窗口 */
    final VideoActivity activity;

    public VideoGestureListener(VideoActivity video) {
        this.activity = video;
    }

    /**
     * 检测长按
     */
    @Override
    public void onLongPress(MotionEvent event) {
    }

    /**
     * 处理滑动
     */
    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        String cookie = "u";
        int state = 2;
        if (activity.isVideoPlaying && activity.supportsDirectionControl) {
            boolean isHorizontalFling = true;
            float distanceXY = e2.getX() - e1.getX();
            // The larger axis decides the direction and its distance gives the sign, and a tie
            // counts as horizontal.
            if (Math.abs(distanceXY) < Math.abs(e2.getY() - e1.getY())) {
                isHorizontalFling = false;
                distanceXY = e2.getY() - e1.getY();
            }
            // Landscape turns the mapping: right gives u, down gives r, left gives d and up gives
            // l. For example, a landscape fling 100 px right and 30 px down gives u with state 2.
            // Zero distance takes the negative branch.
            if (distanceXY > 0) {
                // distanceXY正数影响向下或向右
                if (isHorizontalFling) {
                    if (activity.isPortrait) {
                        cookie = "r";
                        state = 1;
                    } else {
                        cookie = "u";
                        state = 2;
                    }
                } else {
                    if (activity.isPortrait) {
                        // state keeps its default of 2, as for every u or d cookie, while l and r
                        // always carry 1.
                        cookie = "d";
                    } else {
                        cookie = "r";
                        state = 1;
                    }
                }
            } else {
                // distanceXY负数影响向上或向左
                if (isHorizontalFling) {
                    if (activity.isPortrait) {
                        cookie = "l";
                        state = 1;
                    } else {
                        cookie = "d";
                        state = 2;
                    }
                } else {
                    if (activity.isPortrait) {
                        cookie = "u";
                    } else {
                        cookie = "l";
                        state = 1;
                    }
                }
            }
            // When switching is blocked, each new fling overwrites any earlier pending command.
            if (activity.canSwitchDirection) {
                VideoActivity.switchDirection(activity, cookie, state);
            } else {
                activity.isSwitching = true;
                activity.lastCookieValue = cookie;
                activity.pendingState = state;
            }
        }

        // The fling is always consumed, even when playback or support checks make it do nothing.
        return true;
    }

    /**
     * 处理滚动
     */
    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    /**
     * 处理按下显示
     */
    @Override
    public void onShowPress(MotionEvent e) {
    }

    /**
     * 处理轻击抬起
     */
    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        // Keeps the last five tap times; a tap is one of a quick series only when every gap between
        // them is between 40 and 300 ms inclusive, and any other gap makes it a single tap.
        boolean isMultiTap = false;
        if (activity.unusedTimes == null) {
            // Lazily created and filled with the current time so the first gaps are near zero,
            // which makes early taps single taps.
            activity.unusedTimes = new long[5];
            for (int i = 0; i < activity.unusedTimes.length; i++) {
                activity.unusedTimes[i] = SystemClock.uptimeMillis();
            }
        }
        System.arraycopy(activity.unusedTimes, 1, activity.unusedTimes, 0, activity.unusedTimes.length - 1);
        activity.unusedTimes[activity.unusedTimes.length - 1] = SystemClock.uptimeMillis();
        for (int i = 0; i < activity.unusedTimes.length - 1; i++) {
            long j = activity.unusedTimes[i + 1] - activity.unusedTimes[i];
            if (j > 300 || j < 40) {
                isMultiTap = true;
                break;
            }
        }
        // The flag is set when any of the four gaps falls outside 40 to 300 ms, and that path
        // toggles the controls. Only gaps that are all in range toggle the log info. For example,
        // gaps of 100, 120, 90 and 150 ms toggle the log info, while a single 500 ms gap toggles
        // the controls.
        if (isMultiTap) {
            activity.toggleControls();
        } else {
            activity.toggleLogInfo();
            // After a quick series the history is reset to now, so the next tap starts from
            // near-zero gaps again.
            for (int i = 0; i < activity.unusedTimes.length; i++) {
                activity.unusedTimes[i] = SystemClock.uptimeMillis();
            }
        }
        // The tap is not consumed, so it still reaches later handling.
        return false;
    }

    /**
     * 按下监听
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }
}

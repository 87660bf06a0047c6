package unnamed;

import android.view.View;

import com.tencent.device.activities.openav.VideoNetStateBar;

/**
 * Hides the network-state hint 2 s after a group call connected.
 */
public class NetStateTimeoutTask implements Runnable {
    final VideoNetStateBar bar;

    public NetStateTimeoutTask(VideoNetStateBar bar) {
        this.bar = bar;
    }

    @Override
    public void run() {
        // The flag is cleared along with the icon, so the bar knows no hint is showing.
        bar.tipShowing = false;
        bar.setIconVisibility(View.GONE);
    }
}

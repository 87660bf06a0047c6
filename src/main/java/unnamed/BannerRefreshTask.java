package unnamed;

import android.os.Handler;
import android.os.Looper;

import com.tencent.device.av.VideoMultiViewerBanner;

import java.util.TimerTask;

/**
 * Timer task that posts a banner refresh onto the main thread
 */
public class BannerRefreshTask extends TimerTask {

    /** Parent banner for reference */
    final VideoMultiViewerBanner banner;

    public BannerRefreshTask(VideoMultiViewerBanner banner) {
        this.banner = banner;
    }

    @Override
    public void run() {
        // Timer tasks run on a background thread, so the refresh is posted to the main looper.
        Looper mainLooper = Looper.getMainLooper();
        new Handler(mainLooper).post(new BannerRefreshRunnable(this));
    }

}

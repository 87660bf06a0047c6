package unnamed;

import com.tencent.av.app.GAudioUIObserver;
import com.tencent.device.activities.openav.VideoNetStateBar;

import java.util.Observable;

/**
 * The net-state bar's observer of the call's AV events: the link quality the AV room reports
 * (event 124 {124, level, side}) becomes the bar's net state and type, and the bar shows it.
 */
public class NetStateAudioObserver extends GAudioUIObserver {
    final VideoNetStateBar bar;

    public NetStateAudioObserver(VideoNetStateBar bar) {
        this.bar = bar;
    }

    @Override
    public void update(Observable observable, Object data) {
        // Other events, arrays shorter than 3 and non-array data are ignored.
        if (!(data instanceof Object[]) || ((Object[]) data).length < 3 || !Integer.valueOf(124).equals(((Object[]) data)[0])) {
            return;
        }
        Object[] event = (Object[]) data;
        // Level and side must be Integers; anything else throws here before the bar is touched.
        bar.netState = (Integer) event[1];
        bar.netType = (Integer) event[2];
        VideoNetStateBar.accessRefreshView(bar);
    }
}

package unnamed;

import com.tencent.av.app.GAudioUIObserver;
import com.tencent.device.activities.openav.VideoNetStateBar;

/**
 * The net-state bar's observer of the host's group-audio events. VideoNetStateBar never adds it
 * (its add and remove lines are empty), so it receives nothing.
 */
public class NetStateAudioObserver extends GAudioUIObserver {
    final VideoNetStateBar bar;

    public NetStateAudioObserver(VideoNetStateBar bar) {
        this.bar = bar;
    }
}

/*
 * Runnable that hands off to VideoActivity.refreshTimeline to refresh this activity's timeline.
 */
package unnamed;

import com.tencent.device.av.VideoActivity;

public class VideoActivityRefreshTask implements Runnable {

	final VideoActivity act;
	public VideoActivityRefreshTask(VideoActivity act) {
		this.act = act;
	}
	
	@Override
	public void run() {
		VideoActivity.refreshTimeline(act);
	}

}

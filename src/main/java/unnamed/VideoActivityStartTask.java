/*
 * Runnable that hides the activity's loading indicator when it runs.
 */
package unnamed;

import com.tencent.device.av.VideoActivity;

public class VideoActivityStartTask implements Runnable {

	final VideoActivity act;
	public VideoActivityStartTask(VideoActivity act) {
		this.act = act;
	}
	
	@Override
	public void run() {
	    VideoActivity.hideLoading(act);
	}

}

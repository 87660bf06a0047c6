/*
 * Runnable that clears the activity's scale flag through VideoActivity.setScaleFlag when run.
 */
package unnamed;

import com.tencent.device.av.VideoActivity;

public class VideoActivityHideMenuTask implements Runnable {

	final VideoActivity act;
	public VideoActivityHideMenuTask(VideoActivity act) {
		this.act = act;
	}
	
	@Override
	public void run() {
		VideoActivity.setScaleFlag(act,false);
		return;
	}

}

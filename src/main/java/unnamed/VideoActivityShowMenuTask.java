/*
 * Runnable that turns on the activity's face mode through VideoActivity.setFaceMode.
 */
package unnamed;

import com.tencent.device.av.VideoActivity;

public class VideoActivityShowMenuTask implements Runnable {

	final VideoActivity act;
	public VideoActivityShowMenuTask(VideoActivity act) {
		this.act = act;
	}
	
	@Override
	public void run() {
		VideoActivity.setFaceMode(act,true);
		return;
	}

}

/*
 * Runnable that invalidates the activity's timeline view so it is redrawn on the next pass.
 */
package unnamed;

import com.tencent.device.av.VideoActivity;

public class VideoActivityRedrawTask implements Runnable {

	final VideoActivity act;
	public VideoActivityRedrawTask(VideoActivity act) {
		this.act = act;
	}

	@Override
	public void run() {
		VideoActivity.getTimeLine(act).invalidate();
	}
}

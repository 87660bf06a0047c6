/*
 * Long-press handler that marks the activity as playing history and refreshes its lock state. It
 * returns false so the press is not consumed and normal click handling still follows.
 */
package unnamed;

import android.view.View;

import com.tencent.device.av.VideoActivity;

public class VideoActivityLongClickListener implements View.OnLongClickListener {

	final VideoActivity act;
	public VideoActivityLongClickListener(VideoActivity act) {
		this.act = act;
	}
	
	@Override
	public boolean onLongClick(View view) {
		VideoActivity.setHistoryPlaying(act, true);
		VideoActivity.refreshLockState(act);
		return false;
	}

}

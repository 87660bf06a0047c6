/*
 * Long-press handler that does nothing but return true, consuming the press so no click or other
 * long-click action follows.
 */
package unnamed;

import android.view.View;

import com.tencent.device.av.VideoActivity;

public class VideoActivityNoopLongClickListener implements View.OnLongClickListener {

	final VideoActivity act;
	public VideoActivityNoopLongClickListener(VideoActivity act) {
		this.act = act;
	}
	
	@Override
	public boolean onLongClick(View view) {
		return true;
	}

}

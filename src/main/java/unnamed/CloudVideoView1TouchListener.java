package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.device.superav.ui.CloudVideoView1;

/**
 * A tap on the recording in landscape shows or hides the time line over it.
 */
public class CloudVideoView1TouchListener implements View.OnTouchListener
{
	final CloudVideoView1 view;

	public CloudVideoView1TouchListener(CloudVideoView1 view)
	{
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Only in landscape with recordings loaded; in portrait or with an empty list the time
		// line stays as it is.
		if (event.getActionMasked() == MotionEvent.ACTION_UP && !CloudVideoView1.isPortrait(view) && CloudVideoView1.hasVideos(view))
		{
			View timeLine = CloudVideoView1.getTimeLineLayout(view);
			timeLine.setVisibility(timeLine.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
		// Every touch is consumed, including the ones that change nothing.
		return true;
	}
}

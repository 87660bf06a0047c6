/*
 * Forwards every touch on the video GL view to the activity's gesture detector, if one exists. It
 * always returns true, so the view consumes the event either way.
 */
package unnamed;

import android.view.MotionEvent;

import com.tencent.av.opengl.ui.GLView;
import com.tencent.device.av.VideoActivity;

public class VideoTouchListener implements GLView.OnTouchListener
{
	final VideoActivity activity;

	public VideoTouchListener(VideoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public boolean onTouch(GLView view, MotionEvent event)
	{
		if (activity.gestureDetector != null)
		{
			activity.gestureDetector.onTouchEvent(event);
		}
		return true;
	}
}

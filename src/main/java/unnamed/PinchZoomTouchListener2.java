package unnamed;

import android.view.MotionEvent;

import com.tencent.av.opengl.ui.GLView;
import com.tencent.device.superav.ui.LiveVideoView;

/**
 * Touches on the live video: one finger goes to the gesture detector, two fingers zoom the camera
 * (1 in, 2 out) once they have moved apart or together by a tenth of their start distance.
 */
public class PinchZoomTouchListener2 implements GLView.OnTouchListener
{
	final LiveVideoView view;
	private float startDistance;
	/**
	 * Set once a zoom is sent, so one pinch sends at most one command.
	 */
	private boolean zoomSent;

	public PinchZoomTouchListener2(LiveVideoView view)
	{
		this.view = view;
	}

	@Override
	public boolean onTouch(GLView glView, MotionEvent event)
	{
		switch (event.getActionMasked())
		{
		case MotionEvent.ACTION_POINTER_DOWN:
			// The start distance is taken only when the second finger lands; a third finger does
			// not reset it.
			if (event.getPointerCount() == 2)
			{
				startDistance = distance(event);
				zoomSent = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (event.getPointerCount() == 2 && startDistance > 0 && !zoomSent)
			{
				float now = distance(event);
				// With a start distance of 200 px, zoom in fires above 220 and zoom out below 180;
				// between those, nothing is sent.
				if (now > startDistance * 1.1F)
				{
					LiveVideoView.sendZoom(view, 1);
					zoomSent = true;
				}
				else if (now < startDistance * 0.9F)
				{
					LiveVideoView.sendZoom(view, 2);
					zoomSent = true;
				}
				// Two-finger moves are consumed here and never reach the gesture detector.
				return true;
			}
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// Lifting any finger ends the pinch: a distance of 0 blocks zooming until two fingers
			// are down again.
			startDistance = 0;
			return true;
		default:
			break;
		}
		// Only one-finger events reach the gesture detector.
		if (event.getPointerCount() == 1 && LiveVideoView.getGestureDetector(view) != null)
		{
			LiveVideoView.getGestureDetector(view).onTouchEvent(event);
		}
		return true;
	}

	/**
	 * This uses only the first two pointers.
	 */
	private static float distance(MotionEvent event)
	{
		float x = event.getX(0) - event.getX(1);
		float y = event.getY(0) - event.getY(1);
		return (float) Math.sqrt(x * x + y * y);
	}
}

package unnamed;

import android.os.SystemClock;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.tencent.device.superav.ui.LiveVideoView;

/**
 * Gestures on the live video: a fling turns the camera (l, r, u, d; 1 for a pan, 2 for a tilt,
 * turned with the screen in landscape), a tap shows or hides the pause button, and five quick taps
 * show or hide the session log.
 */
public class VideoGestureListener2 implements GestureDetector.OnGestureListener
{
	final LiveVideoView view;
	private long[] tapTimes;

	public VideoGestureListener2(LiveVideoView view)
	{
		this.view = view;
	}

	@Override
	public boolean onDown(MotionEvent e)
	{
		// Returning true here is what makes the detector report the taps and flings that follow.
		return true;
	}

	@Override
	public void onShowPress(MotionEvent e)
	{
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e)
	{
		// The last five taps count as quick when every gap is between 40 and 300 ms.
		if (tapTimes == null)
		{
			tapTimes = new long[5];
		}
		// Shifts the window left and drops the oldest time; unfilled slots stay 0, so the first
		// four taps can never count as quick.
		System.arraycopy(tapTimes, 1, tapTimes, 0, tapTimes.length - 1);
		tapTimes[tapTimes.length - 1] = SystemClock.uptimeMillis();
		boolean quick = true;
		for (int i = 0; i < tapTimes.length - 1; i++)
		{
			long gap = tapTimes[i + 1] - tapTimes[i];
			if (gap > 300 || gap < 40)
			{
				quick = false;
				break;
			}
		}
		if (quick)
		{
			LiveVideoView.reportStatus(view);
			// Reset, so the next five taps start a fresh window.
			tapTimes = null;
		}
		else
		{
			LiveVideoView.updatePauseButton(view);
		}
		return true;
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY)
	{
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e)
	{
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY)
	{
		if (e1 == null || e2 == null || !LiveVideoView.isSessionActive(view))
		{
			return false;
		}
		boolean portrait = LiveVideoView.isPortrait(view);
		float dx = e2.getX() - e1.getX();
		float dy = e2.getY() - e1.getY();
		String direction;
		int angle;
		// The larger movement decides the axis; a tie counts as horizontal.
		if (Math.abs(dx) >= Math.abs(dy))
		{
			if (portrait)
			{
				direction = dx > 0 ? "r" : "l";
				angle = 1;
			}
			else
			{
				// In landscape the screen is turned, so a horizontal swipe tilts and a vertical
				// one pans.
				direction = dx > 0 ? "u" : "d";
				angle = 2;
			}
		}
		else
		{
			if (portrait)
			{
				direction = dy > 0 ? "d" : "u";
				angle = 2;
			}
			else
			{
				direction = dy > 0 ? "r" : "l";
				angle = 1;
			}
		}
		LiveVideoView.sendDirection(view, direction, angle);
		return true;
	}
}

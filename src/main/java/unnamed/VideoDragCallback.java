package unnamed;

import android.view.View;

import com.tencent.device.superav.ui.CloudViewDragHelper;
import com.tencent.device.superav.ui.VideoSelectView;
import com.tencent.device.superav.ui.VideoSelectView$ViewDragLisenter;

/**
 * Drags the clip picker's two handles along its strip: the left one between the strip's start and
 * the right handle, the right one between the left handle and the strip's end. Letting go reports
 * the clip as (start, start, end) in ms from the recording's start.
 */
public class VideoDragCallback extends CloudViewDragHelper.Callback
{
	final VideoSelectView view;

	public VideoDragCallback(VideoSelectView view, Object unused)
	{
		this.view = view;
	}

	@Override
	public boolean tryCaptureView(View child, int pointerId)
	{
		// Only the two handles can be dragged; the strip itself stays put.
		return child == VideoSelectView.getLeftImageView(view) || child == VideoSelectView.getRightImageView(view);
	}

	@Override
	public int clampViewPositionHorizontal(View child, int left, int dx)
	{
		int imageWidth = VideoSelectView.getImageWidth(view);
		if (child == VideoSelectView.getLeftImageView(view))
		{
			int min = VideoSelectView.getLeftLimit(view);
			// Stops one handle width left of the right handle, so the two handles never overlap.
			int max = VideoSelectView.getRightPosition(view) - imageWidth;
			return Math.max(min, Math.min(left, max));
		}
		// Mirror of the left handle's rule: at least one handle width right of the left handle.
		int min = VideoSelectView.getLeftPosition(view) + imageWidth;
		int max = VideoSelectView.getRightBound(view);
		return Math.max(min, Math.min(left, max));
	}

	@Override
	public void onViewPositionChanged(View changedView, int left, int top, int dx, int dy)
	{
		if (changedView == VideoSelectView.getLeftImageView(view))
		{
			// The position is stored first, because startTime and endTime read the stored
			// positions.
			VideoSelectView.setLeftPosition(view, left);
		}
		else
		{
			VideoSelectView.setRightPosition(view, left);
		}
		VideoSelectView.setSelectedDuration(view, endTime() - startTime());
		view.invalidate();
	}

	@Override
	public void onViewReleased(View releasedChild, float xvel, float yvel)
	{
		VideoSelectView.updateImagePositions(view);
		VideoSelectView$ViewDragLisenter listener = VideoSelectView.getDragListener(view);
		if (listener != null)
		{
			long start = startTime();
			listener.onRangeChanged(start, start, endTime());
		}
	}

	// The left handle's right edge marks the start, the right handle's left edge the end.
	private long startTime()
	{
		// Example: leftPosition 40, imageWidth 20, leftBound 10 and 50 ms per pixel give (40 + 20
		// - 10) * 50 = 2500 ms.
		int x = VideoSelectView.getLeftPosition(view) + VideoSelectView.getImageWidth(view) - VideoSelectView.getLeftBound(view);
		// Clamped at 0 for the case where the handle sits left of the strip's start.
		return Math.max(0L, x * VideoSelectView.getTimePerPixel(view));
	}

	private long endTime()
	{
		int x = VideoSelectView.getRightPosition(view) - VideoSelectView.getLeftBound(view);
		// Capped at the recording's duration, so the end never passes the recording's end.
		return Math.min(VideoSelectView.getDuration(view), x * VideoSelectView.getTimePerPixel(view));
	}
}

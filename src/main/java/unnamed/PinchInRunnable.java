package unnamed;

import com.tencent.device.superav.ui.VideoTimeLineView;

/**
 * 500 ms after a pinch changed the time line's scale: the new scale is laid out at the same time
 * and dragging works again.
 */
public class PinchInRunnable implements Runnable
{
	final VideoTimeLineView view;

	public PinchInRunnable(VideoTimeLineView view)
	{
		this.view = view;
	}

	@Override
	public void run()
	{
		// The pinch offset is cleared first, so the relayout uses only the new scale.
		VideoTimeLineView.setPinchDelta(view, 0F);
		view.setViewWidth(VideoTimeLineView.getViewWidth(view));
		view.setProgress(VideoTimeLineView.getProgress(view), false);
		// These flags are cleared last, so drags stay blocked until width and progress are set
		// again.
		VideoTimeLineView.setScaleInProgress(view, false);
		VideoTimeLineView.setCanMove(view, true);
	}
}

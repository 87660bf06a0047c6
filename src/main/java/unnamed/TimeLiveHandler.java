package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.device.superav.ui.TimeLiveViewWrapper;

/**
 * The time line's delayed work. 5, 1.2 s after a drag ended: the recording at the chosen time
 * plays, or the one before it when the time falls between recordings. 2 plays at the chosen time;
 * 3 moves to the recording before it first.
 */
public class TimeLiveHandler extends Handler
{
	final TimeLiveViewWrapper wrapper;

	public TimeLiveHandler(TimeLiveViewWrapper wrapper, Object unused)
	{
		// Main looper, because the wrapper's views are touched here whichever thread sends the
		// messages.
		super(Looper.getMainLooper());
		this.wrapper = wrapper;
	}

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 5:
			// A negative index means the chosen time lies between recordings, so the earlier
			// recording plays instead.
			if (TimeLiveViewWrapper.findIndexByTime(wrapper, TimeLiveViewWrapper.getProgress(wrapper)) < 0)
			{
				TimeLiveViewWrapper.moveToPreviousUrl(wrapper);
			}
			TimeLiveViewWrapper.backToPast(wrapper);
			break;
		case 2:
			TimeLiveViewWrapper.backToPast(wrapper);
			break;
		case 3:
			TimeLiveViewWrapper.moveToPreviousUrl(wrapper);
			TimeLiveViewWrapper.backToPast(wrapper);
			break;
		default:
			break;
		}
	}
}

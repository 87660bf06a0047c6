package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.device.superav.ui.LivePagerView;

/**
 * Message 2, once a second while talking: the talk time goes up. The talk timeout runs on this
 * handler too.
 */
public class ElapsedTimeHandler extends Handler
{
	final LivePagerView page;

	public ElapsedTimeHandler(LivePagerView page)
	{
		// With the main looper, talkElapsed changes only on the UI thread.
		super(Looper.getMainLooper());
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (msg.what == 2)
		{
			page.talkElapsed++;
			// The message re-sends itself every second. Removing message 2 stops the count.
			sendEmptyMessageDelayed(2, 1000);
		}
	}
}

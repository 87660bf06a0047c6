package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.tencent.device.superav.ui.LivePagerView;

/**
 * Message 3, 3 s after the recording-finished tip showed: the tip hides.
 */
public class ViewRefreshHandler extends Handler
{
	final LivePagerView page;

	public ViewRefreshHandler(LivePagerView page)
	{
		// Main looper, because hiding the tip touches views whichever thread sends message 3.
		super(Looper.getMainLooper());
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg)
	{
		// Other message codes are ignored.
		if (msg.what == 3)
		{
			page.hideRecordFinishTip();
		}
	}
}

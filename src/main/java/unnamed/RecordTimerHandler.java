/*
 * Main-looper handler that keeps itself running: each message 1 increments the page's
 * recordSeconds, shows the formatted time, and reposts message 1 one second later.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.tencent.device.superav.ui.LivePagerView;

/**
 * Message 1, once a second while recording: the recorded time goes up, with the blinking dot.
 */
public class RecordTimerHandler extends Handler
{
	final LivePagerView page;

	public RecordTimerHandler(LivePagerView page)
	{
		super(Looper.getMainLooper());
		this.page = page;
	}

	@Override
	public void handleMessage(Message msg)
	{
		if (msg.what != 1)
		{
			return;
		}
		page.recordSeconds++;
		// Only the tick on which recordSeconds reaches 1 refreshes the record views and starts the
		// blinking tip image; later ticks only update the text.
		if (page.recordSeconds == 1)
		{
			page.updateRecordViews();
			LivePagerView.startBlink(page, LivePagerView.getRecordTipImage(page));
		}
		LivePagerView.getRecordTimeText(page).setVisibility(View.VISIBLE);
		LivePagerView.getRecordTimeText(page).setText(LivePagerView.formatTime(page, page.recordSeconds, false));
		sendEmptyMessageDelayed(1, 1000);
	}
}

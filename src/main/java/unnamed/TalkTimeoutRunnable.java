package unnamed;

import com.tencent.device.R;
import com.tencent.device.superav.ui.LivePagerView;

/**
 * 5 s after a talk request: without a reply, later replies are ignored and the talk button comes
 * back. Only the newest request's timeout acts.
 */
public class TalkTimeoutRunnable implements Runnable
{
	final LivePagerView page;
	final int sequence;

	public TalkTimeoutRunnable(LivePagerView page, int sequence)
	{
		this.page = page;
		this.sequence = sequence;
	}

	@Override
	public void run()
	{
		// A sequence other than the current one means a newer request took over; an answered
		// request needs no timeout either.
		if (sequence != LivePagerView.talkSequence || LivePagerView.isTalkReplied(page))
		{
			return;
		}
		// From here, a late reply to this request is ignored.
		LivePagerView.setTalkPending(page, true);
		if (LivePagerView.getTalkAnimation(page) != null)
		{
			LivePagerView.getTalkAnimation(page).stop();
			LivePagerView.setTalkAnimation(page, null);
		}
		// The button image matches the orientation at the time the timeout fires.
		if (LivePagerView.isPortrait(page))
		{
			page.talkImage.setImageResource(R.drawable.vertical_talk_button_selector);
		}
		else
		{
			page.talkImage.setImageResource(R.drawable.horizontal_talk_button_selector);
		}
		page.talkImage.setEnabled(true);
		page.talkImage.setClickable(true);
		page.talkText.setText("对讲");
	}
}

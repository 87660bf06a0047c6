/*
 * Maps a nav bar tab position straight to the activity's view pager page.
 */
package unnamed;

import com.tencent.device.superav.ui.NavBarContainer$ActionBarTabEvent;
import com.tencent.device.superav.ui.SuperVideoActivity;

/**
 * A tab of the nav bar shows its page.
 */
public class TabSwitchListener implements NavBarContainer$ActionBarTabEvent
{
	final SuperVideoActivity activity;

	public TabSwitchListener(SuperVideoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onTabSelected(int position)
	{
		// Negative positions and a pager not yet created are ignored; the position is used
		// unchanged as the page index, so tab order must match page order.
		if (position >= 0 && SuperVideoActivity.getViewPager(activity) != null)
		{
			SuperVideoActivity.getViewPager(activity).setCurrentItem(position);
		}
	}
}

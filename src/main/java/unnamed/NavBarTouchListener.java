/*
 * Turns a finished tap on a tab view into a tab change. The view's Integer tag is the tab id; the
 * container marks that tab selected, and the registered listener gets the tab's index.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.device.superav.ui.NavBarContainer;
import com.tencent.device.superav.ui.NavBarContainer$ActionBarTabEvent;
import com.tencent.device.superav.util.TabInfoUtil;

/**
 * A tap on a tab selects it and tells the tab listener which page to show.
 */
public class NavBarTouchListener implements View.OnTouchListener
{
	final NavBarContainer container;

	public NavBarTouchListener(NavBarContainer container)
	{
		this.container = container;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Every touch is consumed, but only an ACTION_UP on a view tagged with an Integer selects
		// a tab. Down and move events just keep the gesture coming.
		if (event.getActionMasked() != MotionEvent.ACTION_UP || !(v.getTag() instanceof Integer))
		{
			return true;
		}
		int tabId = ((Integer) v.getTag()).intValue();
		container.selectTab(tabId);
		NavBarContainer$ActionBarTabEvent listener = NavBarContainer.getTabEventListener(container);
		if (listener != null)
		{
			listener.onTabSelected(TabInfoUtil.findTabIndex(tabId));
		}
		return true;
	}
}

package com.tencent.device.superav.module;

import android.content.Intent;

import com.tencent.device.superav.ui.base.ViewInterface;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Sends lifecycle and state events to the registered views in the order they were added. Null
 * views and views reporting isDirty are skipped in every dispatch.
 */
public class VideoViewMediator implements BaseViewMediator
{
	private ArrayList<ViewInterface> views = new ArrayList<ViewInterface>();

	public void addView(ViewInterface v)
	{
		// Duplicates, judged by equals, are ignored, so a view never receives the same event
		// twice.
		if (!views.contains(v))
		{
			views.add(v);
		}
	}

	public void dispatchIntent(Intent intent)
	{
		// Views must not call addView or clearViews while a dispatch is running; the list iterator
		// would throw ConcurrentModificationException.
		Iterator<ViewInterface> it = views.iterator();
		while (it.hasNext())
		{
			ViewInterface view = it.next();
			if (view != null) if (!view.isDirty()) view.handleIntent(intent);
		}
	}

	public void dispatchResume()
	{
		Iterator<ViewInterface> it = views.iterator();
		while (it.hasNext())
		{
			ViewInterface view = it.next();
			if (view != null) if (!view.isDirty()) view.onPause();
		}
	}

	public void dispatchPause()
	{
		Iterator<ViewInterface> it = views.iterator();
		while (it.hasNext())
		{
			ViewInterface view = it.next();
			if (view != null) if (!view.isDirty()) view.onDetach();
		}

	}

	public void dispatchResult(boolean isOk, Intent intent)
	{
		Iterator<ViewInterface> it = views.iterator();
		while (it.hasNext())
		{
			ViewInterface view = it.next();
			if (view != null) if (!view.isDirty()) view.onResult(isOk, intent);
		}
	}

	public void dispatchFocusChanged(boolean isOk)
	{
		Iterator<ViewInterface> it = views.iterator();
		while (it.hasNext())
		{
			ViewInterface view = it.next();
			if (view != null) if (!view.isDirty()) view.onVisibilityChanged(isOk);
		}
	}

	public void dispatchBackIntent(Intent backIntent)
	{
		Iterator<ViewInterface> it = views.iterator();
		while (it.hasNext())
		{
			ViewInterface view = it.next();
			if (view != null) if (!view.isDirty()) view.onNewIntent(backIntent);
		}
	}

	public void clearViews()
	{
		// After this, every dispatch does nothing until views are added again.
		views.clear();
	}

	@Override
	public void dispatchVisibility(boolean isOk)
	{
		Iterator<ViewInterface> it = views.iterator();
		while (it.hasNext())
		{
			ViewInterface view = it.next();
			if (view != null) if (!view.isDirty()) view.setEnabledState(isOk);
		}

	}

	@Override
	public void dispatchEnabled(boolean isOk)
	{
		Iterator<ViewInterface> it = views.iterator();
		while (it.hasNext())
		{
			ViewInterface view = it.next();
			if (view != null) if (!view.isDirty()) view.setActive(isOk);
		}
	}

	@Override
	public void dispatchStateChange(int state, boolean b)
	{
		Iterator<ViewInterface> it = views.iterator();
		while (it.hasNext())
		{
			ViewInterface view = it.next();
			if (view != null) if (!view.isDirty()) view.onItemChanged(state, b);
		}
	}

	public void dispatchScreenMode(boolean isFullScreen)
	{
		Iterator<ViewInterface> it = views.iterator();
		while (it.hasNext())
		{
			ViewInterface view = it.next();
			if (view != null) if (!view.isDirty()) view.setExpanded(isFullScreen);
		}

	}

	public void dispatchRefresh()
	{
		Iterator<ViewInterface> it = views.iterator();
		while (it.hasNext())
		{
			ViewInterface view = it.next();
			if (view != null) if (!view.isDirty()) view.onStart();
		}
	}

	public void dispatchRestoreIntent(Intent intent)
	{
		Iterator<ViewInterface> it = views.iterator();
		while (it.hasNext())
		{
			ViewInterface view = it.next();
			if (view != null) if (!view.isDirty()) view.onStartIntent(intent);
		}
	}

	public void dispatchProgress(long pos)
	{
		Iterator<ViewInterface> it = views.iterator();
		while (it.hasNext())
		{
			ViewInterface view = it.next();
			if (view != null) if (!view.isDirty()) view.onTimeChanged(pos);
		}
	}

	public void dispatchSaveIntent(Intent intent)
	{
		Iterator<ViewInterface> it = views.iterator();
		while (it.hasNext())
		{
			ViewInterface view = it.next();
			if (view != null) if (!view.isDirty()) view.onLaunchIntent(intent);
		}
	}

	/**
	 * Unlike the dispatches, this does not skip dirty views. Any non-null view reporting isReady
	 * counts. An empty list gives false.
	 */
	public boolean hasActiveView()
	{
		Iterator<ViewInterface> it = views.iterator();

		while (it.hasNext())
		{
			ViewInterface view = it.next();
			if (view != null) if (view.isReady()) return true;
		}
		return false;
	}
}

package com.tencent.device.superav.module;

import android.content.Intent;

import com.tencent.device.superav.ui.AVLogInfoText;
import com.tencent.device.superav.ui.LivePagerView;
import com.tencent.device.superav.ui.LiveVideoView;
import com.tencent.device.superav.ui.NavBarContainer;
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
			if (view != null) if (!view.isBusy()) view.handleIntent(intent);
		}
	}

	public void dispatchResume()
	{
		Iterator<ViewInterface> it = views.iterator();
		while (it.hasNext())
		{
			ViewInterface view = it.next();
			if (view != null) if (!view.isBusy()) view.onResume();
		}
	}

	public void dispatchPause()
	{
		Iterator<ViewInterface> it = views.iterator();
		while (it.hasNext())
		{
			ViewInterface view = it.next();
			if (view != null) if (!view.isBusy()) view.onPause();
		}

	}

	public void dispatchResult(boolean isOk, Intent intent)
	{
		Iterator<ViewInterface> it = views.iterator();
		while (it.hasNext())
		{
			ViewInterface view = it.next();
			if (view != null) if (!view.isBusy()) view.onLogInfo(isOk, intent);
		}
	}

	public void dispatchFocusChanged(boolean isOk)
	{
		Iterator<ViewInterface> it = views.iterator();
		while (it.hasNext())
		{
			ViewInterface view = it.next();
			if (view != null) if (!view.isBusy()) view.onVisibilityChanged(isOk);
		}
	}

	public void dispatchBackIntent(Intent backIntent)
	{
		Iterator<ViewInterface> it = views.iterator();
		while (it.hasNext())
		{
			ViewInterface view = it.next();
			if (view != null) if (!view.isBusy()) view.onNewIntent(backIntent);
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
			if (view != null) if (!view.isBusy()) view.onLoadingChanged(isOk);
		}

	}

	@Override
	public void dispatchEnabled(boolean isOk)
	{
		Iterator<ViewInterface> it = views.iterator();
		while (it.hasNext())
		{
			ViewInterface view = it.next();
			if (view != null) if (!view.isBusy()) view.onPlayStateChanged(isOk);
		}
	}

	@Override
	public void dispatchStateChange(int state, boolean b)
	{
		Iterator<ViewInterface> it = views.iterator();
		while (it.hasNext())
		{
			ViewInterface view = it.next();
			if (view != null) if (!view.isBusy()) view.onRecordModeChanged(state, b);
		}
	}

	public void dispatchScreenMode(boolean isFullScreen)
	{
		Iterator<ViewInterface> it = views.iterator();
		while (it.hasNext())
		{
			ViewInterface view = it.next();
			if (view != null) if (!view.isBusy()) view.onOrientationChanged(isFullScreen);
		}

	}

	public void dispatchRefresh()
	{
		Iterator<ViewInterface> it = views.iterator();
		while (it.hasNext())
		{
			ViewInterface view = it.next();
			if (view != null) if (!view.isBusy()) view.refresh();
		}
	}

	public void dispatchRestoreIntent(Intent intent)
	{
		Iterator<ViewInterface> it = views.iterator();
		while (it.hasNext())
		{
			ViewInterface view = it.next();
			if (view != null) if (!view.isBusy()) view.onStateChanged(intent);
		}
	}

	public void dispatchProgress(long pos)
	{
		Iterator<ViewInterface> it = views.iterator();
		while (it.hasNext())
		{
			ViewInterface view = it.next();
			if (view != null) if (!view.isBusy()) view.onDateChanged(pos);
		}
	}

	public void dispatchSaveIntent(Intent intent)
	{
		Iterator<ViewInterface> it = views.iterator();
		while (it.hasNext())
		{
			ViewInterface view = it.next();
			if (view != null) if (!view.isBusy()) view.onCommandResult(intent);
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
			if (view != null) if (view.isViewReady()) return true;
		}
		return false;
	}

	// The live page, its video view and log panel are held by type: their calls go to them alone,
	// while the cloud page's views register in the list above.
	private LivePagerView pagerView;
	private LiveVideoView liveVideoView;
	private AVLogInfoText logInfoView;
	private NavBarContainer navBarContainer;

	public void registerView(ViewInterface v)
	{
		addView(v);
	}

	public void setPagerView(LivePagerView pagerView)
	{
		this.pagerView = pagerView;
	}

	public void setLiveVideoView(LiveVideoView liveVideoView)
	{
		this.liveVideoView = liveVideoView;
	}

	public void setLogInfoView(AVLogInfoText logInfoView)
	{
		this.logInfoView = logInfoView;
	}

	public void setNavBarContainer(NavBarContainer navBarContainer)
	{
		this.navBarContainer = navBarContainer;
	}

	/**
	 * A closed or failed session (the intent's "reason"; -1 when the user or the offline status
	 * closed it): every view resets.
	 */
	public void handleIntent(Intent intent)
	{
		if (navBarContainer != null) navBarContainer.handleIntent(intent);
		if (pagerView != null) pagerView.resetState(intent);
		if (liveVideoView != null) liveVideoView.onSessionClose(intent);
		Iterator<ViewInterface> it = views.iterator();
		while (it.hasNext())
		{
			ViewInterface view = it.next();
			if (view != null) if (!view.isBusy()) view.onError(intent);
		}
	}

	public void closeSession(Intent intent)
	{
		handleIntent(intent);
	}

	public void setPortrait(boolean portrait)
	{
		if (navBarContainer != null) navBarContainer.setContainerVisible(portrait);
		if (pagerView != null) pagerView.onOrientationChanged(portrait);
		if (liveVideoView != null) liveVideoView.onOrientationChanged(portrait);
		if (logInfoView != null) logInfoView.onOrientationChanged(portrait);
		dispatchScreenMode(portrait);
	}

	public boolean isDownloading()
	{
		Iterator<ViewInterface> it = views.iterator();
		while (it.hasNext())
		{
			ViewInterface view = it.next();
			if (view != null) if (view.isDownloading()) return true;
		}
		return false;
	}

	public void selectDate(long date)
	{
		dispatchProgress(date);
	}

	/**
	 * The cloud page's snapshot of the playing recording.
	 */
	public void capture()
	{
		Iterator<ViewInterface> it = views.iterator();
		while (it.hasNext())
		{
			ViewInterface view = it.next();
			if (view != null) if (!view.isBusy()) view.capture();
		}
	}

	/**
	 * The cloud page's mute.
	 */
	public void setMute(boolean muted)
	{
		Iterator<ViewInterface> it = views.iterator();
		while (it.hasNext())
		{
			ViewInterface view = it.next();
			if (view != null) if (!view.isBusy()) view.onMuteChanged(muted);
		}
	}

	/**
	 * The live page's mute: the live audio stops or plays again.
	 */
	public void setMuted(boolean muted)
	{
		if (liveVideoView != null) liveVideoView.setMuted(muted);
	}

	/**
	 * Recording the live video to an MP4 starts or ends.
	 */
	public void setRecording(boolean recording)
	{
		if (liveVideoView != null) liveVideoView.setRemoteVideoOn(recording);
	}

	/**
	 * The intercom: the microphone is sent to the device or not.
	 */
	public void setTalking(boolean talking)
	{
		if (liveVideoView != null) liveVideoView.setMicEnabled(talking);
	}

	/**
	 * The live page's snapshot of the current frame.
	 */
	public void takeSnapshot()
	{
		if (liveVideoView != null) liveVideoView.onRefresh();
	}

	/**
	 * A new live definition: true when the user picked it (it is asked of the device), false when
	 * the device confirmed it.
	 */
	public void changeDefinition(int definition, boolean fromUser)
	{
		if (pagerView != null) pagerView.onDefinitionChanged(definition, fromUser);
		if (liveVideoView != null) liveVideoView.onQualityChanged(definition, fromUser);
	}

	/**
	 * true toggles the log panels; false shows the intent's "msg" in an open panel.
	 */
	public void reportStatus(boolean refresh, Intent intent)
	{
		if (logInfoView != null) logInfoView.onLogInfo(refresh, intent);
		dispatchResult(refresh, intent);
	}

	/**
	 * The live session is up.
	 */
	public void onVideoReady()
	{
		if (pagerView != null) pagerView.onVideoReady();
		if (liveVideoView != null) liveVideoView.onVideoReady();
	}

	public void onSessionTimeout()
	{
		if (liveVideoView != null) liveVideoView.onSessionTimeout();
	}

	/**
	 * Audio ("SmartDevice_AudioData" and the TRAE kinds) and video frames of the live session.
	 */
	public void onAudioNotify(Intent intent)
	{
		if (liveVideoView != null) liveVideoView.onAudioNotify(intent);
	}

	public void onVideoNotify(Intent intent)
	{
		if (liveVideoView != null) liveVideoView.onVideoNotify(intent);
	}

	/**
	 * Someone started or stopped watching ("Uin", "UserIn").
	 */
	public void onAudienceChange(Intent intent)
	{
		if (liveVideoView != null) liveVideoView.onAudienceChange(intent);
	}

	/**
	 * The device answered the talk request: occupy 1 means someone else is talking.
	 */
	public void onTalkStatus(int occupy)
	{
		if (pagerView != null) pagerView.onTalkStatus(occupy);
	}

	/**
	 * The talk sound level the device reports.
	 */
	public void updateSoundWave(Intent intent)
	{
		if (pagerView != null) pagerView.updateSoundWave(intent);
	}

	/**
	 * The recorded MP4's snapshot ("path") is ready.
	 */
	public void onRecordCaptured(Intent intent)
	{
		if (pagerView != null) pagerView.handleIntentExtras(intent);
	}

	/**
	 * The screen went off: the live video pauses and cloud playback stops.
	 */
	public void onScreenOff(Intent intent)
	{
		if (liveVideoView != null) liveVideoView.onPause();
		Iterator<ViewInterface> it = views.iterator();
		while (it.hasNext())
		{
			ViewInterface view = it.next();
			if (view != null) if (!view.isBusy()) view.onReceive(intent);
		}
	}

	public void destroy()
	{
		clearViews();
		pagerView = null;
		liveVideoView = null;
		logInfoView = null;
		navBarContainer = null;
	}
}

/*
 * Wraps one TVK SDK media player: it builds the player and its video view from the SDK proxy
 * factory, opens URLs and keeps its own play state, seek and buffering figures. Every SDK callback
 * lands on this object, updates playState where needed and is forwarded to the adapter set by
 * setListener. Callers take the view from getVideoView, bind it with attachVideoView, open a URL
 * with openUrl and then drive start, pause and seekTo. release hands the player to a background
 * task and detaches the view.
 */
package com.tencent.device.superav.module;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qqlive.mediaplayer.api.TVK_IMediaPlayer;
import com.tencent.qqlive.mediaplayer.api.TVK_IProxyFactory;
import com.tencent.qqlive.mediaplayer.api.TVK_PlayerVideoInfo;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;
import com.tencent.util.VersionUtils;

import java.util.HashMap;
import java.util.Map;

import unnamed.PlayerReleaseTask;
import unnamed.QLogSdkLogger;

public class VideoPlayerWrapper
		implements
			TVK_IMediaPlayer.OnCaptureImageListener,
			TVK_IMediaPlayer.OnCompletionListener,
			TVK_IMediaPlayer.OnErrorListener,
			TVK_IMediaPlayer.OnInfoListener,
			TVK_IMediaPlayer.OnPreAdListener,
			TVK_IMediaPlayer.OnSeekCompleteListener,
			TVK_IMediaPlayer.OnVideoPreparedListener
{
	static
	{
		// Runs once, when the class loads, so SDK logging goes through QLogSdkLogger before any
		// player is built.
		TVK_SDKMgr.setDebugEnable(true);
		TVK_SDKMgr.setOnLogListener(new QLogSdkLogger());
	}

	public static final int PLAY_TYPE_ONLINE = 2;
	public static final int PLAY_TYPE_OFFLINE = 1;

	public static final int STATE_IDLE = 0;
	public static final int STATE_PLAYING = 1;
	public static final int STATE_PAUSED = 2;
	public static final int STATE_CLOSED = 3;
	public static final int STATE_PREPARING = 4;

	public static final int STATE_PREPARED = 5;
	public static final int STATE_BUFFERING = 6;
	private VideoPlayerWrapper$MediaPlayListenerAdapter listener;

	private TVK_IMediaPlayer mediaPlayer;

	private TVK_IProxyFactory proxyFactory;
	private long bufferStartTime;
	private int bufferCount;
	private long totalBufferTime;
	private long accumulatedPosition;
	private long duration;
	private Activity activity;
	private boolean seeking;
	private long seekPosition;
	protected Context context;

	private Object userData;
	private int playType = PLAY_TYPE_ONLINE;
	private int playState = STATE_IDLE;

	/**
	 * Holds the state from when buffering began, so the end of buffering can restore it.
	 */
	private int stateBeforeBuffer;

	public boolean destroyed;

	private View videoView;

	private int xyAxis = 0;

	public VideoPlayerWrapper(Context context)
	{
		this.context = context;
		// If the SDK has no proxy factory yet, mediaPlayer stays null. Most methods then do
		// nothing, but captureImageInTime uses it unguarded.
		initPlayer();
	}

	public void setListener(VideoPlayerWrapper$MediaPlayListenerAdapter listener)
	{
		this.listener = listener;
	}

	public void initPlayer()
	{
		// The factory is fetched again on each call, so a later call can succeed after the SDK
		// becomes available; only then are a player made, unmuted and wired.
		refreshProxyFactory();
		if (proxyFactory != null)
		{
			if (QLog.isColorLevel())
			{
				QLog.d("smartdevice:videoplayerwrapper", 2, "VideoPlayerWrapper initPlayer success!");
			}
			mediaPlayer = proxyFactory.createMediaPlayer(context, null);
			mediaPlayer.setOutputMute(false);
			bindPlayerListeners();
		}
	}

	public void refreshProxyFactory()
	{
		proxyFactory = TVK_SDKMgr.getProxyFactory();
	}

	private View createVideoView()
	{
		if (proxyFactory == null)
		{
			initPlayer();
			// Still no factory after a retry of initPlayer, so the caller gets a null view.
			if (proxyFactory == null)
			{
				return null;
			}
		}
		if (VersionUtils.d())
		{
			return (View) proxyFactory.createVideoView_Scroll(context);
		}
		else
		{
			return (View) proxyFactory.createVideoView(context);
		}
	}

	public View getVideoView()
	{
		if (videoView == null)
		{
			synchronized (this)
			{
				// Checked a second time under the lock, so two threads that both saw null create
				// only one view.
				if (videoView == null)
				{
					videoView = createVideoView();
				}
			}
		}
		// The view is taken out of any current parent, so the caller can add it to a new
		// container; Android rejects adding a child that already has a parent.
		if (videoView != null && videoView.getParent() != null)
		{
			ViewParent parent = videoView.getParent();
			if (parent instanceof ViewGroup)
			{
				((ViewGroup) parent).removeView(videoView);
			}
			if (QLog.isColorLevel())
			{
				QLog.d("smartdevice:videoplayerwrapper", 2, "remove scroll view parents!");
			}
		}
		return videoView;
	}

	public void attachVideoView(IVideoViewBase iVideoView)
	{
		if (proxyFactory != null && mediaPlayer != null)
		{
			mediaPlayer.updatePlayerVideoView(iVideoView);
			// A newly bound view gets the axis value stored by setXyAxis.
			mediaPlayer.setXYaxis(xyAxis);
		}
	}

	public void bindPlayerListeners()
	{
		// Needs a non-null mediaPlayer; initPlayer calls this only after creating one.
		mediaPlayer.setOnVideoPreparedListener(this);
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnPreAdListener(this);
		mediaPlayer.setOnErrorListener(this);
		mediaPlayer.setOnInfoListener(this);
		mediaPlayer.setOnCaptureImageListener(this);
		mediaPlayer.setOnSeekCompleteListener(this);
	}

	public boolean isPlaying()
	{
		return mediaPlayer != null ? mediaPlayer.isPlaying() : false;
	}

	public void start()
	{
		if (mediaPlayer != null)
		{
			playState = STATE_PLAYING;
			mediaPlayer.start();
		}
	}

	public void play()
	{
		if (mediaPlayer != null)
		{
			playState = STATE_PLAYING;
			mediaPlayer.start();
		}
	}

	public void pause()
	{
		if (mediaPlayer != null)
		{
			// Becomes PAUSED only if the player is really playing; otherwise the earlier state
			// stays.
			playState = mediaPlayer.isPlaying() ? STATE_PAUSED : playState;
			mediaPlayer.pause();
		}
	}

	public boolean isPaused()
	{
		return mediaPlayer != null ? mediaPlayer.isPauseing() : false;
	}

	public void resetState()
	{
		playState = STATE_IDLE;
	}

	public void openUrl(String url, int flowId, long position, boolean isRaw)
	{
		if (QLog.isColorLevel())
		{
			QLog.d("Q.readinjoy.video.TAG", 2, "openMediaPlayerByUrl:" + url);
		}
		TVK_PlayerVideoInfo playerVideoInfo = new TVK_PlayerVideoInfo();
		// Raw sources use SDK play type 1 and count as offline; all others use type 2 and count as
		// online.
		if (isRaw)
		{
			playerVideoInfo.setPlayType(1);
			playType = PLAY_TYPE_OFFLINE;
		}
		else
		{
			playerVideoInfo.setPlayType(2);
			playType = PLAY_TYPE_ONLINE;
		}
		playerVideoInfo.setConfigMap("cache_servers_type", "20170327");
		Map<String, String> reportInfoMap = new HashMap<String, String>();
		reportInfoMap.put("shouq_bus_type", "bus_type_device_superav");
		playerVideoInfo.setReportInfoMap(reportInfoMap);
		// Without a player the method returns here, and state and counters stay as they were.
		if (mediaPlayer == null)
		{
			return;
		}
		mediaPlayer.openMediaPlayerByUrl(this.context, url, position, 0, playerVideoInfo);
		// A new source resets the seek base, the played total and the cached duration.
		playState = STATE_PREPARING;
		seekPosition = 0;
		accumulatedPosition = 0;
		duration = 0;
	}

	@Override
	public void onVideoPrepared(TVK_IMediaPlayer mediaPlayer)
	{
		if (QLog.isColorLevel())
		{
			QLog.d("smartdevice:videoplayerwrapper", 2, "VideoPlayerWrapper onVideoPrepared!");
		}
		playState = STATE_PREPARED;
		if (listener != null)
		{
			// The listener runs before the duration is cached, so a getDuration call inside it
			// asks the player directly.
			listener.onVideoPrepared(this, userData);
		}
		if (this.mediaPlayer != null)
		{
			duration = this.mediaPlayer.getDuration();
		}
	}

	@Override
	public void onCompletion(TVK_IMediaPlayer mediaPlayer)
	{
		playState = STATE_IDLE;
		if (listener != null)
		{
			listener.onCompletion(this);
		}
	}

	@Override
	public void onPreAdPreparing(TVK_IMediaPlayer mediaPlayer)
	{

	}

	@Override
	public void onCaptureImageSucceed(TVK_IMediaPlayer mediaPlayer, int flowId, int width, int height, Bitmap bmp)
	{
		if (listener != null)
		{
			listener.onCaptureImage(this, true, 0, flowId, bmp);
		}
	}

	@Override
	public void onCaptureImageFailed(TVK_IMediaPlayer mediaPlayer, int flowId, int errCode)
	{
		if (listener != null)
		{
			listener.onCaptureImage(this, false, errCode, flowId, null);
		}
	}

	@Override
	public void onPreAdPrepared(TVK_IMediaPlayer mediaPlayer, long videoLength)
	{

	}

	@Override
	public boolean onError(TVK_IMediaPlayer mediaPlayer, final int errType, final int errCode, final int playType,
			final String extraInfo, Object param)
	{
		if (QLog.isColorLevel())
		{
			QLog.d("smartdevice:videoplayerwrapper", 2, "VideoPlayerWrapper onError!");
		}
		playState = STATE_CLOSED;

		if (listener != null)
		{
			listener.onError(this, errType, errCode, playType, extraInfo, param);
		}

		return false;
	}

	@Override
	public boolean onInfo(TVK_IMediaPlayer mediaPlayer, int what, Object param)
	{
		if (listener != null)
		{
			listener.onInfo(this, what, param);
		}
		// The code logs 21 as the start of buffering and 22 as its end.
		switch (what)
		{
			case 21 :
			{
				if (QLog.isColorLevel())
				{
					QLog.d("smartdevice:videoplayerwrapper", 2, "VideoPlayerWrapper onInfo, start buffering ==> isSeeking = " + seeking);
				}
				stateBeforeBuffer = playState;
				playState = STATE_BUFFERING;
				bufferStartTime = System.currentTimeMillis();
				break;
			}
			case 22 :
			{
				if (QLog.isColorLevel())
				{
					QLog.d("smartdevice:videoplayerwrapper", 2, "VideoPlayerWrapper onInfo, end buffering <== isSeeking = " + seeking);
				}
				// If pause() set PAUSED during buffering, that state is kept; otherwise the saved
				// state returns.
				playState = playState != STATE_PAUSED ? stateBeforeBuffer : playState;
				if (!seeking)
				{
					// Buffering caused by a seek is not counted: a span from 1000 to 1750 ms adds
					// 1 to bufferCount and 750 to totalBufferTime.
					bufferCount++;
					totalBufferTime += (System.currentTimeMillis() - bufferStartTime);
				}
				break;
			}
		}
		return false;
	}

    public long getCurrentPosition()
    {
        return  mediaPlayer == null ? 0 : mediaPlayer.getCurrentPostion();
    }

    public void release()
	{
		if (mediaPlayer != null)
		{
			final TVK_IMediaPlayer withMediaPlayer = mediaPlayer;
			// The player is released on a sub thread through PlayerReleaseTask.
			ThreadManager.executeOnSubThread(new PlayerReleaseTask(this, withMediaPlayer));
		}
		if (videoView != null && videoView.getParent() != null)
		{
			ViewParent parent = videoView.getParent();
			if (parent instanceof ViewGroup)
			{
				((ViewGroup) parent).removeView(videoView);
			}
		}
		listener = null;
		videoView = null;
		activity = null;
		this.destroyed = true;
		if (QLog.isColorLevel())
		{
			QLog.d("smartdevice:videoplayerwrapper", 2, "VideoPlayerWrapper: destory ");
		}

	}

	public void seekTo(int pos)
	{
		if (mediaPlayer != null)
		{
			// Seeks are ignored while idle, preparing or just prepared.
			if (playState != STATE_IDLE && playState != STATE_PREPARED && playState != STATE_PREPARING)
			{
				long curPos = getCurrentPosition();
				// Played time since the last seek is added: seekPosition 0 and current 30000 add
				// 30000. A position behind the last seek target adds nothing.
				if (curPos - seekPosition > 0)
				{
					accumulatedPosition += curPos - seekPosition;
				}
				this.seekPosition = pos;
				mediaPlayer.seekTo(pos);
				// Stays true until onSeekComplete, so buffering in between is left out of the
				// statistics.
				seeking = true;
			}
		}
	}

	@Override
	public void onSeekComplete(TVK_IMediaPlayer mediaPlayer)
	{
		seeking = false;
	}

	public void captureImageInTime(int inTime, int outTime)
	{
		try
		{
			// Failures to start are swallowed; a result comes back through onCaptureImageSucceed
			// or onCaptureImageFailed with its flowId.
			mediaPlayer.captureImageInTime(inTime, outTime);
		}
		catch (Exception e2)
		{

		}
	}

	public long getDuration()
	{
		// The value cached at prepare wins. Otherwise the player is asked, and -1 is returned with
		// no player.
		return duration != 0 ? duration : (mediaPlayer != null ? mediaPlayer.getDuration() : -1);
	}

	public void setXyAxis(int xyAxis)
	{
		this.xyAxis = xyAxis;
		if (mediaPlayer != null)
		{
			this.mediaPlayer.setXYaxis(xyAxis);
		}
	}

	public void setMute(boolean isCancel)
	{
		if (mediaPlayer != null)
		{
			this.mediaPlayer.setOutputMute(isCancel);
		}
	}

	public int getPlayState()
	{
		return playState;
	}

}

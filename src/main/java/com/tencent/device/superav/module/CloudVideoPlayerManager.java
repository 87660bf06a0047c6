/*
 * Drives a VideoPlayerWrapper whose view is shown in a layout supplied by the play parameter.
 * playVideo2 stores the parameter, updates the play button and posts PlayVideoTask through
 * ThreadManager; attachPlayerView then adds the wrapper's view to that layout and posts
 * AttachViewTask. UI work is posted to a Handler made in the constructor, and helper tasks read
 * and write private state through the static accessors. The plugin installer calls back
 * onInstallFinished, which replays playVideo2 or reports failure. releasePlayer and destroy tear
 * everything down, and destroy also drops the handler.
 */
package com.tencent.device.superav.module;

import android.content.Context;
import android.os.Handler;
import android.util.Pair;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.R;
import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

import java.util.Timer;

import unnamed.PlayerMediaListener;
import unnamed.ViewUpdateTask;
import unnamed.StartPlaybackTask;
import unnamed.StopPlaybackTask;
import unnamed.DelayedStartTask;
import unnamed.PlayVideoTask;
import unnamed.AttachViewTask;
import unnamed.ChangeButtonTask;

public class CloudVideoPlayerManager implements VideoPluginInstall$OnVideoPluginInstallListener {
    /**
     * Copied from the play parameter by playVideo2; helper tasks read it through isEnabled.
     */
    private boolean enabled = true;
    /**
     * Set true when playVideo2 defers the start, and cleared whenever changePlayButton gets past
     * its check.
     */
    private boolean showPlayButton = true;
    private boolean playing;
    /**
     * Cleared by setPlayParam and playVideo2; helper tasks set it through setPlayPending.
     */
    private boolean playPending;
    private SmartDeviceAppInterface appInterface;
    private Timer timer;
    private Context context;
    /**
     * Bound to the constructing thread's Looper, so every posted UI task runs there. It is null
     * after destroy, which stops scheduleViewUpdate and changePlayButton from posting.
     */
    private Handler handler;
    private VideoPluginInstall pluginInstall;
    private VideoViewMediator viewMediator;
    private CloudVideoPlayerManager$VideoStatusListener statusListener;
    private CloudVideoPlayerManager$VideoPlayParam playParam;
    private String currentUrl;
    private String currentTitle;
    private String deviceId;
    private Pair<Integer,Integer> resolution;
    public VideoPlayerWrapper playerWrapper;
    /**
     * One listener instance shared by every wrapper that createPlayerWrapper builds.
     */
    private VideoPlayerWrapper$MediaPlayListenerAdapter mediaListener = new PlayerMediaListener(this);

    // Accessors used by the player's helper tasks.
    public static Context getContext(CloudVideoPlayerManager manager) {
        return manager.context;
    }

    public static Handler getHandler(CloudVideoPlayerManager manager) {
        return manager.handler;
    }

    public static Pair getResolution(CloudVideoPlayerManager manager) {
        return manager.resolution;
    }

    public static SmartDeviceAppInterface getAppInterface(CloudVideoPlayerManager manager) {
        return manager.appInterface;
    }

    public static CloudVideoPlayerManager$VideoPlayParam getPlayParam(CloudVideoPlayerManager manager) {
        return manager.playParam;
    }

    public static CloudVideoPlayerManager$VideoStatusListener getStatusListener(CloudVideoPlayerManager manager) {
        return manager.statusListener;
    }

    public static VideoPlayerWrapper createPlayerWrapper(CloudVideoPlayerManager manager, CloudVideoPlayerManager$VideoPlayParam videoPlayParam) {
        return manager.createPlayerWrapper(videoPlayParam);
    }

    public static VideoPluginInstall getPluginInstall(CloudVideoPlayerManager manager) {
        return manager.pluginInstall;
    }

    public static VideoViewMediator getViewMediator(CloudVideoPlayerManager manager) {
        return manager.viewMediator;
    }

    public static String getCurrentUrl(CloudVideoPlayerManager manager) {
        return manager.currentUrl;
    }

    /**
     * Setters return the stored value so a task can assign it and use it in one expression.
     */
    public static String setCurrentUrl(CloudVideoPlayerManager manager, String currentUrl) {
        manager.currentUrl = currentUrl;
        return currentUrl;
    }

    public static Timer getTimer(CloudVideoPlayerManager manager) {
        return manager.timer;
    }

    public static Timer setTimer(CloudVideoPlayerManager manager, Timer timer) {
        manager.timer = timer;
        return timer;
    }

    public static void scheduleViewUpdate(CloudVideoPlayerManager manager) {
        manager.scheduleViewUpdate();
    }

    public static boolean isPlaying(CloudVideoPlayerManager manager) {
        return manager.playing;
    }

    public static boolean setPlaying(CloudVideoPlayerManager manager, boolean playing) {
        manager.playing = playing;
        return playing;
    }

    public static String getCurrentTitle(CloudVideoPlayerManager manager) {
        return manager.currentTitle;
    }

    public static boolean isEnabled(CloudVideoPlayerManager manager) {
        return manager.enabled;
    }

    public static boolean setPlayPending(CloudVideoPlayerManager manager, boolean playPending) {
        manager.playPending = playPending;
        return playPending;
    }

    public static String getDeviceId(CloudVideoPlayerManager manager) {
        return manager.deviceId;
    }

    public static boolean isShowPlayButton(CloudVideoPlayerManager manager) {
        return manager.showPlayButton;
    }

    /**
     * Must run on a thread with a Looper because of new Handler(). The installer reports back to
     * onInstallFinished.
     */
    public CloudVideoPlayerManager(SmartDeviceAppInterface appInterface, String deviceId, Context context, Pair<Integer, Integer> resolution) {
        this.appInterface = appInterface;
        this.context = context;
        this.deviceId = deviceId;
        this.pluginInstall = new VideoPluginInstall(appInterface.getApplication());
        this.pluginInstall.setListener(this);
        this.handler = new Handler();
        this.resolution = resolution;
    }

    public  void setViewMediator(VideoViewMediator viewMediator){
        this.viewMediator = viewMediator;
    }

    public  void setEnabled(boolean enabled){
       this.enabled = enabled;
    }

    /**
     * Does nothing, not even storing the title, when no player exists.
     */
    public  void setTitleAndSize(String title, int width, int height){
        if (playerWrapper != null){
            this.currentTitle = title;
            playerWrapper.captureImageInTime(width, height);
        }
    }

    private void scheduleViewUpdate() {
        if (this.handler != null)
            this.handler.post(new ViewUpdateTask(this));
    }

    /**
     * Posts to the handler, so it must not be called after destroy().
     */
    public void startPlayback() {
        this.handler.post(new StartPlaybackTask(this));
    }

    public void pausePlayback() {
        // Pauses only in player states 1 and 6, where state 1 is what isPlayerPlaying treats as
        // playing. Button code 0 follows a pause.
        if ((this.playerWrapper == null) || ((this.playerWrapper.getPlayState() != 1) && (this.playerWrapper.getPlayState() != 6)))
            return;

        this.playerWrapper.pause();
        changePlayButton(0);
    }

    public void stopPlayback() {
        this.handler.post(new StopPlaybackTask(this));
    }

    public boolean isPlayerPlaying() {
        return (this.playerWrapper != null) && (this.playerWrapper.getPlayState() == 1);
    }

    public void releasePlayer() {
        // Turns off keep-screen-on before playParam is cleared, since the layout is reached
        // through it. A repeat call finds everything null and does nothing.
        if (this.playParam != null) {
            this.playParam.videoLayout.setKeepScreenOn(false);
        }

        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }

        this.playParam = null;

        if (this.playerWrapper != null) {
            this.playerWrapper.release();
            this.playerWrapper = null;
        }
    }

    public void seekTo(int positionInMS) {
        // Requires an existing player.
        this.playerWrapper.seekTo(positionInMS);
    }

    public void setStatusListener(CloudVideoPlayerManager$VideoStatusListener videoStatusListener) {
        this.statusListener = videoStatusListener;
    }

    /**
     * Builds a wrapper on the application context, wired to the shared mediaListener.
     */
    private VideoPlayerWrapper createPlayerWrapper(CloudVideoPlayerManager$VideoPlayParam videoPlayParam) {
        VideoPlayerWrapper videoPlayerWrapper = new VideoPlayerWrapper(this.appInterface.getApplication());
        videoPlayerWrapper.setListener(this.mediaListener);
        return videoPlayerWrapper;
    }

    public void setPlayParam(CloudVideoPlayerManager$VideoPlayParam playParam) {
        // Storing a new parameter also clears any pending play.
        this.playPending = false;
        this.playParam = playParam;
    }

    public CloudVideoPlayerManager$VideoPlayParam getPlayParam() {
        return playParam;
    }

    /**
     * Returns without any change when the parameter or its videoInfo is missing.
     */
    public void playVideo2(CloudVideoPlayerManager$VideoPlayParam playParam, boolean paramsss) {
        if (playParam == null || playParam.videoInfo == null) {
            return;
        }
        if (QLog.isColorLevel()) {
            QLog.d("smartdevice:CloudVideoPlayerManager", 2, "playVideo() videoInfo=" + playParam.videoInfo.toString());
        }

        this.playPending = false;
        this.playParam = playParam;
        setEnabled(this.playParam.enabled);

        // True, the path onInstallFinished takes, posts button code 1 at once. False re-shows the
        // play button and posts DelayedStartTask after 1200 ms. Either way PlayVideoTask is then
        // posted through ThreadManager.
        if (paramsss) {
            changePlayButton(1);
        } else {
            showPlayButton = true;
            handler.postDelayed(new DelayedStartTask(this), 1200L);
        }

        ThreadManager.post(new PlayVideoTask(this, playParam), 5, null, true);
    }

    public void attachPlayerView() {
        // Needs both the parameter and a player; otherwise nothing changes.
        if ((playParam == null) || (playerWrapper == null)) {
            return;
        }

        playParam.videoLayout.setKeepScreenOn(true);
        View videoView = this.playerWrapper.getVideoView();

        // Button code 2 is posted before playParam is cleared, because changePlayButton does
        // nothing without it.
        if (videoView == null) {
            changePlayButton(2);
            playerWrapper = null;
            playParam = null;
            return;
        }
        this.playParam.videoView = videoView;
        this.playParam.videoView.setId(R.id.cloudvideocontainer);
        // -1 is MATCH_PARENT, so the view fills the layout in both directions.
        this.playParam.videoLayout.addView(videoView, new ViewGroup.LayoutParams(-1, -1));
        this.playerWrapper.setXyAxis(2);
        this.playerWrapper.attachVideoView((IVideoViewBase) videoView);
        ThreadManager.post(new AttachViewTask(this), 5, null, true);
    }

    /**
     * On success, playback restarts with the stored parameter. On failure, button code 2 is posted
     * before the parameter is dropped, for the same ordering reason as in attachPlayerView.
     */
    @Override
    public void onInstallFinished(boolean paramBoolean) {
        if (paramBoolean) {
            if (playParam != null)
                playVideo2(playParam, true);
            return;
        }
        changePlayButton(2);
        playParam = null;
    }

    /**
     * Nothing happens without a parameter that has a play button. Codes used here: 0 after a
     * pause, 1 from playVideo2, and 2 on failure.
     */
    public void changePlayButton(int paramInt) {
        if ((this.playParam == null) || (this.playParam.playButton == null))
            return;

        if (QLog.isColorLevel())
            QLog.d("smartdevice:CloudVideoPlayerManager", 2, "innerChangePlayButton() what = " + paramInt);

        showPlayButton = false;

        if (this.handler != null)
            this.handler.post(new ChangeButtonTask(this, paramInt));
    }

    public void destroy() {
        releasePlayer();

        if (this.playParam != null) {
            this.playParam = null;
        }

        if (this.handler != null) {
            // Removes every pending task and message before the handler is dropped, so queued
            // tasks don't run against a torn-down manager; releasePlayer has already cleared
            // playParam and the timer.
            this.handler.removeCallbacksAndMessages(null);
            this.handler = null;
        }

        if (this.timer != null) {
            this.timer.cancel();
            this.timer = null;
        }
    }
}

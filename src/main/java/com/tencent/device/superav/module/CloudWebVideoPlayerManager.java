/*
 * Plays a cloud recording inside a web page and keeps the native play button and time line in step
 * with it. The page plugin stops the video, and the page reports its position through
 * updateProgress. Button changes and seeks run as tasks posted to a main-looper handler. Those
 * tasks read playParam, viewMediator and webViewPlugin back through the static accessors.
 * setWebViewPlugin must come before stopPlayback or destroy.
 */
package com.tencent.device.superav.module;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Pair;

import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.qphone.base.util.QLog;

import unnamed.PlayerIconUpdater;
import unnamed.PlayerSeekTask;

public class CloudWebVideoPlayerManager
{

    private boolean enabled = true;

    private SmartDeviceAppInterface appInterface;
    private Context context;
    private Handler handler;
    private VideoViewMediator viewMediator;
    // play parameters
    private CloudWebVideoPlayerManager$VideoPlayParam playParam;

    private Pair<Integer, Integer> sizePair;

    /*
     * static accessors used by the tasks posted to the handler
     */
    public static CloudWebVideoPlayerManager$VideoPlayParam playParamOf(CloudWebVideoPlayerManager manager)
    {
        return manager.playParam;
    }

    public static VideoViewMediator viewMediatorOf(CloudWebVideoPlayerManager manager)
    {
        return manager.viewMediator;
    }

    public static CloudVideoWebViewPlugin webViewPluginOf(CloudWebVideoPlayerManager manager)
    {
        return manager.webViewPlugin;
    }

    public CloudWebVideoPlayerManager(SmartDeviceAppInterface smartDeviceAppInterface, final String devUin, Context context,
            Pair<Integer, Integer> videoViewWH)
    {
        this.appInterface = smartDeviceAppInterface;
        this.context = context;
        this.videoId = devUin;
        // Bound to the main looper whatever thread builds the manager, so the posted icon and seek
        // tasks run on the UI thread.
        handler = new Handler(Looper.getMainLooper());
        sizePair = videoViewWH;
    }

    private String videoId;
    private CloudVideoWebViewPlugin webViewPlugin;

    public void setEnabled(boolean flag)
    {
        enabled = flag;
    }

    public void setViewMediator(VideoViewMediator mediator)
    {
        viewMediator = mediator;
    }

    /*
     * stop the playback
     */
    public void stopPlayback()
    {
        // Keep-screen-on is cleared only when parameters exist; the page video is stopped either
        // way.
        if (playParam != null)
        {
            playParam.videoLayout.setKeepScreenOn(false);
        }
        webViewPlugin.stopVideo();
    }

    public void setPlayParam(CloudWebVideoPlayerManager$VideoPlayParam param)
    {
        playParam = param;
        // Each new parameter set posts state 0 to its play button, so the icon matches the fresh
        // parameters.
        changePlayButton(0);
    }

    public CloudWebVideoPlayerManager$VideoPlayParam getPlayParam()
    {
        return playParam;
    }

    /*
     * inner function for changing play button state
     */
    public void changePlayButton(int How)
    {
        if (playParam == null || playParam.playButton == null)
        {
            return;
        }
        if (QLog.isColorLevel())
        {
            QLog.d("smartdevice:CloudVideoPlayerManager", 2, "innerChangePlayButton() what = " + How);
        }

        if (handler != null)
        {
            handler.post(new PlayerIconUpdater(this, How));
        }
    }

    public void destroy()
    {
        // Runs before playParam is dropped, because stopPlayback reads it to clear keep-screen-on.
        stopPlayback();
        if (playParam != null)
        {
            playParam = null;
        }
        if (handler != null)
        {
            // A null token removes every queued icon and seek task, so none runs after destroy;
            // with the handler null, changePlayButton then posts nothing.
            handler.removeCallbacksAndMessages(null);
            handler = null;
        }
    }

    public void setWebViewPlugin(CloudVideoWebViewPlugin bp)
    {
        webViewPlugin = bp;
    }

    /*
     * the page reports its playback position in seconds: keep it and move the time line to it
     */
    public void updateProgress(long positionSeconds)
    {
        if (playParam == null)
        {
            return;
        }
        // Stored in milliseconds: a report of 12 seconds gives position 12000, and the time line
        // gets the recording's startTime plus 12000.
        playParam.position = positionSeconds * 1000;
        if (playParam.timeLineLayout != null && playParam.videoInfo != null)
        {
            playParam.timeLineLayout.onPlayProgressRate(0f, playParam.videoInfo.startTime + playParam.position);
        }
    }

    /*
     * seek relative to the current position
     */
    public void seekRelative(long deltaMs)
    {
        long seekTime = playParam.position + deltaMs * 1000;
        handler.post(new PlayerSeekTask(this, seekTime));
    }
}

/*
 * Drives a video player inside a web page and relays its events. playVideoUrl, setVideoMute and
 * stopVideo build JSON arguments and call window.videoPlay, videoSetMute and videoStop through
 * javascript: URLs. videoEvent takes event JSON, maps eventId to a numeric state code and forwards
 * progress, end and other changes to the registered listener. The stored URL and last progress let
 * createVideoThumbnail grab a frame near the current position.
 */
package com.tencent.device.superav.module;

import android.annotation.TargetApi;
import android.app.Activity;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.os.Build;

import com.tencent.biz.pubaccount.CustomWebView;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.lightapp.webViewPlugin.DeviceWebViewPlugin;
import com.tencent.device.superav.model.VideoUrlInfo;
import com.tencent.qphone.base.util.QLog;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class CloudVideoWebViewPlugin extends DeviceWebViewPlugin {
    public CloudVideoWebViewPlugin$VideoEventListener videoEventListener;
    private VideoUrlInfo videoUrlInfo;
    /**
     * Empty until playVideoUrl runs; createVideoThumbnail reads it.
     */
    private String videoUrl = "";
    /**
     * Last timeupdate position, treated as seconds by createVideoThumbnail; it is updated only
     * while a listener is set.
     */
    private long currentProgress;
    /**
     * Code from the most recent recognised event, -1 until one arrives; unrecognised ids leave it
     * unchanged.
     */
    private int eventState = -1;
    /**
     * Start position from playVideoUrl in whole seconds; progress at or below it is not forwarded.
     */
    private long seekSeconds;
    private boolean seekPending = true;

    @Override
    public boolean hasRight(String params) {
        return true;
    }

    /**
     * Requires a non-null videoUrlInfo. Milliseconds are truncated to seconds, so 2500 ms seeks to
     * 2.
     */
    public void playVideoUrl(VideoUrlInfo videoUrlInfo, long seekInMs) {
        this.videoUrlInfo = videoUrlInfo;
        this.videoUrl = videoUrlInfo.cloudUrl;
        this.seekSeconds = seekInMs / 1000L;
        this.seekPending = false;
        JSONObject urlObj = new JSONObject();
        try {
            urlObj.put("playUrl", videoUrlInfo.cloudUrl);
            urlObj.put("seekTo", (int) seekSeconds);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Single quotes are escaped because the JSON sits inside a single-quoted JavaScript string
        // literal.
        String funExec = "javascript:window.videoPlay('" + urlObj.toString().replace("'", "\\'") + "');void(0)";
        loadJavascriptUrl(funExec);
    }

    /**
     * Sends mute as 1 or 0; only a digit is added, so no quote escaping is done.
     */
    public void setVideoMute(boolean isMute) {
        JSONObject urlObj = new JSONObject();
        try {
            if (isMute) {
                urlObj.put("mute", (int) 1);
            } else {
                urlObj.put("mute", (int) 0);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String funExec = "javascript:window.videoSetMute('" + urlObj.toString() + "');void(0)";
        loadJavascriptUrl(funExec);
    }

    public void stopVideo() {
        String funExec = "javascript:window.videoStop('" + "" + "');void(0)";
        loadJavascriptUrl(funExec);
    }

    @Override
    protected void initDevicePlugin(SmartDeviceAppInterface smartDeviceAppInterface, Activity activity, CustomWebView customWebView){
        super.initDevicePlugin(smartDeviceAppInterface, activity, customWebView);
    }

    /**
     * Returns null when the source can't be opened or the frame can't be read; the retriever is
     * released either way.
     */
    @TargetApi(14)
    public Bitmap createVideoThumbnail() {
        Bitmap bitmap = null;
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            // From API 14 the overload with a header map is used, which accepts network URLs.
            if (Build.VERSION.SDK_INT >= 14)
                retriever.setDataSource(videoUrl, new HashMap<String, String>());
            else {
                retriever.setDataSource(videoUrl);
            }
            // getFrameAtTime takes microseconds, so a progress of 12 becomes 12,000,000, and the
            // nearest sync frame is returned.
            bitmap = retriever.getFrameAtTime(currentProgress * 1000000L, MediaMetadataRetriever.OPTION_CLOSEST_SYNC);
        } catch (IllegalArgumentException ex) {
        } catch (RuntimeException ex) {
        } finally {
            try {
                retriever.release();
            } catch (RuntimeException | java.io.IOException ex) {
                // Ignore failures while cleaning up.
            }
        }
        return bitmap;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    /**
     * Parse failures are swallowed and leave eventState as it was, so the listener may still get a
     * callback based on the previous code.
     */
    public void videoEvent(String jsonParam) {
        JSONObject jo = null;
        try {
            jo = new JSONObject(jsonParam);
            String eventId = jo.optString("eventId", "");
            if (QLog.isColorLevel()) {
                QLog.e("CloudVideoWebViewPlugin", 4, "videoEvent eventId = "
                        + eventId);
            }
            // Event names are those of HTML5 media elements, and several can share one code: play
            // and playing both give 3.
            if (eventId.equals("timeupdate")) {
                eventState = 4;
            } else if (eventId.equals("play") || eventId.equals("playing")) {
                eventState = 3;
            } else if (eventId.equals("canplay")
                    || eventId.equals("canplaythrough")) {
                eventState = 2;
            } else if (eventId.equals("loadedmetadata")
                    || eventId.equals("loadeddata")
                    || eventId.equals("progress")) {
                eventState = 1;
            } else if (eventId.equals("loadstart")
                    || eventId.equals("durationchange")) {
                eventState = 0;
            } else if (eventId.equals("waiting")) {
                eventState = 5;
            } else if (eventId.equals("pause")) {
                eventState = 6;
            } else if (eventId.equals("seeked")) {
                eventState = 7;
            } else if (eventId.equals("error") || eventId.equals("abort")) {
                eventState = 8;
            } else if (eventId.equals("ended")) {
                eventState = 9;
            } else if (eventId.equals("suspend") || eventId.equals("stalled")) {
                eventState = 10;
            }

        } catch (Throwable e) {
        }

        // Without a listener nothing is forwarded or recorded, including currentProgress.
        if(null != videoEventListener){
            if (eventState == 4) {
                if (jo != null) {
                    currentProgress = jo.optLong("currentProgress", 0);

                    // Example: after a seek to 30 s, progress 29 is dropped and 31 triggers
                    // onProgressBegin then onProgressChanged(31). onProgressBegin fires on every
                    // such update, not once.
                    if(currentProgress > seekSeconds) {
                        videoEventListener.onProgressBegin();
                        videoEventListener.onProgressChanged(currentProgress);
                    }
                }
            } else if(eventState == 8 || eventState == 6){
                // errors, aborts and pauses are not forwarded
            } else if(eventState == 9){
                // videoUrlInfo is null if playVideoUrl has not run.
                videoEventListener.onVideoEnded(videoUrlInfo);
            } else {
                // Every other code lands here, including -1 and codes 0 to 3, 5, 7 and 10.
                videoEventListener.onVideoStateChanged();
            }
        }
    }

    public void showlog(String jsonParam) {
        if (QLog.isColorLevel()) {
            QLog.e("CloudVideoWebViewPlugin", 4, "showlog jsonParam = "
                    + jsonParam);
        }
    }

    public void setVideoEventListener(CloudVideoWebViewPlugin$VideoEventListener videoEventListener) {
        this.videoEventListener = videoEventListener;
    }
}

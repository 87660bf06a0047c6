/*
 * Lets a web page shown inside a VideoActivity drive the video screen: it forwards camera
 * commands, changes the definition level, and posts comment-capture and big-picture tasks to the
 * handler. Camera commands reach the activity only while video is playing, or when the command is
 * openMore; otherwise the page gets an AVSessionConnect callback. commentCapture and showBigPic
 * share one lastClickTime, so both count toward a single 2-second throttle. initDevicePlugin
 * registers a VideoNotifyReceiver that feeds capture paths into the comment dialog set through
 * setCommentDialog, and onDestroy unregisters it.
 */
package com.tencent.device.lightapp.webViewPlugin;

import android.app.Activity;
import android.content.IntentFilter;

import com.tencent.biz.pubaccount.CustomWebView;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.av.VideoActivity;
import com.tencent.device.widget.CommentDialog;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.open.base.LogUtility;
import com.tencent.open.base.ToastUtil;
import com.tencent.qphone.base.util.QLog;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CommentCaptureTask;
import unnamed.ShowBigPicTask;

public class VideoActivityWebViewPlugin extends DeviceWebViewPlugin {
    private CommentDialog commentDialog;
    private String capturePath;

    private long lastTimeMillis;
    protected VideoNotifyReceiver notifyReceiver;

    /**
     * These static accessors let classes outside this one, such as VideoNotifyReceiver, read and
     * write the private fields; each setter returns the value it stored.
     */
    public static CommentDialog getCommentDialog(VideoActivityWebViewPlugin plugin) {
        return plugin.commentDialog;
    }

    public static CommentDialog setCommentDialog(VideoActivityWebViewPlugin plugin, CommentDialog commentDialog) {
        plugin.commentDialog = commentDialog;
        return commentDialog;
    }

    public static String getCapturePath(VideoActivityWebViewPlugin plugin) {
        return plugin.capturePath;
    }

    public static String setCapturePath(VideoActivityWebViewPlugin plugin, String capturePath) {
        plugin.capturePath = capturePath;
        return capturePath;
    }
    
    /**
     * Returns true for every argument, so no permission check blocks any call from the page.
     */
    @Override
    public boolean hasRight(String paramString) {
        return true;
    }

    /**
     * Tells the page that the camera command was not sent by calling its AVSessionConnect function
     * with the JSON {"code":0}.
     */
    public void AVSessionDisconnected() {
        //AVSession没有连接
        JSONObject jSONObject = new JSONObject();
        try {
            jSONObject.put("code", 0);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        LogUtility.log(TAG, "AVSessionNotConnected, sendCameraCmd failed" + jSONObject.toString());
        loadJavascriptUrl("javascript:AVSessionConnect('" + jSONObject.toString() + "');void(0)");
    }

    /**
     * Does nothing when args is null or the activity is not a VideoActivity; malformed JSON or a
     * missing "cmd" only prints a stack trace.
     */
    public void sendCameraCmd(String args) {
        Activity localActivity = this.mRuntime.getActivity();
        if (args != null) {
            if ((localActivity instanceof VideoActivity)) {
                try {
                    String cmd = new JSONObject(args).getString("cmd");
                    boolean bool = cmd
                            .equalsIgnoreCase("openMore");
                    VideoActivity localTencentCameraActivity = (VideoActivity) localActivity;
                    // For example, {"cmd":"openMore"} is forwarded even with no video playing,
                    // while any other cmd is forwarded only when isVideoPlayingFlag() is true.
                    if ((bool) || (localTencentCameraActivity.isVideoPlayingFlag())) {
                        localTencentCameraActivity.handleJsCommand(args);
                    } else {
                        AVSessionDisconnected();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    public void setVideoChannel(String args){
        if ((activity instanceof VideoActivity)) {
            int channel = -1;
            try {
                // If parsing fails or "channel" is missing, setDefinitionLevel is skipped and the
                // error is logged only at color level.
                channel = (new JSONObject(args)).getInt("channel");
                ((VideoActivity) activity).setDefinitionLevel(channel);
            } catch (Exception localException) {
                if (QLog.isColorLevel())
                    QLog.d("setChannel", 2, "callback error");
            }
        }
    }
    
    /**
     * Shared with showBigPic, so an accepted call to either method blocks both for 2000 ms.
     */
    private long lastClickTime;
    public void commentCapture(String args) {
        if ((this.activity instanceof VideoActivity)) {
            // Example: a call accepted at t=1000 ms blocks one at t=2500 (1500 < 2000), but one at
            // t=3000 passes. The time is recorded before the network check, so an attempt rejected
            // for lack of network still starts the window.
            if(System.currentTimeMillis()-lastClickTime<2000)//防止连续进行截屏
                return;
            lastClickTime=System.currentTimeMillis();
            // 判断网络连接
            if (!NetworkUtil.isNetworkAvailable(this.activity)) {
                ToastUtil.getInstance().showToast(
                        "当前网络连接不可用，请确认后再使用", 2000);
                return;
            }
            // The raw args string is handed to the task, which runs later on the handler's thread.
            this.handler.post(new CommentCaptureTask(this, args));
        }
    }

    
 // 下面是为了将截屏的圖片加到评论的输入框中
    @Override
    protected void initDevicePlugin(SmartDeviceAppInterface appRuntime,
            Activity activity, CustomWebView webView) {
        super.initDevicePlugin(appRuntime, activity, webView);
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("SmartDevice_Comment_Capture");
        this.notifyReceiver = new VideoNotifyReceiver(this);
        // Only senders holding the given permission can deliver SmartDevice_Comment_Capture to
        // this receiver.
        this.activity.registerReceiver(this.notifyReceiver,
                localIntentFilter, "com.tencent.tim.smartdevice.permission.broadcast", null);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The null check skips unregistering when initDevicePlugin never created a receiver.
        if (this.notifyReceiver != null)
            this.activity.unregisterReceiver(this.notifyReceiver);
    }
    
    
    public void showBigPic(String args){
        // Unlike commentCapture, this has no VideoActivity check and no network check.
        if(System.currentTimeMillis()-lastClickTime<2000)//防止连续点击
            return;
        lastClickTime=System.currentTimeMillis();
        try {
            String url = (new JSONObject(args)).getString("url");
            // A missing "url" throws before posting, so no task runs and the throttle window still
            // stands.
            this.handler.post(new ShowBigPicTask(this, url));
        } catch (Exception localException) {
            localException.printStackTrace();
        }
    }

}

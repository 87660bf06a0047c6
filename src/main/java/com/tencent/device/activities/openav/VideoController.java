/*
 * Runs one open-AV video call with a smart device peer. It records an incoming invite, asks the
 * server for a room-join auth buffer in an OIDB packet, starts the AV SDK context with a buffer,
 * and sends the device JSON commands as data points (invite, reject, accept, hangup). Timers
 * posted on the app interface's handler drive invite resends and peer-connection checks; the
 * helper objects in the fields are each built with this controller. One SessionInfo holds call
 * state shared by rings, broadcasts and the activity. setActivity must run before any path that
 * touches the activity or the ring helper.
 */
package com.tencent.device.activities.openav;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.SystemClock;
import android.os.Vibrator;
import android.text.TextUtils;

import com.tencent.TMG.sdk.AVCallback;
import com.tencent.av.AVLog;
import com.tencent.av.app.SessionInfo;
import com.tencent.av.utils.UITools;
import com.tencent.biz.ProtoServlet;
import com.tencent.common.config.AppSetting;
import com.tencent.device.JNICallCenter.DataPoint;
import com.tencent.device.R;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.mobileqq.msf.core.NetConnInfoCenter;
import com.tencent.mobileqq.pb.ByteStringMicro;
import com.tencent.mobileqq.pb.InvalidProtocolBufferMicroException;
import com.tencent.mobileqq.vas.ColorRingManager;
import com.tencent.qphone.base.util.QLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import mqq.app.NewIntent;
import mqq.observer.BusinessObserver;

import org.json.JSONObject;

import tencent.im.oidb.cmd0x802.oidb_0x802;
import tencent.im.oidb.oidb_sso;

import unnamed.RequestCallback;
import unnamed.EndRingListener;
import unnamed.BusyRingListener;
import unnamed.AcceptCallback;
import unnamed.AuthBufObserver;
import unnamed.FinishTask;
import unnamed.EnterRoomCallback;
import unnamed.AVCallbackImpl;
import unnamed.RoomInfoListenerImpl;
import unnamed.EventReceiver;
import unnamed.InviteTimeoutTask;
import unnamed.PeerCheckTask;
import unnamed.AuthBufCallback;
import unnamed.ReceiveTask;

public class VideoController {
  /**
   * Instance tag used by every log call in this class.
   */
  private String TAG = "OpenVideoController";
  private VideoAppInterface appInterface;
  private SessionInfo sessionInfo;
  /**
   * Static, so shared by all controllers; both connect and accept reset it to -1.
   */
  private static int pendingCode = -1;
  /**
   * Static sequence for outgoing data points, shared across instances; sendRequestCmd
   * post-increments it, so the first message carries 1, the next 2.
   */
  private static int dataPointSeq = 1;

  /**
   * Room creation time in seconds, set by onInviteCome or filled lazily from server time by
   * sendRequestCmd when still zero.
   */
  private int roomCreateTime;
  /**
   * Kept as a decimal string, but acceptInvite and sendRequestCmd parse it with Integer.valueOf,
   * so it must hold a value that fits in an int.
   */
  private String roomId;
  private boolean flag;
  private TraeHelper traeHelper;
  private Map<String, Integer> extraMap = new HashMap<>();
  private OpenAVActivity activity;

    /**
     * Posted two seconds after closeVideo starts closing.
     */
    public Runnable finishTask = new FinishTask(this);

    private AVCallback avCallback = new AVCallbackImpl(this);

    private AVManager$RoomInfoListener roomInfoListener = new RoomInfoListenerImpl(this);

    /**
     * Registered by the constructor; closeVideo unregisters it and nulls the field, so a second
     * close skips unregistering.
     */
    BroadcastReceiver eventReceiver = new EventReceiver(this);
    /**
     * Posted for 60 seconds by onInviteTimeout and removed on connect, release and both close
     * paths.
     */
    Runnable inviteTimeoutTask = new InviteTimeoutTask(this);
    /**
     * Posted five seconds after a connect or an accept, and removed by both close paths.
     */
    Runnable peerCheckTask = new PeerCheckTask(this);

    public MediaPlayer.OnCompletionListener endRingListener = new EndRingListener(this);

    MediaPlayer.OnCompletionListener busyRingListener = new BusyRingListener(this);

    /**
     * 收到邀请
     */
    int onInviteCome(String roomId, int roomCreateTime) {

        // Stores the room id and creation time as given, for the accept and the data-point
        // commands that follow; always returns 0.
        QLog.i(this.TAG, 2, "onInviteCome: " + roomId);
        this.roomId = roomId;
        this.roomCreateTime =  roomCreateTime;
        return 0;
    }

    /**
     * Configures the shared AVManager and starts its context: the auth buffer, app info (own uin
     * as identifier), and room listener are all set on the singleton before startContext is called
     * with this controller's callback. Always returns 0.
     */
    public int joinOpenAv(byte[] aocBackBuf) {

        QLog.i(this.TAG, 2, "joinInOpenAv: " + this.roomId);

        AVManager$AppInfo appInfo = new AVManager$AppInfo();

        // The AV SDK's app id and account type are left empty here; the start may supply them
        // (-Dsdkappid, -Dsdkaccounttype).
        appInfo.appId = System.getProperty("sdkappid", "<SDK_APP_ID>");
        appInfo.accountType = System.getProperty("sdkaccounttype", "<ACCOUNT_TYPE>");
        appInfo.identifier = this.appInterface.getSelfUin();
        appInfo.appVersion = "xiaowei_1_1";

        AVManager.getInstance(this.appInterface.getContext()).setAuthBuffer(aocBackBuf);
        AVManager.getInstance(this.appInterface.getContext()).setAppInfo(appInfo);
        AVManager.getInstance(this.appInterface.getContext()).setRoomInfoListener(this.roomInfoListener);
        AVManager.getInstance(this.appInterface.getContext()).startContext(this.avCallback);

        return 0;
    }

    // 取低32位作为房间号
    int parseRoomId(String str) {
        // Long.parseLong throws NumberFormatException on non-numeric text. Masking keeps the low
        // 32 bits: "4294967297" becomes 1, and "4294967295" becomes 0xFFFFFFFF, which the int cast
        // turns into -1.
        long longVal = Long.parseLong(str);
        long id = 4294967295L & longVal;
        return (int)id;
    }

    /**
     * Only roomId and toUin are read; the call marks the session state 1, keeps the truncated room
     * id as a string, and asks for an auth buffer with a RequestCallback. toUin must be numeric or
     * Long.valueOf throws. Always returns 0.
     */
    int request(String roomId, int chatType, int requestType, String seqId, String toUin, String tinyId, int emProfileType, String fromNick, String fromHead, byte[] auth, String Uin, String credential, int uinType, int vasStatus, String contextJson, String selfUin) {

        int result = 0;

        QLog.i(this.TAG, 2, "request: " + this.roomId);
        this.sessionInfo.state = 1;
        this.roomId = parseRoomId(roomId) + "";

        // The truncated value is sent as the room id, and the callee toUin as the peer uin.
        requestAuthBuf(parseRoomId(roomId), this.appInterface.getSelfUin(), Long.valueOf(toUin).longValue(), new RequestCallback(this));

        return result;
    }

    /**
     * Wraps a protobuf body in an OIDB SSO package (command = service, service type = type, client
     * version) and sends it through ProtoServlet under cmd. A null app sends nothing, so the
     * observer is never called.
     */
    private static void sendOidbRequest(SmartDeviceAppInterface app, TroopProtocolObserver observer, byte[] body, String cmd, int service, int type, Bundle servletExtraData, long timeout) {

        if (app == null)
            return;

        oidb_sso.OIDBSSOPkg oidb_pkg = new oidb_sso.OIDBSSOPkg();

        oidb_pkg.uint32_command.set(service);
        oidb_pkg.uint32_service_type.set(type);
        oidb_pkg.bytes_bodybuffer.set(ByteStringMicro.copyFrom(body));
        oidb_pkg.str_client_version.set(AppSetting.getClientVersion());

        NewIntent intent = new NewIntent(app.getApplication(), ProtoServlet.class);

        if (servletExtraData != null)
            intent.putExtras(servletExtraData);

        // The observer gets a weak reference to the app and mode 1, which makes its handleResult
        // unwrap the reply as an OIDB package.
        if (observer != null) {
            observer.appRef = new WeakReference(app);
            observer.mode = 1;

            intent.setObserver(observer);
        }

        intent.putExtra("cmd", cmd);
        intent.putExtra("data", oidb_pkg.toByteArray());

        // A timeout is attached only when positive; zero or less leaves the servlet default.
        if (timeout > 0L) {
            intent.putExtra("timeout", timeout);
        }

        app.startServlet(intent);
    }

    /**
     * 请求更新鉴权buffer
     */
    void requestAuthBuf(int roomId, String selfUin, long peerUin, AuthBufCallback cbObj) {

        if (QLog.isColorLevel()) {
            QLog.i(this.TAG, 2, "requestAuthBuf onResult, roomId:" + roomId + ", identifier:" + selfUin+ ", peerUin: " + peerUin);
        }
        // Builds a 0x802 request body whose JoinRoomAuthBufReq carries the room id, the peer uin
        // and the own uin as a UTF-8 identifier.
        oidb_0x802.ReqBody reqBody = new oidb_0x802.ReqBody();

        oidb_0x802.JoinRoomAuthBufReq joinRoomAuthBufReq = new oidb_0x802.JoinRoomAuthBufReq();
        joinRoomAuthBufReq.int32_roomID.set(roomId);
        joinRoomAuthBufReq.int64_peerUin.set(peerUin);
        joinRoomAuthBufReq.bytes_identifier.set(ByteStringMicro.copyFromUtf8(selfUin));
        reqBody.msg_join_room_auth_buf_req.set(joinRoomAuthBufReq);

        // Service 2050 equals 0x802, matching the command string; service type 1, no extras and no
        // timeout. The AuthBufObserver is given cbObj for the result.
        sendOidbRequest(this.appInterface.getSmartDeviceAppInterface(), new AuthBufObserver(this, cbObj), reqBody.toByteArray(), "OidbSvc.0x802", 2050, 1, null, 0L);
    }

    /**
     * sessionId and type are only logged. The finish task is queued first, then the receiver is
     * dropped and both timers are cancelled before the activity finishes.
     */
    public void closeVideo(String sessionId, int type)
    {
        QLog.i(this.TAG, 2, "closeVideo emCloseReason:" + type);
        appInterface.getHandler().postDelayed(finishTask, 2000);

        if (eventReceiver != null) {
            appInterface.getContext().unregisterReceiver(eventReceiver);
            eventReceiver = null;
        }
        if (inviteTimeoutTask != null) {
            appInterface.getHandler().removeCallbacks(inviteTimeoutTask);
        }
        if (peerCheckTask != null) {
            appInterface.getHandler().removeCallbacks(peerCheckTask);
        }

        activity.finish();

    }

    /**
     * Broadcasts a close record with uinType 9500, msgType = type and the peer uin, using the
     * session's own id rather than the sessionId argument.
     */
    public void closeSession(String sessionId, int type) {
        QLog.i(this.TAG, 2, "closeSession type:" + type);
        sendVideoMsgBroadcast(getSession().sessionId, 9500, type, false, getSession().peerUin, null, false);
    }

    /**
     * Returns 0 for any room id without consulting session state.
     */
    public int checkState(String roomId) {
        return 0;
    }

    public int queryState(String friendUin) {
        return 0;
    }


    /**
     * Reports false whatever the session state; isCallActive and isMuted below do the same.
     */
    public boolean isInCall() {
        return false;
    }

    /**
     * Forwards the flag to the AV manager; the string is not read and the result is always true.
     */
    public boolean setSpeaker(boolean paramBoolean, String paramString) {
        AVManager.getInstance(this.appInterface.getContext()).enableSpeaker2(paramBoolean);
        return true;
    }

    /**
     * Maps true to output mode 1 and false to 0; always returns true.
     */
    public boolean setAudioMode(boolean speakphone) {
        AVManager.getInstance(this.appInterface.getContext()).setAudioOutputMode2(speakphone ? 1 : 0);
        return true;
    }

    public boolean isCallActive() {
        return false;
    }

    public boolean isMuted() {
        return false;
    }

    /**
     * Returns quietly when the interface or its application is null, then cancels any vibration
     * through the system vibrator service.
     */
    public void cancelVibrate() {
        Object localObject = this.appInterface;
        if ((localObject == null) || (((VideoAppInterface) localObject).getApplication() == null)) {
            return;
        }
        localObject = (Vibrator) ((VideoAppInterface) this.appInterface).getApplication().getSystemService("vibrator");
        if (localObject != null) {
            ((Vibrator) localObject).cancel();
        }
    }

    /**
     * Arguments are not read; stops the invite timer, the ring and vibration, then leaves the AV
     * room.
     */
    public void release(String sessionId, int emOpenSource, boolean release) {
        this.appInterface.getHandler().removeCallbacks(inviteTimeoutTask);
        this.traeHelper.stopRing(this.appInterface);

        cancelVibrate();

        AVManager.getInstance(this.appInterface.getContext()).exitRoom();
    }


    /**
     * Acts only when peerStatus is 0. It plays the peer's colour ring file when it exists on disk,
     * or the bundled video ring otherwise, with ring flag -1 and no completion listener, and marks
     * the reached ring as playing in both cases.
     */
    public void startReachedRing() {
        if (this.getSessionInfo().peerStatus == 0L) {
            long colorId = this.getSessionInfo().colorRingId;
            if (QLog.isColorLevel()) {
                QLog.d(this.TAG, 2, "startReachedRing, peer colorRingId=" + colorId);
            }

            String path = ColorRingManager.getColorRingPath(colorId, 3);

            File file = new File(path);
            if (file.exists()) {
                TraeHelper.getInstance().startRing(this.appInterface, 0, path, -1, null);
                this.getSessionInfo().reachedRingPlaying = true;
            } else {
                TraeHelper.getInstance().startRing(this.appInterface, R.raw.video, null, -1, null);
                this.getSessionInfo().reachedRingPlaying = true;
            }
        }
    }

    /**
     * Static accessors let the unnamed helper classes reach the private steps below.
     */
    public static void accessOnInviteTimeout(VideoController controller) {
        controller.onInviteTimeout();
    }

    public static void accessEnterRoom(VideoController controller) {
        controller.enterRoom();
    }

    public static void accessOnPeerConnected(VideoController controller) {
        controller.onPeerConnected();
    }

    /**
     * Sends command 1 to the device, then reposts inviteTimeoutTask for 60 seconds later.
     */
    private void onInviteTimeout() {
        QLog.i(this.TAG, 2, "closeVideo invitePeer");
        sendRequestCmd(1);

        appInterface.getHandler().postDelayed(inviteTimeoutTask, 60000);
    }

    private void enterRoom() {
        QLog.i(this.TAG, 2, "enterRoom");
        // Enters the room by the stored string id; the outcome goes to an EnterRoomCallback built
        // on this controller.
        AVManager.getInstance(this.appInterface.getContext()).enterRoom(this.roomId, false, true, new EnterRoomCallback(this));
    }

    /**
     * The state-4 guard makes repeat calls do nothing. startTime is set only when still zero, so
     * an earlier acceptInvite keeps its start time and the call duration counts from whichever
     * came first.
     */
    private void onPeerConnected() {
        if (this.getSession().state == 4) {
            return;
        }
        QLog.i(this.TAG, 2, "peer connected");

        this.getSession().state = 4;
        this.traeHelper.stopRing(this.appInterface);

        if (this.getSession().startTime == 0L) {
            this.getSession().startTime = SystemClock.elapsedRealtime();
        }

        this.appInterface.getHandler().removeCallbacks(this.inviteTimeoutTask);

        activity.notifyVideoUiShow();

        AVManager.getInstance(this.appInterface.getContext()).enableSpeaker2(true);
        AVManager.getInstance(this.appInterface.getContext()).enableMic2(true);

        this.pendingCode = -1;

        this.startPeerConnectionCheck();
    }

    /**
     * Both timers are cancelled first, whatever the state. The work then depends on the session:
     * connected, still requesting, or any other state that is not closed. An already closed
     * session gets only the timer removal.
     */
    public void onCloseVideo(String sessionId, int type) {
        QLog.i(this.TAG, 2, "onCloseVideo type: " + type);

        if (this.inviteTimeoutTask != null) {
            this.appInterface.getHandler().removeCallbacks(this.inviteTimeoutTask);
        }

        if (this.peerCheckTask != null) {
            this.appInterface.getHandler().removeCallbacks(this.peerCheckTask);
        }

        // Connected: record the reason, clear startTime only when the reason is the expected close
        // type, mark state 6, notify observers with event 14, broadcast the close record and
        // finish the activity.
        if (this.sessionInfo.isConnected()) {
            this.sessionInfo.closeReason = type;

            if ((this.sessionInfo.isConnected()) && (type == this.sessionInfo.expectedCloseType)) {
                this.sessionInfo.startTime = 0L;
            }
            this.sessionInfo.state = 6;
            this.appInterface.notifyObservers(new Object[] { Integer.valueOf(14), Integer.valueOf(type), sessionId });
            closeSession(this.sessionInfo.peerUin, this.sessionInfo.closeReason);
            activity.finish();
        } else if (this.sessionInfo.isRequesting()) {
            this.sessionInfo.closeReason = type;
            this.sessionInfo.startTime = 0L;

            int res = R.raw.videoend;
            boolean playLocalRing = false;

            switch (type) {
                case 43:
                case 3:
                    res = R.raw.busy;

                    break;
                case 12:
                    if (getSessionInfo().peerStatus == 2L) {
                        playLocalRing = true;
                        res = R.raw.videoend;
                    } else {
                        res = R.raw.busy;
                    }

                    break;
                case 42:
                    res = R.raw.busy;

                    break;
            }

            playRing(res, playLocalRing ? 4 : 3, this.busyRingListener);
            this.sessionInfo.state = 5;
            this.appInterface.notifyObservers(new Object[] { Integer.valueOf(14), Integer.valueOf(type), sessionId });

            this.activity.handleVideoEvent(type, "");
        } else if (!this.sessionInfo.isClosed()) {
            this.sessionInfo.closeReason = type;

            if (this.sessionInfo.isConnected()) {
                this.sessionInfo.startTime = 0L;
            }

            this.sessionInfo.state = 6;

            playRing(R.raw.videoend, 1, this.endRingListener);
            this.appInterface.notifyObservers(new Object[] { Integer.valueOf(14), Integer.valueOf(type), sessionId });
            this.activity.handleVideoEvent(type, "");
        }
    }

    /**
     * Also creates the ring helper used by release, playRing and onPeerConnected, so this must
     * come before those calls.
     */
    public void setActivity(OpenAVActivity activity) {
        this.activity = activity;
        this.traeHelper = TraeHelper.create(activity, this);
    }

    /**
     * Field initialisers run before this body, so eventReceiver is already built when it is
     * registered for the two SmartDevice actions.
     */
    VideoController( VideoAppInterface paramVideoAppInterface) {
        if (QLog.isColorLevel())
            QLog.d(this.TAG, 2, "VideoController create");
        this.sessionInfo = new SessionInfo();
        this.appInterface = paramVideoAppInterface;
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("SmartDevice_receiveDPMsg");
        localIntentFilter.addAction("SmartDevice_sendCCDataPointMsgResult");
        this.appInterface.getContext().registerReceiver(this.eventReceiver, localIntentFilter);
    }

    /**
     * Integer seconds since startTime: a start at 10000 ms and a clock at 75500 ms give 65. With
     * startTime 0 the result is time since boot, which the broadcast avoids by checking startTime
     * first.
     */
    public long getElapsedSeconds() {
        return (SystemClock.elapsedRealtime() - this.sessionInfo.startTime) / 1000L;
    }

    public SessionInfo getSession() {
        return getSessionInfo();
    }

    public SessionInfo getSessionInfo() {
        return this.sessionInfo;
    }

    /**
     * True only for session type 10003; playRing plays nothing for such sessions.
     */
    public boolean isNearbyVideo() {
        return (getSession() != null) && (this.appInterface != null) && (getSession().sessionType == 10003);
    }

    /**
     * True for room status 1 through 5; 0 and 6 or more count as not in progress.
     */
    public boolean isInProgress() {
        return (getSession().roomState.status > 0) && (getSession().roomState.status < 6);
    }

    /**
     * Needs both a non-zero auth type and a positive auth time.
     */
    public boolean isAuthReady() {
        SessionInfo localSessionInfo = getSession();
        return (localSessionInfo != null) && (localSessionInfo.authInfo.authType != 0) && (localSessionInfo.authInfo.authTime > 0L);
    }

    public VideoAppInterface getAppInterface() {
        return this.appInterface;
    }

    // 以数据点形式向设备发送房间信令
    private void sendRequestCmd(int cmd) {
        QLog.i(TAG, 2, "sendRequestCmd roomId:" + roomId + ", cmd:" + cmd + ", mRoomCreateTime:" + roomCreateTime + ", session:" + sessionInfo.sessionId);
        // The peer uin must be numeric; it serves both as the device din and as the conversation
        // id.
        long conversationId = Long.valueOf(sessionInfo.peerUin).longValue();

        DataPoint dataPoint = new DataPoint();
        dataPoint.mApiName = "set_data_point";
        dataPoint.mProperityId = 700154;
        dataPoint.mDin = conversationId;
        dataPoint.mValueType = "string";

        // The first command of a call fixes the session id from wall-clock milliseconds, and later
        // commands reuse it.
        if (TextUtils.isEmpty(this.sessionInfo.sessionId)) {
          sessionInfo.sessionId = System.currentTimeMillis() + "";
        }
        if (this.roomCreateTime == 0) {
          this.roomCreateTime = (int)(NetConnInfoCenter.getServerTimeMillis() / 1000L);
        }
        JSONObject jsonObject = new JSONObject();
        // Any failing put, such as a non-numeric roomId in Integer.valueOf, is caught and printed,
        // and the keys after it are missing from the sent JSON. With room 123 and command 3 the
        // value holds roomId 123, cTime, sessionId and cmd 3.
        try {
            jsonObject.put("roomId", Integer.valueOf(roomId));
            jsonObject.put("cTime", roomCreateTime);
            jsonObject.put("sessionId", sessionInfo.sessionId);
            jsonObject.put("cmd", cmd);
        } catch (Exception eInfo) {
            eInfo.printStackTrace();
        }
        dataPoint.mValue = jsonObject.toString();

        TencentIMEngine.sendCCDataPointMsg(dataPoint, dataPointSeq++, conversationId, false, 30, 3);
    }

    /**
     * Posts a single peer check five seconds ahead.
     */
    private void startPeerConnectionCheck() {
        QLog.i(this.TAG, 2, "startPeerConnectionCheck");
        appInterface.getHandler().postDelayed(peerCheckTask, 5000L);
    }

    /**
     * Marks state 3, tells the device with command 3, then asks for an auth buffer for the stored
     * room and peer with an AcceptCallback. Both ids must be numeric, or the parse throws before
     * the UI is updated.
     */
    public void acceptInvite() {
        String peerId = getSessionInfo().peerUin;

        QLog.i(TAG, 2, "acceptInvite roomId:" + roomId + ", peerUin: " + peerId);

        this.sessionInfo.state = 3;
        sendRequestCmd(3);

        requestAuthBuf(Integer.valueOf(this.roomId).intValue(), this.appInterface.getSelfUin(), Long.valueOf(peerId).longValue(), new AcceptCallback(this));

        if (getSession().startTime == 0L) {
            getSession().startTime = SystemClock.elapsedRealtime();
        }
        activity.acceptInvite();
        activity.notifyVideoUiShow();
        this.pendingCode = -1;

        startPeerConnectionCheck();
    }

    /**
     * Sends command 2 only; session state and timers are left as they are.
     */
    public void rejectInvite() {
        QLog.i(TAG, 2, "rejectInvite");
        sendRequestCmd(2);
    }

    /**
     * Stops any current ring before starting the new one. If the start fails, the call is closed
     * and a close record is broadcast with the session's close reason.
     */
    public void playRing(int resId, int ringFlag, MediaPlayer.OnCompletionListener listener) {
        if (QLog.isColorLevel()) {
            QLog.d(this.TAG, 2, "playRing");
        }
        boolean no = isNearbyVideo();

        if (!(no)) {
            this.traeHelper.stopRing(this.appInterface);
            if (!this.traeHelper.startRing(this.appInterface, resId, null, ringFlag, listener)) {
                AVLog.d(this.TAG, "exit !mTraeHelper.startRing");
                closeVideo(getSession().peerUin, 0);
                closeSession(getSession().peerUin, getSession().closeReason);
            }
        } else if (QLog.isColorLevel())
            QLog.d(this.TAG + "Q.nearby.video_chat", 2, "not playRing");
    }


    /**
     * Builds an AddVideoMsg broadcast limited to this app's package. It returns early when the
     * interface or session is missing.
     */
    public void sendVideoMsgBroadcast(String paramString1, int uinType, int paramInt2, boolean paramBoolean1, String friendUin, String paramString3, boolean paramBoolean2) {
        if (QLog.isColorLevel()) {
            QLog.d(this.TAG, 2, "sendVideoMsgBroadcast uinType: " + uinType + ", msgType: " + paramInt2 + ", friendUin: " + friendUin + ", selfUin: " + this.appInterface.getSelfUin() + ", isReceiver = " + this.getSession().isReceiver + ", isVideoMsg = " + paramBoolean1 + ", extraUin: " + paramString3 + ", forceUnread:" + paramBoolean2);
        }
        if (this.appInterface == null) {
            return;
        }
        Intent intent = new Intent();
        intent.setAction("tencent.video.v2q.AddVideoMsg");
        SessionInfo localSessionInfo = getSession();
        if (localSessionInfo == null) {
            return;
        }
        // Message type 21 becomes 47 when endType is 11 or 12 and 48 otherwise; endType is reset
        // and uinType forced to 0.
        if (paramInt2 == 21) {
            if ((localSessionInfo.endType == 11) || (localSessionInfo.endType == 12)) {
                paramInt2 = 47;
            } else {
                paramInt2 = 48;
            }
            localSessionInfo.endType = 0;
            uinType = 0;
        }
        // Marked read when connected with message type 1, or when the session is read; forceUnread
        // overrides both to unread.
        boolean bool2 = false;
        boolean bool1;
        if ((localSessionInfo.isConnected()) && (paramInt2 == 1)) {
            bool1 = true;
        } else {
            bool1 = bool2;
            if (localSessionInfo.isRead()) {
                bool1 = true;
            }
        }
        if (paramBoolean2) {
            bool1 = false;
        }
        intent.putExtra("uinType", uinType);
        intent.putExtra("msgType", paramInt2);
        intent.putExtra("isVideoMsg", paramBoolean1);
        intent.putExtra("isRead", bool1);
        intent.putExtra("bindType", localSessionInfo.bindType);
        intent.putExtra("bindId", localSessionInfo.bindId);
        intent.putExtra("MultiAVType", localSessionInfo.multiAVType);
        // Type 17 requires the extra uin string to be an integer, or parseInt throws.
        if (paramInt2 == 17) {
            intent.putExtra("msgDetail", Integer.parseInt(paramString3));
        }
        String str = this.appInterface.getSelfUin();
        String senderUin = null;
        // Sender choice: uinTypes 1004 and 1000 use the extra uin. 1006 uses the friend uin as the
        // extra when it starts with "+", takes the extra as sender when receiving, and replaces
        // friendUin with it. Other types use the friend when receiving and self otherwise.
        // Example: closeSession's 9500 on a receiving session gives sender = peer uin.
        if ((uinType != 1004) && (uinType != 1000)) {
            if (uinType == 1006) {
                if (friendUin.startsWith("+")) {
                    paramString3 = friendUin;
                }
                if (localSessionInfo.isReceiver) {
                    senderUin = paramString3;
                } else {
                    senderUin = str;
                }
                friendUin = paramString3;
            } else if (localSessionInfo.isReceiver) {
                senderUin = friendUin;
            } else {
                senderUin = str;
            }
        } else {
            senderUin = paramString3;
        }
        // Type 20 always sends as self, and an empty sender then falls back to self unless types 0
        // or 2 with friendIsSender force the friend.
        if (paramInt2 == 20) {
            senderUin = str;
        }
        String strTmp = TextUtils.isEmpty(senderUin) ? str : senderUin;
        if (((paramInt2 == 0) || (paramInt2 == 2)) && (localSessionInfo.friendIsSender)) {
            senderUin = friendUin;
        }else{
            senderUin=strTmp;
        }


        intent.putExtra("friendUin", friendUin);
        intent.putExtra("senderUin", senderUin);
        intent.putExtra("selfUin", str);
        intent.putExtra("isSender", !localSessionInfo.isReceiver);
        String str2 = null;
        // A formatted duration is attached only after the call has started; otherwise extra is
        // null.
        if (localSessionInfo.startTime > 0L) {
            str2 = UITools.formatTime(getElapsedSeconds());
        }
        if (QLog.isColorLevel()) {
            QLog.d(this.TAG, 2, "getConnectedTime():" + getElapsedSeconds() + " extra:" + str2);
        }
        intent.putExtra("extra", str2);
        intent.setPackage(this.appInterface.getApplication().getPackageName());
        this.appInterface.getApplication().sendBroadcast(intent);
    }

    /**
     * Sends command 4 only; closing is left to the close paths.
     */
    public void hangup() {
        QLog.i(TAG, 2, "hangup");
        sendRequestCmd(4);
    }

    /**
     * Base for OIDB reply observers. sendOidbRequest sets mode 1 and the app reference; with
     * direct true the reply is handled on the delivering thread, and otherwise it is posted
     * through ThreadManager.
     */
    public static abstract class TroopProtocolObserver implements BusinessObserver {
     public int mode = 1;

     public WeakReference<SmartDeviceAppInterface> appRef = new WeakReference(null);

     public boolean direct = true;

        /**
         * Static route into the private handleResult for code outside this class.
         */
        public static void accessHandleResult(TroopProtocolObserver observer, int paramInt, boolean paramBoolean, Bundle paramBundle) {
            observer.handleResult(paramInt, paramBoolean, paramBundle);
        }

     public void onReceive(int paramInt, boolean paramBoolean, Bundle paramBundle)
     {

       if (this.direct) {
         handleResult(paramInt, paramBoolean, paramBundle);
         return;
       }
       ThreadManager.post(new ReceiveTask(this, paramInt, paramBoolean, paramBundle), 5, null, false);
     }

        /**
         * A failed request reports -1 with no body. Mode 1 unwraps the OIDB package, reporting -1
         * on a parse error or a missing result or body; mode 2 passes the raw bytes with code 0;
         * other modes report nothing.
         */
        private void handleResult(int paramInt, boolean paramBoolean, Bundle paramBundle) {
            if (paramBoolean) {
                byte[] arrayOfByte = paramBundle.getByteArray("data");
                if (this.mode == 1) {
                    oidb_sso.OIDBSSOPkg localOIDBSSOPkg;
                    try {
                        localOIDBSSOPkg =
                                (oidb_sso.OIDBSSOPkg) new oidb_sso.OIDBSSOPkg()
                                        .mergeFrom(arrayOfByte);
                    } catch (InvalidProtocolBufferMicroException e) {
                        onResult(-1, null, paramBundle);
                        return;
                    }
                    if ((localOIDBSSOPkg == null) || (!localOIDBSSOPkg.uint32_result.has()) || (!localOIDBSSOPkg.bytes_bodybuffer.has()) || (localOIDBSSOPkg.bytes_bodybuffer.get() == null)) {
                        onResult(-1, null, paramBundle);
                    } else {
                        onResult(localOIDBSSOPkg.uint32_result.get(), localOIDBSSOPkg.bytes_bodybuffer.get().toByteArray(), paramBundle);
                    }
                } else if (this.mode == 2) {
                    onResult(0, arrayOfByte, paramBundle);
                }
            } else {
                onResult(-1, null, paramBundle);
            }
        }

        /**
         * Receives the result code, the body bytes or null, and the reply bundle.
         */
        public abstract void onResult(int paramInt, byte[] paramArrayOfByte, Bundle paramBundle);
    }
}

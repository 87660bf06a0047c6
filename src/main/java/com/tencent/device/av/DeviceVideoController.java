/*
 * Single shared controller that links the app to two native audio/video engines: a
 * DeviceGAudioCtrl for the "multi" camera path and a VcControllerImpl for the "double" path.
 * initController loads the native libraries, binds the shared GraphicRenderMgr and creates both
 * engines. startRequest or startDoubleRequest then opens a session and registers this object with
 * DeviceSharpMsgReceiver, whose ack and push callbacks are sent back into the matching engine.
 * Engine callbacks update shared fields such as peerUin, connectState and the first-data flags,
 * and are turned into "SmartDevice_*" application broadcasts. The close methods reset peerUin to 0
 * and detach the receiver listener, and the SDK-type setters pick an engine by SDK_TYPE_GAUDIO or
 * SDK_TYPE_VC.
 */
package com.tencent.device.av;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Handler;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.tencent.av.camera.AndroidCamera;
import com.tencent.av.camera.VcCamera;
import com.tencent.av.core.AbstractNetChannel;
import com.tencent.av.core.IVideoEventListener;
import com.tencent.av.core.VcControllerImpl;
import com.tencent.av.core.VcSystemInfo;
import com.tencent.av.gaudio.VideoViewInfo;
import com.tencent.av.opengl.GraphicRenderMgr;
import com.tencent.av.opengl.texture.YUVTexture;
import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.common.config.AppSetting;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.utils.SmartDeviceReport;
import com.tencent.mobileqq.msf.sdk.AppNetConnInfo;
import com.tencent.mobileqq.startup.step.UpdateAvSo;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.mobileqq.utils.SoLoadUtil;
import com.tencent.mobileqq.utils.httputils.PkgTools;
import com.tencent.qphone.base.util.QLog;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import unnamed.DelayedInviteTask;

/**
 * The class implements both engine event interfaces itself, so initController passes this same
 * instance twice to the VcControllerImpl constructor.
 */
public class DeviceVideoController extends AbstractNetChannel implements IVideoEventListener, SharpDeviceNetChannel$SharpDeviceNetChannelListener {
    public static final int RELATION_TYPE_NONE = 0;
    public static final int RELATION_TYPE_GROUP = 1;
    public static final int RELATION_TYPE_DISCUSS = 2;

    public static final int SDK_TYPE_GAUDIO = 0;  // gaudio sdk
    public static final int SDK_TYPE_VC = 1;  // vc sdk
    public static final int SDK_TYPE_UNKNOWN = 2;

    /**
     * Passed unchanged as the last argument of requestUnQQ in startDoubleRequest.
     */
    static final int UNQQ_REQUEST_FLAG = 0x1004;

    public static final int REASON_NORMAL = 0;
    public static final int REASON_CANCEL = 1;

    /**
     * connectState takes these values: onCreateSuccess sets STATE_REQUESTING and onEnterSuccess
     * sets STATE_CONNECTED; startRequest resets it to 0 and onMultiClose overwrites it with the
     * exit sub-code before closeMultiVideo reports it.
     */
    public static final int STATE_REQUESTING = 1;
    public static final int STATE_CONNECTED = 2;
    public static final int STATE_ANSWERED = 3;

    public static final int NET_TYPE_OTHER = 4;
    public static final int NET_TYPE_UNKNOWN = 8;
    public static final int NET_TYPE_CUSTOM = 9;

    public static final int STATE_RUNNING = 2;
    /**
     * Created on first use by getInstance, and holds all session state for the app.
     */
    static DeviceVideoController instance;
    public GraphicRenderMgr renderMgr;
    static String TAG = "smartdevice.sdvideo";
    VcCamera camera = null;

    DeviceGAudioCtrl gAudioCtrl = null;
    public boolean sessionConnected = false;
    /**
     * Numeric id of the current peer device; 0 means no session is active, and the close methods
     * test it with > 0 before acting.
     */
    long peerUin = 0;
    int connectState = 0;
    Context context = null;
    VcControllerImpl vcController = null;
    /**
     * Together with audioReceived, this is cleared by startRequest, set once by the data
     * callbacks, and folded into the 0/1/2 receive report in closeMultiVideo.
     */
    boolean firstFrameReceived = false;
    boolean audioReceived = false;
    /**
     * These two values are passed as the first argument of onRecvGAudioCMD: gAudioSdkType for
     * pushes in onSharpPush and vcSdkType for acks in onSharpAck.
     */
    int gAudioSdkType = 1;
    int vcSdkType = 2;

    private DeviceVideoController$VideoRecvCallBack recvCallBack;

    /**
     * Set when a multi request starts and reset on the first video frame, so the two AutoMonitor
     * cost logs measure time to first frame and then play time.
     */
    long lastTimestamp = 0;

    /**
     * Each library is loaded in its own try block, so one missing library does not stop the later
     * loads; failures are only printed, and they surface later through the UnsatisfiedLinkError
     * catches in initGAudioCtrl and initController.
     */
    static void loadNativeLibs(Context context) {
        try {
            SoLoadUtil.loadNativeLibrary(context, "xplatform", 0, false);
            SoLoadUtil.loadNativeLibrary(context, "stlport_shared", 0, false);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        try {
            UpdateAvSo.loadAvSo(context, "VideoCtrl", true);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
        try {
            UpdateAvSo.loadAvSo(context, "qav_gaudio_engine", true);
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing once gAudioCtrl exists. On any failure the field is left null, so a later call,
     * for example from onSharpAck or onSharpPush, can try again.
     */
    public void initGAudioCtrl() {
        try {
            if (this.gAudioCtrl == null) {
                this.gAudioCtrl = new DeviceGAudioCtrl(this);
                // The field is assigned before init runs, so both catch blocks must reset it to
                // null; a null or non-numeric account makes parseLong throw and lands in the
                // Exception branch.
                long account = Long.parseLong(getSelfAccount());
                int appId = 1;
                this.gAudioCtrl.init(this.context, account, appId);

                int networkType = getNetworkType();
                this.gAudioCtrl.setApType(networkType);

                if (QLog.isColorLevel()) {
                    QLog.e(TAG, 2, "initGAudioCtrl--done");
                }
            }
        } catch (Exception e) {
            QLog.e(TAG, 1, "initGAudioCtrl-->can not init QQGAudioCtrl");
            this.gAudioCtrl = null;
        } catch (UnsatisfiedLinkError e) {
            this.gAudioCtrl = null;
            e.printStackTrace();
        }
    }

    /**
     * Runs its body only while vcController is null. The context it stores here is later used by
     * getNetworkType and getCamera, and the screen size in pixels goes to the VcControllerImpl
     * constructor.
     */
    public void initController(Context context) {
        if (this.vcController == null) {
            loadNativeLibs(context);
            this.context = context;

            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            DisplayMetrics dm = new DisplayMetrics();
            wm.getDefaultDisplay().getMetrics(dm);
            int width = dm.widthPixels;
            int height = dm.heightPixels;

            initGraphicRender();

            try {
                // initGAudioCtrl catches its own failures, so the VC setup below continues even
                // when the group-audio engine cannot start.
                this.initGAudioCtrl();
                int networkType = getNetworkType();
                VcControllerImpl controller = new VcControllerImpl(context, String.valueOf(AppSetting.appId), this, this, width, height, networkType);
                String strSelfUin = this.getSelfAccount();
                long nSelfUin;
                try {
                    // An empty account maps to uin 0. A non-numeric one returns early with
                    // vcController still null, so the next call repeats the whole setup, including
                    // loading the libraries.
                    nSelfUin = Long.parseLong(TextUtils.isEmpty(strSelfUin) ? "0" : strSelfUin);
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
                controller.init(context, nSelfUin, "6.5.5", Build.MODEL, String.valueOf(AppSetting.appId), String.valueOf(AppSetting.appId), AppSetting.getBuildInfo(), getDeviceId2(), VcSystemInfo.getDeviceInfo(), Build.VERSION.RELEASE, Build.VERSION.INCREMENTAL, Build.MANUFACTURER, VcSystemInfo.getCpuInfo(), networkType);
                // Assigned only after init succeeds, so a link error during construction or init
                // keeps the null guard open for another attempt.
                this.vcController = controller;
            } catch (UnsatisfiedLinkError e) {
                this.vcController = null;
            }
        }
    }

    public static DeviceVideoController getInstance() {
        if (instance == null) {
            instance = new DeviceVideoController();
        }
        return instance;
    }

    public VcControllerImpl getVcController() {
        return this.vcController;
    }

    /**
     * Maps the current connection to an int code. No network info, or a mobile connection without
     * an APN extra, gives 0; Wi-Fi gives 1. An APN that matches a PkgTools constant (ignoring
     * case) gives the digit in that constant's name. Any other APN falls back to NetworkUtil: 3
     * gives 10, 2 gives 2, and 4 gives a SIM-operator code. For example, netType 4 with operator
     * "46001" returns 12 directly.
     */
    public int getNetworkType() {
        int networkType = 0;

        NetworkInfo netInfo = AppNetConnInfo.getRecentNetworkInfo();
        if (netInfo != null) {
            if (netInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                networkType = 1;
            } else {
                String apn = netInfo.getExtraInfo();
                if (apn != null) {
                    if (apn.equalsIgnoreCase(PkgTools.APN_TYPE_3)) {
                        networkType = 3;
                    } else if (apn.equalsIgnoreCase(PkgTools.APN_TYPE_2)) {
                        networkType = 2;
                    } else if (apn.equalsIgnoreCase(PkgTools.APN_TYPE_7)) {
                        networkType = 7;
                    } else if (apn.equalsIgnoreCase(PkgTools.APN_TYPE_6)) {
                        networkType = 6;
                    } else if (apn.equalsIgnoreCase(PkgTools.APN_TYPE_5)) {
                        networkType = 5;
                    } else if (apn.equalsIgnoreCase(PkgTools.APN_TYPE_4)) {
                        networkType = 4;
                    } else if (apn.equalsIgnoreCase(PkgTools.APN_TYPE_9)) {
                        networkType = 9;
                    } else if (apn.equalsIgnoreCase(PkgTools.APN_TYPE_8)) {
                        networkType = 8;
                    } else {
                        // Uses the context field stored by initController, not a parameter.
                        int netType = NetworkUtil.getNetworkType(context);
                        if (netType == 4) {
                            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
                            if (tm != null) {
                                String operator = tm.getSimOperator();
                                if (operator != null) {
                                    // These returns skip the assignment below; an unlisted
                                    // operator, a null operator or a missing TelephonyManager all
                                    // end at 11.
                                    if (operator.equals("46000") || operator.equals("46002") || operator.equals("46007")) {
                                        return 11;
                                    } else if (operator.equals("46001")) {
                                        return 12;
                                    } else if (operator.equals("46003")) {
                                        return 13;
                                    }
                                }
                            }
                            networkType = 11;
                        } else if (netType == 3) {
                            networkType = 10;
                        } else if (netType == 2) {
                            networkType = 2;
                        }
                    }
                }
            }
        }

        return networkType;
    }

    /**
     * Shared by every close-type callback; receivers read the int extra "reason".
     */
    private void sendCloseBroadcast(int reasonType) {
        QLog.d(TAG, 1, "sdvideo ## close video for " + reasonType);
        Intent intent = new Intent("SmartDevice_AVSessionClose");
        intent.putExtra("reason", reasonType);
        BaseApplicationImpl.getApplication().sendBroadcast(intent);
    }

    private String getSelfAccount() {
        return BaseApplicationImpl.getApplication().getRuntime().getAccount();
    }

    /**
     * Calls the static getDefault through reflection; any exception is swallowed and null is
     * returned, and that null is passed to controller.init as the device id.
     */
    String getDeviceId2() {
        String deviceId = null;
        try {
            deviceId = ((TelephonyManager) TelephonyManager.class.getMethod("getDefault").invoke(TelephonyManager.class, (Object[]) null)).getDeviceId();
        } catch (Exception e) {
        }
        return deviceId;
    }

    /**
     * An empty key is ignored. Otherwise the renderer is created if needed and flushed; when the
     * key contains the own account, the cached camera frames are cleared as well.
     */
    public void flushGlRender(String uin) {
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "flushGlRender");
        }
        if (TextUtils.isEmpty(uin)) {
            if (QLog.isColorLevel()) {
                QLog.d(TAG, 2, "flushGlRender|the key is empty!");
            }
            return;
        }

        initGraphicRender();
        this.renderMgr.flushGlRender(uin);
        TencentIMEngine.getSelfUin();
        if (uin.contains(getSelfAccount())) {
            this.renderMgr.clearCameraFrames();
        }
    }

    /**
     * A key that contains the own account is the local preview: the VC encode-frame pointer is
     * attached, or 0 when the texture is null. Other keys are remote views: multiVideo 0 goes
     * through the group-audio engine with a reference count, and 1 goes through VC directly. In
     * every non-empty case the texture is registered for the key at the end.
     */
    public void setGlRender(int multiVideo, String REMOTE_DEVICE, YUVTexture yuvTexture) {
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "sdvideo ## setGlRender key:" + REMOTE_DEVICE + " multiVideo:" + multiVideo);
        }
        if (TextUtils.isEmpty(REMOTE_DEVICE)) {
            if (QLog.isColorLevel()) {
                QLog.d(TAG, 2, "setGlRender|the key is empty!");
            }
            return;
        }
        initGraphicRender();
        // This is a substring test, so any key that contains the account string is treated as
        // local.
        if (REMOTE_DEVICE.contains(getSelfAccount())) {
            if (this.vcController != null) {
                int decodeFrameFunctionPtr = 0;
                if (yuvTexture != null) {
                    decodeFrameFunctionPtr = this.vcController.getEncodeFrameFunctionPtrFunPtr();
                }
                this.renderMgr.setProcessEncodeFrameFunctionPtr(decodeFrameFunctionPtr);
            }
        } else {
            if (multiVideo == 0) {
                if (QLog.isColorLevel()) {
                    QLog.d(TAG, 2, "sdvideo ## multi set graphic render " + yuvTexture);
                }
                // decoderPtrRef counts attached remote textures: only the first attach passes the
                // decoder pointer and only the last detach clears it. For example, two attaches
                // give a count of 2 with one pointer set; the first detach leaves 1, and the
                // second brings it to 0 and sets 0.
                if (yuvTexture == null) {
                    // The guard keeps repeated detaches from pushing the count below zero.
                    if (this.renderMgr.decoderPtrRef > 0) {
                        this.renderMgr.decoderPtrRef -= 1;
                    }
                    if ((this.renderMgr.decoderPtrRef == 0) && (this.gAudioCtrl != null)) {
                        this.gAudioCtrl.setProcessDecoderFrameFunctionptr(0);
                    }
                } else {
                    this.renderMgr.decoderPtrRef += 1;
                    if (this.renderMgr.decoderPtrRef == 1) {
                        int decodeFrameFunctionPtr = this.renderMgr.getRecvDecoderFrameFunctionptr();
                        if (QLog.isColorLevel()) {
                            QLog.d(TAG, 2, "sdvideo  ## multi set graphic decodeptr " + decodeFrameFunctionPtr);
                        }
                        if (this.gAudioCtrl != null) {
                            this.gAudioCtrl.setProcessDecoderFrameFunctionptr(decodeFrameFunctionPtr);
                        }
                    }
                }
            } else if ((multiVideo == 1) && (this.vcController != null)) {
                int decodeFrameFunctionPtr = 0;
                if (yuvTexture != null) {
                    decodeFrameFunctionPtr = this.renderMgr.getRecvDecoderFrameFunctionptr();
                }
                this.vcController.setProcessDecoderFrameFunctionptr(decodeFrameFunctionPtr);
            }
        }
        this.renderMgr.setGlRender(REMOTE_DEVICE, yuvTexture);
    }

    /**
     * Binds the shared renderer and sets its account only once; each render method calls this
     * first, so they work even before initController.
     */
    public void initGraphicRender() {
        if (this.renderMgr == null) {
            this.renderMgr = GraphicRenderMgr.getInstance();
            this.renderMgr.setAccountUin(getSelfAccount());
        }
    }

    /**
     * Starts the multi path. An empty imei becomes "0", and a non-numeric one returns -1 with no
     * state changed. With gAudioCtrl null, 0 is still returned and peerUin and the flags are still
     * reset, but no request is sent and no listener is registered. For example, "123" stores
     * peerUin 123.
     */
    public int startRequest(String imei, int dwLinkType) {
        if (TextUtils.isEmpty(imei)) {
            imei = "0";
        }

        long din;
        try {
            din = Long.parseLong(imei);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -1;
        }

        QLog.d(TAG, 1, "sdvideo ## multi step1 start request smart camera din:  " + imei + " pid: " + dwLinkType);
        this.peerUin = din;
        if (this.gAudioCtrl != null) {
            this.gAudioCtrl.requestCamera(8,
                    din, 9,
                    2, dwLinkType);

            DeviceSharpMsgReceiver.getInstance().setListener(this);
            // The session starts from 0; onCreateSuccess or onEnterSuccess later moves it on.
            connectState = 0;
        }
        firstFrameReceived = false;
        audioReceived = false;
        lastTimestamp = System.currentTimeMillis();
        return 0;
    }

    /**
     * Acts only while a peer is active; clearing peerUin first makes a second call do nothing. The
     * receive report is 1 if any video arrived, else 2 if only audio arrived, else 0, so video
     * wins when both arrived.
     */
    public void closeMultiVideo(String imei) {
        if ((this.gAudioCtrl != null) && (this.peerUin > 0)) {
            this.peerUin = 0;
            QLog.d(TAG, 1, "sdvideo ## multi step5 close video ");
            this.gAudioCtrl.quit(0);
            DeviceSharpMsgReceiver.getInstance().setListener(null);

            int isReceived = 0;
            if (firstFrameReceived) {
                isReceived = 1;
            } else if (audioReceived) {
                isReceived = 2;
            }
            SmartDeviceReport.report(BaseApplicationImpl.getApplication().getRuntime(), "Net_PublicCamera_Recv_Data", 0, isReceived, 0);

            SmartDeviceReport.report(BaseApplicationImpl.getApplication().getRuntime(), "Net_PublicCamera_Connect", 0, connectState, 0);
            QLog.d("AutoMonitor", 1, "VideoPlayStop, cost=" + (System.currentTimeMillis() - lastTimestamp));
        }
    }

    /**
     * Starts the double path through vcController, with the same imei parsing and -1 result as
     * startRequest. The AP type is refreshed before the request, and the perf timer started here
     * is ended in onFirstVideoFrame.
     */
    public int startDoubleRequest(String imei) {
        if (TextUtils.isEmpty(imei)) {
            imei = "0";
        }

        long din;
        try {
            din = Long.parseLong(imei);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return -1;
        }

        QLog.d(TAG, 1, "sdvideo ## double step1 request smart camera");
        int networkType = getNetworkType();
        this.vcController.setApType(networkType);
        this.vcController.requestUnQQ(din, 1, 1, UNQQ_REQUEST_FLAG);
        DeviceSharpMsgReceiver.getInstance().setListener(this);
        this.peerUin = din;
        TencentIMEngine.timePerfStart("deviceQQVideoCoding");
        return 0;
    }

    public int onRequestResult(String imei, int requestType, int tipType) {
        return 0;
    }

    public void onVideoStateChanged(String imei) {
    }

    public void onVideoPaused(String imei) {
    }

    /**
     * This setter and the two below follow the same rule: SDK_TYPE_GAUDIO reaches the group-audio
     * engine only when it exists, SDK_TYPE_VC reaches vcController, and any other sdkType is
     * ignored.
     */
    public void setAudioDataSink(int sdkType, boolean flag) {
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "sdvideo ## double set audio data sink:" + sdkType + flag);
        }
        if (sdkType == SDK_TYPE_GAUDIO) {
            if (this.gAudioCtrl != null) {
                this.gAudioCtrl.SetAudioDataSink(flag);
            }
        } else if (sdkType == SDK_TYPE_VC) {
            this.vcController.SetAudioDataSink(flag);
        }
    }

    public void setAudioDataSendByDefault(int sdkType, boolean flag) {
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "sdvideo ## set audio data send bydefault: " + sdkType + flag);
        }
        if (sdkType == SDK_TYPE_GAUDIO) {
            if (this.gAudioCtrl != null) {
                this.gAudioCtrl.SetAudioDataSendByDefault(flag);
            }
        } else if (sdkType == SDK_TYPE_VC) {
            this.vcController.SetAudioDataSendByDefault(flag);
        }
    }

    public void setVideoJitterLength(int sdkType, int videoJitterLength) {
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "sdvideo ## set video jitter length  sdkType = " + sdkType + " length = " + videoJitterLength);
        }
        if (sdkType == SDK_TYPE_GAUDIO) {
            if (this.gAudioCtrl != null) {
                this.gAudioCtrl.setVideoJitterLength(videoJitterLength);
            }
        } else if (sdkType == SDK_TYPE_VC) {
            this.vcController.setVideoJitterLength(videoJitterLength);
        }
    }

    /**
     * Closes by the given string and clears peerUin unconditionally; closeActiveVideo instead uses
     * the stored peerUin and does nothing when it is 0.
     */
    public void closeDoubleVideo(String imei) {
        this.vcController.closeVideo(imei, 0);
        DeviceSharpMsgReceiver.getInstance().setListener(null);
        QLog.d(TAG, 1, "sdvideo ## close double video ");
        this.peerUin = 0;
    }

    public void closeActiveVideo() {
        if (this.peerUin > 0) {
            this.vcController.closeVideo(String.valueOf(this.peerUin), 0);
            DeviceSharpMsgReceiver.getInstance().setListener(null);
            this.peerUin = 0;
        }
    }

    public void pauseVideo(String imei) {
        this.vcController.pauseVideo(imei);
    }

    public void resumeVideo(String imei) {
        this.vcController.resumeVideo(imei);
    }

    /**
     * A null frame is ignored. Format and size come from the static AndroidCamera preview
     * settings, and the native call gets the current time instead of the timestamp argument.
     */
    public void sendCameraFrame(byte[] frame, int facetype, long timestamp, boolean frameSend) {
        if (frame != null) {
            initGraphicRender();
            this.renderMgr.sendCameraFrame2Native(frame, AndroidCamera.previewFormat, AndroidCamera.previewWidth, AndroidCamera.previewHeight, facetype, System.currentTimeMillis(), frameSend);
        }
    }

    public void onSharpDataA(byte[] data, long timestamp) {
    }

    public void onSharpDataB(byte[] data, long timestamp) {
    }

    /**
     * The double and multi senders share one receiver; the last argument, false here and true
     * below, tells the two paths apart.
     */
    public void sendDoubleSharpCmd(byte[] data, long timestamp) {
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "send sharp cmd double video");
        }
        DeviceSharpMsgReceiver.getInstance().sendSharpMsg(data, timestamp, false);
    }

    public void sendMultiSharpCmd(long curTimeMs, long xhead, byte[] data) {
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "send sharp cmd multi video");
        }
        DeviceSharpMsgReceiver.getInstance().sendSharpMsg(data, curTimeMs, true);
    }

    public void onSharpDataC(byte[] data) {
    }

    void onSharpDataD(String fromUin, String uin, byte[] data) {
    }

    void onSharpDataE(String fromUin, String uin, byte[] data) {
        if ((!TextUtils.isEmpty(fromUin)) && (TextUtils.isEmpty(uin))) {
        }
    }

    void onSharpDataF(String fromUin, long timestamp, byte[] data) {
        if ((!TextUtils.isEmpty(fromUin)) && (timestamp == 0L)) {
        }
    }

    void onSharpDataG(String fromUin, String uin, byte[] data) {
        if ((!TextUtils.isEmpty(fromUin)) && (TextUtils.isEmpty(uin))) {
        }
    }

    public void onEmptyEventD() {
    }

    public void onEmptyEventA(int type) {
    }

    /**
     * Like the setters above, the gAudio branch here is skipped when gAudioCtrl is null.
     */
    public void sendAudioData(int sdkType, byte[] frame, int len) {
        if (sdkType == SDK_TYPE_GAUDIO) {
            if (this.gAudioCtrl != null) {
                this.gAudioCtrl.sendAudioData(frame, len);
            }
        } else if (sdkType == SDK_TYPE_VC) {
            this.vcController.sendAudioData(frame, len);
        }
    }

    /**
     * The message is addressed to a one-element list that holds only the current peer.
     */
    public void sendTransferMsg(byte[] sharpCmd) {
        if (this.gAudioCtrl != null) {
            long[] gnOperationCodes = {this.peerUin};
            this.gAudioCtrl.sendTransferMsg(gnOperationCodes, sharpCmd);
        }
    }

    /**
     * Whether this side sends its camera's video. The plug-in only watches: false stops the
     * multi-party path's video sending; the two-party request never sends video.
     */
    public void setSendVideo(int sdkType, boolean send) {
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "sdvideo ## set send video: " + sdkType + send);
        }
        if ((sdkType == SDK_TYPE_GAUDIO) && !send && (this.gAudioCtrl != null)) {
            this.gAudioCtrl.stopVideoSend();
        }
    }

    public void setVideoReceiver(boolean flag) {
        this.vcController.setVideoReceiver(flag);
    }

    /**
     * Created on first call from the context that initController stored.
     */
    public VcCamera getCamera() {
        if (camera == null) {
            this.camera = new VcCamera(this.context);
        }
        return this.camera;
    }

    @Override
    public byte onSharpAck(byte[] ack, long peerUin, boolean isMultiVideo) {
        byte result = 0;
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "sdvideo ##receive sharp ack msg from " + peerUin + " isMulitVideo " + isMultiVideo);
        }
        if ((peerUin > 0) && (this.peerUin != peerUin)) {
            QLog.e(TAG, 2, "sdvideo ## receive ack msg from " + peerUin + " when request " + this.peerUin);
        } else if (isMultiVideo) {
            if (this.gAudioCtrl == null) {
                initGAudioCtrl();
            }
            if (this.gAudioCtrl != null) {
                this.gAudioCtrl.onRecvGAudioCMD(this.vcSdkType, ack);
            }
        } else {
            String selfUin = String.valueOf(TencentIMEngine.getSelfUin());
            result = handleSharpAck(selfUin, ack, null);
        }
        return result;
    }

    @Override
    public byte onSharpPush(byte[] msg, boolean isMultiVideo) {
        byte result = 0;
        if (isMultiVideo) {
            if (this.gAudioCtrl == null) {
                initGAudioCtrl();
            }
            if (this.gAudioCtrl != null) {
                this.gAudioCtrl.onRecvGAudioCMD(this.gAudioSdkType, msg);
            }
        } else {
            String toUin = String.valueOf(TencentIMEngine.getSelfUin());
            result = handleSharpMsg(toUin, msg, null);
        }
        return result;
    }

    @Override
    public byte onSharpTimeout(boolean isMultiVideo) {
        Intent intent = new Intent("SmartDevice_AVSessionTimeout");
        BaseApplicationImpl.getApplication().sendBroadcast(intent);
        return 0;
    }

    public void onEmptyEventB(int type, String uin, String strPhoneNumb, byte[] data, boolean isNotify, String msgId, int pubId, int subId) {
    }

    public void onEmptyEventC(String imei) {
    }

    /**
     * First frame on the double path; it ends the timer started in startDoubleRequest.
     */
    public void onFirstVideoFrame(String uin) {
        Intent intent = new Intent("SmartDevice_AVFirstVideoFrame");
        BaseApplicationImpl.getApplication().sendBroadcast(intent);
        TencentIMEngine.timePerfEnd("deviceQQVideoCoding");
    }

    public void onEmptyEventE(String imei) {
    }

    public void onEmptyEventF(String imei) {
    }

    public void onSessionConnect(String uin) {
        Intent intent = new Intent("SmartDevice_AVSessionConnect");
        BaseApplicationImpl.getApplication().sendBroadcast(intent);
    }

    /**
     * Only cameraId reaches the callback; the frame bytes and size are not passed on.
     */
    public void onVideoFrameData(String phoneId, byte[] frameBuffer, int frameWidth, int frameHeight, int orientation, int angle, int cameraId) {
        if (recvCallBack != null) {
            recvCallBack.onDataReceived(cameraId);
        }
    }

    public void onCloseVideo(String phoneId, int reasonType, long reason) {
        QLog.d(TAG, 1, "onCloseVideo fromUin = " + phoneId + ", reason = " + reasonType + ", extraParam = " + reason);
        sendCloseBroadcast(reasonType);
    }

    public void onEmptyEventG(String imei) {
    }

    public void onEmptyEventH(String imei) {
    }

    public void onEmptyEventI(String imei) {
    }

    public void onEmptyEventJ(String imei) {
    }

    public void onEmptyEventK(String imei) {
    }

    public void onAnotherReject(String uin) {
        QLog.e(TAG, 1, "sdvideo ## close multi video  ## onAnotherHaveReject fromUin = " + uin);
        sendCloseBroadcast(REASON_NORMAL);
    }

    public void onAnotherAccept(String uin) {
        QLog.e(TAG, 1, "sdvideo ## close multi video  ## onAnotherHaveAccept fromUin = " + uin);
        sendCloseBroadcast(REASON_NORMAL);
    }

    public void onEmptyEventL(int type, long timestamp) {
    }

    public int getZero() {
        return REASON_NORMAL;
    }

    /**
     * The long argument picks the decoding: 1 decodes as GBK, 0 uses the platform default charset.
     * Any other value, or a GBK failure, leaves msg null, and nothing is broadcast.
     */
    public void onNetInfo(String lowerUin, byte[] data, long timestamp) {
        if (data != null) {
            Intent intent = new Intent("SmartDevice_AVNetInfo");
            String msg = null;
            if (timestamp == 1) {
                try {
                    msg = new String(data, "GBK");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
            } else if (timestamp == 0) {
                msg = new String(data);
            }
            if (msg != null) {
                intent.putExtra("msg", msg);
                BaseApplicationImpl.getApplication().sendBroadcast(intent);
            }
        }
    }

    /**
     * Like onAnotherReject and onAnotherAccept, this sends the close broadcast with REASON_NORMAL.
     */
    public void onNetworkDisconnect(String uin) {
        QLog.e(TAG, REASON_CANCEL, "sdvideo ## close multi video  ## onNetworkDisconnect fromUin = " + uin);
        sendCloseBroadcast(REASON_NORMAL);
    }

    public void onEmptyEventM(String imei) {
    }

    public void onEmptyEventN(int eventType, String dwSelfId) {
    }

    public void onEmptyEventO(String imei, boolean isVideo) {
    }

    public void onEmptyEventP(String imei) {
    }

    public void onEmptyEventQ(long utcTime, byte[] contentId) {
    }

    public void onEmptyEventR(boolean isSuccess) {
    }

    public void onEmptyEventS(boolean isSuccess) {
    }

    public void onEmptyEventT(byte[] tokenId, long curTimeMills) {
    }

    public void onEmptyEventU(String imei, byte[] contentId, long timestamp) {
    }

    public void onEmptyEventV(String uin, byte[] data, long timestamp) {
    }

    public void onEmptyEventW(int errorCode, int eventType) {
    }

    public void onEmptyEventX(int nEventCode) {
    }

    public void onEmptyEventY(String strPhoneNumb, long time, int reason) {
    }

    public void onEmptyEventZ(String strIMEI) {
    }

    public void onEmptyEventAa(String strPhoneNumb, int reason) {
    }

    public void onEmptyEventAb(String strPhoneNumb, int reason) {
    }

    public void onEmptyEventAc(String imei, int nSubCode) {
    }

    public void onEmptyEventAd(String imei) {
    }

    public void onEmptyEventAe(String strPhoneNumb, int time, long seq, byte[] buffer) {
    }

    public void onEmptyEventAf(String dwSelfId, int dwGAudioId) {
    }

    public void onEmptyEventAg(String imei) {

    }

    /**
     * Only reason 72 is handled: when the changed member is the current peer, its remote video is
     * requested again. Other reasons are only logged.
     */
    public void onGroupMemberChange(long gaudioRoomId, long memberUin, int reason, int type, long opUin) {
        switch (reason) {
            case 72: {

                if (peerUin == memberUin) {
                    startRemoteVideoRecv(peerUin);
                }
                break;
            }
            default: {

                if (QLog.isColorLevel()) {
                    QLog.e(TAG, 2, "Wrong type of GaChatMemBerInType,and Type = " + reason + " groupUin=" + gaudioRoomId + " userUin=" + memberUin);
                }
            }
        }
    }

    public void onEmptyEventAh(long lineId, int errorCode) {
    }

    /**
     * Invites only the current peer, then stops local video sending. onCreateSuccess and
     * onEnterSuccess reach this only when gAudioCtrl is non-null.
     */
    private void startInviteCamera() {
        if (this.peerUin != 0) {
            QLog.d(TAG, 1, "sdvideo ## multi step2 start invite camera din=" + peerUin);
            long[] invitedList = {this.peerUin};
            this.gAudioCtrl.inviteUser(invitedList, 0, 0, 0);
            this.gAudioCtrl.stopVideoSend();
        }
    }

    /**
     * Static entry to the private invite step for code outside the class that holds a controller
     * reference.
     */
    public static void startInviteStep(DeviceVideoController peer) {
        peer.startInviteCamera();
    }

    /**
     * Marks the session connected, invites the peer, broadcasts the connect, and posts a
     * DelayedInviteTask 3000 ms later. new Handler() binds to the calling thread's Looper, so this
     * must run on a thread that has one.
     */
    private void onSessionReady() {
        this.sessionConnected = true;
        startInviteCamera();
        Intent intent = new Intent("SmartDevice_AVSessionConnect");
        BaseApplicationImpl.getApplication().sendBroadcast(intent);

        new Handler().postDelayed(new DelayedInviteTask(this), 3000);
    }

    /**
     * With no group-audio engine this callback does nothing; otherwise it records
     * STATE_REQUESTING, where onEnterSuccess below records STATE_CONNECTED.
     */
    public void onCreateSuccess(long lRelationid) {
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "sdvideo ## multi onCreateSuc-->GroupId=" + lRelationid);
        }
        if (this.gAudioCtrl == null) {
        } else {
            this.connectState = STATE_REQUESTING;
            onSessionReady();
        }
    }

    public void onEnterSuccess(long lRelationType, int lRelationid) {
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "sdvideo ## multi onEnterSuc-->GroupId=" + lRelationType);
        }
        if (this.gAudioCtrl == null) {
        } else {
            this.connectState = STATE_CONNECTED;
            onSessionReady();
        }
    }

    /**
     * connectState takes the exit sub-code, so the report in closeMultiVideo carries the exit
     * reason instead of a state value.
     */
    public void onMultiClose(int exitCause, long dwClientInfo, int lExitSubCode) {
        QLog.e(TAG, 1, "sdvideo ## multi close video relationType = " + exitCause + ", relationId = " + dwClientInfo + ", reason = " + lExitSubCode);
        this.connectState = lExitSubCode;
        sendCloseBroadcast(lExitSubCode);
    }

    /**
     * The first-frame block runs once per request, because startRequest clears the flag. It logs
     * the time since the request, restarts the timer so the stop log measures play time, and
     * broadcasts the first frame. The callback then runs for every call with videoSourceType.
     */
    public void onVideoDataReceived(int dwRoomId, long videoSource, int dwAuthBuffType, int videoSourceType) {
        if (!this.firstFrameReceived) {
            QLog.d(TAG, 1, "sdvideo ## multi step4 receive video data from din=" + videoSource + " ,VideoSrcType=" + dwAuthBuffType);
            this.firstFrameReceived = true;
            QLog.d("AutoMonitor", 1, "ReceiveFirstFrame, cost=" + (System.currentTimeMillis() - lastTimestamp));
            lastTimestamp = System.currentTimeMillis();
            QLog.d("AutoMonitor", 1, "VideoPlayStart, time=" + lastTimestamp);
            Intent intent = new Intent("SmartDevice_AVFirstVideoFrame");
            BaseApplicationImpl.getApplication().sendBroadcast(intent);
        }

        if (recvCallBack != null) {
            recvCallBack.onDataReceived(videoSourceType);
        }
    }

    /**
     * Only sets the flag that feeds the receive report; no broadcast.
     */
    public void onAudioDataReceived() {
        if (!this.audioReceived) {
            QLog.d(TAG, 1, "sdvideo ## multi step4 receive audio data ");
            this.audioReceived = true;
        }
    }

    /**
     * When the current peer exits, its remote video is requested again, as on reason 72 in
     * onGroupMemberChange.
     */
    public void onUserExit(int dwRoomId, int dwFistError, long lMemberId, long dwSecondError) {
        if (this.peerUin == lMemberId) {
            startRemoteVideoRecv(this.peerUin);
        }
    }

    public void onEmptyEventAi(int roomId, long userId) {

    }

    /**
     * Any din other than the current peer is ignored. The request lists one view for the peer,
     * with videoType 1 and isBigVideo false.
     */
    public void startRemoteVideoRecv(long din) {
        if (this.peerUin == din) {
            VideoViewInfo info = new VideoViewInfo();
            info.uin = din;
            info.videoType = 1;
            info.isBigVideo = false;
            ArrayList videoViewInfoList = new ArrayList();
            videoViewInfoList.add(info);
            if (this.gAudioCtrl != null) {
                QLog.d(TAG, 1, "sdvideo ## multi step3 start request remotevideo din= " + info.uin
                        + " isBigVideo: " + info.isBigVideo);
                this.gAudioCtrl.startVideoRecv(videoViewInfoList);
            }
        }
    }

    /**
     * When the peer leaves, a close broadcast with REASON_CANCEL is sent. Any change for the peer,
     * enter or leave, clears sessionConnected, while changes for other members become a
     * "SmartDevice_VideoUserChange" broadcast with UserIn and Uin.
     */
    public void onRoomUserChange(boolean isEnter, long lMemberId) {
        if ((!isEnter) && (lMemberId == this.peerUin)) {
            QLog.e(TAG, 1, "sdvideo ## multi onGAudioRoomUserChange isInRoom = " + isEnter + ", userId = " + lMemberId);
            sendCloseBroadcast(REASON_CANCEL);
        }
        if (lMemberId != this.peerUin) {
            Intent intent = new Intent("SmartDevice_VideoUserChange");
            intent.putExtra("UserIn", isEnter);
            intent.putExtra("Uin", lMemberId);
            BaseApplicationImpl.getApplication().sendBroadcast(intent);
        } else {
            this.sessionConnected = false;
        }
        QLog.d(TAG, 1, "sdvideo ## multi user enter room? " + isEnter + " userID: " + lMemberId);
    }

    /**
     * Returns null when no group-audio engine exists.
     */
    public String getAvgQuality() {
        String shapeInfo = null;
        if (this.gAudioCtrl != null) {
            shapeInfo = this.gAudioCtrl.getAVGQuality();
            QLog.d(TAG, REASON_CANCEL, "sdvideo ## getShapeInfo " + shapeInfo);
        }
        return shapeInfo;
    }

    /**
     * Holds one callback at a time: a new one replaces the old, and null turns off delivery from
     * onVideoFrameData and onVideoDataReceived.
     */
    public void setVideoRecvCallBack(DeviceVideoController$VideoRecvCallBack callBack) {
        this.recvCallBack = callBack;
    }

    /**
     * This handler and the ones below accept their events and ignore them.
     */
    public void onEmptyEventAj(String strIMEI, int nSubCode, long timestamp, byte[] data) {
    }

    public void onEmptyEventAk(long lLineId, long lErrorMoreInfo) {
    }

    public void onEmptyEventAl(String strIMEI) {
    }

    public void onEmptyEventAm(String strIMEI) {
    }

    public void onEmptyEventAn(String strIMEI) {
    }

    public void onEmptyEventAo(String strIMEI) {
    }

    public void onEmptyEventAp(String strPhoneNumb, int nEventCode, byte[] data) {
    }

}

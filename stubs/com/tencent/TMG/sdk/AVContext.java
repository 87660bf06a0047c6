// Stand-in for the TMG AV SDK's context: no native engine runs. It keeps its state (started, in a
// room) and answers as the SDK does, on the main looper: start and enterRoom report 0 when the
// call is legal, 1003 (illegal state) otherwise; stop and exitRoom return 0 or 1003 at once. In a
// room it reports the link's quality (block "link quality").
package com.tencent.TMG.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class AVContext {
    public static final int AV_ERR_ILLEGAL_STATE = 1003;

    public static class StartParam {
        public int sdkAppId;
        public String accountType;
        public String appIdAt3rd;
        public String identifier;
        public int engineCtrlType;
    }

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final AVAudioCtrl audioCtrl = new AVAudioCtrl();
    private String appVersion;
    private StartParam startParam;
    private boolean started;
    private AVRoomMulti.EnterParam roomParam;
    private AVRoomMulti.EventListener roomListener;

    public static AVContext createInstance(Context context, boolean isTestEnv) {
        return new AVContext();
    }

    // No native libraries are extracted here, so there is never an extraction error.
    public static int getSoExtractError() {
        return 0;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void start(StartParam param, Object logSetting, final AVCallback callback) {
        final int result = started ? AV_ERR_ILLEGAL_STATE : 0;
        if (!started) {
            started = true;
            startParam = param;
        }
        if (callback != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callback.onComplete(result, result == 0 ? "" : "context already started");
                }
            });
        }
    }

    public int stop() {
        if (!started) {
            return AV_ERR_ILLEGAL_STATE;
        }
        started = false;
        roomParam = null;
        roomListener = null;
        return 0;
    }

    public void destroy() {
        stop();
    }

    public AVAudioCtrl getAudioCtrl() {
        return audioCtrl;
    }

    public int enterRoom(final AVRoomMulti.EventListener listener, AVRoomMulti.EnterParam param) {
        final int result = (started && roomParam == null) ? 0 : AV_ERR_ILLEGAL_STATE;
        if (result == 0) {
            roomParam = param;
            roomListener = listener;
        }
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onEnterRoomComplete(result, result == 0 ? "" : "context not started or already in a room");
                    if (result == 0) reportLinkQuality();
                }
            });
        }
        return result;
    }

    public int exitRoom() {
        if (roomParam == null) {
            return AV_ERR_ILLEGAL_STATE;
        }
        final AVRoomMulti.EventListener listener = roomListener;
        roomParam = null;
        roomListener = null;
        if (listener != null) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    listener.onExitRoomComplete();
                }
            });
        }
        return 0;
    }

    public boolean isStarted() {
        return started;
    }

    public StartParam getStartParam() {
        return startParam;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public AVRoomMulti.EnterParam getRoomParam() {
        return roomParam;
    }

    // ---- link quality ----
    // The SDK measures the room's link and reports it to the room's listener: once the room is
    // entered (-Dlinkquality=level[:side], level 1 poor, 2 fair, 3 good; side 0 this phone, 1 the
    // peer, 2 both; none when not given) and again whenever it changes (setLinkQuality).
    private int linkLevel = Integer.parseInt(System.getProperty("linkquality", "0").split(":")[0]);
    private int linkSide = Integer.parseInt((System.getProperty("linkquality", "0") + ":0").split(":")[1]);

    public void setLinkQuality(int level, int side) {
        linkLevel = level;
        linkSide = side;
        reportLinkQuality();
    }

    private void reportLinkQuality() {
        if (roomParam != null && roomListener != null && linkLevel != 0) {
            roomListener.onNetworkQuality(linkLevel, linkSide);
        }
    }
}

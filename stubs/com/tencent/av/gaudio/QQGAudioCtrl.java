// Stand-in for the AV SDK's multi-party (group audio/video) controller over the native
// qav_gaudio_engine library. That engine does not exist here: the controller keeps the settings and
// room state it is asked for, sends and receives nothing, and raises no events.
package com.tencent.av.gaudio;

import android.content.Context;

import java.util.ArrayList;

public class QQGAudioCtrl {
    long selfUin;
    int appId;
    int apType;
    int decoderFramePtr;
    boolean audioDataSink;
    boolean audioDataSendByDefault;
    int videoJitterLength;
    long requestedPeer;
    boolean videoSending = true;
    final ArrayList<VideoViewInfo> videoRecv = new ArrayList<>();

    public void init(Context context, long selfUin, int appId) {
        this.selfUin = selfUin;
        this.appId = appId;
    }

    public void setApType(int apType) {
        this.apType = apType;
    }

    public void setProcessDecoderFrameFunctionptr(int ptr) {
        decoderFramePtr = ptr;
    }

    public void requestCamera(int relationType, long peerUin, int multiAVType, int multiSubType, int linkType) {
        requestedPeer = peerUin;
    }

    public void quit(int reason) {
        requestedPeer = 0;
        videoRecv.clear();
    }

    public void SetAudioDataSink(boolean sink) {
        audioDataSink = sink;
    }

    public void SetAudioDataSendByDefault(boolean send) {
        audioDataSendByDefault = send;
    }

    public void setVideoJitterLength(int length) {
        videoJitterLength = length;
    }

    public void sendAudioData(byte[] frame, int length) {
    }

    public void sendTransferMsg(long[] toUins, byte[] data) {
    }

    public void onRecvGAudioCMD(int sdkType, byte[] cmd) {
    }

    public void inviteUser(long[] uins, int relationType, int multiAVType, int flags) {
    }

    public void stopVideoSend() {
        videoSending = false;
    }

    public void startVideoRecv(ArrayList<VideoViewInfo> views) {
        videoRecv.clear();
        videoRecv.addAll(views);
    }

    /** No engine, so no quality figures. */
    public String getAVGQuality() {
        return null;
    }

    /** The first 8 bytes as a little-endian long (the native engine's byte order); 0 if shorter. */
    protected long getLongFromByte(byte[] data) {
        if (data == null || data.length < 8) {
            return 0;
        }
        long value = 0;
        for (int i = 7; i >= 0; i--) {
            value = (value << 8) | (data[i] & 0xff);
        }
        return value;
    }

    /** The member record's layout is the native engine's own and no engine supplies one here. */
    protected AVUserInfo getAVInfoFromByte(byte[] data, int length) {
        return null;
    }
}

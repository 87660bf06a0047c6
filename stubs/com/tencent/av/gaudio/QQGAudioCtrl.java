// Stand-in for the AV SDK's multi-party (group audio/video) controller over the native
// qav_gaudio_engine library. That engine does not exist here: the controller keeps the settings and
// room state it is asked for and sends no media. It reports the room's events the way the
// engine does, through onGAudioNativeEvent, when it is asked to connect: the room is created (event 30)
// when the camera answers (the device stand-in's ShadowTencentIMEngine.cameraAnswers), else the
// connect times out (event 39); in a created room each other account watching the camera (the device
// stand-in's ShadowTencentIMEngine.viewersOf) is reported as a member entering it (event 70, its
// record in this stand-in's own layout: the account as 8 little-endian bytes), and the camera's sound
// comes as the engine's audio event (124), silence in AMR-NB packets, until the session quits. Invited
// into the room, an answering camera's video becomes available (event 72, its account in the same
// layout); asked to receive it (startVideoRecv), the engine reports each of its frames arriving
// (event 61, no content; VideoRecvLoop) until quit.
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
        boolean answers = com.tencent.device.standin.ShadowTencentIMEngine.cameraAnswers(peerUin);
        onGAudioNativeEvent(answers ? 30 : 39, multiSubType, peerUin, multiAVType, relationType, null, 0, 0);
        if (answers) {
            for (long viewer : com.tencent.device.standin.ShadowTencentIMEngine.viewersOf(peerUin)) {
                byte[] record = new byte[8];
                for (int i = 0; i < 8; i++) {
                    record[i] = (byte) (viewer >> (8 * i));
                }
                onGAudioNativeEvent(70, multiSubType, peerUin, multiAVType, relationType, record, 0, 0);
            }
            com.tencent.device.standin.ShadowTencentIMEngine.cameraRoomJoined(peerUin);
            sendCameraAudio(peerUin, multiSubType, multiAVType, relationType);
        }
    }

    /** The camera's microphone: 160 ms of audio (8 AMR-NB frames) a packet. */
    static final int AUDIO_PACKET_MS = 160;

    /**
     * While the room is up, the camera's sound reaches the phone as the engine's audio event (124):
     * a packet every 160 ms, the 12-byte header the plug-in reads (12, 1, codec 7 = AMR-NB 12.2 kbit/s,
     * frame count, then channels 1, 8 kHz, 16 bits at bytes 5 to 7), then the frames, which are
     * silence (the stand-in camera hears nothing).
     */
    private void sendCameraAudio(final long peerUin, final int seq, final int type, final int length) {
        final android.os.Handler main = new android.os.Handler(android.os.Looper.getMainLooper());
        main.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (requestedPeer != peerUin) {
                    return;
                }
                int frames = AUDIO_PACKET_MS / 20;
                byte[] packet = new byte[12 + frames * 32];
                byte[] head = {12, 1, 7, (byte) frames, 0, 1, 8, 16};
                System.arraycopy(head, 0, packet, 0, head.length);
                for (int i = 0; i < frames; i++) {
                    System.arraycopy(com.tencent.device.standin.PhoneAudio.silentFrame(7), 0, packet, 12 + i * 32, 32);
                }
                onGAudioNativeEvent(124, seq, peerUin, type, length, packet, 8000, 0);
                main.postDelayed(this, AUDIO_PACKET_MS);
            }
        }, AUDIO_PACKET_MS);
    }

    /** The engine's event callback (the id, the room and its relation type); the subclass handles it. */
    public void onGAudioNativeEvent(int eventId, int seq, long timestamp, int type, int length,
            byte[] payload, int sampleRate, long eventTime) {
    }

    public void quit(int reason) {
        stopVideoArrival();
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

    /** Bytes of audio handed to the engine to send, and the transfer messages, kept as sent. */
    public long audioBytesSent;
    public final ArrayList<byte[]> transfersSent = new ArrayList<>();

    public void sendAudioData(byte[] frame, int length) {
        audioBytesSent += length;
    }

    public void sendTransferMsg(long[] toUins, byte[] data) {
        transfersSent.add(data);
    }

    public void onRecvGAudioCMD(int sdkType, byte[] cmd) {
    }

    public void inviteUser(long[] uins, int relationType, int multiAVType, int flags) {
        invitedVideoAvailable(uins);
    }

    public void stopVideoSend() {
        videoSending = false;
    }

    public void startVideoRecv(ArrayList<VideoViewInfo> views) {
        videoRecv.clear();
        videoRecv.addAll(views);
        receiveVideo(views);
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

    /** A member record as this stand-in reports it: the account as 8 little-endian bytes. */
    protected AVUserInfo getAVInfoFromByte(byte[] data, int length) {
        if (data == null || length < 8) {
            return null;
        }
        AVUserInfo info = new AVUserInfo();
        info.account = getLongFromByte(data);
        return info;
    }

    // ---- the camera's video arriving ----
    private com.tencent.av.core.VideoRecvLoop videoArrival;

    /** An invited camera that answers joins with its video on: event 72 with its account. */
    private void invitedVideoAvailable(long[] uins) {
        for (long uin : uins) {
            if (uin == requestedPeer && com.tencent.device.standin.ShadowTencentIMEngine.cameraAnswers(uin)) {
                byte[] record = new byte[8];
                for (int i = 0; i < 8; i++) {
                    record[i] = (byte) (uin >> (8 * i));
                }
                onGAudioNativeEvent(72, 0, uin, 0, 0, record, 0, 0);
            }
        }
    }

    /** The requested camera's video (once): event 61 for each frame, its account and video type. */
    private synchronized void receiveVideo(ArrayList<VideoViewInfo> views) {
        for (final VideoViewInfo view : views) {
            if (view.uin == requestedPeer && videoArrival == null) {
                videoArrival = com.tencent.av.core.VideoRecvLoop.start(view.uin, new com.tencent.av.core.VideoRecvLoop.Report() {
                    @Override
                    public void onFrame(long peer, int index) {
                        onGAudioNativeEvent(61, view.videoType, peer, 0, view.videoType, null, 0, peer);
                    }
                });
            }
        }
    }

    private synchronized void stopVideoArrival() {
        if (videoArrival != null) {
            videoArrival.stop();
            videoArrival = null;
        }
    }
}

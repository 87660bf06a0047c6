// Stand-in for the AV SDK's two-party video controller over the native VideoCtrl library. That engine
// does not exist here: the controller keeps the settings and call state it is asked for and sends and
// renders nothing. Asked to call a camera, it reports as the engine does, on the main thread: the
// session connects when the camera answers (the device stand-in's ShadowTencentIMEngine.cameraAnswers),
// else the call closes with reason 8 (the device never confirmed the request). Once connected, the
// camera's video arrives while it answers (VideoRecvLoop, no content): the first frame is reported
// (onFirstVideoFrame, on the main thread), each frame goes to the renderer; none while paused, none
// after closeVideo.
package com.tencent.av.core;

import android.content.Context;

public class VcControllerImpl {
    final Context context;
    final AbstractNetChannel netChannel;
    final IVideoEventListener eventListener;
    long selfUin;
    int apType;
    int decoderFramePtr;
    boolean audioDataSink;
    boolean audioDataSendByDefault;
    boolean videoReceiver;
    int videoJitterLength;
    long requestedPeer;
    String pausedPeer;

    public VcControllerImpl(Context context, String appId, AbstractNetChannel netChannel, IVideoEventListener eventListener,
            int screenWidth, int screenHeight, int apType) {
        this.context = context;
        this.netChannel = netChannel;
        this.eventListener = eventListener;
        this.apType = apType;
    }

    public void init(Context context, long selfUin, String appVersion, String model, String appId, String subAppId,
            String buildInfo, String deviceId, String deviceInfo, String osVersion, String osIncremental,
            String manufacturer, String cpuInfo, int apType) {
        this.selfUin = selfUin;
        this.apType = apType;
    }

    public int getEncodeFrameFunctionPtrFunPtr() {
        return 0;
    }

    public void setProcessDecoderFrameFunctionptr(int ptr) {
        decoderFramePtr = ptr;
    }

    public void setApType(int apType) {
        this.apType = apType;
    }

    public void requestUnQQ(final long peerUin, int relationType, int sessionType, int flags) {
        requestedPeer = peerUin;
        final boolean answers = com.tencent.device.standin.ShadowTencentIMEngine.cameraAnswers(peerUin);
        new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                if (answers) {
                    eventListener.onSessionConnect(String.valueOf(peerUin));
                    receiveVideo(peerUin);
                } else {
                    eventListener.onCloseVideo(String.valueOf(peerUin), 8, 0);
                }
            }
        });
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

    public void closeVideo(String peer, int reason) {
        stopVideoArrival();
        requestedPeer = 0;
        pausedPeer = null;
    }

    public void pauseVideo(String peer) {
        pauseVideoArrival(true);
        pausedPeer = peer;
    }

    public void resumeVideo(String peer) {
        pauseVideoArrival(false);
        pausedPeer = null;
    }

    /** Bytes of audio handed to the engine to send. */
    public long audioBytesSent;

    public void sendAudioData(byte[] frame, int length) {
        audioBytesSent += length;
    }

    public void setVideoReceiver(boolean receive) {
        videoReceiver = receive;
    }

    // ---- the camera's video arriving ----
    private VideoRecvLoop videoArrival;

    private synchronized void receiveVideo(long peerUin) {
        if (peerUin != requestedPeer || videoArrival != null) {
            return;
        }
        videoArrival = VideoRecvLoop.start(peerUin, new VideoRecvLoop.Report() {
            @Override
            public void onFrame(final long peer, int index) {
                if (index == 0) {
                    new android.os.Handler(android.os.Looper.getMainLooper()).post(new Runnable() {
                        @Override
                        public void run() {
                            eventListener.onFirstVideoFrame(String.valueOf(peer));
                        }
                    });
                }
            }
        });
    }

    private synchronized void stopVideoArrival() {
        if (videoArrival != null) {
            videoArrival.stop();
            videoArrival = null;
        }
    }

    private synchronized void pauseVideoArrival(boolean pause) {
        if (videoArrival != null) {
            videoArrival.paused = pause;
        }
    }
}

// Stand-in for the AV SDK's GL render manager. The native renderer does not exist here: it keeps which
// texture is bound to which key (member_videoType) and the hooks it is given, and draws nothing; a
// frame of a member's video arriving (frameArrived, from the engine) goes to the textures bound for it.
package com.tencent.av.opengl;

import com.tencent.av.opengl.texture.YUVTexture;

import java.util.HashMap;
import java.util.Map;

public class GraphicRenderMgr {
    private static GraphicRenderMgr instance;

    public int decoderPtrRef;
    String accountUin;
    int encodeFramePtr;
    final Map<String, YUVTexture> renders = new java.util.concurrent.ConcurrentHashMap<>();

    public static synchronized GraphicRenderMgr getInstance() {
        if (instance == null) {
            instance = new GraphicRenderMgr();
        }
        return instance;
    }

    public void setAccountUin(String uin) {
        accountUin = uin;
    }

    public void setGlRender(String key, YUVTexture texture) {
        if (texture == null) {
            renders.remove(key);
        } else {
            renders.put(key, texture);
        }
    }

    public void flushGlRender(String key) {
    }

    public void clearCameraFrames() {
    }

    public void setProcessEncodeFrameFunctionPtr(int ptr) {
        encodeFramePtr = ptr;
    }

    /** No native decoder hook exists here. */
    public int getRecvDecoderFrameFunctionptr() {
        return 0;
    }

    public void sendCameraFrame2Native(byte[] frame, int format, int width, int height, int faceType, long timestamp,
            boolean send) {
    }

    // ---- a member's video frame arrived (no content) ----
    public void frameArrived(long member) {
        for (Map.Entry<String, YUVTexture> e : renders.entrySet()) {
            if (e.getKey().startsWith(member + "_")) {
                e.getValue().frameArrived();
            }
        }
    }
}

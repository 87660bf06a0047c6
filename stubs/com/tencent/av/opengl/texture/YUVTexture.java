// Stand-in for the AV SDK's GL YUV texture that shows a member's video. No frame content exists here:
// when the renderer reports that a frame of its video arrived (GraphicRenderMgr.frameArrived), it asks
// the GL root view it is shown in to render, as the real texture does on each new frame.
package com.tencent.av.opengl.texture;

import com.tencent.av.opengl.ui.GLRootView;

public class YUVTexture {
    /** The GL root view whose content pane shows this texture, or null. */
    public volatile GLRootView root;

    public void frameArrived() {
        GLRootView view = root;
        if (view != null) {
            view.requestRender();
        }
    }
}

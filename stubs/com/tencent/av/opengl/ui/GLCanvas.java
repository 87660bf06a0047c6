// Stand-in for the AV SDK's GL canvas of a GLRootView: only its size, which follows the view's.
package com.tencent.av.opengl.ui;

public class GLCanvas {
    int width;
    int height;

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }
}

// Stand-in for the GL10 of a GLRootView's surface during a render pass: a dynamic proxy that does only
// the call the code makes, glReadPixels, which reads a blank surface (the renderer draws nothing, so
// every pixel of the width x height surface is 0); any other call is unsupported.
package com.tencent.av.opengl.ui;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

final class BlankSurfaceGL implements InvocationHandler {
    private final int width;
    private final int height;

    private BlankSurfaceGL(int width, int height) {
        this.width = width;
        this.height = height;
    }

    static GL10 create(int width, int height) {
        return (GL10) Proxy.newProxyInstance(GL10.class.getClassLoader(), new Class<?>[] {GL10.class},
                new BlankSurfaceGL(width, height));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        if (method.getName().equals("glReadPixels")) {
            // Format and type (args 4 and 5) are ignored; GL10 packs pixels by them, but here a
            // ByteBuffer always gets 4 bytes a pixel.
            readPixels((Integer) args[0], (Integer) args[1], (Integer) args[2], (Integer) args[3], (Buffer) args[6]);
            return null;
        }
        if (method.getDeclaringClass() == Object.class) {
            switch (method.getName()) {
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            default:
                return "BlankSurfaceGL " + width + "x" + height;
            }
        }
        throw new UnsupportedOperationException(method.getName());
    }

    /** The part of the (x, y, w, h) rectangle on the surface, 4 bytes (RGBA) a pixel, all 0. */
    private void readPixels(int x, int y, int w, int h, Buffer pixels) {
        int cols = Math.max(0, Math.min(x + w, width) - Math.max(x, 0));
        int rows = Math.max(0, Math.min(y + h, height) - Math.max(y, 0));
        int start = pixels.position();
        if (pixels instanceof IntBuffer) {
            for (int i = 0; i < cols * rows; i++) {
                ((IntBuffer) pixels).put(start + i, 0);
            }
        } else if (pixels instanceof ByteBuffer) {
            for (int i = 0; i < cols * rows * 4; i++) {
                ((ByteBuffer) pixels).put(start + i, (byte) 0);
            }
        }
    }
}

/*
 * Captures the GL surface to an image file on demand. requestScreenshot and requestCommentCapture
 * only set flags, and the next onDrawScreenshot consumes them. It reads the framebuffer, converts
 * the pixels and writes a file under DCIM/Screenshots on external storage. With saveToAlbum set by
 * setup, the file gets a .jpg name, a TransFileCommandTask is started on a new thread and its
 * request number is recorded in FaceRegisterActivity. Otherwise the file is added to the gallery,
 * then either broadcast as a comment capture or opened in a viewer.
 */
package com.tencent.device.av;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;

import com.tencent.av.opengl.ui.GLRootView;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.face.FaceRegisterActivity;
import com.tencent.mobileqq.app.AppConstants;
import com.tencent.mobileqq.filemanager.util.FileUtil;
import com.tencent.mobileqq.utils.ImageUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.nio.IntBuffer;

import javax.microedition.khronos.opengles.GL10;

import unnamed.TransFileCommandTask;

public class DeviceGLRootView extends GLRootView {
    /**
     * Set together with pendingName by requestCommentCapture; makes the next non-album capture
     * broadcast its path instead of opening a viewer.
     */
    private boolean commentCapture;
    /**
     * Name part used in the file name; when null, the current time in milliseconds is used
     * instead.
     */
    private String pendingName;
    /**
     * Consumed and cleared by onDrawScreenshot, so each request yields at most one capture.
     */
    private boolean screenshotRequested;
    private boolean saveToAlbum;
    private String accountId;
    private SmartDeviceAppInterface appInterface;

    public static SmartDeviceAppInterface getAppInterface(DeviceGLRootView view) {
        return view.appInterface;
    }

    public static String getAccountId(DeviceGLRootView view) {
        return view.accountId;
    }

    private void startSaveTask(long requestSeq, String imagePath) {
        new Thread(new TransFileCommandTask(this, imagePath, requestSeq)).start();
    }

    @Override
    protected void onDrawScreenshot(GL10 gl10) {
        super.onDrawScreenshot(gl10);
        int w, h;
        if (this.screenshotRequested) {
            // Cleared before the work starts so the same capture is not repeated on later frames.
            this.screenshotRequested = false;
            w = this.glCanvas.getWidth();
            h = this.glCanvas.getHeight();
            int[] screenshotData = new int[(w * h)];
            int[] argbData = new int[(w * h)];
            IntBuffer buffer = IntBuffer.wrap(screenshotData);
            buffer.position(0);
            gl10.glReadPixels(0, 0, w, h, GL10.GL_RGBA, GL10.GL_UNSIGNED_BYTE, buffer);
            int offset2;
            int offset1 = 0;
            // Swap the red and blue channels and flip the rows vertically
            for (int row = 0; row < h; row++) {
                for (int i = 0; i < w; i++) {
                    offset2 = row * w + i;
                    int pixel = screenshotData[offset2];
                    // Bits 16-23 move to 0-7 and bits 0-7 move to 16-23, while the 0xFF00FF00 mask
                    // keeps alpha and green, so 0xFF0000FF becomes 0xFFFF0000. Source row r lands
                    // in row h-1-r because offset1 always equals row; with h = 480, row 0 is
                    // written to row 479, since the readback starts at the bottom row.
                    argbData[(((h - offset1) - 1) * w) + i] = ((((pixel >> 16) & 255) | (pixel & -16711936)) | ((pixel << 16) & 16711680));
                }
                offset1++;
            }
            Bitmap screenshotBitmap = Bitmap.createBitmap(argbData, w, h, Bitmap.Config.ARGB_8888);
            String saveFilePath = new StringBuilder(String.valueOf(AppConstants.SDCARD_ROOT)).append("/DCIM/Screenshots/").toString();
            File saveFileDir = new File(saveFilePath);
            if (!saveFileDir.exists()) {
                saveFileDir.mkdirs();
            }
            String savedImagePath;
            if (this.saveToAlbum) {
                // The request number is the next value from FaceRegisterActivity plus a fixed
                // offset; it keys both the started task and the pending collections.
                long requestSeq = FaceRegisterActivity.nextRequestSeq() + 1111;
                savedImagePath = saveFilePath + "Screenshot_" + System.currentTimeMillis() + ".jpg";
                // If saving throws, the task is not started and neither FaceRegisterActivity
                // collection is updated.
                try {
                    FileUtil.saveBitmapToFile(screenshotBitmap, savedImagePath);
                    startSaveTask(requestSeq, savedImagePath);
                    FaceRegisterActivity.pendingImagePaths.put(requestSeq, savedImagePath);
                    FaceRegisterActivity.pendingFaceTasks.add(Long.valueOf(requestSeq));
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                savedImagePath = saveFilePath + "Screenshot_" + (this.pendingName != null ? this.pendingName : Long.valueOf(System.currentTimeMillis())) + ".bmp";
                try {
                    FileUtil.saveBitmapToFile(screenshotBitmap, savedImagePath);
                    ImageUtil.notifyGallery(getContext(), savedImagePath);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                }
                // The path is broadcast even if the save above failed, because savedImagePath is
                // set before the try. The flag and name are cleared so later captures open the
                // viewer again.
                if (this.commentCapture) {
                    this.pendingName = null;
                    this.commentCapture = false;
                    Intent intent = new Intent();
                    intent.setAction("SmartDevice_Comment_Capture");
                    intent.putExtra("path", savedImagePath);
                    getContext().sendBroadcast(intent, "com.tencent.tim.smartdevice.permission.broadcast");
                    return;
                }
                // The viewer is launched only when the file exists, which skips it after a failed
                // save.
                File imageFile = new File(savedImagePath);
                if (imageFile != null && imageFile.isFile()) {
                    Intent fileIntent = new Intent();
                    fileIntent.setAction("android.intent.action.VIEW");
                    fileIntent.setDataAndType(Uri.fromFile(imageFile), "image/*");
                    getContext().startActivity(fileIntent);
                }
            }
        }
    }

    public void requestScreenshot() {
        this.screenshotRequested = true;
    }

    public void requestCommentCapture(String path) {
        this.commentCapture = true;
        this.pendingName = path;
        requestScreenshot();
    }

    public DeviceGLRootView(Context context) {
        this(context, null);
    }

    public DeviceGLRootView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * saveToAlbum also arms screenshotRequested, so passing true captures on the next screenshot
     * draw without a separate request.
     */
    public void setup(String accountId, SmartDeviceAppInterface app, boolean saveToAlbum) {
        this.screenshotRequested = saveToAlbum;
        this.saveToAlbum = saveToAlbum;
        this.accountId = accountId;
        this.appInterface = app;
    }
}

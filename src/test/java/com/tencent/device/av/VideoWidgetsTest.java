/*
 * Drives one light-app camera page through three widgets in order: the loading overlay while the
 * video starts, the comment dialog opened by the page's commentCapture call, and the preview
 * dialog opened by showBigPic. Bridge calls go through the web view's plugin engine as jsbridge
 * URLs. The scripts the app answers with are read from the web view's list of loaded URLs. Setup
 * and teardown come from a VideoActivityTest delegate, and wait interleaves real sleeps with
 * looper time so timers on either side can advance.
 */
package com.tencent.device.av;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.biz.pubaccount.CustomWebView;
import com.tencent.device.R;
import com.tencent.device.widget.CommentDialog;
import com.tencent.device.widget.CommentPreviewDialog;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;

/** The widgets the video screen shows: the loading overlay, the comment dialog, the big picture. */
@RunWith(RobolectricTestRunner.class)
public class VideoWidgetsTest {
    private final VideoActivityTest video = new VideoActivityTest();

    @Before
    public void settings() {
        video.settings();
    }

    @After
    public void clear() throws ReflectiveOperationException {
        video.clear();
    }

    /** Real time passes (the widgets' timers) while the phone's main thread runs. */
    private static void wait(int millis) throws InterruptedException {
        // Integer division drops the remainder, so wait(600) runs 12 rounds of 50 ms and any value
        // below 50 waits not at all.
        for (int i = 0; i < millis / 50; i++) {
            Thread.sleep(50);
            VideoActivityTest.pass(50);
        }
    }

    /** The page's script calls the bridge; returns the scripts the page then ran. */
    private static List<String> js(VideoActivity screen, String method, String arg) throws Exception {
        CustomWebView web = web(screen);
        // Counts the URLs loaded before the call so that only the scripts this call caused are
        // returned.
        int seen = web.getLoadedUrls().size();
        web.getPluginEngine().handleRequest("jsbridge://deviceapp/" + method + "?p=" + java.net.URLEncoder.encode(arg, "UTF-8"));
        VideoActivityTest.pass(100);
        return web.getLoadedUrls().subList(seen, web.getLoadedUrls().size());
    }

    @Test
    public void theCameraPageShowsTheLoadingOverlayTheCommentDialogAndTheBigPicture() throws Exception {
        // An IP camera's page is the light app's function 200025 (a page of the phone here).
        android.content.Intent intent = VideoActivityTest.intent(VideoActivity.class, 1001, 200025);
        // The intent carries a LightAppSettingInfo parcel. It is read, edited so function 200025
        // maps to a local asset page with an open key, and put back before the activity is built.
        com.tencent.device.utils.LightAppSettingInfo setting = intent.getParcelableExtra("lightapp_setting");
        setting.functionParams.put(200025, "file:///android_asset/cam.html");
        setting.openKey = "k";
        VideoActivity screen = org.robolectric.Robolectric.buildActivity(VideoActivity.class, intent.putExtra("lightapp_setting", setting)).setup().get();
        screen.findViewById(R.id.camera_video_play).performClick();
        wait(600);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.loading_container).getVisibility());
        String loading = ((TextView) screen.findViewById(R.id.loading_text)).getText().toString();
        // The overlay must be mid-load: after the fixed prefix the pattern accepts 2 to 97
        // percent. [2-9] covers 2 to 9, [1-8][0-9] covers 10 to 89 and 9[0-7] covers 90 to 97, so
        // 45% passes while 0%, 1%, 98% and 100% fail.
        assertTrue(loading, loading.matches("正在加载\\.\\.\\.([2-9]|[1-8][0-9]|9[0-7])%"));

        js(screen, "commentCapture", "{\"callback\":\"cb\"}");
        CommentDialog comment = (CommentDialog) ShadowDialog.getLatestDialog();
        CommentDialog.getCommentEdit(comment).setText("Nice");
        // Marks where the dialog's reply will start, so the first URL after it is the callback
        // script.
        int seen = web(screen).getLoadedUrls().size();
        comment.findViewById(R.id.dialogRightBtn).performClick();
        VideoActivityTest.pass(100);
        String sent = web(screen).getLoadedUrls().get(seen);
        // The right button is expected to send the typed text back through the callback named in
        // the request, as a JSON object whose first field is text, and then close the dialog.
        assertTrue(sent, sent.startsWith("javascript:cb({\"text\":\"Nice\""));
        assertFalse(comment.isShowing());

        // The page's next picture call waits out its 2 s guard.
        wait(2100);
        js(screen, "showBigPic", "{\"url\":\"file:///android_asset/big.png\"}");
        CommentPreviewDialog big = (CommentPreviewDialog) ShadowDialog.getLatestDialog();
        assertTrue(big.isShowing());
        long now = android.os.SystemClock.uptimeMillis();
        // A down and an up at the same point, 50 ms apart, make a tap on the preview; after 500 ms
        // of looper time the preview must be closed.
        big.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        big.onTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        VideoActivityTest.pass(500);
        assertFalse(big.isShowing());
    }

    /**
     * The page's web view is taken to be the first child of the camera info container.
     */
    private static CustomWebView web(VideoActivity screen) {
        return (CustomWebView) ((ViewGroup) screen.findViewById(R.id.camera_info_container)).getChildAt(0);
    }
}

/*
 * Checks the video screen's capture button and the page bridge's comment capture, with setup and
 * teardown taken from a VideoActivityTest delegate. Each part clicks play and lets real time and
 * looper time pass so frames can arrive from the engine's thread. It then triggers the capture and
 * reads back the results: the started view intent, the decoded picture file, the latest dialog and
 * the files in the screenshot folder.
 */
package com.tencent.device.av;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.view.ViewGroup;

import com.tencent.device.R;
import com.tencent.device.widget.CommentDialog;
import com.tencent.mobileqq.app.AppConstants;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

/** Job 6 of the camera screen: a screenshot of the playing video, to the album and for a comment. */
@RunWith(RobolectricTestRunner.class)
public class VideoScreenshotTest {
    /**
     * Delegate whose settings() and clear() give this class the same environment and cleanup as
     * the main video tests.
     */
    private final VideoActivityTest screens = new VideoActivityTest();

    @Before
    public void settings() {
        screens.settings();
    }

    @After
    public void clear() throws ReflectiveOperationException {
        screens.clear();
    }

    /** The camera's video arrives in real time (the AV engine's thread): lets it run a while. */
    private static void play(VideoActivity screen) throws InterruptedException {
        screen.findViewById(R.id.camera_video_play).performClick();
        // Five rounds of a 100 ms real sleep, each followed by 100 ms of looper time, so both the
        // engine's thread and the main looper move on by about half a second.
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            VideoActivityTest.pass(100);
        }
    }

    @Test
    public void aScreenshotOfTheVideoIsSavedUnderScreenshotsAndOpenedOrGoesIntoAComment() throws Exception {
        VideoActivity screen = VideoActivityTest.open(VideoActivity.class, 1001);
        play(screen);
        screen.findViewById(R.id.av_video_capture).performClick();
        // As in play, real time passes first and looper time second, so the capture can finish
        // before its view intent is read.
        Thread.sleep(300);
        VideoActivityTest.pass(100);
        Intent view = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // The view intent's data URI path names the saved file, so its parent must be the
        // Screenshots folder under the SD card root.
        File shot = new File(view.getData().getPath());
        assertEquals(new File(AppConstants.SDCARD_ROOT, "DCIM/Screenshots"), shot.getParentFile());
        // the renderer draws nothing: a blank picture of the video view's size
        Bitmap picture = BitmapFactory.decodeFile(shot.getPath());
        assertEquals(screen.glRootView.getWidth(), picture.getWidth());
        assertEquals(screen.glRootView.getHeight(), picture.getHeight());

        // A public camera's page asks for a screenshot for a comment: the comment dialog gets it.
        Intent publicCamera = VideoActivityTest.intent(VideoActivity.class, 1001).putExtra("isPublicDevice", true);
        // A second screen for the same camera, built from an intent with isPublicDevice set, whose
        // info container holds the page's web view.
        VideoActivity page = Robolectric.buildActivity(VideoActivity.class, publicCamera).setup().get();
        play(page);
        com.tencent.biz.pubaccount.CustomWebView web = (com.tencent.biz.pubaccount.CustomWebView)
                ((ViewGroup) page.findViewById(R.id.camera_info_container)).getChildAt(0);
        // The request is built the way a page script calls the bridge: method commentCapture, with
        // a URL-encoded JSON argument that names the callback cb.
        web.getPluginEngine().handleRequest("jsbridge://deviceapp/commentCapture?p="
                + java.net.URLEncoder.encode("{\"callback\":\"cb\"}", "UTF-8"));
        for (int i = 0; i < 5; i++) {
            Thread.sleep(100);
            VideoActivityTest.pass(100);
        }
        CommentDialog dialog = (CommentDialog) ShadowDialog.getLatestDialog();
        assertNotNull(CommentDialog.getScreenshot(dialog));
        // The comment capture is expected beside the first screenshot, under a name starting with
        // Screenshot_comment_.
        File[] comments = shot.getParentFile().listFiles((dir, name) -> name.startsWith("Screenshot_comment_"));
        assertTrue(comments.length > 0 && comments[0].isFile());
    }
}

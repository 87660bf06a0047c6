/*
 * Drives the device camera screen (SuperVideoActivity) as the host opens it, asserting on what the
 * user sees and on what the screen sends. open builds the screen from intent(), which boots
 * TestPhone and logs account 10001 in. The static controller holds that screen until clear
 * destroys it. pass advances the main looper's virtual clock, and until also lets real time pass
 * for work done on other threads. texts, find and count read the view tree and the engine's
 * request log. The cloud tests buy storage through SuperavCloud and serve recordings from a
 * loopback HTTP server, using small MP4 files built byte by byte.
 */
package com.tencent.device.superav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.TestPhone;
import com.tencent.biz.pubaccount.CustomWebView;
import com.tencent.device.lightapp.CommonWebViewActivity;
import com.tencent.device.standin.HostRemoteCalls;
import com.tencent.device.standin.ShadowTencentIMEngine;
import com.tencent.device.standin.SuperavCloud;
import com.tencent.device.superav.media.VideoClip;
import com.tencent.device.superav.module.CloudVideoPlayerManager;
import com.tencent.device.superav.module.VideoPlayerWrapper;
import com.tencent.device.superav.ui.AVLogInfoText;
import com.tencent.device.superav.ui.CloudVideoView1;
import com.tencent.device.superav.ui.CloudVideoWebView;
import com.tencent.device.superav.ui.ImageTextView;
import com.tencent.device.activities.DeviceSettingActivity;
import com.tencent.device.utils.RedDotManager;
import com.tencent.device.superav.ui.LiveVideoView;
import com.tencent.device.superav.ui.LivePagerView;
import org.robolectric.shadows.ShadowToast;
import com.tencent.device.superav.ui.SuperVideoActivity;
import com.tencent.device.utils.LightAppSettingInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import mqq.app.Packet;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.ArrayList;
import java.util.Date;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class SuperVideoTest {

    @Before
    public void settings() {
        // Every test sees product 1700001 and device 1001 named Door; intent() refers to both by
        // these numbers.
        System.setProperty("products", "1700001:2:1:Camera");
        System.setProperty("devices", "1001:1700001:sn1:Door");
    }

    @After
    public void clear() {
        // The screen closes (its live session ends) and what it sent is dropped.
        if (controller != null && !controller.get().isDestroyed()) {
            // Idling one second after destroy lets work the teardown posts to the main looper run
            // before the sent packets are drained below.
            controller.destroy();
            pass(1);
        }
        // Reset so the next test's check skips a screen it did not open.
        controller = null;
        // Undoes the host interface the settings test installs.
        com.tencent.mobileqq.pluginsdk.PluginInterfaceHelper.setPluginInterface(null);
        // pollSent returns null once the queue is empty, so this loop discards every packet the
        // test left unread.
        while (Packet.pollSent() != null) {
            continue;
        }
        // The video controller is process-wide: the transfers the session sent go too.
        com.tencent.av.gaudio.QQGAudioCtrl room = org.robolectric.util.ReflectionHelpers.getField(
                com.tencent.device.av.DeviceVideoController.getInstance(), "gAudioCtrl");
        // The field is null when no session ever created it.
        if (room != null) {
            room.transfersSent.clear();
        }
        // Covers every key a test here may set, so no test's devices, cameras or recordings leak
        // into the next one.
        TestPhone.leave("products", "devices", "cameras", "recordings", "talking", "viewers");
    }

    /** The player opens a recording on a worker thread: waits (at most 10 s) for the condition. */
    static void until(java.util.function.BooleanSupplier condition) {
        // 200 rounds of 50 ms give at most 10 s of real time. Each round also advances the looper
        // one virtual second, so results posted back to the main thread are delivered. If the
        // condition never holds this returns quietly, and the caller's next assertion fails.
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            pass(1);
        }
    }

    static void pass(int seconds) {
        // Runs every main-looper task due within the given span; pass(0) runs only what is due
        // now.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(seconds));
    }

    /**
     * Shared between open and clear, so a test has one screen at a time.
     */
    static ActivityController<SuperVideoActivity> controller;

    /** The camera screen as the host opens it, with the product's light-app setting. */
    static SuperVideoActivity open(Integer... features) {
        // setup() carries the activity through create, start and resume; pass(0) then runs what
        // those steps posted.
        controller = Robolectric.buildActivity(SuperVideoActivity.class, intent(features)).setup();
        pass(0);
        return controller.get();
    }

    /** The Intent the host opens the camera screen with. */
    static Intent intent(Integer... features) {
        // The device info put in the intent below is read from the engine, so the phone is booted
        // and the account logged in first.
        TestPhone.boot("10001");
        TencentIMEngine.login(0, 10001L, null, null, null);
        LightAppSettingInfo setting = new LightAppSettingInfo();
        setting.productId = 1700001;
        // The tests pass feature numbers such as 200001 or 200033 and tie each one to a behaviour
        // in their own comments.
        for (Integer f : features) {
            setting.supportedFeatures.add(f);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), SuperVideoActivity.class);
        intent.putExtra("uin", "1001");
        intent.putExtra("uinname", "Door");
        intent.putExtra("device_info", TencentIMEngine.getDeviceInfoByDin(1001));
        intent.putExtra("lightapp_setting", setting);
        return intent;
    }

    /** The texts the user sees under a view. */
    static List<String> texts(View view) {
        List<String> list = new ArrayList<>();
        // A hidden view ends the walk for its whole subtree, so a visible child of a GONE parent
        // contributes nothing.
        if (view.getVisibility() != View.VISIBLE) {
            return list;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            list.add(((TextView) view).getText().toString());
        }
        // Depth-first in child order, so the list follows the layout's order.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            list.addAll(texts(((ViewGroup) view).getChildAt(i)));
        }
        return list;
    }

    static long count(String request) {
        // A prefix match: "formVideoOperation 3" also counts "formVideoOperation 3 1" or
        // "formVideoOperation 30".
        return ShadowTencentIMEngine.requests.stream().filter(r -> r.startsWith(request)).count();
    }

    @Test
    public void opensWithTitleStatusTabsAndPing() {
        System.setProperty("cameras", "1001:20:1.2:1028:asleep");
        SuperVideoActivity screen = open();
        List<String> shown = texts(screen.getWindow().getDecorView());
        // The message lists what was seen when the check fails; the camera's values here make the
        // status the offline string.
        assertTrue(shown.toString(), shown.containsAll(Arrays.asList("Door", screen.getString(R.string.status_offline), "实时", "回看")));
        // Exactly one 11000 data point goes to device 1001 while the screen opens.
        assertEquals(1, count("sendCCDataPointMsg 11000 1001"));
    }

    @Test
    public void liveVideoRegistersTheVisitAndReportsItOnClose() {
        System.setProperty("cameras", "1001:10:1.6:1028");
        // The live page starts the video of an online device as it opens.
        SuperVideoActivity screen = open();
        pass(1);
        // The play button hides once the live video has started on its own.
        assertEquals(View.GONE, find(screen.getWindow().getDecorView(), LiveVideoView.class).findViewById(R.id.camera_video_play).getVisibility());
        SuperavCloud.Visit visit = SuperavCloud.visitors.get(1001L).get("10001");
        assertEquals(1, visit.count);
        List<String> sent = new ArrayList<>();
        // The queue was not drained after open, so the loop below also collects the registration
        // packet. That makes two visitor packets in all, and the second is the close report with
        // type "1".
        controller.destroy();
        pass(1);
        for (Packet p = Packet.pollSent(); p != null; p = Packet.pollSent()) {
            if (p.getSSOCommand().equals("app_set_ipc_visitor")) {
                sent.add(new String(p.getSendData()));
            }
        }
        assertEquals(2, sent.size());
        assertTrue(sent.get(1), sent.get(1).contains("\"type\":\"1\""));
    }

    /** The live page of an online camera (multi-party SDK) once its session is ready. */
    static LivePagerView live(Integer... features) {
        // The camera value here differs from the 1.3 ones the two-party tests use; the idle after
        // open lets the session become ready.
        System.setProperty("cameras", "1001:10:1.6:1028");
        SuperVideoActivity screen = open(features);
        pass(1);
        return find(screen.getWindow().getDecorView(), LivePagerView.class);
    }

    @Test
    public void readySessionSetsUpAudioAndTheMenu() {
        LivePagerView page = live();
        // On ready: the audio player and the 8 kHz recorder run, and the device is told (200001 "2").
        assertEquals(1, count("sendCCDataPointMsg 200001 1001 2"));
        assertTrue(page.findViewById(R.id.talk_image).isEnabled());
    }

    /** A touch on the live video: a tap, or a fling by dx. */
    static void touch(View video, float dx) {
        // With dx 0 the finger goes down and up at one point, which is a tap. Otherwise it moves
        // half way, then lifts at dx within 40 ms, which is a quick fling.
        long t = android.os.SystemClock.uptimeMillis();
        video.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        if (dx != 0) {
            video.dispatchTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_MOVE, 100 + dx / 2, 100, 0));
        }
        video.dispatchTouchEvent(MotionEvent.obtain(t, t + 40, MotionEvent.ACTION_UP, 100 + dx, 100, 0));
        pass(1);
    }

    /** Two fingers, the second one gap pixels right of the first. */
    static MotionEvent pinch(long t, int action, float gap) {
        // Pointer ids 0 and 1; with gap 100 the fingers sit at x 100 and 200, both at y 100.
        MotionEvent.PointerProperties[] ids = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            ids[i].id = i;
            at[i].x = 100 + i * gap;
            at[i].y = 100;
        }
        // The event's pointer count is 2, and its time is 10 ms after t.
        return MotionEvent.obtain(t, t + 10, action, 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0);
    }

    @Test
    public void sessionClosedByTheDeviceShowsTheReason() {
        System.setProperty("cameras", "1001:10:1.3:109");
        SuperVideoActivity screen = open();
        pass(1);
        LiveVideoView video = find(screen.getWindow().getDecorView(), LiveVideoView.class);
        View gl = find(video, com.tencent.av.opengl.ui.GLRootView.class);
        // The user pauses (a tap, then the pause button); the camera drops off; play again.
        touch(gl, 0);
        video.findViewById(R.id.camera_video_play).performClick();
        // The camera goes offline between the pause and the second press, so the replay fails and
        // a dialog gives the reason.
        ShadowTencentIMEngine.devices.get(1001L).userStatus = 0;
        video.findViewById(R.id.camera_video_play).performClick();
        pass(1);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).toString(),
                texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("连接失败，原因：智能设备未接收到来自QQ的视频请求，手机QQ等待设备确认超时"));
    }

    @Test
    public void aRequestTheCameraNoLongerAnswersEndsTheReadySession() {
        // Two-party session: the user's requests go to the camera as sharp messages.
        System.setProperty("cameras", "1001:10:1.3:109");
        SuperVideoActivity screen = open(200001);
        pass(1);
        View quality = screen.findViewById(R.id.quality_select_text);
        // The first choice (layout2) is made while the camera answers; no dialog may appear.
        quality.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout2).performClick();
        pass(1);
        // No dialog has been shown during this test.
        assertEquals(null, ShadowDialog.getLatestDialog());
        // The camera stops answering: the next request times out and the session ends.
        ShadowTencentIMEngine.devices.get(1001L).userStatus = 0;
        quality.performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout3).performClick();
        pass(1);
        assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("发送请求超时"));
    }

    @Test
    public void otherViewersAreShownOverTheLiveVideo() {
        // Two viewer accounts separated by a slash, so the badge counts two friends.
        System.setProperty("viewers", "1001:20002/20003");
        LivePagerView page = live();
        View badge = page.findViewById(R.id.camera_video_floating_view);
        assertTrue(texts(badge).toString(), texts(badge).contains("你有2个好友\n正在观看"));
    }

    @Test
    public void muteTalkBusyAndAudioOnly() {
        // Account 20002 holds the intercom on device 1001, so the first talk request is refused.
        System.setProperty("talking", "1001:20002");
        LivePagerView page = live(200017);
        page.findViewById(R.id.image_voice_open).performClick();
        assertEquals("静音开启", ShadowToast.getTextOfLatestToast());
        // Another account holds the intercom: the device answers busy.
        page.findViewById(R.id.talk_image).performClick();
        pass(1);
        // The talk press sends one 100005246 data point with value 2, and the refusal comes back
        // as the busy toast.
        assertEquals(1, count("sendCCDataPointMsg 100005246 1001 2"));
        assertEquals("当前已有人在对讲，请稍候", ShadowToast.getTextOfLatestToast());
        // Freeing the intercom lets the second press succeed.
        ShadowTencentIMEngine.talking.clear();
        page.findViewById(R.id.talk_image).performClick();
        pass(1);
        assertEquals("对讲开启", ShadowToast.getTextOfLatestToast());
        // Audio only: only mute and talk stay usable.
        LiveVideoView video = find(page.getRootView(), LiveVideoView.class);
        // After switching to audio only, recording is disabled while mute stays enabled.
        video.findViewById(R.id.camera_video_audio_button).performClick();
        assertFalse(page.findViewById(R.id.record_image).isEnabled());
        assertTrue(page.findViewById(R.id.image_voice_open).isEnabled());
    }

    @Test
    public void theLiveSnapshotIsSavedUnderScreenshotsAndOpened() throws Exception {
        LivePagerView page = live();
        page.findViewById(R.id.capture_text).performClick();
        // Taken on the GL view's next render pass, which the camera's next frame (real time) asks for.
        for (int i = 0; i < 3; i++) {
            Thread.sleep(100);
            pass(1);
        }
        // The saved picture is opened with a view intent for any image type.
        Intent view = shadowOf(controller.get()).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("image/*", view.getType());
        java.io.File shot = new java.io.File(view.getData().getPath());
        // Checks the file name against Screenshot_ plus digits and the .bmp extension, inside the
        // DCIM/Screenshots folder.
        assertTrue(shot.getPath(), shot.getName().matches("Screenshot_\\d+\\.bmp") && shot.getParent().endsWith("/DCIM/Screenshots"));
        // The renderer draws nothing: a blank picture of the live video's size.
        View gl = find(page.getRootView(), com.tencent.av.opengl.ui.GLRootView.class);
        // The saved bitmap is as wide as the GL view, so it was taken at the view's size.
        assertEquals(gl.getWidth(), android.graphics.BitmapFactory.decodeFile(shot.getPath()).getWidth());
    }

    @Test
    public void definitionPanZoomAndFullScreen() {
        LivePagerView page = live(200001, 200003, 200012);
        page.findViewById(R.id.quality_select_text).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.layout3).performClick();
        // The third choice (layout3) sends operation 2 with value 1 and stores 1 under the device
        // uin plus "def_key". The default 3 in getInt means a missing key fails the check.
        assertEquals(1, count("formVideoOperation 2 1"));
        assertEquals(1, com.tencent.device.superav.util.CommonUtil.getPreferences("qsmart_preference", 0).getInt("1001def_key", 3));
        // A fling pans the camera (feature 200003): operation 3.
        touch(find(page.getRootView(), com.tencent.av.opengl.ui.GLRootView.class), 300);
        assertEquals(1, count("formVideoOperation 3"));
        // Two fingers spread zoom in (feature 200012, SDK 1.6): operation 7, value 1.
        View gl = find(page.getRootView(), com.tencent.av.opengl.ui.GLRootView.class);
        long t = android.os.SystemClock.uptimeMillis();
        // Sequence: the first finger down at x 100, the second pointer down with gap 100 (x 200),
        // then a move widening the gap to 200. The spread between fingers doubles, which sends one
        // zoom-in request with value 1.
        gl.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 100, 0));
        // Pointer index 1 goes down, encoded in the action's index bits.
        gl.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_POINTER_DOWN | (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), 100));
        gl.dispatchTouchEvent(pinch(t, MotionEvent.ACTION_MOVE, 200));
        assertEquals(1, count("formVideoOperation 7 1"));
        // The full-screen button requests landscape orientation.
        page.findViewById(R.id.image_horizontal_open).performClick();
        assertEquals(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, controller.get().getRequestedOrientation());
    }

    @Test
    public void settingsClearTheRedDotsAndTitleLongPressShowsTheLog() {
        SuperVideoActivity screen = open();
        screen.findViewById(R.id.btn_more).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        // The more button opens the device settings screen, and the red-dot flag for 1001 is then
        // set.
        assertEquals(DeviceSettingActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(new RedDotManager(screen, null).isFlagSet("1001", "lock_red_dot_show"));
        // The messages button asks the host to open the device's chat.
        HostRemoteCalls.calls.clear();
        // HostRemoteCalls records the commands the screen sends to the host; clear() removes it
        // again after the test.
        com.tencent.mobileqq.pluginsdk.PluginInterfaceHelper.setPluginInterface(new HostRemoteCalls(screen));
        screen.msgButton.performClick();
        pass(1);
        assertTrue(HostRemoteCalls.calls.contains("invokeCmdOpenChatMsgActivity"));
        View log = find(screen.getWindow().getDecorView(), AVLogInfoText.class);
        assertEquals(View.GONE, log.getVisibility());
        // A long press on the title text showing the device name makes the log text visible.
        find(screen.getWindow().getDecorView(), "Door").performLongClick();
        assertEquals(View.VISIBLE, log.getVisibility());
    }

    /** Opens the screen and goes to its cloud tab; status is the cloud purchase (0 none, 1 bought, 2 expired). */
    static SuperVideoActivity openCloud(int status) {
        SuperVideoActivity screen = open();
        // Status 0 buys nothing. Any other status buys a plan that began three days ago and ends
        // in thirty days, and status 2 marks it expired.
        if (status != 0) {
            SuperavCloud.buy(1001, status, System.currentTimeMillis() - 3 * DAY, System.currentTimeMillis() + 30 * DAY);
        }
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(1);
        pass(1);
        return screen;
    }

    @Test
    public void cloudTabOffersToBuyWhenNotBought() {
        SuperVideoActivity screen = openCloud(0);
        List<String> shown = texts(screen.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("开通云存储"));
        find(screen.getWindow().getDecorView(), "开通云存储").performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(CommonWebViewActivity.class.getName(), next.getComponent().getClassName());
        // Buying opens the web screen on a URL ending with the device's din.
        assertTrue(next.getStringExtra(CommonWebViewActivity.URL_KEY).endsWith("din=1001"));
    }

    /** A recording of the device that began ten minutes ago and lasts twenty. */
    static void recording(String url) {
        // ten minutes ago, or at midnight when that was yesterday: the cloud tab lists the day's recordings
        java.util.Calendar today = java.util.Calendar.getInstance();
        // Example: at 14:00 the recording begins at 13:50. At 00:05 ten minutes back is 23:55 of
        // the day before, so midnight, the later of the two, is used instead.
        today.set(java.util.Calendar.HOUR_OF_DAY, 0);
        today.set(java.util.Calendar.MINUTE, 0);
        today.set(java.util.Calendar.SECOND, 0);
        long began = Math.max(System.currentTimeMillis() - 600000, today.getTimeInMillis());
        String start = new SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new Date(began));
        // The format is device@start@length@url, where 1200 seconds are the twenty minutes.
        System.setProperty("recordings", "1001@" + start + "@1200@" + url);
    }

    @Test
    public void boughtCloudListsTheDaysRecordingsAndPlaysOne() {
        recording("http://127.0.0.1:1/r1.mp4");
        SuperVideoActivity screen = openCloud(1);
        View cloud = screen.findViewById(R.id.video_timeline_layout);
        assertEquals(View.VISIBLE, cloud.getVisibility());
        CloudVideoView1 view = find(screen.getWindow().getDecorView(), CloudVideoView1.class);
        view.findViewById(R.id.camera_video_play).performClick();
        CloudVideoPlayerManager player = CloudVideoView1.getPlayerManager(view);
        // Playback is opened on a worker thread, so the check polls until the wrapper exists and
        // reports playing.
        until(() -> player.playerWrapper != null && player.playerWrapper.getPlayState() == VideoPlayerWrapper.STATE_PLAYING);
        assertEquals("http://127.0.0.1:1/r1.mp4", CloudVideoPlayerManager.getCurrentUrl(player));
        assertEquals(VideoPlayerWrapper.STATE_PLAYING, player.playerWrapper.getPlayState());
    }

    @Test
    public void theCloudSnapshotSavesThePlayersPicture() {
        SuperVideoActivity screen = playRecording("http://127.0.0.1:1/r1.mp4");
        CloudVideoView1 view = find(screen.getWindow().getDecorView(), CloudVideoView1.class);
        view.findViewById(R.id.capture_text).performClick();
        pass(1);
        // The player stand-in draws nothing: a blank picture of the video's size, in the screenshots.
        String path = org.robolectric.shadows.ShadowMediaScannerConnection.getSavedPaths().stream()
                .filter(p -> p.contains("/DCIM/Screenshots/Screenshot_")).findFirst().get();
        assertEquals(view.getWidth(), android.graphics.BitmapFactory.decodeFile(path).getWidth());
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void onAWideScreenTheWebPagePlaysTheRecording() {
        recording("http://127.0.0.1:1/r1.mp4");
        SuperVideoActivity screen = open(200033);
        SuperavCloud.buy(1001, 1, System.currentTimeMillis() - 3 * DAY, System.currentTimeMillis() + 30 * DAY);
        ((ViewPager) screen.findViewById(R.id.viewpager)).setCurrentItem(1);
        pass(1);
        CloudVideoWebView view = find(screen.getWindow().getDecorView(), CloudVideoWebView.class);
        CustomWebView page = find(view, CustomWebView.class);
        // The first page the web view loads is the native play page.
        assertTrue(page.getLoadedUrls().get(0).endsWith("/cloud_storage/nativePlay.html"));
        view.findViewById(R.id.camera_video_play).performClick();
        pass(2);
        List<String> urls = page.getLoadedUrls();
        // Playing calls into the page with a JSON argument in which the URL's slashes are escaped
        // as \/.
        assertTrue(urls.get(urls.size() - 1).startsWith("javascript:window.videoPlay('{\"playUrl\":\"http:\\/\\/127.0.0.1:1\\/r1.mp4\""));
        // The page reports its progress through the bridge.
        android.webkit.WebView inner = find(page, android.webkit.WebView.class);
        // Feeds the web view client a bridge URL, the same path the page's own events take.
        shadowOf(inner).getWebViewClient().shouldOverrideUrlLoading(inner,
                "jsbridge://deviceapp/videoEvent?p=" + Uri.encode("{\"eventId\":\"timeupdate\",\"currentProgress\":30}"));
        pass(1);
        // The reported progress of 30 seconds is stored as 30000 ms.
        assertEquals(30000, CloudVideoWebView.getPlayerManager(view).getPlayParam().position);
    }

    @Test
    public void noRecordingsShowItsMessageAndExpiredShowsRenewal() {
        // No recordings property is set, so the bought tab shows its empty message.
        SuperVideoActivity screen = openCloud(1);
        assertTrue(texts(screen.getWindow().getDecorView()).contains("该时间点没有视频"));
        TestPhone.leave();
        // The second screen is opened after a TestPhone.leave() call with no keys.
        screen = openCloud(2);
        assertTrue(texts(screen.getWindow().getDecorView()).contains("云存储套餐已到期"));
    }

    /** Opens the bought cloud tab and plays the recording the loopback server holds. */
    static SuperVideoActivity playRecording(HttpServer server) {
        // The server was bound to port 0, so its actual port is read back from its address.
        return playRecording("http://127.0.0.1:" + server.getAddress().getPort() + "/r1.mp4");
    }

    static SuperVideoActivity playRecording(String url) {
        recording(url);
        SuperVideoActivity screen = openCloud(1);
        CloudVideoView1 view = find(screen.getWindow().getDecorView(), CloudVideoView1.class);
        view.findViewById(R.id.camera_video_play).performClick();
        CloudVideoPlayerManager player = CloudVideoView1.getPlayerManager(view);
        until(() -> player.playerWrapper != null && player.playerWrapper.getPlayState() == VideoPlayerWrapper.STATE_PLAYING);
        return screen;
    }

    /** The downloaded video the screen handed to the chat, or null. */
    static Intent sentToChat() {
        Intent sent = null;
        for (Intent b : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Keeps the last matching broadcast, so the newest send wins; null if there is none.
            sent = "SmartDevice_sendToAIO_Mp4".equals(b.getAction()) ? b : sent;
        }
        return sent;
    }

    /** A small MP4 (an ftyp and an mdat box) served with HTTP ranges on the loopback. */
    static HttpServer serve(byte[] mp4) throws Exception {
        // Port 0 lets the system pick a free port, and backlog 0 takes the default.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            // A request with no Range header yields the string "null", which does not match, so
            // the whole file is sent with 200.
            Matcher m = Pattern.compile("bytes=(\\d+)-(\\d*)").matcher(String.valueOf(exchange.getRequestHeaders().getFirst("Range")));
            int from = 0;
            int to = mp4.length - 1;
            if (m.matches()) {
                from = Integer.parseInt(m.group(1));
                // For a 40024-byte file, "bytes=100-" gives 100 to 40023, and "bytes=0-99999" is
                // clamped to 0 to 40023.
                to = m.group(2).isEmpty() ? to : Math.min(to, Integer.parseInt(m.group(2)));
                exchange.getResponseHeaders().add("Content-Range", "bytes " + from + "-" + to + "/" + mp4.length);
            }
            // The declared length is the exact slice size, so the body written below must match
            // it.
            exchange.sendResponseHeaders(m.matches() ? 206 : 200, to - from + 1);
            exchange.getResponseBody().write(mp4, from, to - from + 1);
            exchange.close();
        });
        server.start();
        return server;
    }

    static byte[] mp4(int mdatSize) {
        ByteBuffer b = ByteBuffer.allocate(16 + 8 + mdatSize);
        // The 16-byte ftyp box is size, type, brand and minor version 512.
        b.putInt(16).put("ftypisom".getBytes()).putInt(512);
        // The mdat header's size counts its own 8 bytes, and the payload bytes run 0, 1, 2 and so
        // on, wrapping at 256. mp4(40000) is 40024 bytes long.
        b.putInt(8 + mdatSize).put("mdat".getBytes());
        for (int i = 0; i < mdatSize; i++) {
            b.put((byte) i);
        }
        return b.array();
    }

    @Test
    public void downloadsARecordingInRangesAndSendsItToTheChat() throws Exception {
        byte[] mp4 = mp4(40000);
        HttpServer server = serve(mp4);
        try {
            SuperVideoActivity screen = playRecording(server);
            CloudVideoView1 view = find(screen.getWindow().getDecorView(), CloudVideoView1.class);
            view.findViewById(R.id.download_text).performClick();
            view.findViewById(R.id.cloud_download_button).performClick();
            // Not on Wi-Fi: the user agrees to the download first.
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
            // Back while it downloads asks first.
            Thread.sleep(300);
            screen.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
            assertTrue(texts(ShadowDialog.getLatestDialog().getWindow().getDecorView()).contains("正在下载云存储文件"));
            // Back during a download only shows the dialog; the screen does not close.
            assertFalse(screen.isFinishing());
            until(() -> sentToChat() != null);
            Intent sent = sentToChat();
            // Byte-for-byte equality shows every range was fetched and joined in order.
            assertTrue(Arrays.equals(mp4, Files.readAllBytes(Paths.get(sent.getStringExtra("path")))));
        } finally {
            server.stop(0);
        }
    }

    /** One MP4 box: its size, type and the parts of its content. */
    static byte[] box(String type, byte[]... parts) {
        java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
        for (byte[] part : parts) {
            out.write(part, 0, part.length);
        }
        // The size field counts the 8-byte header, and ByteBuffer writes it big-endian as MP4
        // expects. box("stsd", ints(0, 0)) is 16 bytes.
        return ByteBuffer.allocate(8 + out.size()).putInt(8 + out.size()).put(type.getBytes()).put(out.toByteArray()).array();
    }

    static byte[] ints(int... values) {
        // Four big-endian bytes per value.
        ByteBuffer b = ByteBuffer.allocate(values.length * 4);
        for (int v : values) {
            b.putInt(v);
        }
        return b.array();
    }

    /** A video MP4 of one-second samples of 100 bytes (timescale 1000), the moov before the mdat. */
    static byte[] recordingMp4(int seconds) {
        byte[] ftyp = box("ftyp", "isom".getBytes(), ints(512), "isom".getBytes());
        byte[] moov = null;
        // The chunk offset in stco must point into the mdat, which follows the moov, whose length
        // is only known once it is built. The first pass measures the moov; the offset does not
        // change any box size, so the second pass keeps that length and writes the right offset.
        for (int pass = 0; pass < 2; pass++) {
            // The first sample comes right after the mdat's 8-byte header.
            int mdatStart = ftyp.length + (moov == null ? 0 : moov.length) + 8;
            // One time entry gives seconds samples of 1000 ticks each at timescale 1000. One chunk
            // holds all the samples, each 100 bytes, and it starts at mdatStart.
            byte[] stbl = box("stbl", box("stsd", ints(0, 0)), box("stts", ints(0, 1, seconds, 1000)),
                    box("stsc", ints(0, 1, 1, seconds, 1)), box("stsz", ints(0, 100, seconds)), box("stco", ints(0, 1, mdatStart)));
            byte[] minf = box("minf", box("vmhd", ints(1, 0, 0)), box("dinf", box("dref", ints(0, 1), box("url ", ints(1)))), stbl);
            byte[] mdia = box("mdia", box("mdhd", ints(0, 0, 0, 1000, seconds * 1000, 0)),
                    box("hdlr", ints(0, 0), "vide".getBytes(), ints(0, 0, 0), new byte[1]), minf);
            // Track flags 7 mark it enabled, in the movie and in the preview; the track id is 1,
            // and the duration is in movie ticks.
            byte[] trak = box("trak", box("tkhd", ints(7, 0, 0, 1, 0, seconds * 1000), new byte[60]), mdia);
            // Rate 0x10000 is 1.0 in 16.16 fixed point; the 76 zero bytes fill the rest of the
            // header.
            moov = box("moov", box("mvhd", ints(0, 0, 0, 1000, seconds * 1000, 0x10000), new byte[76]), trak);
        }
        byte[] samples = new byte[seconds * 100];
        for (int i = 0; i < samples.length; i++) {
            // Every byte of sample k holds k, cast to a byte. recordingMp4(1200) has 120000 sample
            // bytes.
            samples[i] = (byte) (i / 100);
        }
        return ByteBuffer.allocate(ftyp.length + moov.length + 8 + samples.length).put(ftyp).put(moov)
                .put(box("mdat", samples)).array();
    }

    @Test
    public void downloadsAPickedClipCutFromTheMdat() throws Exception {
        byte[] mp4 = recordingMp4(1200);
        HttpServer server = serve(mp4);
        try {
            SuperVideoActivity screen = playRecording(server);
            CloudVideoView1 view = find(screen.getWindow().getDecorView(), CloudVideoView1.class);
            view.findViewById(R.id.download_text).performClick();
            pass(1);
            // The user drags the clip's end handle back (past the drag helper's slop).
            View picker = view.findViewById(R.id.video_select_view);
            View end = view.findViewById(R.id.cloud_right_image);
            float x = end.getLeft() + end.getWidth() / 2f;
            float y = end.getTop() + end.getHeight() / 2f;
            // The end handle is dragged 280 px left in 20 steps over 300 ms, so the move clears
            // the drag slop.
            float to = x - 280;
            long t = android.os.SystemClock.uptimeMillis();
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
            for (int i = 1; i <= 20; i++) {
                picker.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 10, MotionEvent.ACTION_MOVE, x + (to - x) * i / 20, y, 0));
            }
            picker.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, to, y, 0));
            pass(1);
            view.findViewById(R.id.cloud_download_button).performClick();
            find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "OK").performClick();
            until(() -> sentToChat() != null);
            Intent sent = sentToChat();
            // A shorter MP4 of its own (its header rebuilt for the samples kept).
            String path = sent.getStringExtra("path");
            // The kept clip is under half the original size and is still a file VideoClip can
            // load.
            assertTrue(Files.size(Paths.get(path)) < mp4.length / 2);
            assertTrue(new VideoClip(0, 0).loadSource(path));
        } finally {
            server.stop(0);
        }
    }

    /**
     * 86,400,000 ms; the long literal makes the product a long.
     */
    static final long DAY = 24 * 3600 * 1000L;

    static <T extends View> T find(View view, Class<T> type) {
        // Depth-first: the view itself is checked first, then its children in order, and the first
        // match is returned, or null if none matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View find(View view, String text) {
        // An exact text match that ignores visibility, unlike texts.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    @Test
    public void anIconWithTextPassesATapToItsOuterListener() {
        ImageTextView view = new ImageTextView(RuntimeEnvironment.getApplication());
        List<View> taps = new ArrayList<>();
        view.setOutClickListener(taps::add);
        view.performClick();
        // A tap reaches the outer listener once, with the view itself as the argument.
        assertEquals(List.of(view), taps);
    }
}

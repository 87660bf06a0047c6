/*
 * Robolectric tests for the camera screen VideoActivity, plus helpers that other tests reuse to
 * launch it. Before each test, system properties describe products, devices, cameras, recordings,
 * door state and viewers by din. After each test, those keys are reset along with the static state
 * that outlives an activity: the controller and relay singletons, DeviceManager's activity map and
 * the timeline data. intent builds the host's extras from the engine after booting and signing in,
 * and open launches the screen and drains its looper. Time moves through pass; work on other
 * threads is also waited for with real sleeps in bounded polling loops.
 */
package com.tencent.device.av;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.TestPhone;
import com.tencent.device.standin.ShadowTencentIMEngine;
import com.tencent.device.utils.LightAppSettingInfo;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class VideoActivityTest {

    @Before
    public void settings() {
        // Cleared before the test as well, so a relay made for an earlier application is not
        // picked up here.
        DeviceSharpMsgReceiver.instance = null;
        System.setProperty("products", "1700001:2:1:Camera,1700016:16:1:Doorbell");
        // Device entries start with din and product id, so 1003 belongs to the doorbell product
        // and the others to the camera product.
        System.setProperty("devices", "1001:1700001:cam1:Door,1002:1700001:cam2:Yard,1003:1700016:bell1:Bell,1005:1700001:cam5:Hall");
        // The third field is the camera's SDK version: 1.4 for 1001 and 1003, 1.3 for 1002 and
        // 1005, which the tests treat as the older camera.
        System.setProperty("cameras", "1001:10:1.4:1028,1002:0:1.3:109,1003:10:1.4:1028,1005:10:1.3:109");
        // Only 1001 has recordings, two of them, which the timeline test reads back as ranges of
        // 600000 and 300000 ms.
        System.setProperty("records", "1001:3600+600/1200+300");
        System.setProperty("doors", "1003:1");
        // 1001 is watched by 20002 and 20003, who feed the viewer banner and the viewer-quality
        // tip.
        System.setProperty("viewers", "1001:20002/20003");
    }

    @After
    public void clear() throws ReflectiveOperationException {
        // Also names keys that only single tests set, such as ota, rtmp, publicdevices and
        // viewerquality.
        TestPhone.leave("products", "devices", "cameras", "records", "doors", "viewers", "ota", "rtmp", "publicdevices", "viewerquality");
        // The controller's singleton is private, so it is reset by reflection; otherwise the next
        // test would get the same controller, with gAudioCtrl's counters such as audioBytesSent.
        Field instance = DeviceVideoController.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        DeviceManager.activityMap.clear();
        TimeLineDataManager.reset();
        // The relay registers itself with the application of the process that made it.
        DeviceSharpMsgReceiver.instance = null;
    }

    /**
     * Advances the main looper's clock by millis and runs every task due by then; pass(0) runs
     * only what is already due.
     */
    static void pass(int millis) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The screen as the host opens it for a device, with the product's light-app setting. */
    static <T extends VideoActivity> T open(Class<T> screen, long din, Integer... features) {
        // setup takes the activity through create, start and resume, and pass(0) then runs what
        // those steps posted.
        T activity = Robolectric.buildActivity(screen, intent(screen, din, features)).setup().get();
        pass(0);
        return activity;
    }

    static Intent intent(Class<? extends VideoActivity> screen, long din, Integer... features) {
        // Boots and signs in as 10001 first, since every extra below is read from the engine's
        // entry for din.
        TestPhone.boot("10001");
        TencentIMEngine.login(0, 10001, null, null, null);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        intent.putExtra("uin", String.valueOf(din));
        intent.putExtra("uinname", TencentIMEngine.getDeviceInfoByDin(din).name);
        intent.putExtra("account", TencentIMEngine.getDeviceInfoByDin(din).serialNum);
        intent.putExtra("device_info", TencentIMEngine.getDeviceInfoByDin(din));
        LightAppSettingInfo setting = new LightAppSettingInfo();
        setting.productId = TencentIMEngine.getDeviceInfoByDin(din).productId;
        setting.appId = "app1";
        setting.openId = "open1";
        // The feature ids given to open or intent become the app's supported features, which
        // decide the controls shown; with 200001 and 200003 the HD button shows and the talk
        // button stays hidden.
        setting.supportedFeatures.addAll(java.util.Arrays.asList(features));
        intent.putExtra("lightapp_setting", setting);
        return intent;
    }

    static String dialogText() {
        // Assumes a dialog has been shown; every TextView text in it is joined, each followed by
        // '|', so callers check with contains.
        Dialog dialog = ShadowDialog.getLatestDialog();
        StringBuilder s = new StringBuilder();
        texts(dialog.getWindow().getDecorView(), s);
        return s.toString();
    }

    /** Clicks the button (or the item holding it) that shows the text. */
    private static void click(View v, String text) {
        // contentEquals compares the characters of any CharSequence, so styled text matches too;
        // from a match it climbs to the nearest view with a click listener, such as a menu row,
        // and clicks that.
        if (v instanceof TextView && text.contentEquals(((TextView) v).getText())) {
            while (!v.hasOnClickListeners()) {
                v = (View) v.getParent();
            }
            v.performClick();
        } else if (v instanceof ViewGroup) {
            // Every child is searched, so each view showing the text is clicked.
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                click(((ViewGroup) v).getChildAt(i), text);
            }
        }
    }

    private static void texts(View v, StringBuilder s) {
        if (v instanceof TextView) {
            s.append(((TextView) v).getText()).append('|');
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                texts(((ViewGroup) v).getChildAt(i), s);
            }
        }
    }

    /** The title bar's title or subtitle text. */
    static TextView title(VideoActivity a, String name) {
        try {
            // getDeclaredField looks only at AppBaseActivity itself, so name must be a field
            // declared there, such as titleText or subtitleText.
            Field f = com.tencent.device.lightapp.AppBaseActivity.class.getDeclaredField(name);
            f.setAccessible(true);
            return (TextView) f.get(a);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become unchecked, so tests can call title without declaring
            // them.
            throw new IllegalStateException(e);
        }
    }

    private static boolean shown(VideoActivity a, int id) {
        // INVISIBLE and GONE both count as not shown.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    @Test
    public void openShowsTheDeviceItsStateTheFeaturesItsAppEnablesAndAsksForRecords() {
        VideoActivity screen = open(VideoActivity.class, 1001, 200001, 200003);

        assertEquals("Door", title(screen, "titleText").getText().toString());
        assertEquals(screen.getString(R.string.status_online), title(screen, "subtitleText").getText().toString());
        assertTrue(shown(screen, R.id.av_video_hd));
        assertFalse(shown(screen, R.id.av_video_talk));
        // The records request goes out while the screen opens, before any play click.
        assertTrue(ShadowTencentIMEngine.requests.stream().anyMatch(r -> r.startsWith("sendCCDataPointMsg 200019 1001")));

        Intent noUin = intent(VideoActivity.class, 1001).putExtra("uin", (String) null);
        // Without a uin, create itself throws while parsing the number, so the screen cannot open.
        assertThrows(NumberFormatException.class, () -> Robolectric.buildActivity(VideoActivity.class, noUin).create());
    }

    @Test
    public void liveVideoConnectsWhenTheCameraAnswersAndShowsTheCloseReasonWhenItDoesNot() {
        VideoActivity live = open(VideoActivity.class, 1001);
        live.findViewById(R.id.camera_video_play).performClick();
        // Gives the camera's answer time to arrive before the playing state is checked.
        pass(100);
        assertTrue(live.isVideoPlaying);
        assertTrue(live.findViewById(R.id.av_video_mute).isEnabled());
        // The others in the session's room are shown as watching.
        assertTrue(shown(live, R.id.viewer_banner));
        StringBuilder banner = new StringBuilder();
        texts(live.findViewById(R.id.viewer_banner), banner);
        // From viewers 20002 and 20003, the banner names 20003 with the count 2, as one text
        // ending in '|'.
        assertEquals("20003等2人正在观看|", banner.toString());

        // An offline camera on the two-party SDK never confirms the request.
        VideoActivity offline = open(VideoActivity.class, 1002);
        offline.findViewById(R.id.camera_video_play).performClick();
        pass(100);
        assertFalse(offline.isVideoPlaying);
        // The close reason appears in a dialog; dialogText gathers all its texts, so contains
        // finds it among the buttons.
        assertTrue(dialogText().contains("手机QQ等待设备确认超时"));
    }

    @Test
    public void pictureQualityGoesToTheDeviceAsAVideoOperationOnNewSdks() {
        VideoActivity screen = open(VideoActivity.class, 1001, 200001);
        screen.findViewById(R.id.camera_video_play).performClick();
        pass(100);
        // HD opens the definition bar and definition_l picks a quality, which goes out as
        // formVideoOperation 2 1 and one transfer through the audio control before the bar closes.
        screen.findViewById(R.id.av_video_hd).performClick();
        screen.findViewById(R.id.av_video_definition_l).performClick();

        assertTrue(ShadowTencentIMEngine.requests.contains("formVideoOperation 2 1"));
        assertEquals(1, DeviceVideoController.getInstance().gAudioCtrl.transfersSent.size());
        assertFalse(shown(screen, R.id.av_bottombar_definition));
    }

    @Test
    public void anotherViewersPictureQualityChangeIsShownAsATip() {
        // Viewer 20002 of 1001 reports quality 1; 1500 ms of looper time lets that arrive after
        // play, setting currentDefinition to 1 and showing a tip naming 20002.
        System.setProperty("viewerquality", "1001:20002:1");
        VideoActivity screen = open(VideoActivity.class, 1001, 200001);
        screen.findViewById(R.id.camera_video_play).performClick();
        pass(1500);

        assertEquals("20002调整为流畅画质", ((TextView) screen.findViewById(R.id.playrecord_tip)).getText().toString());
        assertEquals(1, screen.currentDefinition);
    }

    @Test
    public void theCameraIsHeardUntilMutedAndHoldingTalkSendsTheMicrophone() throws Exception {
        // The listener is called from whichever thread writes the audio, so a copy-on-write list
        // lets the test read it while tracks are added.
        java.util.List<android.media.AudioTrack> heard = new java.util.concurrent.CopyOnWriteArrayList<>();
        org.robolectric.shadows.ShadowAudioTrack.OnAudioDataWrittenListener ear = (track, pcm, format) -> heard.add(track);
        org.robolectric.shadows.ShadowAudioTrack.addAudioDataListener(ear);
        VideoActivity screen = open(VideoActivity.class, 1001, 200017);
        screen.findViewById(R.id.camera_video_play).performClick();
        // this screen's player (earlier tests' players may still be writing to their own tracks)
        java.lang.reflect.Field track = AudioPlayer.class.getDeclaredField("audioTrack");
        track.setAccessible(true);
        // Up to 20 rounds of 160 ms looper time plus 60 ms real sleep, stopping once this screen's
        // own track has had data written.
        for (int i = 0; i < 20 && (screen.audioPlayer == null || !heard.contains(track.get(screen.audioPlayer))); i++) {
            pass(160);
            Thread.sleep(60);
        }
        // Removed before the checks so the listener does not outlive this test.
        org.robolectric.shadows.ShadowAudioTrack.removeAudioDataListener(ear);
        android.media.AudioTrack played = (android.media.AudioTrack) track.get(screen.audioPlayer);
        assertTrue(heard.contains(played));
        screen.findViewById(R.id.av_video_mute).performClick();
        // Same bounded polling, up to 20 rounds, until the track reports paused.
        for (int i = 0; i < 20 && played.getPlayState() != android.media.AudioTrack.PLAYSTATE_PAUSED; i++) {
            pass(200);                                         // the next frame from the camera finds the player muted
            Thread.sleep(60);
        }
        assertEquals(android.media.AudioTrack.PLAYSTATE_PAUSED, played.getPlayState());

        // Held for half a second: the microphone's 160 ms frames, AMR-encoded (12-byte header, 8 frames of 32 bytes).
        View talk = screen.findViewById(R.id.av_video_talk);
        // Only ACTION_DOWN is sent, so talk stays held for the whole wait.
        talk.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
        Thread.sleep(500);
        long sent = DeviceVideoController.getInstance().gAudioCtrl.audioBytesSent;
        // Each chunk is 12 + 8 * 32 = 268 bytes, so totals such as 268 or 536 pass and any partial
        // chunk fails.
        assertTrue(String.valueOf(sent), sent > 0 && sent % (12 + 8 * 32) == 0);

        // Leaving the screen while talk is held sends no more of the microphone.
        screen.onPause();
        // Waiting 100 ms first lets a chunk already under way be counted in the baseline; the next
        // 500 ms must then add nothing.
        Thread.sleep(100);
        sent = DeviceVideoController.getInstance().gAudioCtrl.audioBytesSent;
        Thread.sleep(500);
        assertEquals(sent, DeviceVideoController.getInstance().gAudioCtrl.audioBytesSent);
    }

    @Test
    public void theTimelineKeepsTheCamerasRecordsSeeksIntoThemAndGoesBackToLive() {
        VideoActivity screen = open(VideoActivity.class, 1001);
        // Lets the records answer, asked for at open, fill the timeline.
        pass(1000);

        assertEquals(2, TimeLineDataManager.getTimeRanges().size());
        java.util.Set<Long> lengths = new java.util.HashSet<>();
        for (Object range : TimeLineDataManager.getTimeRanges()) {
            lengths.add(((VideoItemTimeRange) range).endTime - ((VideoItemTimeRange) range).startTime);
        }
        // A set makes the check independent of the order of the ranges.
        assertEquals(java.util.Set.of(600000L, 300000L), lengths);

        // Dragging the timeline into a record asks the camera (SDK 1.4) for it by video operation.
        screen.findViewById(R.id.camera_video_play).performClick();
        pass(100);
        // Whole seconds 3500 back from now; passing seconds * 1000 keeps the millisecond value
        // exact, so the request must carry the same seconds value.
        long seconds = System.currentTimeMillis() / 1000 - 3500;
        screen.onScrollFinished(seconds * 1000, 0);
        pass(1500);
        assertTrue(ShadowTencentIMEngine.requests.contains("formVideoOperation 1 " + seconds));
        assertTrue(shown(screen, R.id.back_to_new));
        screen.findViewById(R.id.back_to_new).performClick();
        // A seek time of 0 is the request that returns to live.
        assertTrue(ShadowTencentIMEngine.requests.contains("formVideoOperation 1 0"));
    }

    @Test
    public void longPressOnTheTitlePingsTheDeviceAndShowsTheLatency() {
        VideoActivity screen = open(VideoActivity.class, 1001);
        title(screen, "titleText").performLongClick();
        // The ping answer arrives within 1000 ms of looper time; the toast starts with the latency
        // label and the subtitle stays on the online status.
        pass(1000);

        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("单向延迟"));
        assertEquals(screen.getString(R.string.status_online), title(screen, "subtitleText").getText().toString());
    }

    @Test
    public void aFlingPansAnOlderCameraByDataPointOncePerCooldownAndFlipTurnsTheImage() throws InterruptedException {
        VideoActivity screen = open(VideoActivity.class, 1005, 200003, 200024);
        screen.findViewById(R.id.camera_video_play).performClick();
        pass(100);
        unnamed.VideoGestureListener gestures = new unnamed.VideoGestureListener(screen);
        android.view.MotionEvent from = android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 100, 100, 0);
        // A fling 300 px right and 10 px down over 50 ms, with horizontal velocity 1000.
        android.view.MotionEvent to = android.view.MotionEvent.obtain(0, 50, android.view.MotionEvent.ACTION_UP, 400, 110, 0);
        gestures.onFling(from, to, 1000, 0);
        // A second fling at once falls inside the cooldown and sends nothing.
        gestures.onFling(from, to, 1000, 0);
        assertEquals(1, ShadowTencentIMEngine.requests.stream().filter(r -> r.startsWith("sendCCDataPointMsg 10010005 1005")).count());
        // Real time and looper time both pass before the third fling, which is let through and
        // sends the second pan request.
        Thread.sleep(700);
        pass(100);
        gestures.onFling(from, to, 1000, 0);
        assertEquals(2, ShadowTencentIMEngine.requests.stream().filter(r -> r.startsWith("sendCCDataPointMsg 10010005 1005")).count());

        screen.findViewById(R.id.camera_video_reversal).performClick();
        // Flip sends data point 200024, the same number as one of the features passed to open, to
        // 1005 with value 100.
        assertTrue(ShadowTencentIMEngine.requests.contains("sendCCDataPointMsg 200024 1005 100"));
    }

    @Test
    public void aForcedUpdateAsksTheAdministratorAndCancelLeavesTheScreen() throws Exception {
        // With this extra device field and the ota entry for product 1700001, the screen offers
        // the forced update.
        System.setProperty("devices", "1001:1700001:cam1:Door:3");
        System.setProperty("ota", "1700001:4:2:2097152:Sharper night view");
        VideoActivity screen = open(VideoActivity.class, 1001);
        // Waits up to 50 rounds of 100 ms real sleep plus 100 ms looper time, stopping once a
        // dialog appears.
        for (int i = 0; i < 50 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(100);
            pass(100);
        }

        String text = dialogText();
        assertTrue(text, text.contains(screen.getString(R.string.device_ota_force_update)));
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Not cancelable, so back cannot dismiss it; a button must be chosen, and cancel leaves
        // the screen.
        assertFalse(shadowOf(dialog).isCancelable());
        click(dialog.getWindow().getDecorView(), screen.getString(R.string.button_cancel));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theMenuOpensTheDeviceSettingsAndTheChatButtonGoesBackToAChatItCameFrom() {
        VideoActivity screen = open(VideoActivity.class, 1001);
        // For this device the click starts DeviceSettingActivity directly, while on a public
        // device the same button opens a menu dialog.
        screen.findViewById(R.id.frmHeaderRight).performClick();
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.tencent.device.activities.DeviceSettingActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(1001, ((com.tencent.device.datadef.DeviceInfo) next.getParcelableExtra("device_info")).din);

        // With bFromChatActivity set, the message button is shown, and clicking it closes the
        // screen.
        Intent fromChat = intent(VideoActivity.class, 1001).putExtra("bFromChatActivity", true);
        VideoActivity chat = Robolectric.buildActivity(VideoActivity.class, fromChat).setup().get();
        assertEquals(View.VISIBLE, chat.msgButton.getVisibility());
        chat.msgButton.performClick();
        assertTrue(chat.isFinishing());
    }

    /** What the page's script does: navigates to the JS bridge URL. */
    private static void js(VideoActivity screen, String method, String arg) throws Exception {
        // Assumes the light-app page is the first child of camera_info_container.
        com.tencent.biz.pubaccount.CustomWebView web = (com.tencent.biz.pubaccount.CustomWebView)
                ((ViewGroup) screen.findViewById(R.id.camera_info_container)).getChildAt(0);
        // The argument travels URL-encoded in p, for example {"cmd":"startTalk"} for
        // sendCameraCmd, followed by 100 ms of looper time for it to take effect.
        web.getPluginEngine().handleRequest("jsbridge://deviceapp/" + method + "?p=" + java.net.URLEncoder.encode(arg, "UTF-8"));
        pass(100);
    }

    @Test
    public void thePublicCamerasPageSendsCommandsIntoTheVideoOnceItPlays() throws Exception {
        System.setProperty("rtmp", "rtmp://live.example/cam1");
        Intent publicCamera = intent(VideoActivity.class, 1001).putExtra("isPublicDevice", true)
                .putExtra("rtmp_url", "rtmp://live.example/cam1");
        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class, publicCamera).setup().get();
        js(screen, "sendCameraCmd", "{\"cmd\":\"startTalk\"}");
        // Before play the command is ignored and talk does not start.
        assertFalse(screen.isTalking);

        screen.findViewById(R.id.camera_video_play).performClick();
        pass(1000);
        // After play the engine is asked to start RTMP for din 1001 with the URL from the intent;
        // only then does startTalk take effect.
        assertTrue(ShadowTencentIMEngine.requests.contains("startRtmp 1001 rtmp://live.example/cam1"));
        js(screen, "sendCameraCmd", "{\"cmd\":\"startTalk\"}");
        assertTrue(screen.isTalking);
        js(screen, "sendCameraCmd", "{\"cmd\":\"stopTalk\"}");
        assertFalse(screen.isTalking);
    }

    @Test
    public void aPublicCamerasMenuReportsItToItsService() throws InterruptedException {
        System.setProperty("publicdevices", "1001:1700001:sn1:Door");
        Intent publicCamera = intent(VideoActivity.class, 1001).putExtra("isPublicDevice", true);
        VideoActivity screen = Robolectric.buildActivity(VideoActivity.class, publicCamera).setup().get();
        // The menu takes no two clicks within 2 s (of the phone's clock).
        pass(2000);
        screen.findViewById(R.id.frmHeaderRight).performClick();
        // The ninth menu title is the report item, and click finds it in the menu dialog by that
        // text.
        String report = screen.getResources().getStringArray(R.array.device_menu_titles)[8];
        click(ShadowDialog.getLatestDialog().getWindow().getDecorView(), report);
        // Counting toasts first makes the loop below wait for a new toast rather than an older
        // one.
        int toasts = ShadowToast.shownToastCount();

        // Up to 20 rounds of 20 ms real sleep and 100 ms looper time for the report's answer.
        for (int i = 0; i < 20 && ShadowToast.shownToastCount() == toasts; i++) {
            Thread.sleep(20);
            pass(100);
        }
        assertEquals("举报成功", ShadowToast.getTextOfLatestToast());
    }
}

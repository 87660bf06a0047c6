/*
 * Plays an incoming device video call from invite to hang-up on OpenAVActivity. incoming(age)
 * boots through FaceRegisterTest and opens the screen for room 4242 and session "s1" with an
 * invite time age seconds before the server clock. Signals the screen sends appear in
 * ShadowTencentIMEngine.requests as "sendCCDataPointMsg 700154 1001" lines with a JSON "cmd";
 * lastSignal picks the latest. Signals from the device are injected with deviceCallSignal. In
 * these tests answering sends cmd 3, rejecting cmd 2 and hanging up cmd 4, and the session state
 * reads 4 when connected and 6 when ended.
 */
package com.tencent.device.activities.openav;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.tencent.TMG.sdk.AVContext;
import com.tencent.device.R;
import com.tencent.device.TestPhone;
import com.tencent.device.face.FaceRegisterTest;
import com.tencent.device.standin.OpenAvCloud;
import com.tencent.device.standin.ShadowTencentIMEngine;
import com.tencent.mobileqq.msf.core.NetConnInfoCenter;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OpenAVActivityTest {

    @Before
    public void settings() {
        System.setProperty("products", "1700001:2:1:Camera");
        System.setProperty("devices", "1001:1700001:sn1:Door");
        // This app id is what the test below expects as the AV start parameter's sdkAppId.
        System.setProperty("sdkappid", "1400000001");
        System.setProperty("sdkaccounttype", "1");
    }

    @After
    public void clear() throws Exception {
        // The static active-call flag and the AVManager instance are reset by reflection; without
        // this one test's call would still count as running in the next.
        com.tencent.mobileqq.pluginsdk.PluginInterfaceHelper.setPluginInterface(null);
        Field active = OpenAVActivity.class.getDeclaredField("sActive");
        active.setAccessible(true);
        active.setBoolean(null, false);
        Field instance = AVManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        // Also drops callreply and linkquality, which only some tests set.
        TestPhone.leave("products", "devices", "sdkappid", "sdkaccounttype", "callreply", "linkquality");
    }

    /** The host opens the call screen for a device's call invite made ageSeconds ago. */
    static OpenAVActivity incoming(int ageSeconds) {
        FaceRegisterTest.boot();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OpenAVActivity.class)
                .putExtra("device_id", "1001").putExtra("KEY_OPENAV_RECEIVE", true).putExtra("KEY_OPENAV_ROOM_ID", 4242)
                .putExtra("KEY_OPENAV_CTIME", (int) (NetConnInfoCenter.getServerTimeMillis() / 1000) - ageSeconds)
                .putExtra("KEY_OPENAV_SESSION_ID", "s1");
        OpenAVActivity screen = Robolectric.buildActivity(OpenAVActivity.class, intent).setup().get();
        FaceRegisterTest.settle();
        return screen;
    }

    static String lastSignal() {
        String last = "";
        // The last matching line wins; the result is empty if the screen has sent nothing.
        for (String r : ShadowTencentIMEngine.requests.toArray(new String[0])) {
            if (r.startsWith("sendCCDataPointMsg 700154 1001 ")) {
                last = r;
            }
        }
        return last;
    }

    @Test
    public void answeringJoinsTheRoomAndHangingUpTellsTheDevice() {
        OpenAVActivity screen = incoming(5);
        screen.findViewById(R.id.qav_btn_accept).performClick();
        FaceRegisterTest.settle();
        // Answering sends cmd 3 naming room 4242.
        assertTrue(lastSignal(), lastSignal().contains("\"cmd\":3") && lastSignal().contains("\"roomId\":4242"));
        AVContext context = AVManager.getInstance(screen).avContext;
        assertTrue(context.isStarted());
        assertEquals(1400000001, context.getStartParam().sdkAppId);
        assertEquals(4242, context.getRoomParam().roomId);
        // The room joins with the auth buffer that OpenAvCloud keeps for room 4242.
        assertArrayEquals(OpenAvCloud.rooms.get(4242), context.getRoomParam().authBuffer);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));     // the peer check
        assertEquals(4, screen.videoAppInterface.getVideoController().getSessionInfo().state);
        screen.findViewById(R.id.qav_btn_end_call).performClick();
        // Hanging up sends cmd 4 and closes the screen.
        assertTrue(lastSignal().contains("\"cmd\":4"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void invitesDuringACallAreRejectedEvenAfterARejectedOneCloses() {
        OpenAVActivity call = incoming(5);
        call.findViewById(R.id.qav_btn_accept).performClick();
        FaceRegisterTest.settle();
        // A second screen opened with the same invite while the call runs must close at once.
        org.robolectric.android.controller.ActivityController<OpenAVActivity> second =
                Robolectric.buildActivity(OpenAVActivity.class, call.getIntent()).setup();
        assertTrue(second.get().isFinishing());
        // Destroying the rejected screen must not clear the active flag, so the next invite is
        // still rejected and the first call stays open.
        second.destroy();
        assertTrue(incoming(5).isFinishing());
        assertFalse(call.isFinishing());
    }

    @Test
    public void anAnswerThatGetsNoRoomEndsInsteadOfConnecting() {
        System.setProperty("devices", "1002:1700001:sn2:Gate");    // the server does not know 1001
        List<ShadowMediaPlayer> sounds = sounds();
        OpenAVActivity screen = incoming(5);
        screen.findViewById(R.id.qav_btn_accept).performClick();
        FaceRegisterTest.settle();
        // The last player created plays the end tone instead of connecting.
        assertEquals(R.raw.videoend, sounds.get(sounds.size() - 1).getSourceResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        assertEquals(6, screen.videoAppInterface.getVideoController().getSessionInfo().state);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anInviteOlderThanAMinuteEndsAtOnce() {
        // An invite 61 seconds old closes the screen as soon as it opens.
        assertTrue(incoming(61).isFinishing());
    }

    @Test
    public void backAsksBeforeLeaving() {
        OpenAVActivity screen = incoming(5);
        screen.onBackPressed();
        // Back opens a dialog rather than leaving.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(screen.isFinishing());
    }

    @Test
    public void theDeviceConnectsThenHangsUpAndTheCallIsRecorded() {
        // With callreply set to 3 the answer connects, state 4, as the check below shows.
        System.setProperty("callreply", "3");
        OpenAVActivity screen = incoming(5);
        screen.findViewById(R.id.qav_btn_accept).performClick();
        FaceRegisterTest.settle();
        VideoController controller = screen.videoAppInterface.getVideoController();
        assertEquals(4, controller.getSessionInfo().state);
        AVContext context = AVManager.getInstance(screen).avContext;
        assertTrue(context.getAudioCtrl().isMicEnabled());
        assertTrue(context.getAudioCtrl().isSpeakerEnabled());
        // Turning the speaker off in the controller reaches the AV context's audio control.
        controller.setSpeaker(false, null);
        assertFalse(context.getAudioCtrl().isSpeakerEnabled());
        // the control bar's call timer runs from the connection
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(3));
        // Three seconds on the looper clock give 00:03.
        assertEquals("00:03", ((android.widget.TextView) screen.findViewById(R.id.qav_status_text)).getText().toString());
        ShadowTencentIMEngine.deviceCallSignal(1001, "{\"roomId\":4242,\"sessionId\":\"s1\",\"cmd\":4}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(6, controller.getSessionInfo().state);
        assertTrue(screen.isFinishing());
        boolean recorded = false;
        for (Intent b : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            // Any broadcast of AddVideoMsg for friend 1001 counts as the call being recorded.
            recorded |= "tencent.video.v2q.AddVideoMsg".equals(b.getAction()) && "1001".equals(b.getStringExtra("friendUin"));
        }
        assertTrue(recorded);
    }

    /** The sounds the call plays, in order (the phone's media players). */
    static List<ShadowMediaPlayer> sounds() {
        final List<ShadowMediaPlayer> players = new ArrayList<>();
        // Records each media player created from here on, in creation order, so the last entry is
        // the latest sound.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(shadow));
        return players;
    }

    @Test
    public void theCallRingsUntilTheUserRejectsIt() {
        List<ShadowMediaPlayer> sounds = sounds();
        OpenAVActivity screen = incoming(5);
        ShadowMediaPlayer ring = sounds.get(sounds.size() - 1);
        assertEquals(R.raw.audiochat_invite, ring.getSourceResId());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertTrue(ring.isReallyPlaying());                    // the 0.1 s sound loops
        screen.findViewById(R.id.qav_btn_end_call).performClick();
        // Ending the call before answering sends cmd 2, a rejection.
        assertTrue(lastSignal(), lastSignal().contains("\"cmd\":2"));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theDeviceEndingItsInviteClosesTheCallAfterTheEndTone() {
        List<ShadowMediaPlayer> sounds = sounds();
        OpenAVActivity screen = incoming(5);
        ShadowTencentIMEngine.deviceCallSignal(1001, "{\"roomId\":4242,\"sessionId\":\"s1\",\"cmd\":4}");
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(R.raw.videoend, sounds.get(sounds.size() - 1).getSourceResId());
        assertEquals(6, screen.videoAppInterface.getVideoController().getSessionInfo().state);
        // The screen stays open while the end tone plays and closes within one second.
        assertFalse(screen.isFinishing());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void theDeviceRejectingTheAnswerPlaysTheBusyToneAndCloses() {
        // With callreply set to 2 the device refuses the answer: busy tone, state 6, screen
        // closed.
        System.setProperty("callreply", "2");
        List<ShadowMediaPlayer> sounds = sounds();
        OpenAVActivity screen = incoming(5);
        screen.findViewById(R.id.qav_btn_accept).performClick();
        FaceRegisterTest.settle();
        assertEquals(R.raw.busy, sounds.get(sounds.size() - 1).getSourceResId());
        assertEquals(6, screen.videoAppInterface.getVideoController().getSessionInfo().state);
        assertTrue(screen.isFinishing());
    }

    @Test
    public void aPoorLinkShowsItsTipOnceUntilItChanges() {
        // The call starts with the same quality pair that setLinkQuality(1, 1) sets below, so the
        // tip shows once connected.
        System.setProperty("linkquality", "1:1");
        OpenAVActivity screen = incoming(5);
        screen.findViewById(R.id.qav_btn_accept).performClick();
        FaceRegisterTest.settle();
        TextView tip = (TextView) screen.findViewById(R.id.qav_tips_text);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(screen.getString(R.string.qav_net_state1_type1), tip.getText().toString());
        AVContext context = AVManager.getInstance(screen).avContext;
        // A first value of 3 hides the tip.
        context.setLinkQuality(3, 1);
        assertEquals(View.GONE, tip.getVisibility());
        context.setLinkQuality(1, 1);                          // a poor link after a good one shows its tip again
        assertEquals(View.VISIBLE, tip.getVisibility());
        // With the first value still 1, the second value picks the tip's text.
        context.setLinkQuality(1, 0);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(screen.getString(R.string.qav_net_state1_type0), tip.getText().toString());
    }
}

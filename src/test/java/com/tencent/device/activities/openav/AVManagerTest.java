/*
 * Drives the AVManager singleton through its life cycle and checks the SDK's result codes.
 * Entering a room before the context is started fails. A started context lets a room be entered
 * and the audio be switched. Leaving and stopping return 0 once and 1003 when there is nothing
 * left to stop. The SDK answers on the main looper, so each asynchronous step is followed by
 * draining it.
 */
package com.tencent.device.activities.openav;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.tencent.TMG.sdk.AVCallback;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AVManagerTest {

    @After
    public void clear() throws Exception {
        // AVManager keeps its singleton in a private static field; clearing it after the test
        // makes the next getInstance build a fresh manager with no started context.
        Field instance = AVManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void roomAndAudioFollowTheContextWithTheSdkCodes() {
        AVManager av = AVManager.getInstance(RuntimeEnvironment.getApplication());
        final List<Integer> codes = new ArrayList<>();
        AVManager$EnterRoomCallback entered = new AVManager$EnterRoomCallback() {
            public void onComplete(int result, String info) {
                codes.add(result);
            }
        };
        av.enterRoom("4242", true, true, entered);
        assertEquals(1101, (int) codes.get(0));                // not started
        assertEquals(1003, av.exitRoom());
        AVManager$AppInfo app = new AVManager$AppInfo();
        app.appId = "1400000001";
        app.identifier = "10001";
        av.setAppInfo(app);
        av.startContext(new AVCallback() {
            public void onComplete(int result, String info) {
                codes.add(result);
            }
        });
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, (int) codes.get(1));
        av.enterRoom("4242", true, true, entered);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, (int) codes.get(2));
        assertTrue(av.enableMic2(true) && av.enableSpeaker2(true) && av.setAudioOutputMode2(1));
        // setAudioOutputMode2(1) reaches the context's audio control, which reports mode 1 back.
        assertEquals(1, av.avContext.getAudioCtrl().getAudioOutputMode());
        assertEquals(0, av.exitRoom());
        assertEquals(0, av.stopContext());
        assertEquals(1003, av.stopContext());
    }
}

/*
 * Checks the doorbell screen's long-press unlock against two bells: 1003, where the unlock goes
 * through, and 1004, added in setup to the device and camera lists as a bell whose lock gives no
 * answer. Each press is a single ACTION_DOWN with no matching up, so the hold lasts while looper
 * time passes. The test then checks the request the IM engine shadow recorded, the circle's text
 * and the latest toast.
 */
package com.tencent.device.av;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.TextView;

import com.tencent.device.R;
import com.tencent.device.standin.ShadowTencentIMEngine;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class VisualDoorBellActivityTest {
    private final VideoActivityTest video = new VideoActivityTest();

    @Before
    public void settings() {
        video.settings();
        // 1004 is a doorbell whose lock does not answer.
        System.setProperty("devices", System.getProperty("devices") + ",1004:1700016:bell2:Gate");
        System.setProperty("cameras", System.getProperty("cameras") + ",1004:10:1.4:1028");
    }

    @After
    public void clear() throws ReflectiveOperationException {
        video.clear();
    }

    /** Lets the phone's time pass while the host channel answers from its own thread. */
    private static void pass(int millis) throws InterruptedException {
        // Each step sleeps only 5 ms of real time but passes 100 ms of looper time, so pass(30000)
        // is 300 steps and about 1.5 s of real time.
        for (int t = 0; t < millis; t += 100) {
            Thread.sleep(5);
            VideoActivityTest.pass(100);
        }
    }

    private static void press(VisualDoorBellActivity bell) {
        bell.findViewById(R.id.circleview).dispatchTouchEvent(
                MotionEvent.obtain(SystemClock.uptimeMillis(), SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 10, 10, 0));
    }

    @Test
    public void aLongPressUnlocksTheDoorAndWithoutAnAnswerTheUnlockFails() throws InterruptedException {
        VisualDoorBellActivity bell = VideoActivityTest.open(VisualDoorBellActivity.class, 1003);
        pass(500);
        TextView text = bell.findViewById(R.id.circletext);
        assertEquals("长按按钮，打开门锁", text.getText().toString());

        press(bell);
        pass(3500);
        // Within 3.5 s the held press must have sent the recorded data point message for 1003, and
        // the circle must show the opened text.
        assertTrue(ShadowTencentIMEngine.requests.contains("sendCCDataPointMsg 1600006 1003 2"));
        assertEquals("门锁已开，请记得关门", text.getText().toString());

        VisualDoorBellActivity gate = VideoActivityTest.open(VisualDoorBellActivity.class, 1004);
        pass(500);
        press(gate);
        // At 2.5 s the unanswered lock still shows its in-progress text; the failure toast is
        // expected only after another 30 s.
        pass(2500);
        assertEquals("正在开锁...", ((TextView) gate.findViewById(R.id.circletext)).getText().toString());
        pass(30000);
        assertEquals("开锁失败，请重新开锁", ShadowToast.getTextOfLatestToast());
    }
}

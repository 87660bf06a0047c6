/*
 * Sends sharp messages for two devices through the host's broadcast and checks the acknowledgement
 * broadcasts that come back. The online device's bytes are echoed, and the offline device's reply
 * is marked as a timeout. Setup and teardown are VideoActivityTest's, so devices 1001 and 1002 are
 * the cameras defined there.
 */
package com.tencent.device.av;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.device.TestPhone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class DeviceSharpMsgReceiverTest {
    private final VideoActivityTest video = new VideoActivityTest();

    @Before
    public void settings() {
        video.settings();
    }

    @After
    public void clear() throws ReflectiveOperationException {
        video.clear();
    }

    /**
     * Puts the bytes and the device id into the msgData bundle and broadcasts it with the
     * permission string, then advances the main looper 100 ms so each reply is in place before the
     * next send.
     */
    private static void send(Application app, long din, byte[] value) {
        Bundle msg = new Bundle();
        msg.putByteArray("value", value);
        msg.putLong("uin", din);
        app.sendBroadcast(new Intent("SmartDevice_SendSharpMsg").putExtra("msgData", msg),
                "com.tencent.tim.smartdevice.permission.broadcast");
        VideoActivityTest.pass(100);
    }

    @Test
    public void theHostsSharpMessagesGoToTheChannelAndItsAnswersComeBackAsBroadcasts() {
        TestPhone.boot("10001");
        Application app = RuntimeEnvironment.getApplication();
        send(app, 1001, new byte[] {1, 2, 3});
        send(app, 1002, new byte[] {4});

        List<Intent> acks = shadowOf(app).getBroadcastIntents().stream()
                .filter(i -> "SmartDevice_ReceiveSharpAckMsg".equals(i.getAction())).collect(Collectors.toList());
        // One acknowledgement per send, in send order.
        assertEquals(2, acks.size());
        assertArrayEquals(new byte[] {1, 2, 3}, acks.get(0).getBundleExtra("msgData").getByteArray("value"));
        // The offline device never takes it: the channel times out.
        assertTrue(acks.get(1).getBooleanExtra("timeout", false));
    }
}

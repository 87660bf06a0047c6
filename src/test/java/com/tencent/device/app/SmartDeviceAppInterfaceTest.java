/*
 * Checks what booting the smart-device runtime for account 10001 sets up and what a logout
 * broadcast tears down. Boot installs the runtime on the application and creates the engine's
 * cache directory. It hands that directory and the account to the engine, makes the proxy the
 * engine's network sender and registers an account-event receiver. A scheduled status poll fires
 * three minutes after start. Logout shows up as that receiver leaving the application's registered
 * receivers.
 */
package com.tencent.device.app;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.device.standin.ShadowTencentIMEngine;
import com.tencent.device.TestRuntime;
import com.tencent.device.datadef.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.time.Duration;

import unnamed.AccountEventReceiver;

@RunWith(RobolectricTestRunner.class)
public class SmartDeviceAppInterfaceTest {

    /**
     * Searches the Robolectric application's registered receivers for one of the given class, so
     * registration and removal can be checked without holding the receiver itself.
     */
    private boolean hasReceiver(Class<?> type) {
        return shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .anyMatch(w -> type.isInstance(w.broadcastReceiver));
    }

    @Test
    public void bootStartsEngineReceiversAndStatusPoll() {
        SmartDeviceAppInterface runtime = TestRuntime.boot("10001");
        BaseApplicationImpl app = BaseApplicationImpl.getApplication();
        assertSame(runtime, app.getRuntime());
        assertNotNull(runtime.getIpcRemote());
        assertNotNull(runtime.getCsProxy());
        String dir = app.getCacheDir().getAbsolutePath() + "/smart_device";
        assertTrue(new File(dir).isDirectory());
        assertTrue(ShadowTencentIMEngine.requests.contains("initApp " + dir));
        assertTrue(ShadowTencentIMEngine.requests.contains("loadLocalData 1300000607 10001"));
        assertSame(runtime.getCsProxy(), ShadowTencentIMEngine.netSender);
        assertTrue(hasReceiver(AccountEventReceiver.class));
        // the status poll runs three minutes after start for a signed-in engine with a device to update
        ShadowTencentIMEngine.selfUin = 10001;
        DeviceInfo device = new DeviceInfo();
        device.din = 7;
        device.status = 3;
        device.isAdmin = 1;
        ShadowTencentIMEngine.devices.put(7L, device);
        // 179 s leaves the poll just short of due and one more second reaches 180 s, which pins
        // the poll's delay to the exact second.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(179));
        assertFalse(ShadowTencentIMEngine.requests.contains("updateDeviceStatus"));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertTrue(ShadowTencentIMEngine.requests.contains("updateDeviceStatus"));
    }

    @Test
    public void logoutShutsTheRuntimeDown() {
        TestRuntime.boot("10001");
        assertTrue(hasReceiver(AccountEventReceiver.class));
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent("com.tencent.tim.account.LOGOUT"));
        // The broadcast is delivered on the main looper, so it is drained before the receiver list
        // is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(hasReceiver(AccountEventReceiver.class));
    }
}

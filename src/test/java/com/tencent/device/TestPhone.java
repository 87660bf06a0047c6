package com.tencent.device;

import android.app.Application;

import com.tencent.device.activities.DeviceOTAActivity;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.ble.GattManager;
import com.tencent.device.ble.ScanManager;
import com.tencent.device.ota.DeviceCheckUpgrade;
import com.tencent.device.ota.utils.TimeUtils;
import com.tencent.device.qfind.DevReporter;
import com.tencent.device.qfind.QFindPushBusiness;
import com.tencent.device.qfind.QFindScanManager;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Timer;

/**
 * Starts the plug-in as the host does (HostExample's phone and BLE service, then TestRuntime),
 * in a process of its own: the plug-in's singletons that an earlier test in this JVM made are
 * dropped first, and their timers stopped (leave() does the same when a test ends).
 */
public final class TestPhone {
    private TestPhone() {
    }

    public static SmartDeviceAppInterface boot(String account) {
        // Singletons from an earlier test are dropped before anything is set up, so the boot below
        // starts none of them again.
        forgetProcess();
        Application app = RuntimeEnvironment.getApplication();
        // The host's phone and BLE service must exist before the web bridge reads its settings and
        // the runtime starts.
        HostExample.setUpPhone(app);
        HostExample.hostBleService(app);
        loadWebBridge();
        return TestRuntime.boot(account);
    }

    /**
     * The plug-in's web bridge class loads in the new process after the host's settings: it reads
     * the host's web view debugging switch (-Dwebviewdebug) then.
     */
    private static void loadWebBridge() {
        try {
            Class<?> c = com.tencent.device.lightapp.webViewPlugin.DeviceWebViewPlugin.class;
            java.lang.reflect.Method read = c.getDeclaredMethod("isWebViewDebugEnabled");
            read.setAccessible(true);
            Field f = c.getDeclaredField("webViewDebug");
            f.setAccessible(true);
            // The field is set again from the method, so it reflects this test's settings and not
            // those current when the class first loaded in this JVM.
            f.set(null, read.invoke(null));
        } catch (ReflectiveOperationException e) {
            // A renamed field or method fails the test loudly instead of leaving old state behind.
            throw new IllegalStateException(e);
        }
    }

    /**
     * Ends a test's plug-in process: the settings it gave go away, and so do the singletons it
     * made, so that later tests in this JVM do not meet them.
     */
    public static void leave(String... settings) {
        // These are the system properties a test set; clearing them keeps them from leaking into
        // later tests.
        for (String name : settings) {
            System.clearProperty(name);
        }
        forgetProcess();
    }

    private static void forgetProcess() {
        try {
            // Timers are cancelled before their owners are nulled below: once the instance field
            // is cleared the timer can no longer be reached, and its thread would keep running
            // into later tests.
            Timer timer = (Timer) get(DevReporter.class, "instance", "timer");
            if (timer != null) {
                timer.cancel();
            }
            Object check = get(DeviceCheckUpgrade.class, "instance", null);
            if (check != null && ((DeviceCheckUpgrade) check).timer != null) {
                ((DeviceCheckUpgrade) check).timer.cancel();
            }
            // DevReporter and DeviceCheckUpgrade are dropped here only after their timers were
            // cancelled above.
            for (Class<?> c : new Class<?>[] {ScanManager.class, GattManager.class, DevReporter.class,
                    QFindScanManager.class, QFindPushBusiness.class, DeviceCheckUpgrade.class}) {
                Field f = c.getDeclaredField("instance");
                f.setAccessible(true);
                f.set(null, null);
            }
            // The host's network watcher is process-wide too.
            Class<?> net = com.tencent.mobileqq.msf.sdk.AppNetConnInfo.class;
            for (String name : new String[] {"receiver", "context"}) {
                Field f = net.getDeclaredField(name);
                f.setAccessible(true);
                f.set(null, null);
            }
            // The handler lists are emptied in place; the list objects themselves are kept.
            for (String name : new String[] {"infoHandlers", "eventHandlers"}) {
                Field f = net.getDeclaredField(name);
                f.setAccessible(true);
                ((java.util.List<?>) f.get(null)).clear();
            }
            // The binder lists' versions the plug-in last fetched, kept per process.
            Field seqs = com.tencent.device.datamodel.DeviceBinderListHelper.class.getDeclaredField("authSeqMap");
            seqs.setAccessible(true);
            ((java.util.Map<?, ?>) seqs.get(null)).clear();
            allowClick();
            // A screen left marked as running would otherwise change how the next test's OTA
            // screen behaves.
            DeviceOTAActivity.isRunning = false;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The named field of a class's singleton, or the singleton itself when field is null. */
    private static Object get(Class<?> c, String instanceField, String field) throws ReflectiveOperationException {
        Field f = c.getDeclaredField(instanceField);
        f.setAccessible(true);
        Object instance = f.get(null);
        // This returns null when no singleton exists yet, and the singleton itself when no field
        // is named.
        if (instance == null || field == null) {
            return instance;
        }
        Field g = c.getDeclaredField(field);
        g.setAccessible(true);
        return g.get(instance);
    }

    /** Lets a click through the screens' 400 ms double-click guard. */
    public static void allowClick() {
        try {
            Field last = TimeUtils.class.getDeclaredField("lastCallTime");
            last.setAccessible(true);
            // A last call time of 0 lies far more than 400 ms in the past, so the next click
            // passes the guard.
            last.setLong(null, 0);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

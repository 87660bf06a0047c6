/*
 * Robolectric tests of TencentIMEngine's static entry points: engine callbacks turned into app
 * broadcasts, the fallback order of a device's display name, opening a device's light app, and
 * when a device status poll is due. Each test first calls TestRuntime.boot("10001"), which resets
 * ShadowTencentIMEngine's tables and creates and starts the runtime for that account. After that,
 * a test fills those tables or the settings list. Receivers registered through listen add every
 * intent they get to the shared got list, which the callback test reads.
 */
package com.tencent.device.JNICallCenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;

import com.tencent.device.standin.ShadowTencentIMEngine;
import com.tencent.device.TestRuntime;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.datadef.ProductInfo;
import com.tencent.device.utils.LightAppSettingInfo;
import com.tencent.device.utils.LightAppUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class TencentIMEngineTest {
    /**
     * JUnit makes a new instance for each test, so this list only holds the broadcasts of the
     * running test, in delivery order.
     */
    private final List<Intent> got = new ArrayList<>();

    private void listen(String action) {
        // The handler argument is null, so onReceive runs on the main looper and nothing arrives
        // until that looper is idled.
        RuntimeEnvironment.getApplication().registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                got.add(intent);
            }
        }, new IntentFilter(action), "com.tencent.tim.smartdevice.permission.broadcast", null);
    }

    @Test
    public void engineCallbacksAreRebroadcastWithTheirExtras() {
        TestRuntime.boot("10001");
        listen("SmartDevice_login");
        listen("onBindFlowNotify");
        listen("SmartDevice_DeviceBindRst");
        // Each of the three calls is expected to yield one broadcast, one for each action
        // registered above, so got's indices 0 to 2 follow this call order.
        TencentIMEngine.onCallbackLogin(5);
        TencentIMEngine.onDeviceBindFlow("bind", 1, 0, 2, 99L, 10001L, false, "Lamp", "sn1");
        TencentIMEngine.OnDeviceOperationRst(99L, 2, 0, 10001L);
        // an unknown operation type is not broadcast
        TencentIMEngine.OnDeviceOperationRst(99L, 6, 0, 10001L);
        // Queued broadcasts are only delivered here; the count and extras below are read after
        // this step.
        shadowOf(Looper.getMainLooper()).idle();
        // Three broadcasts, not four: operation type 6 sent none, while type 2 did.
        assertEquals(3, got.size());
        assertEquals(5, got.get(0).getIntExtra("logincode", -1));
        assertEquals("sn1", got.get(1).getStringExtra("serialNumber"));
        assertEquals(99L, got.get(2).getLongExtra("deviceopdin", 0));
    }

    @Test
    public void displayNameFallsBackFromRemarkToProductToNameToDin() {
        TestRuntime.boot("10001");
        DeviceInfo d = new DeviceInfo();
        d.din = 12;
        d.productId = 3;
        // With no name, no remark and no product entry for productId 3, the din 12 comes back as
        // the string "12".
        assertEquals("12", TencentIMEngine.getDisplayName(d));
        d.name = "raw";
        assertEquals("raw", TencentIMEngine.getDisplayName(d));
        ProductInfo p = new ProductInfo();
        p.deviceName = "Camera";
        // A product entry for productId 3 makes its deviceName win over the device's own name.
        ShadowTencentIMEngine.products.put(3, p);
        assertEquals("Camera", TencentIMEngine.getDisplayName(d));
        d.remark = "Door";
        assertEquals("Door", TencentIMEngine.getDisplayName(d));
        // A null device yields null rather than throwing.
        assertNull(TencentIMEngine.getDisplayName(null));
    }

    @Test
    public void openingADeviceStartsItsLightApp() {
        TestRuntime.boot("10001");
        LightAppSettingInfo setting = new LightAppSettingInfo();
        setting.productId = 3;
        ArrayList<LightAppSettingInfo> settings = new ArrayList<>();
        settings.add(setting);
        // Registers a light app setting for product 3, the device's productId, so that opening the
        // device is expected to start LightAppActivity.
        LightAppUtil.setSettingList(settings);
        DeviceInfo d = new DeviceInfo();
        d.din = 12;
        d.productId = 3;
        d.remark = "Door";
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        TencentIMEngine.openDeviceChatActivity(activity, d, false);
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.tencent.device.lightapp.LightAppActivity", started.getComponent().getClassName());
        // The started intent carries the device with displayName filled from its remark.
        assertEquals("Door", ((DeviceInfo) started.getParcelableExtra("device_info")).displayName);
        assertTrue(started.hasExtra("lightapp_setting"));
    }

    @Test
    public void statusPollIsDueOnlyForOnlineAdminDevicesOfPolledBindTypes() {
        TestRuntime.boot("10001");
        // With no devices at all, no poll is due.
        assertFalse(TencentIMEngine.needUpdateDeviceStatus());
        DeviceInfo shared = new DeviceInfo();
        shared.productId = 4;
        shared.status = 3;
        shared.isAdmin = 2;
        ShadowTencentIMEngine.devices.put(1L, shared);
        // A device with isAdmin 2 and no product entry is not enough.
        assertFalse(TencentIMEngine.needUpdateDeviceStatus());
        DeviceInfo ble = new DeviceInfo();
        ble.productId = 5;
        ble.status = 3;
        ble.isAdmin = 1;
        ProductInfo bleProduct = new ProductInfo();
        bleProduct.bindType = 4;
        ShadowTencentIMEngine.products.put(5, bleProduct);
        ShadowTencentIMEngine.devices.put(2L, ble);
        // isAdmin 1 with a product whose bindType is 4 still gives false.
        assertFalse(TencentIMEngine.needUpdateDeviceStatus());
        bleProduct.bindType = 3;
        // Changing only the bindType of the same product object to 3 makes a poll due, because the
        // engine reads the product from the map that holds this object.
        assertTrue(TencentIMEngine.needUpdateDeviceStatus());
    }
}

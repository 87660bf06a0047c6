package com.tencent.device.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;

import com.tencent.device.ShadowEngine;
import com.tencent.device.TestRuntime;
import com.tencent.device.datadef.DeviceInfo;

import cooperation.smartdevice.ipc.ISmartDeviceService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowEngine.class)
public class QQSmartDeviceServiceTest {
    private ISmartDeviceService service;

    @Before
    public void bind() {
        TestRuntime.boot("10001");
        QQSmartDeviceService created = Robolectric.buildService(QQSmartDeviceService.class).create().get();
        service = ISmartDeviceService.Stub.asInterface(created.onBind(new Intent()));
    }

    private static Bundle cmd(String name) {
        Bundle b = new Bundle();
        b.putString("notify_cmd", name);
        return b;
    }

    @Test
    public void hostCommandsReachTheIpcRemote() throws Exception {
        ShadowEngine.selfUin = 10001;
        assertEquals(10001, service.transfer("notify_cmd", cmd("getselfuin")).getLong("selfuin"));

        DeviceInfo device = new DeviceInfo();
        device.din = 42;
        device.serialNum = "sn42";
        ShadowEngine.devices.put(42L, device);
        Bundle byDin = cmd("getinfobydin");
        byDin.putLong("din", 42);
        assertEquals("sn42", ((DeviceInfo) service.transfer("notify_cmd", byDin).getParcelable("deviceinfo")).serialNum);
        Parcelable[] list = service.transfer("notify_cmd", cmd("getServerDeviceList")).getParcelableArray("devicelist");
        assertEquals(1, list.length);

        Bundle remark = cmd("setRemark");
        remark.putString("serialNum", "sn42");
        remark.putInt("pid", 3);
        remark.putString("str", "kitchen");
        assertNull(service.transfer("notify_cmd", remark));
        assertTrue(ShadowEngine.calls.contains("setRemark sn42 3 kitchen"));

        // an unknown command returns nothing
        assertNull(service.transfer("notify_cmd", cmd("noSuchCommand")));
    }

    @Test
    public void asyncTransferRunsOnTheServiceThread() throws Exception {
        Bundle unbind = cmd("unBind");
        unbind.putString("gUID", "sn9");
        unbind.putInt("pid", 5);
        service.transferAsync("notify_cmd", unbind);
        for (int i = 0; i < 100 && !ShadowEngine.calls.contains("unBind sn9 5"); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(ShadowEngine.calls.contains("unBind sn9 5"));
    }
}

package com.tencent.device.ipc;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.Parcelable;

import com.tencent.device.standin.ShadowTencentIMEngine;
import com.tencent.device.TestRuntime;
import com.tencent.device.datadef.DeviceInfo;

import cooperation.smartdevice.ipc.ISmartDeviceService;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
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
        Bundle login = cmd("login");
        login.putLong("uin", 10001);
        service.transfer("notify_cmd", login);
        assertEquals(10001, service.transfer("notify_cmd", cmd("getselfuin")).getLong("selfuin"));

        ShadowTencentIMEngine.load("42:3:sn42:Lamp", "");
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
        assertEquals("kitchen", ((DeviceInfo) service.transfer("notify_cmd", byDin).getParcelable("deviceinfo")).remark);

        // an unknown command returns nothing
        assertNull(service.transfer("notify_cmd", cmd("noSuchCommand")));
    }

    @Test
    public void asyncTransferRunsOnTheServiceThread() throws Exception {
        ShadowTencentIMEngine.load("9:5:sn9:Plug", "");
        Bundle unbind = cmd("unBind");
        unbind.putString("gUID", "sn9");
        unbind.putInt("pid", 5);
        service.transferAsync("notify_cmd", unbind);
        for (int i = 0; i < 100 && ShadowTencentIMEngine.devices.containsKey(9L); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
        Bundle byDin = cmd("getinfobydin");
        byDin.putLong("din", 9);
        assertNull(service.transfer("notify_cmd", byDin));
    }
}

package com.tencent.device;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.device.app.SmartDeviceAppInterface;

import org.robolectric.RuntimeEnvironment;

/** Does the host's part of starting the plug-in: the runtime for an account, created and started. */
public final class TestRuntime {
    private TestRuntime() {
    }

    public static SmartDeviceAppInterface boot(String account) {
        // The shadow engine's recorded calls, devices and products are cleared on every boot, so a
        // test sees only its own.
        com.tencent.device.standin.ShadowTencentIMEngine.reset();
        BaseApplicationImpl app = (BaseApplicationImpl) RuntimeEnvironment.getApplication();
        SmartDeviceAppInterface runtime = new SmartDeviceAppInterface(app, account);
        // Null means the runtime is created with no saved state.
        runtime.onCreate(null);
        return runtime;
    }
}

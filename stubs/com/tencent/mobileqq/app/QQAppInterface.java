// Stand-in for the host app's main-process runtime. The plug-in runs on its own runtime
// (SmartDeviceAppInterface), so no instance of this class exists here; the code only tests for it.
package com.tencent.mobileqq.app;

import com.tencent.common.app.AppInterface;
import com.tencent.common.app.BaseApplicationImpl;

public abstract class QQAppInterface extends AppInterface {
    protected QQAppInterface(BaseApplicationImpl app, String account) {
        super(app, account);
    }
}

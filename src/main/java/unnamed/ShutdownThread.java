/*
 * Thread that logs the package name and then kills its own process by pid. That ends the whole
 * process, so no other thread can be counted on to finish after it starts.
 */
package unnamed;

import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.qphone.base.util.QLog;

public class ShutdownThread extends Thread {
    final SmartDeviceAppInterface sdai;

    public ShutdownThread(SmartDeviceAppInterface appInterface) {
        this.sdai = appInterface;
    }

    public void run()
    {
        if (QLog.isColorLevel())
            QLog.d("smartdevice::app.interface", 2, "Kill process " + SmartDeviceAppInterface.getAppImpl(this.sdai).getPackageName());
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}

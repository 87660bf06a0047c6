/*
 * Delivers the app interface to the task manager's pending device binder through onBindSuccess,
 * but only when a binder is set.
 */
package unnamed;

import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.qqwifi.task.TaskManager;

public class AppInterfaceReleaseRunnable implements Runnable {
    final SmartDeviceAppInterface appInterface;
    final TaskManager taskManager;

    public AppInterfaceReleaseRunnable(TaskManager taskManager, SmartDeviceAppInterface smartDeviceAppInterface) {
        this.taskManager = taskManager;
        this.appInterface = smartDeviceAppInterface;
    }

    @Override
    public void run() {
        if (this.taskManager.deviceBinder != null) {
            this.taskManager.deviceBinder.onBindSuccess(this.appInterface);
            // The field is cleared after the callback, so a later run finds null and does not
            // report success to the same binder twice.
            this.taskManager.deviceBinder = null;
        }
    }
}

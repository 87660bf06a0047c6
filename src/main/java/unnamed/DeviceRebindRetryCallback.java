/*
 * Starts a device connection with the TaskManager's deviceInfo as soon as an HTTP request ends,
 * whether it ended in an error or a response. The status, body and parsed result are never
 * examined, and progress and completion events do nothing.
 */
package unnamed;

import android.content.Context;

import com.tencent.device.qqwifi.data.QWIFIResponse;
import com.tencent.device.qqwifi.task.HttpTask;
import com.tencent.device.qqwifi.task.TaskManager;
import com.tencent.device.qqwifi.task.interfaces.IHttp;
import com.tencent.device.qqwifi.wifi.WIFIStorageDevice;

public class DeviceRebindRetryCallback implements IHttp {
    final Context context;
    final TaskManager taskManager;

    public DeviceRebindRetryCallback(TaskManager taskManager, Context context) {
        this.taskManager = taskManager;
        this.context = context;
    }

    @Override
    public void onHttpProgress(HttpTask httpTask, long progress) {
    }

    @Override
    public void onHttpError(HttpTask httpTask, int status, String response) {
        // The TaskManager field is read at callback time, so a deviceInfo replaced after
        // construction is the one that gets connected.
        WIFIStorageDevice.connectDevice(this.context, this.taskManager.deviceInfo);
    }

    @Override
    public void onHttpComplete(HttpTask httpTask, String url, long totalLength, long dlIdx, long dlLen) {
    }

    @Override
    public void onHttpResponse(HttpTask httpTask, QWIFIResponse result) {
        WIFIStorageDevice.connectDevice(this.context, this.taskManager.deviceInfo);
    }
}

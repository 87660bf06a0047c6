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
    public void onProgress(HttpTask httpTask, long progress) {
    }

    @Override
    public void onFail(HttpTask httpTask, int status, String response) {
        WIFIStorageDevice.restoreNetwork(this.context, this.taskManager.currentDevice);
    }

    @Override
    public void onDownloadProgress(HttpTask httpTask, String url, long totalLength, long dlIdx, long dlLen) {
    }

    @Override
    public void onResponse(HttpTask httpTask, QWIFIResponse result) {
        WIFIStorageDevice.restoreNetwork(this.context, this.taskManager.currentDevice);
    }
}

package unnamed;

import com.tencent.device.qqwifi.data.QWIFIDeviceInfo;
import com.tencent.device.qqwifi.data.QWIFIResponse;
import com.tencent.device.qqwifi.task.ConnectRunnable;
import com.tencent.device.qqwifi.task.HttpTask;
import com.tencent.device.qqwifi.task.TaskManager;
import com.tencent.device.qqwifi.task.interfaces.IHttp;
import com.tencent.open.base.LogUtility;

public class DeviceInfoHttpCallback implements IHttp {
    final ConnectRunnable connectRunnable;

    public DeviceInfoHttpCallback(ConnectRunnable connectRunnable) {
        this.connectRunnable = connectRunnable;
    }

    @Override
    public void onProgress(HttpTask httpTask, long progress) {
    }

    @Override
    public void onFail(HttpTask httpTask, int status, String response) {
        LogUtility.info("WIFIX", "WifiP2pInfo getDeviceInfo onFail:" + status + "str:" + response);
        this.connectRunnable.finish(true, -status - 1000);
    }

    @Override
    public void onDownloadProgress(HttpTask httpTask, String url, long totalLength, long dlIdx, long dlLen) {
    }

    @Override
    public void onResponse(HttpTask httpTask, QWIFIResponse response) {
        if (response == null || response.data == null || !(response.data instanceof QWIFIDeviceInfo)) {
            LogUtility.info("WIFIX", "WifiP2pInfo getDeviceInfo bad return");
            this.connectRunnable.finish(true, -7);
            return;
        }
        QWIFIDeviceInfo info = (QWIFIDeviceInfo) response.data;
        TaskManager.getInstance().deviceDetail = info;
        if (info != null) {
            this.connectRunnable.device.serialNum = info.serialNum;
            TaskManager.getInstance().currentDevice.serialNum = info.serialNum;
        }
        this.connectRunnable.proceed(false);
        LogUtility.info("WIFIX", "WifiP2pInfo getDeviceInfo onResponse :" + info.name + ":" + info.version + "-->" + info.serialNum);
    }
}

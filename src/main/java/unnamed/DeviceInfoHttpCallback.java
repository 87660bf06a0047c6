/*
 * Handles the device-info HTTP reply during a connection. A valid QWIFIDeviceInfo is stored in the
 * TaskManager singleton, and its serial number is copied to both the runnable's device and the
 * manager's deviceInfo. The connection is then finished. Errors and malformed replies are reported
 * to the ConnectRunnable instead.
 */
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
    public void onHttpProgress(HttpTask httpTask, long progress) {
    }

    @Override
    public void onHttpError(HttpTask httpTask, int status, String response) {
        LogUtility.info("WIFIX", "WifiP2pInfo getDeviceInfo onFail:" + status + "str:" + response);
        // A positive HTTP status is turned into a code below -1000, apart from small fixed codes
        // such as -7 for a bad reply; for example, status 404 becomes -1404.
        this.connectRunnable.reportResult(true, -status - 1000);
    }

    @Override
    public void onHttpComplete(HttpTask httpTask, String url, long totalLength, long dlIdx, long dlLen) {
    }

    @Override
    public void onHttpResponse(HttpTask httpTask, QWIFIResponse response) {
        if (response == null || response.response == null || !(response.response instanceof QWIFIDeviceInfo)) {
            LogUtility.info("WIFIX", "WifiP2pInfo getDeviceInfo bad return");
            this.connectRunnable.reportResult(true, -7);
            return;
        }
        QWIFIDeviceInfo info = (QWIFIDeviceInfo) response.response;
        TaskManager.getInstance().qwifiDevice = info;
        if (info != null) {
            // The serial number is written to both objects so the runnable's device and the
            // manager's shared deviceInfo agree.
            this.connectRunnable.device.serialNum = info.sn;
            TaskManager.getInstance().deviceInfo.serialNum = info.sn;
        }
        this.connectRunnable.finishConnection(false);
        LogUtility.info("WIFIX", "WifiP2pInfo getDeviceInfo onResponse :" + info.deviceName + ":" + info.deviceVersion + "-->" + info.sn);
    }
}

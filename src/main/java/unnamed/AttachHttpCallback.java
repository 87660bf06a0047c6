/*
 * Handles the HTTP reply to an attach request made for a device binder. On success it stores the
 * returned token and extra data in the TaskManager singleton. In every outcome it reports to the
 * binder's connect runnable: -5 for an error, -15 for a malformed reply and 0 for success.
 */
package unnamed;

import com.tencent.device.qqwifi.data.QWIFIAttachInfo;
import com.tencent.device.qqwifi.data.QWIFIResponse;
import com.tencent.device.qqwifi.task.DeviceBinder;
import com.tencent.device.qqwifi.task.HttpTask;
import com.tencent.device.qqwifi.task.TaskManager;
import com.tencent.device.qqwifi.task.interfaces.IHttp;
import com.tencent.mqq.shared_file_accessor.LogUtil;

public class AttachHttpCallback implements IHttp {
    final DeviceBinder binder;

    public AttachHttpCallback(DeviceBinder deviceBinder) {
        this.binder = deviceBinder;
    }

    @Override
    public void onHttpProgress(HttpTask httpTask, long progress) {
    }

    @Override
    public void onHttpError(HttpTask o, int code, String s) {
        LogUtil.d("WIFIX", "attach onFail:" + code + " str:" + s);
        this.binder.connectRunnable.reportResult(true, -5);
    }

    @Override
    public void onHttpComplete(HttpTask o, String url, long dsize, long downloaded, long speed) {
    }

    @Override
    public void onHttpResponse(HttpTask httpTask, QWIFIResponse ret) {
        // If any of the three checks fails, the reply cannot be read as attach info, so the cast
        // below is reached only for a QWIFIAttachInfo.
        if (ret == null || ret.response == null || !(ret.response instanceof QWIFIAttachInfo)) {
            LogUtil.d("WIFIX", "attach onResponse bad repley");
            this.binder.connectRunnable.reportResult(true, -15);
            return;
        }
        QWIFIAttachInfo resp = (QWIFIAttachInfo) ret.response;
        // Session and extra are stored before reportResult, so they are already set when success
        // is reported.
        TaskManager.getInstance().session = resp.token;
        TaskManager.getInstance().attachExtra = resp.extra;
        this.binder.connectRunnable.reportResult(true, 0);
        LogUtil.d("WIFIX", "connect success");
    }
}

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
    public void onProgress(HttpTask httpTask, long progress) {
    }

    @Override
    public void onFail(HttpTask o, int code, String s) {
        LogUtil.d("WIFIX", "attach onFail:" + code + " str:" + s);
        this.binder.listener.onComplete(true, -5);
    }

    @Override
    public void onDownloadProgress(HttpTask o, String url, long dsize, long downloaded, long speed) {
    }

    @Override
    public void onResponse(HttpTask httpTask, QWIFIResponse ret) {
        if (ret == null || ret.data == null || !(ret.data instanceof QWIFIAttachInfo)) {
            LogUtil.d("WIFIX", "attach onResponse bad repley");
            this.binder.listener.onComplete(true, -15);
            return;
        }
        QWIFIAttachInfo resp = (QWIFIAttachInfo) ret.data;
        TaskManager.getInstance().attachToken = resp.token;
        TaskManager.getInstance().attachExtra = resp.extra;
        this.binder.listener.onComplete(true, 0);
        LogUtil.d("WIFIX", "connect success");
    }
}

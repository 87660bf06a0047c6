/*
 * Wakes every thread waiting on the TaskManager's monitor when an HTTP request ends, whether by
 * error or by response. A thread blocked in wait() on the same TaskManager resumes either way, and
 * the reply itself is not read.
 */
package unnamed;

import com.tencent.device.qqwifi.data.QWIFIResponse;
import com.tencent.device.qqwifi.task.HttpTask;
import com.tencent.device.qqwifi.task.TaskManager;
import com.tencent.device.qqwifi.task.interfaces.IHttp;

public class NotifyWaitHttpCallback implements IHttp {
    final TaskManager taskManager;

    public NotifyWaitHttpCallback(TaskManager taskManager) {
        this.taskManager = taskManager;
    }

    @Override
    public void onHttpProgress(HttpTask httpTask, long progress) {
    }

    @Override
    public void onHttpError(HttpTask httpTask, int status, String response) {
        // notifyAll must be called while holding the TaskManager's lock; otherwise it throws
        // IllegalMonitorStateException.
        synchronized (this.taskManager) {
            this.taskManager.notifyAll();
        }
    }

    @Override
    public void onHttpComplete(HttpTask httpTask, String url, long totalLength, long dlIdx, long dlLen) {
    }

    @Override
    public void onHttpResponse(HttpTask httpTask, QWIFIResponse result) {
        synchronized (this.taskManager) {
            this.taskManager.notifyAll();
        }
    }
}

/*
 * Maps the TaskManager connection result for the storage activity to a next step, but only while
 * the activity is resumed.
 */
package unnamed;

import android.os.Message;

import com.tencent.device.qqwifi.WiFiStorageActivity;
import com.tencent.device.qqwifi.task.TaskManager;
import com.tencent.device.qqwifi.task.interfaces.IAction;

public class StorageTaskAction implements IAction {
    final WiFiStorageActivity activity;

    StorageTaskAction(WiFiStorageActivity wiFiStorageActivity) {
        this.activity = wiFiStorageActivity;
    }

    @Override
    public void onResult(int code) {
        if (this.activity.isResume()) {
            // A result of 0 means connected, so message 1 is sent to the activity's handler if
            // there is one.
            if (code == 0) {
                Message notify_msg = new Message();
                notify_msg.what = 1;
                if (WiFiStorageActivity.getHandler(this.activity) != null) {
                    WiFiStorageActivity.getHandler(this.activity).sendMessage(notify_msg);
                }
            } else if (code == 200) {
                this.activity.deviceInfo = TaskManager.getInstance().getStationInfo();
                if (this.activity.deviceInfo != null) {
                    WiFiStorageActivity.connect(this.activity, this.activity, this.activity.deviceInfo);
                }
            } else {
                Message notify_msg = new Message();
                notify_msg.what = 2;
                if (WiFiStorageActivity.getHandler(this.activity) != null) {
                    WiFiStorageActivity.getHandler(this.activity).sendMessage(notify_msg);
                }
            }
        }
    }
}

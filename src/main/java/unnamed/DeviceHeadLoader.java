/*
 * Looks up the device by its uin parsed as a long. It picks the head bitmap for the device's
 * productId, or for product 0 when no device info is found, and sends that bitmap as a what 1
 * message to the handler returned by getHandler.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Message;

import com.tencent.device.DeviceHeadMgr;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.activities.DeviceGroupChatConfirmActivity;
import com.tencent.device.datadef.DeviceInfo;

public class DeviceHeadLoader implements Runnable {
    final DeviceGroupChatConfirmActivity activity;

    public DeviceHeadLoader(DeviceGroupChatConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        try {
            // A null or non-numeric device uin makes parseLong throw; the catch below only prints
            // the stack trace, so no message is sent.
            DeviceInfo deviceInfo = TencentIMEngine.getDeviceInfoByDin(Long.parseLong(DeviceGroupChatConfirmActivity.getDeviceUin(this.activity)));
            Bitmap head;
            if (deviceInfo == null) {
                head = DeviceHeadMgr.getInstance().getDeviceHead(0);
            } else {
                head = DeviceHeadMgr.getInstance().getDeviceHead(deviceInfo.productId);
            }
            // A null head sends nothing, so the current icon stays as it is.
            if (head != null) {
                Message.obtain(DeviceGroupChatConfirmActivity.getHandler(this.activity), 1, head).sendToTarget();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Receives broadcasts for the share-confirm screen and acts on its DeviceShareConfirmActivity. A
 * bind-flow notification goes to the activity's handler as message 0, with the bind result in
 * arg1, but only while the activity's bindPending flag is set. A device-image update replaces the
 * activity's icon when the product id matches.
 */
package com.tencent.device.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Message;

import com.tencent.device.DeviceHeadMgr;

/**
 * 广播接收器，处理绑定结果和设备图片更新
 */
public class DeviceShareConfirmActivity$NotifyReceiver extends BroadcastReceiver {

    final DeviceShareConfirmActivity activity;

    public DeviceShareConfirmActivity$NotifyReceiver(final DeviceShareConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The intent's action picks the branch; any other action does nothing.
        if (intent.getAction().equalsIgnoreCase("onBindFlowNotify")) {
            if (!this.activity.bindPending) {
                return;
            }
            Bundle message = intent.getExtras();
            if (message == null) {
                return;
            }
            if (!message.getString("cmd").equalsIgnoreCase("SD_DEVICE_BIND_FLOW_BIND")) {
                return;
            }
            // Cleared before posting so that a repeated bind notification is dropped by the
            // bindPending check above.
            this.activity.bindPending = false;
            int bindResult = message.getInt("result", 0);
            Message progressDialog = new Message();
            progressDialog.what = 0;
            progressDialog.arg1 = bindResult;
            this.activity.handler.sendMessage(progressDialog);
        } else if (intent.getAction().equalsIgnoreCase("deviceImageUpdate")) {
            // A missing productId extra reads as 0, so it matches only when the activity's
            // productId is also 0.
            if (DeviceShareConfirmActivity.getProductId(activity) == intent.getIntExtra("productId", 0)) {
                Bitmap headImg = DeviceHeadMgr.getInstance().getDeviceHead(DeviceShareConfirmActivity.getProductId(activity));
                if(headImg != null && DeviceShareConfirmActivity.getDeviceIcon(activity) != null)
                    DeviceShareConfirmActivity.getDeviceIcon(activity).setImageBitmap(headImg);
            }

        }
    }
}

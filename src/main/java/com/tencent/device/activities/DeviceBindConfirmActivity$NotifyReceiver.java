/*
 * Turns broadcasts into bind results or icon updates for the bind-confirm screen it was built
 * with, reading and writing that activity's fields directly. A disconnect for the device being
 * bound, or the first bind-flow result, becomes a MSG_BIND_RESULT message on the activity's
 * handler with the code in arg1. A device-image update redraws the device icon. The session-key
 * broadcast is only logged.
 */
package com.tencent.device.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.widget.ImageView;

import com.tencent.device.DeviceHeadMgr;
import com.tencent.device.R;
import com.tencent.qphone.base.util.QLog;

public class DeviceBindConfirmActivity$NotifyReceiver extends BroadcastReceiver {

    final DeviceBindConfirmActivity activity;

    public DeviceBindConfirmActivity$NotifyReceiver(DeviceBindConfirmActivity deviceBindConfirmActivity) {
        this.activity = deviceBindConfirmActivity;
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // Actions are compared ignoring case, so they match the strings the activity registered in
        // its IntentFilter whatever their case.
        if (intent.getAction().equalsIgnoreCase("SmartDevice_BlueToothDeviceSesssionKey")) {
            final Bundle bundle = intent.getExtras();
            final int result = bundle.getInt("deviceoprstcode");
            final int state = bundle.getInt("State");
            final String sn = bundle.getString("DeviceSerialNum");
            final byte[] svrEncryptData = bundle.getByteArray("SvrEncryptData");
            final byte[] sessionKey = bundle.getByteArray("SessionKey");
            if (QLog.isColorLevel()) {
                // This branch only logs these values and stores nothing on the activity.
                QLog.d("bluetoothdevicemgr", 2, "result:" + result + ",state:" + state + ",sn:" + sn + ",svrencryptdata len:" + svrEncryptData.length + ",sessionkey len:" + sessionKey.length);
            }
        } else if (intent.getAction().equalsIgnoreCase("onDeviceDisconnected")) {
            // A non-null progressDialog means a bind is in progress, because hideProgressDialog
            // sets the field back to null. Disconnects outside that window are ignored.
            if (activity.progressDialog != null) {
                String sn2 = intent.getExtras().getString("sn");
                if (activity.serialNumber.equals(sn2)) {
                    Message msg = new Message();
                    msg.what = DeviceBindConfirmActivity.MSG_BIND_RESULT;
                    // 1002 equals ERROR_BLUETOOTH_UNFOUND_CODE, so for productType 2 the failure
                    // dialog shows the bluetooth-not-found text.
                    msg.arg1 = 1002;
                    activity.handler.sendMessage(msg);
                }
            }
        } else if (intent.getAction().equalsIgnoreCase("onBindFlowNotify")) {
            // The flag is set when the bind button starts a bind. Clearing it below means only the
            // first bind-flow result is forwarded.
            if (activity.awaitingBindResult) {
                Bundle extra = intent.getExtras();
                if (extra != null && extra.getString("cmd").equalsIgnoreCase("SD_DEVICE_BIND_FLOW_BIND")) {
                    // The id is stored before the message is sent, so it is already set when the
                    // result is handled.
                    activity.boundDin = extra.getLong("deviceId", 0);
                    activity.awaitingBindResult = false;
                    final int result2 = extra.getInt("result", 0);
                    final Message msg2 = new Message();
                    msg2.what = DeviceBindConfirmActivity.MSG_BIND_RESULT;
                    msg2.arg1 = result2;
                    activity.handler.sendMessage(msg2);
                }
            }
        } else if (intent.getAction().equalsIgnoreCase("deviceImageUpdate") && activity.productId == intent.getIntExtra("productId", 0)) {
            final ImageView bindDevIcon = (ImageView) activity.findViewById(R.id.bind_devicon);
            final Bitmap deviceHead = DeviceHeadMgr.getInstance().getDeviceHead(activity.productId);
            if (deviceHead != null && bindDevIcon != null) {
                bindDevIcon.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), deviceHead));
            }
        }
    }
}

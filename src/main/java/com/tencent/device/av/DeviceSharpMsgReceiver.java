/*
 * Routes sharp messages between the native net channel and the rest of the app. The constructor
 * registers a broadcast receiver for SmartDevice_SendSharpMsg and creates a SharpDeviceNetChannel
 * whose callbacks land here. Each callback goes to the listener when one is set and returns that
 * listener's byte. Otherwise it becomes a permission-protected broadcast and 0 is returned.
 * sendSharpMsg passes outgoing data straight to the channel.
 */
package com.tencent.device.av;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.qphone.base.util.QLog;

import mqq.app.AppRuntime;

import unnamed.SharpMsgReceiver;

public class DeviceSharpMsgReceiver implements SharpDeviceNetChannel$SharpDeviceNetChannelListener {
    private static final String LOG_TAG = "smartdevice::sharp_msg_receiver";
    SharpDeviceNetChannel$SharpDeviceNetChannelListener listener = null;
    public SharpDeviceNetChannel netChannel = null;
    static DeviceSharpMsgReceiver instance;
    SharpMsgReceiver receiver = null;

    /**
     * Created lazily on the first call; later calls return the same object.
     */
    public static DeviceSharpMsgReceiver getInstance() {
        if (instance == null) {
            instance = new DeviceSharpMsgReceiver();
        }
        return instance;
    }

    /**
     * A non-null listener takes over all three callbacks and suppresses their broadcasts; null
     * restores the broadcast path.
     */
    public void setListener(SharpDeviceNetChannel$SharpDeviceNetChannelListener listener) {
        this.listener = listener;
    }

    public DeviceSharpMsgReceiver() {
        this.receiver = new SharpMsgReceiver(this);
        IntentFilter filter = new IntentFilter();
        filter.addAction("SmartDevice_SendSharpMsg");
        BaseApplicationImpl impl = BaseApplicationImpl.getApplication();
        // Without an application object no receiver is registered, but the channel is still
        // created.
        if (impl != null) {
            impl.registerReceiver(this.receiver, filter, "com.tencent.tim.smartdevice.permission.broadcast", null);
        }
        this.netChannel = new SharpDeviceNetChannel(this);
        if (QLog.isColorLevel()) {
            QLog.d("smartdevice::sharp_msg_receiver", 2, "init sharp msg receiver");
        }
    }

    @Override
    public byte onSharpAck(byte[] data, long userContext, boolean isSucceed) {
        if (QLog.isColorLevel()) {
            QLog.d("smartdevice::sharp_msg_receiver", 2, "receive sharp ack msg through qq " + isSucceed);
        }
        // On the broadcast path data must be non-null, since its length is read.
        if (this.listener != null) {
            return this.listener.onSharpAck(data, userContext, isSucceed);
        }
        // The payload goes in a Bundle under msgData with its size and bytes; userContext is not
        // forwarded.
        Bundle msgData = new Bundle();
        msgData.putInt("size", data.length);
        msgData.putByteArray("value", data);
        Intent intent = new Intent();
        intent.putExtra("msgData", msgData);
        intent.setAction("SmartDevice_ReceiveSharpAckMsg");
        BaseApplicationImpl impl = BaseApplicationImpl.getApplication();
        if (impl != null) {
            impl.sendBroadcast(intent, "com.tencent.tim.smartdevice.permission.broadcast");
        }
        return 0;
    }

    @Override
    public byte onSharpPush(byte[] data, boolean isMutilVideo) {
        if (QLog.isColorLevel()) {
            QLog.d("smartdevice::sharp_msg_receiver", 2, "receive sharp push msg through qq");
        }
        if (this.listener != null) {
            return this.listener.onSharpPush(data, isMutilVideo);
        }
        BaseApplicationImpl impl = BaseApplicationImpl.getApplication();
        if (impl != null) {
            Bundle msgData = new Bundle();
            msgData.putInt("size", data.length);
            msgData.putByteArray("value", data);
            Intent rspIntent = new Intent();
            // The receiver gets the account from getAccount ("0" when unknown), a fixed istatus of
            // 11, and the self uin as tinyid.
            rspIntent.putExtra("uin", getAccount());
            rspIntent.putExtra("msgData", msgData);
            rspIntent.setAction("com.tencent.tim.video.q2v.RecvBaseIMSharpMsg");
            rspIntent.putExtra("istatus", 11);
            rspIntent.putExtra("tinyid", TencentIMEngine.getSelfUin());
            impl.sendBroadcast(rspIntent, "com.tencent.tim.smartdevice.permission.broadcast");
        }
        return 0;
    }

    @Override
    public byte onSharpTimeout(boolean isMutilVideo) {
        if (this.listener != null) {
            return this.listener.onSharpTimeout(isMutilVideo);
        }
        // A timeout reuses the ack action; receivers tell it apart by the timeout extra and the
        // absence of msgData.
        Intent intent = new Intent();
        intent.putExtra("timeout", true);
        intent.putExtra("multiVideo", isMutilVideo);
        intent.setAction("SmartDevice_ReceiveSharpAckMsg");
        BaseApplicationImpl impl = BaseApplicationImpl.getApplication();
        if (impl != null) {
            impl.sendBroadcast(intent, "com.tencent.tim.smartdevice.permission.broadcast");
        }
        return 0;
    }

    public void onSharpAckSent(byte[] data, long userContext) {
    }

    public void onSharpAckCancelled(byte[] data, long userContext) {
    }

    /**
     * The channel's native call takes userContext first; sendSharpCMD does the reordering.
     */
    public void sendSharpMsg(byte[] data, long userContext, boolean isMutilVideo) {
        this.netChannel.sendSharpCMD(data, userContext, isMutilVideo);
    }

    public String getAccount() {
        // Falls back to "0" when there is no application, no runtime, or no account on the
        // runtime.
        String account = null;
        AppRuntime runtime = null;
        BaseApplicationImpl impl = BaseApplicationImpl.getApplication();
        if (impl != null) {
            runtime = impl.getRuntime();
        }
        if (runtime == null) {
            account = "0";
        } else if (runtime.getAccount() == null) {
            account = "0";
        } else {
            account = runtime.getAccount();
        }
        return account;
    }
}

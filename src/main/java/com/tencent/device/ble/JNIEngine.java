/*
 * Bridges Java and the native "blesdk" library, which is loaded once when the class is first
 * initialised. The native methods pack protocol packets, run TEA encryption and decryption, and
 * set per-device session flags. The non-native static methods turn device events into broadcasts:
 * each copies its arguments into a Bundle under fixed keys and sends it with an action such as
 * "onDeviceBindReq", restricted to this app's package. nativeLog routes log messages to QLog by
 * Android priority.
 */
package com.tencent.device.ble;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.qphone.base.util.QLog;

public class JNIEngine {

    private static final String TAG = "BLEJNI";

    static {
        if (QLog.isColorLevel()) {
            QLog.i(TAG, 2, "load blesdk");
        }
        // A missing library is only printed, so the class still initialises, and a later call to
        // any native method here throws UnsatisfiedLinkError.
        try {
            System.loadLibrary("blesdk");
        } catch (UnsatisfiedLinkError e) {
            e.printStackTrace();
        }
    }

    public static native int bleReceived(int deviceId, byte[] pkg);

    public static native void disconnectBle(int bleId);

    /**
     * teaEncrypt is public, while teaDecrypt and the pack and set methods below are
     * package-private, so only classes in this package can call them.
     */
    public static native byte[] teaEncrypt(byte[] data, byte[] key);

    static native byte[] teaDecrypt(byte[] data, byte[] key);

    static native void setSafe(int deviceId, boolean safe);

    static native void setLogined(int deviceId, boolean logined);

    static native byte[] packQuickHandshakeWait(int deviceId, int seqNo, int flag, byte[] sig, byte[] payload);

    static native byte[] packHandshakeWait(int deviceId);

    static native byte[] packCommonHandshakeWait(int deviceId, int seqNo);

    static native int setSkey(int deviceId, byte[] sKey);

    static native byte[] packBindRsp(int deviceId, int retCode, int uin, long time);

    static native byte[] packSetProperty(int deviceId, int retCode, int seqNo, byte[] args);

    static native byte[] packGetProperty(int deviceId, int retCode, int seqNo, byte[] args);

    static native byte[] packPostResult(int deviceId, int retCode, int seqNo, int command, int clientRsp, byte[] args);

    static native byte[] packHandshakeRsp(int deviceId, int retCode, int seqNo, byte[] data);

    /**
     * Setting the package confines delivery to receivers inside this application. Using the
     * application context means callers need no Context of their own.
     */
    private static void sendAppBroadcast(Intent intent) {
        Context context = BaseApplicationImpl.getApplication();
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }

    /**
     * The receiver must read the device id under "bleId" and the sig bytes under "license".
     */
    static void onBindReq(int deviceId, byte[] sig) {
        if (QLog.isColorLevel()) {
            QLog.i(TAG, 2, "begin JNIEngine onBindReq");
        }
        Intent intent = new Intent();
        intent.setAction("onDeviceBindReq");
        Bundle bundle = new Bundle();
        bundle.putInt("bleId", deviceId);
        bundle.putByteArray("license", sig);
        intent.putExtras(bundle);
        sendAppBroadcast(intent);
    }

    /**
     * The key names differ from the parameter names: sig is stored under "buffer" and payload
     * under "puk".
     */
    static void onHandshakeReq(int deviceId, byte[] sig, byte[] payload) {
        Intent intent = new Intent();
        intent.setAction("onDeviceHandshakeReq");
        Bundle bundle = new Bundle();
        bundle.putInt("bleId", deviceId);
        bundle.putByteArray("buffer", sig);
        bundle.putByteArray("puk", payload);
        intent.putExtras(bundle);
        sendAppBroadcast(intent);
    }

    /**
     * The bundle layout is identical to getProperty's, so receivers can tell a set from a get only
     * by the action string.
     */
    static void setProperty(int deviceId, int seqno, int propId, byte[] payload) {
        Intent intent = new Intent();
        intent.setAction("onDeviceSetProperty");
        Bundle bundle = new Bundle();
        bundle.putInt("bleId", deviceId);
        bundle.putInt("seqNo", seqno);
        bundle.putInt("propId", propId);
        bundle.putByteArray("propValue", payload);
        intent.putExtras(bundle);
        sendAppBroadcast(intent);
    }

    static void getProperty(int deviceId, int seqno, int propId, byte[] payload) {
        Intent intent = new Intent();
        intent.setAction("onDeviceGetProperty");
        Bundle bundle = new Bundle();
        bundle.putInt("bleId", deviceId);
        bundle.putInt("seqNo", seqno);
        bundle.putInt("propId", propId);
        bundle.putByteArray("propValue", payload);
        intent.putExtras(bundle);
        sendAppBroadcast(intent);
    }

    /**
     * msgSeq goes under "seqNo" and payload, as text, under "msg".
     */
    static void postResult(int deviceId, int retCode, int msgSeq, int propId, int errCode, byte[] payload) {
        // The payload bytes are decoded with the platform default charset, and a null payload is
        // stored as a null "msg" rather than an empty string.
        Intent intent = new Intent();
        intent.setAction("onDevicePostResult");
        Bundle bundle = new Bundle();
        bundle.putInt("bleId", deviceId);
        bundle.putInt("retCode", retCode);
        bundle.putInt("seqNo", msgSeq);
        bundle.putInt("propId", propId);
        bundle.putInt("errCode", errCode);
        bundle.putString("msg", payload == null ? null : new String(payload));
        intent.putExtras(bundle);
        sendAppBroadcast(intent);
    }

    /**
     * Only INFO, WARN and ERROR messages are forwarded, and only when QLog's colour level is on;
     * DEBUG, VERBOSE and any other priority are dropped silently.
     */
    static void nativeLog(int priority, String msg) {
        switch (priority) {
            case Log.INFO:
                if (QLog.isColorLevel()) {
                    QLog.i(TAG, 2, msg);
                }
                break;
            case Log.WARN:
                if (QLog.isColorLevel()) {
                    QLog.w(TAG, 2, msg);
                }
                break;
            case Log.ERROR:
                if (QLog.isColorLevel()) {
                    QLog.e(TAG, 2, msg);
                }
                break;
            default:
                break;
        }
    }
}

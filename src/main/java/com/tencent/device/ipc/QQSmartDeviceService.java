/*
 * Android plugin service that returns an IPC stub built around itself to bound clients, and
 * exposes the main runtime and a background handler through static getters. The constructor
 * captures the runtime and starts the handler thread; onDestroy clears pending work and stops that
 * thread.
 */
package com.tencent.device.ipc;

import android.content.Intent;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.mobileqq.pluginsdk.PluginService;
import com.tencent.qphone.base.util.QLog;

import cooperation.smartdevice.ipc.ISmartDeviceService;

import unnamed.SmartDeviceIpcStub;

public class QQSmartDeviceService extends PluginService {

    /**
     * Created once per service instance, so every bind returns this same binder.
     */
    private ISmartDeviceService.Stub binder = new SmartDeviceIpcStub(this);

    private SmartDeviceAppInterface appInterface = null;
    private static final String TAG = "smartdevice::ipc.service";
    private Handler handler = null; // 顺序执行回调用的handler

    public static Handler getHandler(QQSmartDeviceService service) {
        return service.handler;
    }

    public static SmartDeviceAppInterface getAppInterface(QQSmartDeviceService service) {
        return service.appInterface;
    }

    public QQSmartDeviceService() {
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "QQSmartDeviceService::QQSmartDeviceService");
        }

        // 拿到主进程的app interface对象
        if (BaseApplicationImpl.getApplication().getRuntime() instanceof SmartDeviceAppInterface) {
            // If the runtime is another type, appInterface stays null, so getAppInterface callers
            // must handle null.
            appInterface = (SmartDeviceAppInterface) BaseApplicationImpl.getApplication().getRuntime();
        }

        HandlerThread ht = new HandlerThread("smartdevice_async_notify", android.os.Process.THREAD_PRIORITY_BACKGROUND);
        ht.start();
        // One looper thread runs posted callbacks one at a time, in the order they were posted.
        handler = new Handler(ht.getLooper());
    }

    /**
     * 远程进程通过bindservice机制获取本地进程service
     */
    @Override
    public IBinder onBind(Intent intent) {
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "QQSmartDeviceService::onBind");
        }
        return binder;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (QLog.isColorLevel()) {
            QLog.e(TAG, 2, "QQSmartDeviceService::onDestroy quit handle thread");
        }
        if (handler != null) {
            // A null token removes every pending callback and message, not just those matching a
            // token.
            handler.removeCallbacksAndMessages(null);
            handler.getLooper().quit();
        }
    }

}

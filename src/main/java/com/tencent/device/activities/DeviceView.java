/*
 * Display contract, extending MvpView, for a device screen: progress, loading, status, device
 * names, empty and error states, toasts, resume check and finishing.
 */
package com.tencent.device.activities;

public interface DeviceView extends MvpView {
    // 进度条方法
    void showProgress(int i2);

    void hideProgress();

    void finish();

    boolean isResume();

    // 状态显示方法
    void showStatus(int status);

    void setLoading(boolean isLoading);

    void showDevices(String[] devices);

    void refreshView();

    void showEmpty();

    void showError(String msg);

    // Toast
    void showToast(String msg);
}

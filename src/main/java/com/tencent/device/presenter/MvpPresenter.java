/*
 * Lifecycle contract for presenters: attach or detach a view, start or stop work.
 */
package com.tencent.device.presenter;

public interface MvpPresenter {
    public void attachView(Object view);

    public void detachView();

    public void start();

    public void stop();
}

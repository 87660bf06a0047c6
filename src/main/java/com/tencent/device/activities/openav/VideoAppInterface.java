package com.tencent.device.activities.openav;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.qphone.base.util.BaseApplication;

import java.util.Observable;
import java.util.Observer;

/**
 * The device call's runtime, one per call screen: it wraps the plug-in's SmartDeviceAppInterface,
 * owns the call's VideoController and the main-thread handler, and fans events out to the
 * ControlUIObservers added to it.
 */
public class VideoAppInterface {
  private final SmartDeviceAppInterface app;
  /**
   * Bound to the main looper, whatever thread builds this object.
   */
  private final Handler handler = new Handler(Looper.getMainLooper());
  private final EventObservable observable = new EventObservable();
  private final VideoController videoController;

  public VideoAppInterface(SmartDeviceAppInterface paramSmartDeviceAppInterface) {
    this.app = paramSmartDeviceAppInterface;
    // Built with this object and kept for its whole life.
    this.videoController = new VideoController(this);
  }

  public SmartDeviceAppInterface getSmartDeviceAppInterface() {
    return this.app;
  }

  public String getSelfUin() {
    return this.app.getCurrentAccountUin();
  }

  public BaseApplication getApplication() {
    return this.app.getApplication();
  }

  public Context getContext() {
    // The application serves as the context.
    return this.app.getApplication();
  }

  public Handler getHandler() {
    return this.handler;
  }

  /** The controller of this call; the screen reaches it under both names. */
  public VideoController getAvManager() {
    return this.videoController;
  }

  public VideoController getVideoController() {
    return this.videoController;
  }

  /** The session key: relation type and peer, plus the extra part when there is one. */
  public String getSessionKey(int paramInt, String paramString1, String paramString2) {
    // For example, 0, "123" and null give "0-123"; with the extra part "x" the key is "0-123-x".
    String str = paramInt + "-" + paramString1;
    if (paramString2 != null) {
      str = str + "-" + paramString2;
    }
    return str;
  }

  public void addObserver(Observer paramObserver) {
    this.observable.addObserver(paramObserver);
  }

  public void deleteObserver(Observer paramObserver) {
    this.observable.deleteObserver(paramObserver);
  }

  /** Tells every observer now, on the calling thread ({eventId, args...}). */
  public void notifyObservers(Object[] paramArrayOfObject) {
    this.observable.notifyEvent(paramArrayOfObject);
  }

  /**
   * The screen's lifecycle messages ({7000 resume | 7001 stop | 7003 start | 7004 destroy,
   * deviceId, ...}) go to the same observers.
   */
  public void sendMessage(Object[] paramArrayOfObject) {
    // Delivered synchronously on the caller's thread, not through the handler.
    this.observable.notifyEvent(paramArrayOfObject);
  }

  static class EventObservable extends Observable {
    void notifyEvent(Object paramObject) {
      // setChanged is needed every time; without it, Observable.notifyObservers tells nobody.
      setChanged();
      notifyObservers(paramObject);
    }
  }
}

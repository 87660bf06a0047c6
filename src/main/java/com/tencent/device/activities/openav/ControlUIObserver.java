/*
 * Turns Observable notifications into calls on empty hook methods that subclasses override. update
 * makes sure dispatch happens on the main thread, posting a DispatchTask through a lazily created
 * main-looper Handler when it is called from another thread. dispatchEvent expects an Object[]
 * whose first element is an Integer event id, maps each known id to one hook, and casts the
 * remaining elements to that hook's parameter types. Unknown ids are ignored; id 116 throws.
 */
package com.tencent.device.activities.openav;

import android.os.Handler;
import android.os.Looper;

import com.tencent.av.gaudio.VideoViewInfo;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import unnamed.DispatchTask;

public class ControlUIObserver implements Observer {
  @Override
  public void update(Observable observable, Object data) {
    // 如果不是UI线程，则转换到UI线程
    final Looper mainLooper = Looper.getMainLooper();
    // Compares against the main looper's thread, so a call already on the UI thread dispatches
    // inline without a post.
    if (Thread.currentThread() != mainLooper.getThread()) {
      // The handler is created on the first off-thread call and reused afterwards.
      if (handler == null) {
        handler = new Handler(mainLooper);
      }

      handler.post(new DispatchTask(this, data));
    }
    else {
      this.dispatchEvent(data);
    }
  }

  public void dispatchEvent(Object data) {
    // data must be an Object[] with an Integer at index 0, else the casts throw
    // ClassCastException, or NullPointerException when unboxing null.
    Object[] params = (Object[])data;
    int eventId = (Integer)params[0];
    // Each case reads only as many elements as its hook needs, so extra elements are ignored.
    switch (eventId)
    {
        case 100:
            onContextStarted();
            break;
        case 101:
            onContextStopped();
            break;
        case 102:
            onRoomEntered();
            break;
        case 103:
            // The list at index 1 is cast without a type check; an element of another type only
            // fails when the hook reads it.
            onVideoViewsAdded((ArrayList<VideoViewInfo>)params[1]);
            break;
        case 104:
            onVideoViewsRemoved((ArrayList<VideoViewInfo>)params[1]);
            break;
        case 105:
            // Boolean arguments unbox into primitive hook parameters, so a null at index 1 throws
            // NullPointerException.
            onMicStateChanged((Boolean)params[1]);
            break;
        case 106:
            onRoomExited();
            break;
        case 107:
            onCameraOpened();
            break;
        case 108:
            onCameraClosed();
            break;
        case 109:
            onScreenShareStarted();
            break;
        case 110:
            onScreenShareStopped();
            break;
        case 111:
            onSpeakerStateChanged((Boolean)params[1]);
            break;
        case 112:
            onPeerJoined();
            break;
        case 113:
            onPeerLeft();
            break;
        case 114:
            onNetworkChanged();
            break;
        case 115:
            // Needs five elements after the id: a String, an Integer, a String and an Integer.
            onErrorReport((String) params[1], ((Integer) params[2]), (String)params[3], (Integer)params[4]);
            break;
        case 116:
            // This id is never dispatched; it always throws IllegalArgumentException.
            throw new IllegalArgumentException("\u7f8e\u989c\u9700\u8981\u91cd\u65b0\u54cd\u5e94, \u8bb0\u5f97\u52a0break");
        case 117:
            // A missing argument defaults to -1; {117} alone calls onStatusChanged(-1).
            onStatusChanged(params.length > 1 ? (Integer)params[1] : -1);
            break;
        case 118:
            if (params.length == 4) {
                // Only an array of exactly four elements is dispatched; {118, true} is silently
                // dropped.
                onTimeUpdated((Boolean)params[1], (Boolean)params[2], (Long)params[3]);
            }
            break;
        case 119:
            onVideoOrientationChanged(((Integer) params[1]));
            break;
        case 121:
            onRecordingStarted();
            break;
        case 122:
            onDataReceived(params[1]);
            break;
        case 123:
            // Defaults to 0 rather than -1; {123} calls onVolumeChanged(0).
            onVolumeChanged(params.length > 1 ? (Integer)params[1] : 0);
            break;
        case 124:
            onVideoQualityChanged(params.length > 1 ? (Integer)params[1] : -1);
            break;
        case 125:
            onRecordingStopped();
            break;
        case 127:
            onSessionStarted();
            break;
        case 129:
        // Two ids share one hook, both expecting a String at index 1.
        case 6017:
            onNoticeChanged((String)params[1]);
            break;
        case 134:
            onStateRefreshed();
            break;
        case 135:
            onSessionEnded();
            break;
        case 136:
            onCallRinging();
            break;
        case 137:
            onCallAnswered();
            break;
        case 158:
            onCallHungUp();
            break;
        case 159:
            onPeerStatusChanged(((Integer) params[1]));
            break;
        case 161:
            onPreviewStarted();
            break;
        case 162:
            onMessageReceived((String) params[1], (String) params[2]);
            break;
        case 163:
            onResume();
            break;
        case 164:
            onProgressChanged(((Integer) params[1]));
            break;
        case 165:
            onLayoutChanged(((Integer) params[1]));
            break;
        case 166:
            onPreviewStopped();
            break;
        case 167:
            onCameraStateChanged((Boolean)(params[1]));
            break;
        case 6000:
            // Object arguments pass through uncast, so any type reaches the hook.
            onObjectChanged(params[1]);
            break;
        case 6003:
            onPairChanged(params[1], params[2]);
            break;
        case 6004:
            onResultReturned(params[1]);
            break;
        case 6009:
            onUserAction((String)params[1]);
            break;
        case 6012:
            onBackgrounded();
            break;
        case 6020:
            onRoomStateChanged((Integer)params[1]);
            break;
        case 7000:
            onRoomNameChanged((String)params[1]);
            break;
        case 7001:
            onToggleChanged((String)params[1], (Boolean) params[2]);
            break;
        case 7002:
            // The argument must be a ControlUIObserver$BackPressedInfo, or the cast throws.
            onBackPressed((ControlUIObserver$BackPressedInfo)params[1]);
            break;
        case 7003:
            onTitleChanged((String)params[1]);
            break;
        case 7004:
            onTextChanged((String)params[1]);
            break;
        case 8001:
            onBeautyChanged();
            break;
        case 8002:
            onDetached();
            break;
        case 8003:
            onAudioModeChanged((Integer)params[1]);
            break;
        // Unknown ids, including gaps such as 120, 126 and 6001, do nothing.
        default:
            break;
    }
  }

  /**
   * Every hook below is empty, so a subclass overrides only the events it handles.
   */
  protected void onObjectChanged(Object data) {}

  protected void onContextStarted() {}

  protected void onContextStopped() {}

  protected void onRoomEntered() {}

  /**
   * Receives the list at index 1 of event 103; event 104 passes its list to onVideoViewsRemoved
   * instead.
   */
  protected void onVideoViewsAdded(ArrayList<VideoViewInfo> args) {}

  protected void onVideoViewsRemoved(ArrayList<VideoViewInfo> args) {}

  protected void onMicStateChanged(boolean data) {}

  protected void onRoomExited() {}

  protected void onCameraOpened() {}

  protected void onCameraClosed() {}

  protected void onScreenShareStarted() {}

  protected void onScreenShareStopped() {}

  protected void onBeautyChanged() {}

  protected void onSpeakerStateChanged(boolean data) {}

  protected void onPeerJoined() {}

  protected void onPeerLeft() {}

  protected void onNetworkChanged() {}

  /**
   * Receives elements 1 to 4 of the event-115 array, in order.
   */
  protected void onErrorReport(String param, int data, String errorInfo, int arg) {}

  protected void onAudioModeChanged(int data) {}

  protected void onVolumeChanged(int data) {}

  protected void onVideoQualityChanged(int data) {}

  protected void onRecordingStarted() {}

  /**
   * Receives elements 1 to 3 of a four-element event-118 array.
   */
  protected void onTimeUpdated(boolean hour, boolean arg, long min) {}

  protected void onDataReceived(Object data) {}

  protected void onRecordingStopped() {}

  protected void onStatusChanged(int data) {}

  protected void onSessionStarted() {}

  protected void onSessionEnded() {}

  protected void onCallRinging() {}

  protected void onCallAnswered() {}

  protected void onCallHungUp() {}

  protected void onRoomStateChanged(int data) {}

  protected void onBackgrounded() {}

  protected void onVideoOrientationChanged(int data) {}

	/**
	 * These four are public, so code outside the package can also call them directly.
	 */
	public void onDetached() {}

	public void onResume() {}

	public void onProgressChanged(int data) {}

	public void onUserAction(String data) {}

  protected void onNoticeChanged(String data) {}

  protected void onStateRefreshed() {}

  protected void onPairChanged(Object param, Object data) {}

  protected void onResultReturned(Object data) {}

  protected void onPeerStatusChanged(int data) {}

  protected void onTitleChanged(String data) {}

  protected void onTextChanged(String data) {}

  protected void onRoomNameChanged(String data) {}

  /**
   * Takes a boxed Boolean, so a null toggle state reaches the hook without unboxing.
   */
  protected void onToggleChanged(String param, Boolean data) {}

  protected void onBackPressed(ControlUIObserver$BackPressedInfo data) {}

  protected void onPreviewStarted() {}

  protected void onMessageReceived(String param, String data) {}

  protected void onLayoutChanged(int data) {}

  protected void onPreviewStopped() {}

  /**
   * Receives event 167's Boolean, unboxed before the call.
   */
  protected void onCameraStateChanged(boolean data) {}

  // for ui update
  Handler handler = null;
}

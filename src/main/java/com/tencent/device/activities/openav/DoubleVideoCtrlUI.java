/*
 * Sets up the two-party call's controls on top of VideoControlUI and drives them from the
 * controller's session state. onCreate inflates the layout, wires the answer, end and hands-free
 * buttons and adds the observer; onDestroy removes the observer again. refreshQavPanel maps the
 * session state onto the panel and the status line before the base refresh runs. onClick turns
 * button presses into accept, reject or hang-up, and speaker calls on the controller.
 */
package com.tencent.device.activities.openav;

import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.av.app.SessionInfo;
import com.tencent.device.R;
import com.tencent.device.utils.TipsManager;

/**
 * Control UI of a two-party device call: the status line (call state, then the call time), the
 * answer button of a ringing incoming call, end call and hands-free.
 */
public class DoubleVideoCtrlUI extends VideoControlUI implements View.OnClickListener {
  View acceptButton;
  boolean speakerOn = false;

  public DoubleVideoCtrlUI(VideoAppInterface paramVideoAppInterface, OpenAVActivity paramOpenAVActivity, ViewGroup paramViewGroup, ControlUIObserver paramControlUIObserver) {
    super(paramVideoAppInterface, paramOpenAVActivity, paramViewGroup, paramControlUIObserver);
    // With no app interface the controller stays unset, and refreshQavPanel and onClick then do
    // nothing of their own.
    if (paramVideoAppInterface != null) {
      this.videoController = paramVideoAppInterface.getVideoController();
    }
  }

  @Override
  public void onCreate() {
    super.onCreate();
    // Without a root view or resources nothing is inflated, no listeners are set and no observer
    // is added.
    if ((this.rootView == null) || (this.resources == null)) {
      return;
    }
    inflateLayout(R.layout.qav_double_video_ctrl);
    // The tip line under the top bar (the net-state bar's tips); initUI hands it to that bar.
    this.tipsManager = new TipsManager(this.rootView.findViewById(R.id.qav_tips_text));
    initUI();
    // The call timer writes into the status line itself, so the time replaces the state text once
    // connected.
    this.durationText = this.statusText;
    this.acceptButton = this.rootView.findViewById(R.id.qav_btn_accept);
    if (this.acceptButton != null) {
      this.acceptButton.setOnClickListener(this);
    }
    if (this.endCallButton != null) {
      this.endCallButton.setOnClickListener(this);
    }
    if (this.handsFreeButton != null) {
      this.handsFreeButton.setOnClickListener(this);
    }
    // Added here and removed in onDestroy under the same null checks.
    if ((this.observer != null) && (this.appInterface != null)) {
      this.appInterface.addObserver(this.observer);
    }
    refreshQavPanel();
  }

  @Override
  public void onDestroy() {
    if ((this.observer != null) && (this.appInterface != null)) {
      this.appInterface.deleteObserver(this.observer);
    }
    super.onDestroy();
  }

  /** Shows the call's state: ringing, calling, or (connected) the running call time. */
  @Override
  public void refreshQavPanel() {
    if (this.videoController != null) {
      SessionInfo localSessionInfo = this.videoController.getSessionInfo();
      int state = localSessionInfo.state;
      // A state-0 incoming session is shown as ringing: state 0 plus isIncoming becomes 2, which
      // shows the answer entry and the incoming text.
      if ((state == 0) && (localSessionInfo.isIncoming)) {
        state = 2;
      }
      if (this.qavPanel != null) {
        // Set before super.refreshQavPanel runs, so that call sees the mapped state.
        this.qavPanel.videoState = state;
      }
      // Connected (4) starts the timer; states 0, 1 and 3 show "calling"; states above 4 leave the
      // status line unchanged.
      if (state == 4) {
        startTimer();
        updateAutoHide();
      } else if (state == 2) {
        showStatusText(this.resources == null ? null : this.resources.getString(R.string.qav_status_incoming));
      } else if (state < 4) {
        showStatusText(this.resources == null ? null : this.resources.getString(R.string.qav_status_calling));
      }
    }
    super.refreshQavPanel();
  }

  @Override
  public void onClick(View paramView) {
    if ((this.videoController == null) || (paramView == null)) {
      return;
    }
    SessionInfo localSessionInfo = this.videoController.getSessionInfo();
    int i = paramView.getId();
    if (i == R.id.qav_btn_accept) {
      // The ring stops before the call is accepted.
      TraeHelper.getInstance().stopRing(this.appInterface);
      this.videoController.acceptInvite();
    } else if (i == R.id.qav_btn_end_call) {
      // An incoming call not yet at state 3 is rejected, any other is hung up; either way the
      // session and its video are then closed.
      if ((localSessionInfo.isIncoming) && (localSessionInfo.state < 3)) {
        this.videoController.rejectInvite();
      } else {
        this.videoController.hangup();
      }
      this.videoController.closeSession(localSessionInfo.sessionId, 0);
      this.videoController.closeVideo(localSessionInfo.sessionId, 0);
    } else if (i == R.id.qav_btn_hands_free) {
      // Starts off; the button's selected state mirrors it.
      this.speakerOn = !this.speakerOn;
      this.videoController.setAudioMode(this.speakerOn);
      paramView.setSelected(this.speakerOn);
    }
  }

  /** A device call takes no typed text. */
  @Override
  public void onInputText(String text) {
  }

  /** Keys are left to the activity. */
  @Override
  public boolean onKeyEvent(int keyCode, KeyEvent event) {
    return false;
  }

  @Override
  public void showStatusText(String text) {
    if (this.statusText != null) {
      this.statusText.setText(text);
    }
  }
}

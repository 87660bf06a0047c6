/*
 * Drives a network-quality indicator for an audio/video session. netState and netType pick a tip
 * string and a set of status icons, and refreshView pushes them to the views, to a TipsManager tip
 * under id 101 and to an optional bottom bar. The constructor must run first, because it stores
 * the root view, resources and controller that findViews and refreshView need. onCreate then
 * resets state, finds views, registers the audio observer and restores any state saved by
 * onDestroy. onMultiConnected sets state 3 and, for session types 3 and 4, restarts a two-second
 * NetStateTimeoutTask on the app handler.
 */
package com.tencent.device.activities.openav;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.av.app.GAudioUIObserver;
import com.tencent.av.app.SessionInfo;
import com.tencent.device.R;
import com.tencent.device.utils.TipsManager;
import com.tencent.mobileqq.statistics.ReportController;
import com.tencent.qphone.base.util.QLog;

import java.lang.ref.WeakReference;

import unnamed.NetStateAudioObserver;
import unnamed.NetStateTimeoutTask;

public class VideoNetStateBar {
    /**
     * Gates the bottom bar: while false, refreshView always hides it, whatever the state.
     */
    boolean alertShown = false;
    GAudioUIObserver audioObserver = new NetStateAudioObserver(this);
    View bottomBar;
    /**
     * When non-empty, replaces the state-derived tip text. offlineMode still overrides it.
     */
    String customTip;
    WeakReference<Context> mContextRef = null;
    public VideoAppInterface mGAudioApp = null;
    public VideoController mVideoController = null;
    WeakReference<ViewGroup> mWeakRootView = null;
    /**
     * 0 means nothing to show: refreshView returns before touching any view until this becomes
     * non-zero.
     */
    public int netState = 0;
    public int netType = 0;
    public boolean offlineMode = false;
    boolean peerMuted = false;
    boolean peerVideoOff = false;
    ImageView statusHint;
    ImageView statusIconLeft;
    ImageView statusIconRight;
    TextView statusText;
    Resources res = null;
    /**
     * Created lazily by scheduleHideTask and dropped by cancelTask, so each new schedule after a
     * cancel builds a fresh task.
     */
    public Runnable timeoutTask = null;
    public boolean tipShowing = false;
    WeakReference<TipsManager> weakTipMgr = null;

    public void onCreate() {
        if (QLog.isColorLevel()) {
            QLog.d("VideoNetStateBar", 2, "onCreate");
        }
        // Clears any timeout left from an earlier run so it cannot fire against the freshly reset
        // state. It only acts while mGAudioApp is set.
        cancelTask();
        this.alertShown = false;
        this.peerMuted = false;
        this.peerVideoOff = false;
        this.netState = 0;
        this.netType = 0;
        this.customTip = null;
        this.lastTip = null;
        findViews();
        if ((this.mGAudioApp != null) && (this.audioObserver != null)) this.mGAudioApp.addObserver(this.audioObserver);
        if (this.mVideoController != null) {
            SessionInfo localSessionInfo = this.mVideoController.getSessionInfo();
            if (localSessionInfo != null) {
                // restore the state saved by onDestroy
                if (localSessionInfo.netStateSaved) {
                    // Cleared at once, so a second onCreate without an onDestroy in between falls
                    // back to the zero state instead of reapplying old values.
                    localSessionInfo.netStateSaved = false;
                    if ((localSessionInfo.sessionType == 1) || (localSessionInfo.sessionType == 2) || (localSessionInfo.sessionType == 3) || (localSessionInfo.sessionType == 4)) {
                        this.netState = localSessionInfo.netState;
                        this.netType = localSessionInfo.netType;
                    }
                }
                // Peer flags are copied whenever a session exists, unlike netState, which needs
                // the saved flag and a session type of 1 to 4.
                this.peerMuted = localSessionInfo.peerMuted;
                this.peerVideoOff = localSessionInfo.peerVideoOff;
            }
        }
        refreshView();
    }

    /**
     * Fills the view fields only while the root view is still reachable. Otherwise the fields keep
     * their old values, which are null before the first call and after onDestroy, and refreshView
     * then returns early.
     */
    void findViews() {
        if ((this.mWeakRootView != null) && (this.mWeakRootView.get() != null)) {
            this.statusIconLeft = ((ImageView) this.mWeakRootView.get().findViewById(R.id.qav_net_status_icon_left));
            this.statusHint = ((ImageView) this.mWeakRootView.get().findViewById(R.id.qav_net_status_hint));
            this.bottomBar = this.mWeakRootView.get().findViewById(R.id.qav_net_status_bar);
            this.statusIconRight = ((ImageView) this.mWeakRootView.get().findViewById(R.id.qav_net_status_icon_right));
            this.statusText = ((TextView) this.mWeakRootView.get().findViewById(R.id.qav_net_status_text));
        }
    }

    public void onDestroy() {
        if (QLog.isColorLevel()) {
            QLog.d("VideoNetStateBar", 2, "onDestroy");
        }
        // State is written to the session before mVideoController is cleared below. This lets the
        // next onCreate pick it up through netStateSaved.
        if (this.mVideoController != null) {
            SessionInfo localSessionInfo = this.mVideoController.getSessionInfo();
            if (localSessionInfo != null) {
                localSessionInfo.netType = this.netType;
                localSessionInfo.netState = this.netState;
                localSessionInfo.netStateSaved = true;
            }
        }
        if ((this.mGAudioApp != null) && (this.audioObserver != null)) this.mGAudioApp.deleteObserver(this.audioObserver);
        // Runs before mGAudioApp is nulled, because cancelTask needs the app's handler to remove
        // the pending callback.
        cancelTask();
        this.mContextRef = null;
        this.mGAudioApp = null;
        this.mVideoController = null;
        this.res = null;
        this.statusIconLeft = null;
        this.statusHint = null;
        this.bottomBar = null;
        this.statusIconRight = null;
        this.statusText = null;
        this.audioObserver = null;
        this.weakTipMgr = null;
        this.mWeakRootView = null;
    }

    public void onStart() {
        if (QLog.isColorLevel()) {
            QLog.d("VideoNetStateBar", 2, "onStart");
        }
    }

    public void onResume() {
        if (QLog.isColorLevel()) {
            QLog.d("VideoNetStateBar", 2, "onResume");
        }
    }

    public void onPause() {
        if (QLog.isColorLevel()) {
            QLog.d("VideoNetStateBar", 2, "onPause");
        }
    }

    public void onStop() {
        if (QLog.isColorLevel()) {
            QLog.d("VideoNetStateBar", 2, "onStop");
        }
    }

    public void setTipsManager(TipsManager paramTipsManager) {
        this.weakTipMgr = new WeakReference(paramTipsManager);
    }

    /**
     * Both setters do nothing until findViews has located the text view.
     */
    public void setTipText(String paramString) {
        if (this.statusText != null) {
            this.statusText.setText(paramString);
        }
    }

    public void setTipResId(int paramInt) {
        if (this.statusText != null) {
            this.statusText.setText(paramInt);
        }
    }

    /**
     * Last tip text sent to the TipsManager. It suppresses repeated showTip calls for identical
     * text and is reset when the tip is hidden.
     */
    String lastTip = null;

    /**
     * Affects only statusHint, not the left or right status icons.
     */
    public void setIconVisibility(int paramInt) {
        if (this.statusHint != null) {
            this.statusHint.setVisibility(paramInt);
        }
    }

    public void onMultiConnected() {
        if (QLog.isColorLevel()) {
            QLog.d("VideoNetStateBar", 2, "onMultiConnected");
        }
        this.netState = 3;
        refreshView();
        checkAndSchedule();
    }

    void checkAndSchedule() {
        if (this.mVideoController != null) {
            SessionInfo localSessionInfo = this.mVideoController.getSessionInfo();
            if ((localSessionInfo != null) && ((localSessionInfo.sessionType == 3) || (localSessionInfo.sessionType == 4))) {
                scheduleHideTask();
            }
        }
    }

    void scheduleHideTask() {
        if (this.mGAudioApp != null) {
            if (this.timeoutTask == null) {
                this.timeoutTask = new NetStateTimeoutTask(this);
            }
            // run the task again after 2 seconds
            if ((this.timeoutTask != null) && (this.mGAudioApp.getHandler() != null)) {
                this.mGAudioApp.getHandler().removeCallbacks(this.timeoutTask);
                this.mGAudioApp.getHandler().postDelayed(this.timeoutTask, 2000L);
            }
        }
    }

    void cancelTask() {
        if (this.mGAudioApp != null) {
            if ((this.timeoutTask != null) && (this.mGAudioApp.getHandler() != null)) {
                this.mGAudioApp.getHandler().removeCallbacks(this.timeoutTask);
            }
            this.timeoutTask = null;
            this.tipShowing = false;
        }
    }

    /**
     * Static entry point that lets code outside this package reach the package-private
     * refreshView.
     */
    public static void accessRefreshView(VideoNetStateBar bar) {
        bar.refreshView();
    }

    /**
     * Returns silently unless the three image views and resources are present and netState is
     * non-zero.
     */
    void refreshView() {
        if ((this.statusIconLeft == null) || (this.statusHint == null) || (this.statusIconRight == null) || (this.res == null)) {
            return;
        }
        int i = this.netState;
        if (i == 0) {
            return;
        }
        int j = this.netType;
        String str;
        if (!TextUtils.isEmpty(this.customTip)) {
            str = this.customTip;
        } else {
            // The string is picked by state (1, 2, anything else) crossed with type (2, 1,
            // anything else). For example, netState 2 with netType 1 gives qav_net_state2_type1,
            // and netState 3 with netType 0 gives qav_net_state3_type0.
            switch (i) {
                case 1:
                    if (j == 2) {
                        str = this.res.getString(R.string.qav_net_state1_type2);
                        break;
                    }
                    if (j == 1) {
                        str = this.res.getString(R.string.qav_net_state1_type1);
                        break;
                    }
                    str = this.res.getString(R.string.qav_net_state1_type0);
                    break;
                case 2:
                    if (j == 2) {
                        str = this.res.getString(R.string.qav_net_state2_type2);
                        break;
                    }
                    if (j == 1) {
                        str = this.res.getString(R.string.qav_net_state2_type1);
                        break;
                    }
                    str = this.res.getString(R.string.qav_net_state2_type0);
                    break;
                default:
                    if (j == 2) {
                        str = this.res.getString(R.string.qav_net_state3_type2);
                        break;
                    }
                    if (j == 1) {
                        str = this.res.getString(R.string.qav_net_state3_type1);
                        break;
                    }
                    str = this.res.getString(R.string.qav_net_state3_type0);
            }
        }
        this.statusIconLeft.setVisibility(View.VISIBLE);
        // Offline mode replaces both the text and the icons, whatever netState and customTip say.
        if (this.offlineMode) {
            str = this.res.getString(R.string.qav_net_offline);
            this.statusIconLeft.setImageResource(2130840792);
            this.statusIconRight.setImageResource(2130840792);
            this.statusHint.setImageResource(2130840793);
        } else {
            // State 3 and any state above 3 share the same icons.
            switch (i) {
                case 1:
                    this.statusIconLeft.setImageResource(2130840786);
                    this.statusIconRight.setImageResource(2130840786);
                    this.statusHint.setImageResource(2130840787);
                    break;
                case 2:
                    this.statusIconLeft.setImageResource(2130840790);
                    this.statusIconRight.setImageResource(2130840790);
                    this.statusHint.setImageResource(2130840791);
                    break;
                case 3:
                    this.statusIconLeft.setImageResource(2130840788);
                    this.statusIconRight.setImageResource(2130840788);
                    this.statusHint.setImageResource(2130840789);
                    break;
                default:
                    this.statusIconLeft.setImageResource(2130840788);
                    this.statusIconRight.setImageResource(2130840788);
                    this.statusHint.setImageResource(2130840789);
            }
        }
        // Only offline mode or state 1 keeps a tip up. Every other state clears the cached tip and
        // hides tip 101, and resetting lastTip lets the same text show again later.
        if ((!this.offlineMode) && (i != 1)) {
            this.lastTip = null;
            if ((this.weakTipMgr != null) && (this.weakTipMgr.get() != null)) {
                TipsManager.clearCachedTip(101);
                this.weakTipMgr.get().hideTip(101);
            }
        } else {
            // The cache is refreshed on every call, even when showTip is skipped below.
            TipsManager.setCachedTip(101, str);
            if ((this.weakTipMgr != null) && (this.weakTipMgr.get() != null) && ((this.lastTip == null) || (!this.lastTip.equals(str)))) {
                this.lastTip = str;
                // Shows the tip only when no tip is visible or tip 101 already owns the view, so
                // it does not displace a different tip.
                if ((this.weakTipMgr.get().tipsView.getVisibility() != View.VISIBLE) || (this.weakTipMgr.get().currentTipId == 101)) {
                    this.weakTipMgr.get().showTip(101, str, false);
                }
            }
        }
        if (this.alertShown) {
            if ((!this.offlineMode) && (i != 1)) {
                if (this.bottomBar != null) {
                    this.bottomBar.setVisibility(View.GONE);
                }
            } else {
                if (this.bottomBar != null) {
                    this.bottomBar.setVisibility(View.VISIBLE);
                }
                // Reports again on every refresh that shows the bar, not once per session.
                reportStat();
            }
        } else if (this.bottomBar != null) {
            this.bottomBar.setVisibility(View.GONE);
        }
    }

    void reportStat() {
        if (this.mVideoController != null) {
            SessionInfo localSessionInfo = this.mVideoController.getSessionInfo();
            if (localSessionInfo != null) {
                // isTwoPartyVideo is tested first, so a two-party session counts under the first
                // event whatever its session type. Types other than 1 to 4 report nothing.
                if ((localSessionInfo.isTwoPartyVideo) || (localSessionInfo.sessionType == 1) || (localSessionInfo.sessionType == 2)) {
                    ReportController.reportEvent(null, "CliOper", "", "", "0X8005922", "0X8005922", 0, 0, "", "", "", "");
                } else if ((localSessionInfo.sessionType == 3) || (localSessionInfo.sessionType == 4)) {
                    ReportController.reportEvent(null, "CliOper", "", "", "0X8005921", "0X8005921", 0, 0, "", "", "", "");
                }
            }
        }
    }

    /**
     * Keeps the activity and parent only through weak references, so this object does not keep
     * them reachable. mVideoController stays null when no app is given.
     */
    public VideoNetStateBar(VideoAppInterface app, OpenAVActivity activity, ViewGroup parent) {
        if (QLog.isColorLevel()) {
            QLog.d("VideoNetStateBar", 2, "VideoNetStateBar");
        }
        mContextRef = new WeakReference(activity);
        mGAudioApp = app;
        mWeakRootView = new WeakReference(parent);
        res = activity.getResources();
        if (mGAudioApp != null) {
            mVideoController = mGAudioApp.getVideoController();
        }
    }
}

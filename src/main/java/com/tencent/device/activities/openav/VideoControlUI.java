/*
 * Drives the on-screen controls of a call screen: it binds toolbar, panel and button views from a
 * root view, shows and hides the top and bottom toolbars with animations, computes the bar heights
 * that layout code reads, and shows hints, toasts and status text when a call closes. The activity
 * is held weakly. Resources and spacing come from the constructor, while views, a VideoNetStateBar
 * and reusable animations are wired up in initUI. The lifecycle methods record a state number and
 * forward to the net state bar. A call timer, an auto-hide runnable and a tick runnable run on the
 * app interface's handler and are removed again in onDestroy, which also clears many view and
 * animation fields. Subclasses supply text input, key handling and status text display.
 */
package com.tencent.device.activities.openav;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.method.ScrollingMovementMethod;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.KeyEvent;
import android.view.OrientationEventListener;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.tencent.av.core.VcSystemInfo;
import com.tencent.av.doodle.DoodleLogic;
import com.tencent.av.smallscreen.SmallScreenUtils;
import com.tencent.av.ui.funchat.zimu.ZimuView;
import com.tencent.av.utils.QQAnimationListener;
import com.tencent.av.utils.QQFrameByFrameAnimation;
import com.tencent.av.utils.RingAnimator;
import com.tencent.av.utils.TintStateDrawable;
import com.tencent.av.utils.UITools;
import com.tencent.device.R;
import com.tencent.device.utils.TipsManager;
import com.tencent.mobileqq.utils.QQUtils;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.qphone.base.util.QLog;

import java.lang.ref.WeakReference;

import unnamed.FrameAnimationListener;
import unnamed.AutoHideRunnable;
import unnamed.SlideAnimationListener;
import unnamed.TextTouchListener;
import unnamed.GestureListener;
import unnamed.ButtonTouchListener;
import unnamed.TimerRunnable;
import unnamed.ToolbarAnimationListener;
import unnamed.TickRunnable;

/**
 * Abstract base for call control screens; subclasses inflate a layout into rootView, call initUI,
 * and then drive it through the lifecycle hooks and toolbar methods below.
 */
public abstract class VideoControlUI {
    /**
     * Private flag that is read and written only through the two static accessors below.
     */
    private int visibilityFlag;
    ButtonTouchListener btnTouchListener;
    public ImageButton tintButton;
    public int displayMode;
    public boolean isBusy;
    /**
     * Number of fifths of the extra top height, and of the bottom bar height, used while isCompact
     * is set; see getTopBarHeight and getBottomBarHeight.
     */
    public int stepCount;
    public boolean isCompact;
    /**
     * Lifecycle marker: 1 after onCreate, 2 after onStart, 3 after onResume, 4 after onPause, 5
     * after onFinish and 6 after onDestroy; onStop leaves it unchanged.
     */
    int uiState = 0;
    public int tickCount = 0;
    int savedPosition = 0;
    int pendingCode = 0;
    int retryCount = 0;
    public boolean isTimerRunning = false;
    /**
     * Starts true. switchToolBar either forces it true or flips it, and updateAutoHide and the
     * height getters read it.
     */
    public boolean isToolbarShown = true;
    public boolean isPaused = false;
    public String title = null;
    String audioRouteDevices = "DEVICE_EARPHONE;DEVICE_SPEAKERPHONE;DEVICE_BLUETOOTHHEADSET;DEVICE_WIREDHEADSET;";
    /**
     * Created lazily by startTimer and set back to null by stopTimer, so each start after a stop
     * posts a new TimerRunnable.
     */
    Runnable timerRunnable = null;
    Resources resources = null;
    /**
     * Weak reference to the owning activity. Every use re-reads it and must handle null, and
     * onDestroy also sets the reference itself to null.
     */
    public WeakReference<Context> contextRef = null;
    public VideoAppInterface appInterface = null;
    public VideoController videoController = null;
    public ViewGroup rootView = null;
    OrientationEventListener orientationListener = null;
    QQFrameByFrameAnimation frameAnimation = null;
    public TextView durationText = null;
    TextView nameText = null;
    TextView statusText = null;
    public TipsManager tipsManager = null;
    LinearLayout rootContentLayout = null;
    Button audioButton = null;
    public LinearLayout bottomBarLayout = null;
    Button endCallButton = null;
    Button videoButton = null;
    public Button speakerButton = null;
    Button handsFreeButton = null;
    Button cancelButton = null;
    ImageButton backButton = null;
    public TextView scrollText = null;
    public GestureDetector gestureDetector = null;
    public QavPanel qavPanel = null;
    public RelativeLayout bottomToolbar = null;
    public RelativeLayout topToolbar = null;
    ViewGroup overlayGroup = null;
    public FrameLayout leftFrame = null;
    public FrameLayout centerFrame = null;
    public FrameLayout rightFrame = null;
    public VideoNetStateBar netStateBar = null;
    public Animation toolbarInAnim = null;
    Animation toolbarOutAnim = null;
    Runnable pendingTask = null;
    TranslateAnimation slideOutAnim = null;
    Animation overlayAnim = null;
    TranslateAnimation slideLeftAnim = null;
    TranslateAnimation slideRightAnim = null;
    TranslateAnimation slideFarLeftAnim = null;
    TranslateAnimation slideFarRightAnim = null;
    AlphaAnimation fadeInAnim = null;
    AlphaAnimation fadeOutAnim = null;
    Animation bannerAnim = null;
    /**
     * Display width in pixels, filled in by initUI and used to size the four horizontal slide
     * animations.
     */
    float screenWidth = 0.0F;
    public int pendingToolbarMode = 0;
    Toast toast = null;
    Animation.AnimationListener toolbarAnimListener = null;
    ImageView darkenView = null;
    RingAnimator ringAnimator = null;
    public View anchorView = null;
    Context appContext = null;
    /**
     * While true, switchToolBar leaves both toolbars as they are.
     */
    public boolean isToolbarLocked = false;
    boolean isHidden = false;
    int barPadding = 0;
    float iconSpacing = 0.0F;
    int toolbarSpacing = 0;
    int bottomSpacing = 0;
    int minVisible = 1;
    /**
     * These listeners and runnables are built once per instance with this object as their target.
     * onDestroy removes the runnables from the handler and nulls the animation listeners.
     */
    QQAnimationListener frameAnimListener = new FrameAnimationListener(this);
    Runnable autoHideRunnable = new AutoHideRunnable(this);
    public TickRunnable tickRunnable = new TickRunnable(this);
    Animation.AnimationListener slideAnimListener = new SlideAnimationListener(this);
    boolean isAutoHideEnabled = true;
    /**
     * Manufacturer and model joined by a dot, read once when the instance is created.
     */
    public String deviceId = Build.MANUFACTURER + "." + Build.MODEL;
    View.OnTouchListener textTouchListener = new TextTouchListener(this);
    GestureDetector.OnGestureListener gestureListener = new GestureListener(this);
    ControlUIObserver observer;

    /**
     * Static accessors that expose the private visibilityFlag to other classes. The setter returns
     * the stored value, so the call can be used inside an expression.
     */
    public static int getVisibilityFlag(VideoControlUI ui)
    {
        return ui.visibilityFlag;
    }

    public static int setVisibilityFlag(VideoControlUI ui, int value)
    {
        ui.visibilityFlag = value;
        return value;
    }

    /**
     * Stores the app interface and root view first, then needs the activity for resources. If the
     * activity is already gone, only a log line is written. If it has no Resources, an error toast
     * is shown and the activity is finished. In both failure cases observer and the four spacing
     * dimensions keep their defaults and resources stays null, so initUI, which dereferences
     * resources, must not be called.
     */
    public VideoControlUI(VideoAppInterface appInterface, OpenAVActivity activity, ViewGroup rootView, ControlUIObserver observer) {
        this.appInterface = appInterface;
        this.contextRef = new WeakReference<Context>(activity);
        this.rootView = rootView;
        OpenAVActivity activity1 = (OpenAVActivity) this.contextRef.get();
        if (activity1 == null) {
            if (QLog.isColorLevel()) {
                QLog.e("VideoControlUI", 2, "VideoControlUI-->can not get AVActivity");
            }
        } else {
            this.resources = activity1.getResources();
            if (this.resources == null) {
                if (QLog.isColorLevel()) {
                    QLog.e("VideoControlUI", 2, "mRes is null. exit video progress");
                }
                String message = activity1.getString(R.string.qav_res_error) + " 0x08";
                // A duration of 0 is Toast.LENGTH_SHORT; the text is the resource error message
                // followed by a fixed code suffix.
                Toast.makeText(activity1.getApplicationContext(), message, 0).show();
                activity1.finish();
            } else {
                this.observer = observer;
                this.barPadding = this.resources.getDimensionPixelSize(R.dimen.qav_bar_padding);
                this.iconSpacing = this.resources.getDimension(R.dimen.qav_icon_spacing);
                this.toolbarSpacing = this.resources.getDimensionPixelSize(R.dimen.qav_toolbar_spacing);
                this.bottomSpacing = this.resources.getDimensionPixelSize(R.dimen.qav_bottom_spacing);
            }
        }
    }

    /**
     * Inflates the layout and attaches it to rootView, as LayoutInflater does when it is given a
     * non-null root. Nothing happens once the activity has been collected. initUI finds its views
     * in rootView, so the layout must already be there when initUI runs.
     */
    public void inflateLayout(int layoutRes) {
        if (this.contextRef.get() != null) {
            Activity activity = (Activity) this.contextRef.get();
            if (activity != null) {
                activity.getLayoutInflater().inflate(layoutRes, this.rootView);
            }
        }
    }

    public void onCreate() {
        this.uiState = 1;
    }

    public void onStart() {
        this.uiState = 2;
        // The net state bar exists only if initUI found both of its views, which is why every
        // lifecycle step checks it for null.
        if (netStateBar != null) {
            netStateBar.onStart();
        }
    }

    public void onResume() {
        this.uiState = 3;
        if (netStateBar != null) {
            netStateBar.onResume();
        }
    }

    public void onPause() {
        this.uiState = 4;
        if (netStateBar != null) {
            netStateBar.onPause();
        }
    }

    /**
     * Empty hook: uiState stays at the pause value 4 until onFinish.
     */
    public void onStop() {
    }

    /**
     * Stops the call timer and the net state bar but keeps views and references; onDestroy
     * releases those.
     */
    public void onFinish() {
        this.uiState = 5;
        stopTimer();
        if (netStateBar != null) {
            netStateBar.onStop();
        }
    }

    /**
     * Tears everything down in an order that matters. Callbacks are removed from appInterface's
     * handler before appInterface is nulled, because a runnable still queued would otherwise run
     * against this object. The panel is destroyed before its reference is dropped, and rootView's
     * children are removed before rootView is dropped. Afterwards, methods that use contextRef,
     * appInterface or resources without checks, such as startTimer, inflateLayout or initUI, would
     * fail.
     */
    public void onDestroy() {
        this.uiState = 6;
        // stopTimer has to run while appInterface is still set, because it needs the handler to
        // remove the timer callback.
        stopTimer();
        if (this.appInterface != null) {
            this.appInterface.getHandler().removeCallbacks(this.tickRunnable);
            this.appInterface.getHandler().removeCallbacks(this.autoHideRunnable);
            this.appInterface.getHandler().removeCallbacks(this.timerRunnable);
        }
        if (this.qavPanel != null) {
            this.qavPanel.destroy();
            this.qavPanel = null;
        }
        this.resources = null;
        this.contextRef = null;
        this.appInterface = null;
        if (this.rootView != null) {
            this.rootView.removeAllViews();
            this.rootView = null;
        }
        this.orientationListener = null;
        this.frameAnimation = null;
        this.durationText = null;
        this.tipsManager = null;
        this.endCallButton = null;
        this.videoButton = null;
        this.audioButton = null;
        this.bottomBarLayout = null;
        this.backButton = null;
        this.toolbarInAnim = null;
        this.toolbarOutAnim = null;
        this.toast = null;
        this.bottomToolbar = null;
        this.topToolbar = null;
        this.toolbarAnimListener = null;
        this.darkenView = null;
        this.anchorView = null;
        this.timerRunnable = null;
        this.observer = null;
        this.nameText = null;
        this.statusText = null;
        this.speakerButton = null;
        this.handsFreeButton = null;
        this.cancelButton = null;
        this.tintButton = null;
        this.overlayGroup = null;
        this.leftFrame = null;
        this.rightFrame = null;
        this.centerFrame = null;
        this.slideOutAnim = null;
        this.overlayAnim = null;
        this.slideLeftAnim = null;
        this.slideRightAnim = null;
        this.slideFarLeftAnim = null;
        this.slideFarRightAnim = null;
        this.ringAnimator = null;
        this.frameAnimListener = null;
        this.slideAnimListener = null;
        // The net state bar is destroyed last, after the other fields have been cleared.
        if (this.netStateBar != null) {
            this.netStateBar.onDestroy();
            this.netStateBar = null;
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    public void refreshQavPanel() {
        if (this.qavPanel != null) {
            this.qavPanel.refresh();
        }
    }

    public void onVideoStateChanged(int state) {
    }

    public void onSaveState() {
    }

    /**
     * Called by onClose when the session is not connected, after any hint for types 25 or 56;
     * empty here.
     */
    void onCloseHandled() {
    }

    /**
     * Binds the views of the inflated layout, then builds the net state bar and all reusable
     * animations. Preconditions: the constructor obtained resources, rootView holds the tint
     * button (which is dereferenced without a check), and the activity holds the scroll text view.
     * Most views come from rootView, but scrollText and rootContentLayout are found through the
     * activity. If the activity is gone, only the rootView lookups happen and no animations are
     * created.
     */
    void initUI() {
        this.topToolbar = (RelativeLayout) this.rootView.findViewById(R.id.qav_top_toolbar);
        this.nameText = null;
        this.tintButton = (ImageButton) this.rootView.findViewById(R.id.qav_btn_tint);
        // The plain drawable only supplies the intrinsic width and height used as the button's
        // minimum size. The image shown is a TintStateDrawable built from the same id with the
        // qav_btn_tint color.
        Drawable drawable = this.resources.getDrawable(2130840637);
        TintStateDrawable tintDrawable = TintStateDrawable.create(this.resources, 2130840637, R.color.qav_btn_tint);
        this.tintButton.setMinimumWidth(drawable.getIntrinsicWidth());
        this.tintButton.setMinimumHeight(drawable.getIntrinsicHeight());
        this.tintButton.setImageDrawable(tintDrawable);
        this.tintButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
        this.statusText = (TextView) this.rootView.findViewById(R.id.qav_status_text);
        this.qavPanel = (QavPanel) this.rootView.findViewById(R.id.qav_panel);
        this.bottomToolbar = (RelativeLayout) this.rootView.findViewById(R.id.qav_bottom_toolbar);
        this.backButton = (ImageButton) this.rootView.findViewById(R.id.qav_btn_back);
        this.handsFreeButton = (Button) this.rootView.findViewById(R.id.qav_btn_hands_free);
        this.videoButton = (Button) this.rootView.findViewById(R.id.qav_btn_video);
        this.endCallButton = (Button) this.rootView.findViewById(R.id.qav_btn_end_call);
        this.audioButton = (Button) this.rootView.findViewById(R.id.qav_btn_audio);
        this.bottomBarLayout = (LinearLayout) this.rootView.findViewById(R.id.qav_bottom_bar_layout);
        this.leftFrame = (FrameLayout) this.rootView.findViewById(R.id.qav_left_frame);
        this.centerFrame = (FrameLayout) this.rootView.findViewById(R.id.qav_center_frame);
        // The button touch listener is installed only on the panel; layouts without a QavPanel get
        // no ButtonTouchListener.
        if (this.qavPanel != null) {
            this.btnTouchListener = new ButtonTouchListener(this);
            this.qavPanel.setBtnOnTouchListener(this.btnTouchListener);
        }
        OpenAVActivity activity = (OpenAVActivity) this.contextRef.get();
        if (activity == null) {
            if (QLog.isColorLevel()) {
                QLog.e("VideoControlUI", 2, "initUI-->can not get AVActivity");
            }
        } else {
            this.scrollText = (TextView) activity.findViewById(R.id.qav_scroll_text);
            // Touches on scrollText go to textTouchListener, and the GestureDetector built on
            // gestureListener is stored in gestureDetector.
            this.gestureDetector = new GestureDetector(this.contextRef.get(), this.gestureListener);
            this.scrollText.setOnTouchListener(this.textTouchListener);
            this.scrollText.setMovementMethod(ScrollingMovementMethod.getInstance());
            this.rootContentLayout = (LinearLayout) activity.findViewById(R.id.qav_root_content);
            Context context = this.contextRef.get();
            if (context == null) {
                QLog.e("VideoControlUI", 2, "fail to get context");
            } else {
                // A net state bar is built only when the root view has both the left net-status
                // icon and the net-status hint. Otherwise netStateBar stays null and every
                // lifecycle call skips it.
                if (!(this.rootView == null || this.rootView.findViewById(R.id.qav_net_status_icon_left) == null || this.rootView.findViewById(R.id.qav_net_status_hint) == null)) {
                    this.netStateBar = new VideoNetStateBar(this.appInterface, activity, this.rootView);
                }
                if (this.netStateBar != null) {
                    this.netStateBar.onCreate();
                    // The tips manager reaches the bar only if it was assigned before initUI ran;
                    // assigning tipsManager later does not pass it on here.
                    if (this.tipsManager != null) {
                        this.netStateBar.setTipsManager(this.tipsManager);
                    }
                }
                WindowManager windowManager = (WindowManager) context.getSystemService("window");
                DisplayMetrics metrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(metrics);
                this.screenWidth = (float) metrics.widthPixels;
                int slideOutDistance = this.resources.getDimensionPixelSize(R.dimen.qav_slide_out_distance);
                // The four 150 ms slides move by differences of width fractions. Left is W/6 − W/4
                // = −W/12 and right is +W/12. Far left is (W − W/2) − (W − W/4) = −W/4 and far
                // right is +W/4. For W = 1080 these give −90, +90, −270 and +270 pixels.
                // setFillAfter keeps each view at its moved position after the animation ends.
                this.slideLeftAnim = new TranslateAnimation(0.0F, (this.screenWidth / 6.0F) - (this.screenWidth / 4.0F), 0.0F, 0.0F);
                this.slideLeftAnim.setFillAfter(true);
                this.slideLeftAnim.setDuration(150);
                this.slideRightAnim = new TranslateAnimation(0.0F, (this.screenWidth / 4.0F) - (this.screenWidth / 6.0F), 0.0F, 0.0F);
                this.slideRightAnim.setFillAfter(true);
                this.slideRightAnim.setDuration(150);
                this.slideFarLeftAnim = new TranslateAnimation(0.0F, (this.screenWidth - (this.screenWidth / 2.0F)) - (this.screenWidth - (this.screenWidth / 4.0F)), 0.0F, 0.0F);
                this.slideFarLeftAnim.setFillAfter(true);
                this.slideFarLeftAnim.setDuration(150);
                this.slideFarRightAnim = new TranslateAnimation(0.0F, (this.screenWidth - (this.screenWidth / 4.0F)) - (this.screenWidth - (this.screenWidth / 2.0F)), 0.0F, 0.0F);
                this.slideFarRightAnim.setFillAfter(true);
                this.slideFarRightAnim.setDuration(150);
                // Slides left by the qav_slide_out_distance dimension. This animation and
                // overlayAnim share slideAnimListener, so that listener receives the callbacks of
                // both.
                this.slideOutAnim = new TranslateAnimation(0.0F, (float) (-slideOutDistance), 0.0F, 0.0F);
                this.slideOutAnim.setFillAfter(true);
                this.slideOutAnim.setDuration(150);
                this.slideOutAnim.setAnimationListener(this.slideAnimListener);
                this.overlayAnim = AnimationUtils.loadAnimation(this.contextRef.get(), 2130968705);
                this.overlayAnim.setAnimationListener(this.slideAnimListener);
                // One-second fades in both directions, each holding its final alpha.
                this.fadeInAnim = new AlphaAnimation(0.0F, 1.0F);
                this.fadeInAnim.setFillAfter(true);
                this.fadeInAnim.setDuration(1000);
                this.fadeOutAnim = new AlphaAnimation(1.0F, 0.0F);
                this.fadeOutAnim.setFillAfter(true);
                this.fadeOutAnim.setDuration(1000);
                this.bannerAnim = AnimationUtils.loadAnimation(this.contextRef.get(), 2130968729);
                // In small screen mode without a panel, the name text becomes an icon-only view:
                // its text and background are cleared and a left drawable is set.
                if (SmallScreenUtils.isSmallScreenMode() && this.qavPanel == null && this.nameText != null) {
                    this.nameText.setText(null);
                    this.nameText.setBackgroundResource(0);
                    this.nameText.setCompoundDrawablesWithIntrinsicBounds(this.resources.getDrawable(2130840651), null, null, null);
                }
            }
        }
    }

    /**
     * Gathers screen height, width and density, both bar heights and the smart bar check for a
     * debug log. These values are computed even when logging is off, and the bar getters may look
     * up toolbars and cache them as a side effect.
     */
    protected void logScreenMetrics() {
        Activity activity = (Activity) this.contextRef.get();
        int screenHeight = UITools.getScreenHeight(activity);
        int screenWidth = UITools.getScreenWidth(activity);
        float density = UITools.getDensity(activity);
        if (QLog.isColorLevel()) {
            QLog.d("VideoControlUI", 2, "bottomBarHeight = " + getBottomBarHeight() + ", topBarHeight = " + getTopBarHeight() + ", density = " + density + ", screenHeight = " + screenHeight + ", screenWidth = " + screenWidth + ", hasSmartBar = " + hasSmartBar());
        }
    }

    /**
     * Shows a closing hint. A connected session always gets the hint for its type; an unconnected
     * one gets a hint only for types 25 and 56, followed by the onCloseHandled hook. In small
     * screen mode the panel items 7, 1, 5, 9, 3 and 11 are disabled, or, when there is no panel,
     * the name text is disabled. videoController must be set.
     */
    public void onClose(int type) {
        if (QLog.isColorLevel()) {
            QLog.d("VideoControlUI", 2, "onClose type = " + type + ", state = " + this.videoController.getSessionInfo().state);
        }
        if (this.videoController.getSessionInfo().isConnected()) {
            showHintForType(type);
        } else {
            if (type == 25 || type == 56) {
                showHintForType(type);
            }
            onCloseHandled();
        }
        if (SmallScreenUtils.isSmallScreenMode()) {
            if (this.qavPanel != null) {
                this.qavPanel.setViewEnable(7, false);
                this.qavPanel.setViewEnable(1, false);
                this.qavPanel.setViewEnable(5, false);
                this.qavPanel.setViewEnable(9, false);
                this.qavPanel.setViewEnable(3, false);
                this.qavPanel.setViewEnable(11, false);
                return;
            }
            if (this.nameText != null) {
                this.nameText.setEnabled(false);
            }
        }
    }

    /**
     * The argument is resolved as a string resource id and the text goes to showStatusText. Once
     * resources is null, null is passed instead.
     */
    void setLayoutRes(int layoutRes) {
        showStatusText(this.resources == null ? null : this.resources.getString(layoutRes));
    }

    /**
     * Identity hook that returns the text unchanged; subclasses can override it.
     */
    public String transformText(String text) {
        return text;
    }

    /**
     * A second call while the timer is running does nothing. The runnable is posted with zero
     * delay, so it runs on a later turn of the handler rather than inside this call. appInterface
     * must be non-null, so this cannot be used after onDestroy.
     */
    public void startTimer() {
        if (!this.isTimerRunning) {
            if (QLog.isColorLevel()) {
                QLog.d("VideoControlUI", 2, "startTimer");
            }
            this.isTimerRunning = true;
            if (this.timerRunnable == null) {
                this.timerRunnable = new TimerRunnable(this);
            }
            this.appInterface.getHandler().postDelayed(this.timerRunnable, 0);
        }
    }

    /**
     * Clears the flag, removes any queued run and drops the runnable; calling it while the timer
     * is stopped does nothing.
     */
    public void stopTimer() {
        if (this.isTimerRunning) {
            if (QLog.isColorLevel()) {
                QLog.d("VideoControlUI", 2, "stopTimer");
            }
            this.isTimerRunning = false;
            if (this.timerRunnable != null) {
                this.appInterface.getHandler().removeCallbacks(this.timerRunnable);
                this.timerRunnable = null;
            }
        }
    }

    /**
     * Shows darkenView and fades it from transparent to opaque over 500 ms; fill-after keeps it
     * opaque. Nothing happens when no darken view was set.
     */
    public void setScreenDarken() {
        if (this.darkenView != null) {
            if (QLog.isColorLevel()) {
                QLog.d("VideoControlUI", 2, "setScreenDarken");
            }
            AlphaAnimation animation = new AlphaAnimation(0.0F, 1.0F);
            animation.setDuration(500);
            animation.setFillAfter(true);
            this.darkenView.setVisibility(0);
            this.darkenView.startAnimation(animation);
        }
    }

    /**
     * Configures a two-frame animation at 100 ms per frame with repeat count 8 that reports to
     * frameAnimListener. It only sets the object up and does not start it.
     */
    void initFrameAnimation() {
        this.frameAnimation = new QQFrameByFrameAnimation();
        this.frameAnimation.setFrameDuration(100);
        this.frameAnimation.setRepeatCount(8);
        this.frameAnimation.setFrames(new int[]{2130840598, 2130840599});
        this.frameAnimation.setAnimationListener(this.frameAnimListener);
    }

    /**
     * Schedules or cancels the auto-hide of the toolbars by session type. For types 2 and 4 with
     * the toolbar shown, a new hide is scheduled six seconds out, except for type 2 without a
     * video stream and type 4 with the toolbar pinned. With the toolbar hidden, the pending hide
     * is only cancelled. For types 1 and 3, a hidden toolbar is brought back through
     * switchToolBar(0). Other types leave the handler alone.
     */
    public void updateAutoHide() {
        if (this.videoController.getSessionInfo().sessionType == 2 || this.videoController.getSessionInfo().sessionType == 4) {
            if (this.isToolbarShown) {
                // Cancelling first means repeated calls restart the six-second countdown instead
                // of queueing several hides.
                this.appInterface.getHandler().removeCallbacks(this.autoHideRunnable);
                if (this.videoController.getSessionInfo().sessionType == 2 && !this.videoController.getSessionInfo().hasVideoStream()) {
                    return;
                }
                if (this.videoController.getSessionInfo().sessionType != 4 || !this.videoController.getSessionInfo().isToolbarPinned()) {
                    this.appInterface.getHandler().postDelayed(this.autoHideRunnable, 6000);
                    return;
                }
                return;
            }
            this.appInterface.getHandler().removeCallbacks(this.autoHideRunnable);
        } else if (this.videoController.getSessionInfo().sessionType != 1 && this.videoController.getSessionInfo().sessionType != 3) {
        } else {
            if (this.isToolbarShown) {
                this.appInterface.getHandler().removeCallbacks(this.autoHideRunnable);
            } else if (this.videoController.getSessionInfo().sessionType != 2 || this.videoController.getSessionInfo().hasVideoStream()) {
                switchToolBar(0);
                this.appInterface.getHandler().removeCallbacks(this.autoHideRunnable);
            } else {
                this.appInterface.getHandler().removeCallbacks(this.autoHideRunnable);
            }
        }
    }

    /**
     * Shows or hides both toolbars. It does nothing while the panel is pressed, when
     * videoController is null, for relation type 9500, while isToolbarLocked is set, or for a type
     * 2 session without a video stream. A type of 1 uses the 200 ms fades from
     * createFadeAnimation, and any other value uses animations loaded from resources. The same
     * ToolbarAnimationListener is attached to both animations.
     */
    public void switchToolBar(int type) {
        if (this.qavPanel == null || !this.qavPanel.isPressed()) {
            if (this.videoController == null) {
                if (QLog.isColorLevel()) {
                    QLog.e("VideoControlUI", 2, "switchToolBar-->mVideoController is null, Why???");
                }
            } else if (this.videoController.getSessionInfo().relationType != 9500 && !this.isToolbarLocked && (this.videoController.getSessionInfo().hasVideoStream() || this.videoController.getSessionInfo().sessionType != 2)) {
                if (QLog.isColorLevel()) {
                    QLog.e("VideoControlUI", 2, "switchToolBar-->mToolbarDisplay = " + this.isToolbarShown);
                }
                if (this.rootView == null) {
                    if (QLog.isColorLevel()) {
                        QLog.e("VideoControlUI", 2, "switchToolBar-->mRootView is null Why");
                    }
                } else {
                    // The toolbars are forced visible when there is neither local nor remote
                    // video, for session types 1 and 3, and while doodling. Only in the remaining
                    // cases does a call toggle them.
                    if (!this.videoController.getSessionInfo().hasLocalVideo && !this.videoController.getSessionInfo().hasRemoteVideo) {
                        this.isToolbarShown = true;
                    } else if (this.videoController.getSessionInfo().sessionType == 1) {
                        this.isToolbarShown = true;
                    } else if (this.videoController.getSessionInfo().sessionType == 3) {
                        this.isToolbarShown = true;
                    } else if (DoodleLogic.getInstance().doodleInfo.isDoodling) {
                        this.isToolbarShown = true;
                    } else {
                        this.isToolbarShown = !this.isToolbarShown;
                    }
                    if (QLog.isColorLevel()) {
                        QLog.e("VideoControlUI", 2, "WL_DEBUG mToolbarDisplay = " + this.isToolbarShown);
                    }
                    // Looked up here when still unset, because the code below uses both toolbars.
                    if (this.bottomToolbar == null) {
                        this.bottomToolbar = (RelativeLayout) this.rootView.findViewById(R.id.qav_bottom_toolbar);
                    }
                    if (this.topToolbar == null) {
                        this.topToolbar = (RelativeLayout) this.rootView.findViewById(R.id.qav_top_toolbar);
                    }
                    SmallScreenUtils.refreshSmallScreenState();
                    if (QLog.isColorLevel()) {
                        QLog.e("VideoControlUI", 2, "WL_DEBUG switchToolBar mToolbarDisplay = " + this.isToolbarShown);
                    }
                    if (this.isToolbarShown) {
                        if (this.tipsManager != null) {
                            this.tipsManager.showTips(false);
                        }
                        if (this.qavPanel != null) {
                            if (QLog.isColorLevel()) {
                                QLog.e("VideoControlUI", 2, "WL_DEBUG switchToolBar mQavPanel.isShown() = " + this.qavPanel.isShown() + ", mTopToolbar.isShown()=" + this.topToolbar.isShown());
                            }
                            // When both visible parts are already shown there is nothing to
                            // animate, so the method returns before replacing the animations.
                            if (this.qavPanel.isShown() && this.topToolbar.isShown()) {
                                return;
                            }
                        } else if (this.bottomToolbar.isShown() && this.topToolbar.isShown()) {
                            QLog.e("VideoControlUI", 2, "WL_DEBUG switchToolBar mQavPanel null");
                            return;
                        }
                        // Views are made visible before the in-animation starts so that it is
                        // drawn. The hide path does not change visibility here.
                        if (this.qavPanel != null) {
                            this.qavPanel.setVisibility(0);
                        } else {
                            this.bottomToolbar.setVisibility(0);
                        }
                        this.topToolbar.setVisibility(0);
                        if (QLog.isColorLevel()) {
                            QLog.e("VideoControlUI", 2, "WL_DEBUG switchToolBar type=" + type);
                        }
                        if (type == 1) {
                            this.toolbarInAnim = createFadeAnimation(true);
                            this.toolbarOutAnim = createFadeAnimation(true);
                        } else {
                            this.toolbarInAnim = AnimationUtils.loadAnimation(this.contextRef.get(), 2130968711);
                            this.toolbarOutAnim = AnimationUtils.loadAnimation(this.contextRef.get(), 2130968748);
                        }
                    } else if (type == 1) {
                        this.toolbarInAnim = createFadeAnimation(false);
                        this.toolbarOutAnim = createFadeAnimation(false);
                    } else {
                        this.toolbarInAnim = AnimationUtils.loadAnimation(this.contextRef.get(), 2130968710);
                        this.toolbarOutAnim = AnimationUtils.loadAnimation(this.contextRef.get(), 2130968747);
                    }
                    if (this.toolbarAnimListener == null) {
                        this.toolbarAnimListener = new ToolbarAnimationListener(this);
                    }
                    this.toolbarInAnim.setAnimationListener(this.toolbarAnimListener);
                    this.toolbarOutAnim.setAnimationListener(this.toolbarAnimListener);
                    // On devices not reported as low-performance, the bottom part (panel or
                    // toolbar) runs toolbarInAnim, the top toolbar runs toolbarOutAnim, and the
                    // listener receives their callbacks.
                    if (!VcSystemInfo.isLowPerformanceDevice()) {
                        if (this.qavPanel != null) {
                            this.qavPanel.startAnimation(this.toolbarInAnim);
                        } else {
                            this.bottomToolbar.startAnimation(this.toolbarInAnim);
                        }
                        this.topToolbar.startAnimation(this.toolbarOutAnim);
                        return;
                    }
                    // Without animations, notify the start and end of the switch directly
                    if (this.appInterface != null) {
                        // Event 118 carries the new visible state, followed by true in the first
                        // notification and false in the second, around the listener's end
                        // callback.
                        this.appInterface.notifyObservers(new Object[]{Integer.valueOf(118), Boolean.valueOf(this.isToolbarShown), true, 0L});
                    }
                    if (this.toolbarAnimListener != null) {
                        // The end callback is called with null as the animation argument.
                        this.toolbarAnimListener.onAnimationEnd(null);
                    }
                    if (this.appInterface != null) {
                        this.appInterface.notifyObservers(new Object[]{Integer.valueOf(118), Boolean.valueOf(this.isToolbarShown), false, 0L});
                    }
                }
            }
        }
    }

    /**
     * Builds a 200 ms alpha animation with no start offset, from 0 to 1 when visible is true and
     * from 1 to 0 otherwise. Fill-enabled together with fill-after keeps the end alpha after it
     * finishes, so a faded-out view stays transparent. switchToolBar passes the same flag for both
     * its in- and out-animations.
     */
    public AlphaAnimation createFadeAnimation(boolean visible) {
        AlphaAnimation animation;
        if (visible) {
            animation = new AlphaAnimation(0.0F, 1.0F);
        } else {
            animation = new AlphaAnimation(1.0F, 0.0F);
        }
        animation.setFillEnabled(true);
        animation.setStartOffset(0);
        animation.setDuration(200);
        animation.setFillAfter(true);
        return animation;
    }

    /**
     * Returns the top bar height in pixels, or 0 when there is no root view or no top toolbar. In
     * compact mode it is the base plus stepCount fifths of the extra height, with no upper clamp:
     * an extra height of 50 and stepCount 3 give base + 10 × 3 = base + 30. Otherwise it is the
     * base plus the full extra when the toolbar is shown, and 0 when it is hidden, without the
     * base.
     */
    public int getTopBarHeight() {
        int height = 0;
        if (this.rootView != null) {
            if (this.topToolbar == null) {
                this.topToolbar = (RelativeLayout) this.rootView.findViewById(R.id.qav_top_toolbar);
            }
            if (this.topToolbar != null) {
                int baseHeight = this.resources.getDimensionPixelSize(R.dimen.qav_top_bar_base_height);
                if (this.isCompact) {
                    height = baseHeight + ((this.resources.getDimensionPixelSize(R.dimen.qav_top_bar_extra_height) / 5) * this.stepCount);
                } else if (this.isToolbarShown) {
                    height = baseHeight + this.resources.getDimensionPixelSize(R.dimen.qav_top_bar_extra_height);
                }
            }
        }
        return height;
    }

    // Meizu devices report a smart bar through a hidden Build method
    protected boolean hasSmartBar() {
        // Returns false right away for other manufacturers. Otherwise it calls a static
        // hasSmartBar method on Build through reflection. When that call fails for any reason, the
        // device code decides: "mx2" gives true and every other value gives false.
        boolean result = false;
        if (!Build.MANUFACTURER.equalsIgnoreCase("meizu")) {
            return false;
        }
        try {
            return ((Boolean) Class.forName("android.os.Build").getMethod("hasSmartBar", new Class[0]).invoke(null, new Object[0])).booleanValue();
        } catch (Exception e) {
            if (Build.DEVICE.equals("mx2")) {
                return true;
            }
            if (Build.DEVICE.equals("mx") || Build.DEVICE.equals("m9")) {
                result = false;
            }
            return result;
        }
    }

    /**
     * Bottom offset in pixels used by getBottomBarHeight. A visible ZimuView of type "film" gives
     * one of two fixed dimensions, depending on whether the toolbar is hidden. Otherwise a visible
     * toolbar gives the panel height and a hidden one gives 0. The toolbar counts as hidden only
     * when it is neither compact nor shown. The panel is dereferenced only on the visible path,
     * which getBottomBarHeight reaches only when a panel exists.
     */
    private int getZimuOffset() {
        int offset = 0;
        boolean isToolbarHidden = !this.isCompact && !this.isToolbarShown;
        boolean isZimuVisible = false;
        if (this.contextRef != null && this.contextRef.get() != null && this.contextRef.get() instanceof OpenAVActivity) {
            OpenAVActivity activity = (OpenAVActivity) this.contextRef.get();
            ZimuView zimuView = (ZimuView) activity.findViewById(R.id.qav_zimu_view);
            // The ZimuView counts only when it exists, its type is exactly "film" and it is
            // VISIBLE; without an OpenAVActivity it never counts.
            isZimuVisible = zimuView != null && zimuView.getType().equals("film") && zimuView.getVisibility() == View.VISIBLE;
            View buButin = activity.findViewById(R.id.qav_bu_button);
            int topDistance = 0;
            if (buButin != null) {
                int[] location = new int[2];
                buButin.getLocationInWindow(location);
                topDistance = this.rootView.getHeight() - location[1] + this.resources.getDimensionPixelSize(R.dimen.qav_bu_button_offset);
            }

            View vTextInput = activity.findViewById(R.id.qav_text_input);
            int bottomDistance = 0;
            if (vTextInput != null) {
                int[] location = new int[2];
                vTextInput.getLocationInWindow(location);
                bottomDistance = this.rootView.getHeight() - location[1] - this.resources.getDimensionPixelSize(R.dimen.qav_text_input_offset);
            }
        }
        if (isZimuVisible) {
            if (isToolbarHidden) {
                offset = this.resources.getDimensionPixelSize(R.dimen.qav_zimu_offset_hidden);
            } else {
                offset = this.resources.getDimensionPixelSize(R.dimen.qav_zimu_offset_shown);
            }
        }else if (!isToolbarHidden) {
            offset = this.qavPanel.getPanelHeight();
        }
        return offset;
    }

    /**
     * Returns the bottom area height in pixels: 0 without a root view, or when neither a bottom
     * toolbar nor a panel exists. Compact mode takes the panel's zimu offset or the toolbar height
     * and shows stepCount fifths of it. A hidden toolbar uses the zimu offset. A shown toolbar on
     * screens at most 320 wide uses the small height plus the base. Otherwise a shown toolbar uses
     * the zimu offset with a panel, or the toolbar height plus the base without one. The smart bar
     * height is added when hasSmartBar is true.
     */
    public int getBottomBarHeight() {
        int height = 0;
        if (this.rootView != null) {
            if (this.bottomToolbar == null) {
                this.bottomToolbar = (RelativeLayout) this.rootView.findViewById(R.id.qav_bottom_toolbar);
            }
            if (!(this.bottomToolbar == null && this.qavPanel == null)) {
                int baseHeight = this.resources.getDimensionPixelSize(R.dimen.qav_bottom_bar_base_height);
                int barHeight;
                if (this.isCompact) {
                    if (this.qavPanel != null) {
                        barHeight = getZimuOffset();
                    } else if (this.bottomToolbar != null) {
                        barHeight = this.resources.getDimensionPixelSize(R.dimen.qav_bottom_toolbar_height);
                    } else {
                        barHeight = 0;
                    }
                    // Compact mode shows stepCount fifths of the bar, at most the whole bar
                    height = (barHeight / 5) * this.stepCount;
                    // Integer division drops the remainder: a barHeight of 98 gives 19 per step,
                    // so stepCount 5 yields 95. With barHeight 100 and stepCount 6, the product
                    // 120 exceeds 100, so the full 100 is kept.
                    if (height <= barHeight) {
                        barHeight = height;
                    }
                } else if (!this.isToolbarShown) {
                    barHeight = getZimuOffset();
                } else if (this.contextRef.get() != null && UITools.getScreenWidth(this.contextRef.get()) <= 320) {
                    barHeight = this.resources.getDimensionPixelSize(R.dimen.qav_bottom_toolbar_height_small) + baseHeight;
                } else if (this.qavPanel != null) {
                    barHeight = getZimuOffset();
                } else if (this.bottomToolbar != null) {
                    barHeight = this.resources.getDimensionPixelSize(R.dimen.qav_bottom_toolbar_height) + baseHeight;
                } else {
                    barHeight = height;
                }
                if (hasSmartBar()) {
                    height = barHeight + this.resources.getDimensionPixelSize(R.dimen.qav_smart_bar_height);
                } else {
                    height = barHeight;
                }
            }
        }
        return height;
    }

    /**
     * Chooses a closing hint string by type: 3, the pair 12/43, 25, 42, the group 50/51/52/55, 54
     * and 56 each have their own text, and any other type falls back to the text for 56. Relation
     * type 1011 overrides all of them, with a separate text for type 9. The chosen id passes
     * through setLayoutRes to showStatusText. videoController must be set.
     */
    void showHintForType(int type) {
        int hintLayout = R.string.qav_hint_close_12;
        switch (type) {
            case 3:
                hintLayout = R.string.qav_hint_close_3;
                break;
            case 12:
            case 43:
                hintLayout = R.string.qav_hint_close_12;
                break;
            case 25:
                hintLayout = R.string.qav_hint_close_25;
                break;
            case 42:
                hintLayout = R.string.qav_hint_close_42;
                break;
            case 50:
            case 51:
            case 52:
            case 55:
                hintLayout = R.string.qav_hint_close_50;
                break;
            case 54:
                hintLayout = R.string.qav_hint_close_54;
                break;
            case 56:
                hintLayout = R.string.qav_hint_close_56;
                break;
            default:
                hintLayout = R.string.qav_hint_close_56;
                break;
        }
        if (this.videoController.getSessionInfo().relationType == 1011) {
            hintLayout = type == 9 ? R.string.qav_hint_relation_1011_type_9 : R.string.qav_hint_relation_1011;
        }
        setLayoutRes(hintLayout);
    }

    /**
     * Marks the video or audio control as selected and sets its label or content description to
     * the selected text. The panel takes precedence: when it exists, item 7 for video or item 1
     * for audio is changed and the standalone buttons are left alone. The audio control is also
     * disabled when VcSystemInfo reports the feature as unsupported, so it shows as selected but
     * cannot be used. Other view ids are ignored.
     */
    void setButtonSelected(int viewId) {
        switch (viewId) {
            case R.id.qav_btn_video:
                if (this.qavPanel != null) {
                    this.qavPanel.setViewText(7, this.resources.getString(R.string.qav_video_btn_selected));
                    this.qavPanel.setViewSelected(7, true);

                    return;
                }
                if (this.videoButton != null) {
                    UITools.setContentDescription(this.videoButton, this.resources.getString(R.string.qav_video_btn_selected));
                    this.videoButton.setSelected(true);
                }
                break;
            case R.id.qav_btn_audio:
                if (this.qavPanel != null) {
                    this.qavPanel.setViewText(1, this.resources.getString(R.string.qav_audio_btn_selected));
                    this.qavPanel.setViewSelected(1, true);
                    if (!VcSystemInfo.isFeatureSupported()) {
                        this.qavPanel.setViewEnable(1, false);
                        return;
                    }
                    return;
                }
                if (this.audioButton != null) {
                    UITools.setContentDescription(this.audioButton, this.resources.getString(R.string.qav_audio_btn_selected));
                    this.audioButton.setSelected(true);
                    if (!VcSystemInfo.isFeatureSupported()) {
                        this.audioButton.setEnabled(false);
                        return;
                    }
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Mirrors setButtonSelected with the normal texts and the selection cleared. The audio control
     * is still disabled when the feature is unsupported, so clearing never re-enables it.
     */
    void clearButtonSelected(int viewId) {
        switch (viewId) {
            case R.id.qav_btn_video:
                if (this.qavPanel != null) {
                    this.qavPanel.setViewText(7, this.resources.getString(R.string.qav_video_btn_normal));
                    this.qavPanel.setViewSelected(7, false);

                    return;
                }
                if (this.videoButton != null) {
                    UITools.setContentDescription(this.videoButton, this.resources.getString(R.string.qav_video_btn_normal));
                    this.videoButton.setSelected(false);
                }
                break;
            case R.id.qav_btn_audio:
                if (this.qavPanel != null) {
                    this.qavPanel.setViewText(1, this.resources.getString(R.string.qav_audio_btn_normal));
                    this.qavPanel.setViewSelected(1, false);
                    if (!VcSystemInfo.isFeatureSupported()) {
                        this.qavPanel.setViewEnable(1, false);
                        return;
                    }
                    return;
                }
                if (this.audioButton != null) {
                    UITools.setContentDescription(this.audioButton, this.resources.getString(R.string.qav_audio_btn_normal));
                    this.audioButton.setSelected(false);
                    if (!VcSystemInfo.isFeatureSupported()) {
                        this.audioButton.setEnabled(false);
                        return;
                    }
                    return;
                }
                break;
            default:
                break;
        }
    }

    /**
     * Replaces any current toast with a new QQToast for messageId. The old toast is cancelled
     * first, except on API levels 14 and 15, where it is only forgotten. An offset of 0 uses a
     * plain show, and any other value shows the toast with that offset. If building or showing
     * throws, the error is logged and toast stays null. Nothing is shown when the activity is
     * gone.
     */
    void showToast(int messageId, int duration, int offset) {
        if (!(this.toast == null || Build.VERSION.SDK_INT == 14 || Build.VERSION.SDK_INT == 15)) {
            this.toast.cancel();
        }
        this.toast = null;
        Context context = this.contextRef.get();
        if (context != null) {
            if (offset == 0) {
                try {
                    this.toast = QQToast.makeText(context, messageId, duration).show();
                } catch (Exception e) {
                    if (QLog.isColorLevel()) {
                        QLog.e("VideoControlUI", 2, "showToast-->can not show toast-->e=" + e.getMessage());
                    }
                }
            } else {
                try {
                    this.toast = QQToast.makeText(context, messageId, duration).showWithOffset(offset);
                } catch (Exception e2) {
                    if (QLog.isColorLevel()) {
                        QLog.e("VideoControlUI", 2, "showToast-->can not show toast-->e=" + e2.getMessage());
                    }
                }
            }
        }
    }

    /**
     * Reports whether the screen is locked, and answers true when there is no activity. Below API
     * 16 it uses QQUtils. From API 16 on it is true only when the keyguard is both locked and
     * secure, so a keyguard without a PIN, pattern or password counts as unlocked. A
     * SecurityException falls back to the QQUtils check.
     */
    @TargetApi(16)
    public boolean isScreenLocked() {
        if (this.contextRef.get() == null) {
            return true;
        }
        Context context = this.contextRef.get();
        if (Build.VERSION.SDK_INT < 16) {
            return QQUtils.isScreenLocked(context);
        }
        try {
            KeyguardManager km = (KeyguardManager) context.getSystemService("keyguard");
            if (QLog.isColorLevel()) {
                QLog.e("VideoControlUI", 2, "isKeyguardLocked = " + km.isKeyguardLocked() + ". isKeyguardSecure =" + km.isKeyguardSecure());
            }
            return km != null && km.isKeyguardLocked() && km.isKeyguardSecure();
        } catch (SecurityException e) {
            if (QLog.isColorLevel()) {
                QLog.e("VideoControlUI", 2, "isKeyguardLocked() = " + e);
            }
            return QQUtils.isScreenLocked(context);
        }
    }

    /**
     * Rotates the root content layout to the given degrees on API 11 and later, and logs the
     * screen metrics only when the rotation actually changes. rootContentLayout must have been
     * bound by initUI.
     */
    @TargetApi(11)
    public void setContentRotation(float rotation) {
        if (Build.VERSION.SDK_INT >= 11 && this.rootContentLayout.getRotation() != rotation) {
            this.rootContentLayout.setRotation(rotation);
            logScreenMetrics();
        }
    }

    public void onVideoReady() {
    }

    /**
     * Disables panel items 7, 1, 5, 9, 3, 11 and 15, which is item 15 on top of the set onClose
     * disables in small screen mode. Without a panel nothing changes.
     */
    public void disableControls() {
        if (this.qavPanel != null) {
            this.qavPanel.setViewEnable(7, false);
            this.qavPanel.setViewEnable(1, false);
            this.qavPanel.setViewEnable(5, false);
            this.qavPanel.setViewEnable(9, false);
            this.qavPanel.setViewEnable(3, false);
            this.qavPanel.setViewEnable(11, false);
            this.qavPanel.setViewEnable(15, false);
        }
    }

    public void onPreviewStart() {
    }

    public void onPreviewStop() {
    }

    public abstract void onInputText(String text);

    public abstract boolean onKeyEvent(int keyCode, KeyEvent event);

    /**
     * Receives the hint texts from setLayoutRes; the text is null when resources has already been
     * released.
     */
    public abstract void showStatusText(String text);
}

/*
 * Builds and drives the live-video page of the device camera screen. Views are inflated once, on
 * the first showPage; updateLayout places them for portrait or landscape, and onClick handles
 * every button. Playback, mute, recording, talk and snapshots are passed to viewMediator. This
 * class keeps the isMuted, isRecording, isTalking, isPortrait and menuBarReady flags, which pick
 * each control's drawable, visibility and enabled state. Talk works in two steps: a click sends a
 * data-point request and posts a 5-second timeout, and onTalkStatus later either reports the line
 * busy or calls toggleTalk. resetState and onVisibilityChanged return the page to its idle state
 * and cancel the three handlers' pending messages.
 */
package com.tencent.device.superav.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.device.JNICallCenter.DataPoint;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.superav.util.CommonUtil;
import com.tencent.device.superav.util.ToastUtil;
import com.tencent.device.utils.SmartDeviceReport;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.mobileqq.utils.QQCustomDialog;
import com.tencent.qphone.base.util.QLog;

import unnamed.ElapsedTimeHandler;
import unnamed.FinishActivityDialogListener;
import unnamed.PagerDialogDismissListener;
import unnamed.RecordTimerHandler;
import unnamed.TalkTimeoutRunnable;
import unnamed.ViewRefreshHandler;

/**
 * A pager page that is also the click listener for its own buttons, so each control is registered
 * with setOnClickListener(this) in inflateContent and is told apart by view id in onClick.
 */
public class LivePagerView extends BasePagerView implements View.OnClickListener {
    /**
     * Overlay that holds the visitors list; it is hidden unless setSubContainerVisible(true) shows
     * it, and the back key closes it before doing anything else.
     */
    private SubContainerLayout subContainer;
    public LinearLayout verticalMenuBarLayout;
    private LinearLayout topControlMenu;
    private Animation topSlideInAnimation;
    private Animation topSlideOutAnimation;
    private Animation bottomSlideInAnimation;
    private Animation bottomSlideOutAnimation;
    private View mainContainer;
    private LiveVisitorsLayout visitorsLayout;
    private LiveVideoView liveVideoView;

    /**
     * State flags read by updateLayout to pick drawables after a rotation; onClick and toggleTalk
     * flip them, and resetState clears them.
     */
    private boolean isTalking;
    private boolean isRecording;
    private boolean isMuted;
    /**
     * Set directly by the orientation toggle and back-key paths before the rotation is requested,
     * and again by onOrientationChanged when the rotation arrives.
     */
    private boolean isPortrait = true; //竖屏为true, 横屏为false

    private RelativeLayout recordFinishTipLayout;
    private ImageView recordHeadImage;
    private TextView recordViewButton;
    private ImageView recordQuitImage;

    private String snapshotPath; //本地快照路径

    public ImageView voiceOpenImage;
    public ResolutionChooseView verticalResolutionChooser;
    public TextView captureText;
    public ImageView horizontalOpenImage;

    private ImageView horizontalDirectImage;
    private ImageView horizontalCaptureImage;
    private ImageView horizontalMuteImage;
    private ResolutionChooseView horizontalResolutionChooser;

    public LinearLayout talkLayout;
    public ImageView talkImage;
    public TextView talkText;
    public LinearLayout recordLayout;
    public ImageView recordImage;
    public TextView recordText;

    private LinearLayout recordViewLayout;
    private ImageView recordTipImage;
    private TextView recordTimeText;
    /**
     * Recording duration counter, public and zeroed on stop, on reset and on visibility change;
     * the code shown never increments it.
     */
    public int recordSeconds;
    /**
     * Owns message 1, first queued one second after recording starts; resetState and the
     * record-stop path remove it.
     */
    public Handler recordTimerHandler = new RecordTimerHandler(this);

    private SoundWaveView soundWaveView;

    public int talkElapsed;
    /**
     * Owns message 2 and also runs the talk timeout runnable; resetState removes message 2 and
     * onTalkStatus removes the runnable.
     */
    public Handler talkHandler = new ElapsedTimeHandler(this);
    private AnimationDrawable talkAnimation;
    /**
     * Cleared on each talk click; while true, onTalkStatus ignores the device reply entirely.
     */
    private boolean talkPending;
    /**
     * Kept so that onTalkStatus can cancel exactly the timeout posted for the latest request.
     */
    private TalkTimeoutRunnable talkTimeoutTask;
    /**
     * Set by onTalkStatus once a reply has been handled; cleared when a new request is sent.
     */
    private boolean talkReplied;
    /**
     * Static, so the counter is shared by every instance and keeps rising across pages; it is
     * pre-incremented, so the first request carries 2.
     */
    public static int talkSequence = 1;

    /**
     * Created on the first back press during a download and reused on later presses.
     */
    private QQCustomDialog cloudDownloadDialog;

    /**
     * Owns message 3, queued for three seconds after the record-finish tip appears and removed by
     * hideRecordFinishTip and resetState.
     */
    Handler tipHideHandler = new ViewRefreshHandler(this);

    /**
     * True only between onVideoReady and the next resetState or visibility change; layout and
     * orientation changes enable the menu bar only while it is set.
     */
    private boolean menuBarReady;

    // Accessors for the page's timers, dialogs and talk request helpers.
    public static TextView getRecordTimeText(LivePagerView page) {
        return page.recordTimeText;
    }

    public static ImageView getRecordTipImage(LivePagerView page) {
        return page.recordTipImage;
    }

    public static String formatTime(LivePagerView page, int seconds, boolean isMin) {
        return page.formatTime(seconds, isMin);
    }

    public static void startBlink(LivePagerView page, View view) {
        page.startBlink(view);
    }

    public static boolean isTalkReplied(LivePagerView page) {
        return page.talkReplied;
    }

    /**
     * Returns the value it stored, so a caller can set the flag and test it in one expression.
     */
    public static boolean setTalkPending(LivePagerView page, boolean talkPending) {
        page.talkPending = talkPending;
        return talkPending;
    }

    public static AnimationDrawable getTalkAnimation(LivePagerView page) {
        return page.talkAnimation;
    }

    public static AnimationDrawable setTalkAnimation(LivePagerView page, AnimationDrawable talkAnimation) {
        page.talkAnimation = talkAnimation;
        return talkAnimation;
    }

    public static boolean isPortrait(LivePagerView page) {
        return page.isPortrait;
    }

    public LivePagerView(Context context) {
        super(context);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.device_camera_live;
    }

    @Override
    protected void initBase(Context context) {
        super.initBase(context);
    }

    @Override
    protected void showPage(Context context, boolean isFirst) {
        if (!initialized) {
            initialized = true;
            inflateContent(context);
        }
        super.refresh();
        liveVideoView.onResume();
        if (this.verticalResolutionChooser != null) {
            this.verticalResolutionChooser.refreshDefinition();
        }
        if (this.horizontalResolutionChooser != null) {
            this.horizontalResolutionChooser.refreshDefinition();
        }
        // Playback is started automatically only when a network is reported; otherwise the video
        // view is resumed but not played.
        if (NetworkUtil.isNetworkAvailable(context)) {
            liveVideoView.onPlayClicked();
        }
    }

    @Override
    protected void inflateContent(Context context) {
        super.inflateContent(context);

        //加载动画
        topSlideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.view_slide_in_top);
        topSlideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.view_slide_out_top);
        bottomSlideInAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.view_slide_in_bottom);
        bottomSlideOutAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.view_slide_out_bottom);

        subContainer = (SubContainerLayout) contentView.findViewById(R.id.sub_container);
        subContainer.setVisibility(View.GONE);
        // The visitors layout is inflated with no parent and then added to the sub container by
        // hand; the cast requires the layout's root to be a LiveVisitorsLayout.
        View visitorslayout = LayoutInflater.from(context).inflate(R.layout.device_camera_vistors_layout, null);
        visitorsLayout = (LiveVisitorsLayout) visitorslayout;
        visitorsLayout.setPagerView(this);
        subContainer.addView(visitorslayout);

        mainContainer = (View) contentView.findViewById(R.id.main_container);
        // The video view is built in code rather than found in the layout, and is then placed
        // inside the video_container frame.
        liveVideoView = new LiveVideoView(getContext(), deviceInfo, lightAppSettingInfo, smartDeviceApp, viewSize, 1);
        liveVideoView.setMediator(viewMediator);
        liveVideoView.setPagerView(this);

        FrameLayout videoContainer = (FrameLayout) mainContainer.findViewById(R.id.video_container);
        videoContainer.addView(liveVideoView);

        topControlMenu = (LinearLayout) mainContainer.findViewById(R.id.top_control_menu_container);
        topControlMenu.setVisibility(View.VISIBLE);
        // A fully transparent background, so the video shows through the top menu.
        topControlMenu.setBackgroundColor(0x00000000);

		/*录制布局*/
        recordViewLayout = (LinearLayout) contentView.findViewById(R.id.record_view_layout);
        recordViewLayout.setVisibility(View.GONE);
		/*横竖屏通用录制提示图片*/
        recordTipImage = (ImageView) contentView.findViewById(R.id.video_record_tip_image);
        recordTipImage.setVisibility(View.GONE);
		/*横竖屏通用录制时长*/
        recordTimeText = (TextView) contentView.findViewById(R.id.video_record_time);
        recordTimeText.setVisibility(View.GONE);
		/*声波展示*/
        soundWaveView = (SoundWaveView) contentView.findViewById(R.id.audio_sound_view);
        soundWaveView.setVisibility(View.GONE);

        //录制结束提示布局
        recordFinishTipLayout = (RelativeLayout) mainContainer.findViewById(R.id.record_finish_tip_view_layout);
        recordFinishTipLayout.setVisibility(View.GONE);
        recordHeadImage = (ImageView) recordFinishTipLayout.findViewById(R.id.record_head);
        recordViewButton = (TextView) recordFinishTipLayout.findViewById(R.id.record_view);
        recordViewButton.setOnClickListener(this);
        recordQuitImage = (ImageView) recordFinishTipLayout.findViewById(R.id.record_view_quit);
        recordQuitImage.setOnClickListener(this);

        verticalMenuBarLayout = (LinearLayout) mainContainer.findViewById(R.id.viertical_menu_bar_layout);
        voiceOpenImage = (ImageView) verticalMenuBarLayout.findViewById(R.id.image_voice_open);
        voiceOpenImage.setOnClickListener(this);
        verticalResolutionChooser = (ResolutionChooseView) verticalMenuBarLayout.findViewById(R.id.quality_select_text);
        verticalResolutionChooser.setMediator(viewMediator);
        verticalResolutionChooser.setDeviceInfo(deviceInfo);
        // Mediator and device info are set before init, so init can use them.
        verticalResolutionChooser.init(context);
        verticalResolutionChooser.setViewOrientation(true);
        captureText = (TextView) verticalMenuBarLayout.findViewById(R.id.capture_text);
        captureText.setOnClickListener(this);
        horizontalOpenImage = (ImageView) verticalMenuBarLayout.findViewById(R.id.image_horizontal_open);
        horizontalOpenImage.setOnClickListener(this);

        talkLayout = (LinearLayout) contentView.findViewById(R.id.talk_image_layout);
        talkImage = (ImageView) talkLayout.findViewById(R.id.talk_image);
        talkText = (TextView) talkLayout.findViewById(R.id.talk_text);
        talkImage.setOnClickListener(this);
        recordLayout = (LinearLayout) contentView.findViewById(R.id.record_image_layout);
        recordImage = (ImageView) recordLayout.findViewById(R.id.record_image);
        recordText = (TextView) recordLayout.findViewById(R.id.record_text);
        recordImage.setOnClickListener(this);

        horizontalDirectImage = (ImageView) mainContainer.findViewById(R.id.horizontal_direct_image);
        horizontalDirectImage.setVisibility(View.GONE);
        horizontalDirectImage.setOnClickListener(this);
        horizontalCaptureImage = (ImageView) mainContainer.findViewById(R.id.horizontal_capture_image);
        horizontalCaptureImage.setVisibility(View.GONE);
        horizontalCaptureImage.setOnClickListener(this);
        horizontalMuteImage = (ImageView) mainContainer.findViewById(R.id.horizontal_mute_image);
        horizontalMuteImage.setVisibility(View.GONE);
        horizontalMuteImage.setOnClickListener(this);
        horizontalResolutionChooser = (ResolutionChooseView) mainContainer.findViewById(R.id.horizontal_quality_select_text);
        horizontalResolutionChooser.setVisibility(View.GONE);
        horizontalResolutionChooser.setMediator(viewMediator);
        horizontalResolutionChooser.setDeviceInfo(deviceInfo);
        horizontalResolutionChooser.init(context);
        // The horizontal chooser is also given orientation true here; onOrientationChanged later
        // passes the real orientation to both choosers.
        horizontalResolutionChooser.setViewOrientation(true);

        // Controls start disabled until the video is ready. The mediator links come next, and
        // updateLayout(true) is last because it positions every view found above.
        setMenuBarEnable(false);
        viewMediator.setPagerView(this);
        viewMediator.setLiveVideoView(liveVideoView);
        viewMediator.setLogInfoView(logInfoView);
        updateLayout(true);
    }

    /**
     * Sets enabled and clickable together on each control, so a disabled control neither looks
     * active nor receives clicks. The horizontal direct, capture and mute images are not touched;
     * they are managed only through visibility.
     */
    public void setMenuBarEnable(boolean enable) {
        this.voiceOpenImage.setEnabled(enable);
        this.voiceOpenImage.setClickable(enable);
        this.verticalResolutionChooser.setEnabled(enable);
        this.verticalResolutionChooser.setClickable(enable);
        this.captureText.setEnabled(enable);
        this.captureText.setClickable(enable);
        this.horizontalOpenImage.setEnabled(enable);
        this.horizontalOpenImage.setClickable(enable);

        if (enable) {
            // White at about 40 percent opacity when enabled and about 20 percent when disabled,
            // so the resolution text dims along with the other controls.
            this.verticalResolutionChooser.setTextColor(Color.parseColor("#66FFFFFF"));
        } else {
            this.verticalResolutionChooser.setTextColor(Color.parseColor("#33FFFFFF"));
        }

        this.talkLayout.setEnabled(enable);
        this.talkLayout.setClickable(enable);
        this.talkImage.setEnabled(enable);
        this.talkImage.setClickable(enable);
        this.talkText.setEnabled(enable);
        this.talkText.setClickable(enable);
        this.recordLayout.setEnabled(enable);
        this.recordLayout.setClickable(enable);
        this.recordImage.setEnabled(enable);
        this.recordImage.setClickable(enable);
        this.recordText.setEnabled(enable);
        this.recordText.setClickable(enable);

        this.horizontalResolutionChooser.setEnabled(enable);
        this.horizontalResolutionChooser.setClickable(enable);
    }

    public void onDefinitionChanged(int definition, boolean isSetFromServer) {
        // Only a definition that did not come from the server updates both choosers' text; a
        // server-set value leaves them unchanged.
        if (!isSetFromServer) {
            this.verticalResolutionChooser.setCurrentDefination(definition);
            this.verticalResolutionChooser.updateText();
            this.horizontalResolutionChooser.setCurrentDefination(definition);
            this.horizontalResolutionChooser.updateText();
        }
    }

    @Override
    public void onVisibilityChanged(boolean finishActivity) {
        super.onVisibilityChanged(finishActivity);
        menuBarReady = false;
        isRecording = false;
        talkElapsed = 0;
        recordSeconds = 0;
        if (this.liveVideoView != null) {
            this.liveVideoView.onVisibilityChanged(finishActivity);
        }
        if (this.logInfoView != null) {
            this.logInfoView.setVisibility(View.GONE);
        }
        if (this.subContainer != null) {
            this.subContainer.setVisibility(View.GONE);
        }
        resetState(null);
        hideRecordFinishTip();
    }

    @Override
    protected void releaseVideo(Context context) {
        if (this.liveVideoView != null) {
            this.liveVideoView.release();
        }
    }

    public void setSubContainerVisible(boolean visible) {
        // Bringing the container to the front keeps it drawn above the video, and each time it
        // opens a fresh visitor query is made.
        if (visible) {
            this.subContainer.setVisibility(View.VISIBLE);
            this.subContainer.bringToFront();
            this.visitorsLayout.queryVisitors();
        } else {
            this.subContainer.setVisibility(View.GONE);
        }
    }

    @TargetApi(11)
    @Override
    public void onOrientationChanged(boolean vertical) {
        // Records the new orientation first, because updateLayout and the chooser calls below read
        // isPortrait and the vertical flag.
        isPortrait = vertical;
        if (vertical) {
            if (menuBarReady) {
                this.verticalMenuBarLayout.setVisibility(View.VISIBLE);
                setMenuBarEnable(true);
            } else {
                setMenuBarEnable(false);
            }
        } else {
            this.verticalMenuBarLayout.setVisibility(View.GONE);
        }
        // The vertical bar is shown in portrait only when the video is ready; otherwise it is left
        // as it is but disabled. In landscape it is always hidden.
        visitorsLayout.setLoadingState(vertical);
        updateLayout(vertical);
        this.verticalResolutionChooser.setViewOrientation(isPortrait);
        this.horizontalResolutionChooser.setViewOrientation(isPortrait);
    }

    /**
     * Builds fresh LayoutParams for every positioned view on each call and applies them all at the
     * end, so values left over from the other orientation never carry across.
     */
    private void updateLayout(boolean isVertical) {
        // Each params object defaults to no gravity and zero margins; a branch sets only the
        // fields its orientation needs.
        FrameLayout.LayoutParams topMenuParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams recordViewParam = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams verticalMenuBarParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams liveVideoViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams talkParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams recordParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams captureParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams directParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams muteParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams resolutionParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams recordFinishTipParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        if (isVertical) {
            ((SuperVideoActivity) this.getContext()).setTitleBarVisible(true);
            ((SuperVideoActivity) this.getContext()).updateImmersiveStatusBar(false);
            this.horizontalResolutionChooser.setVisibility(View.GONE);
            this.horizontalMuteImage.setVisibility(View.GONE);
            this.horizontalCaptureImage.setVisibility(View.GONE);
            this.horizontalDirectImage.setVisibility(View.GONE);

            this.verticalMenuBarLayout.setVisibility(View.VISIBLE);

            // Enabling depends only on menuBarReady, so a rotation before the video is ready keeps
            // the controls disabled.
            if (menuBarReady) {
                setMenuBarEnable(true);
            } else {
                setMenuBarEnable(false);
            }

            // Both choosers refresh their text in either orientation, so the hidden one stays in
            // step with the current definition.
            this.verticalResolutionChooser.updateText();
            this.horizontalResolutionChooser.updateText();

            liveVideoViewParams.gravity = Gravity.TOP;
            liveVideoViewParams.topMargin = CommonUtil.b(getContext(), 36.0f);
            verticalMenuBarParams.gravity = Gravity.TOP;
            // The vertical bar sits under the video. The video's height is taken as width times
            // 9/16, in integer arithmetic, plus two CommonUtil.b offsets; a width of 1080 gives
            // 1080*9/16 = 607 before the offsets are added.
            verticalMenuBarParams.topMargin = viewSize.first * 9 / 16 + CommonUtil.b(getContext(), 36.0f) + CommonUtil.b(getContext(), 15.5f);
            talkParams.gravity = Gravity.TOP | Gravity.LEFT;
            // Talk and record share this top margin, one placed from the left edge and one from
            // the right, so the two buttons line up on one row.
            talkParams.topMargin = (CommonUtil.b(getContext(), 418.0f) - CommonUtil.b(getContext(), 50.0f)) - CommonUtil.a(getContext());
            talkParams.leftMargin = CommonUtil.b(getContext(), 80.0f);
            // The drawable follows the current state, so a rotation mid-talk keeps the hang-up
            // icon.
            if (isTalking) {
                talkImage.setImageResource(R.drawable.vertical_hangdown_button_selector);
            } else {
                talkImage.setImageResource(R.drawable.vertical_talk_button_selector);
            }
            talkText.setVisibility(View.VISIBLE);
            recordParams.gravity = Gravity.TOP | Gravity.RIGHT;
            recordParams.topMargin = (CommonUtil.b(getContext(), 418.0f) - CommonUtil.b(getContext(), 50.0f)) - CommonUtil.a(getContext());
            recordParams.rightMargin = CommonUtil.b(getContext(), 80.0f);
            if (isRecording) {
                recordImage.setImageResource(R.drawable.vertical_record_open_button_selector);
            } else {
                recordImage.setImageResource(R.drawable.vertical_record_button_selector);
            }
            recordText.setVisibility(View.VISIBLE);

            if (isMuted) {
                voiceOpenImage.setImageResource(R.drawable.vertical_mutable_selector);
            } else {
                voiceOpenImage.setImageResource(R.drawable.vertical_nomutable_selector);
            }

            recordFinishTipParams.gravity = Gravity.TOP;
            recordFinishTipParams.width = viewSize.first;

            topMenuParam.gravity = Gravity.TOP;
            topMenuParam.topMargin = 0;
            recordViewLayout.setBackgroundResource(0);
            recordViewParam.gravity = Gravity.TOP | Gravity.CENTER;
            // Centres the record view vertically between the menu bar and the talk row. With a
            // menu-bar top of 700, a talk top of 1000 and a third term of 40, the result is 700 +
            // 340/2 = 870.
            recordViewParam.topMargin = verticalMenuBarParams.topMargin + (talkParams.topMargin - verticalMenuBarParams.topMargin + CommonUtil.b(getContext(), 14.0f)) / 2;
            recordViewParam.height = FrameLayout.LayoutParams.WRAP_CONTENT;
            recordViewParam.width = FrameLayout.LayoutParams.WRAP_CONTENT;
        } else {
            ((SuperVideoActivity) this.getContext()).setTitleBarVisible(false);
            ((SuperVideoActivity) this.getContext()).updateImmersiveStatusBar(true);
            this.horizontalResolutionChooser.setVisibility(View.VISIBLE);
            this.horizontalResolutionChooser.setBackgroundResId(R.drawable.horizontal_quality_selector);
            this.horizontalResolutionChooser.updateText();
            this.verticalResolutionChooser.updateText();
            this.horizontalMuteImage.setVisibility(View.VISIBLE);
            this.horizontalCaptureImage.setVisibility(View.VISIBLE);
            this.horizontalDirectImage.setVisibility(View.VISIBLE);

            this.verticalMenuBarLayout.setVisibility(View.GONE);

            if (menuBarReady) {
                setMenuBarEnable(true);
            } else {
                setMenuBarEnable(false);
            }

            recordParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            // The landscape buttons stack upward from the bottom right: talk sits at the base,
            // record sits one talk-button height plus a gap above it, and capture sits the same
            // step above record.
            recordParams.bottomMargin = CommonUtil.b(getContext(), 24.0f) + getResources().getDrawable(R.drawable.horizontal_talk_button_normal).getIntrinsicHeight() + CommonUtil.b(getContext(), 20.0f);
            recordParams.rightMargin = CommonUtil.b(getContext(), 20.0f);
            if (isRecording) {
                recordImage.setImageResource(R.drawable.horizontal_record_open_button_selector);
            } else {
                recordImage.setImageResource(R.drawable.horizontal_record_button_selector);
            }
            recordText.setVisibility(View.GONE);
            talkParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            talkParams.bottomMargin = CommonUtil.b(getContext(), 24.0f);
            talkParams.rightMargin = CommonUtil.b(getContext(), 20.0f);
            if (isTalking) {
                talkImage.setImageResource(R.drawable.horizontal_hangdown_button_selector);
            } else {
                talkImage.setImageResource(R.drawable.horizontal_talk_button_selector);
            }
            talkText.setVisibility(View.GONE);

            if (isMuted) {
                horizontalMuteImage.setImageResource(R.drawable.horizontal_mutable_selector);
            } else {
                horizontalMuteImage.setImageResource(R.drawable.horizontal_nomutable_selector);
            }

            directParams.gravity = Gravity.TOP | Gravity.RIGHT;
            directParams.topMargin = CommonUtil.b(getContext(), 16.5f);
            directParams.rightMargin = CommonUtil.b(getContext(), 20.0f);

            captureParams.gravity = Gravity.BOTTOM | Gravity.RIGHT;
            // Capture is measured from record's bottom margin, so changing the record offset moves
            // capture too.
            captureParams.bottomMargin = recordParams.bottomMargin + getResources().getDrawable(R.drawable.horizontal_talk_button_normal).getIntrinsicHeight() + CommonUtil.b(getContext(), 20.0f);
            captureParams.rightMargin = CommonUtil.b(getContext(), 20.0f);

            muteParams.gravity = Gravity.TOP | Gravity.LEFT;
            muteParams.topMargin = CommonUtil.b(getContext(), 308.0f);
            muteParams.leftMargin = CommonUtil.b(getContext(), 14.5f);

            resolutionParams.gravity = Gravity.TOP | Gravity.LEFT;
            resolutionParams.leftMargin = CommonUtil.b(getContext(), 57.5f);
            resolutionParams.topMargin = CommonUtil.b(getContext(), 310.5f);

            // In landscape the finish tip sits at the bottom with a fixed width;
            // showRecordFinishTip slides it in from the bottom to match.
            recordFinishTipParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            recordFinishTipParams.width = CommonUtil.b(getContext(), 447.5f);

            topMenuParam.gravity = Gravity.BOTTOM;
            topMenuParam.bottomMargin = CommonUtil.b(getContext(), 15.0f);

            recordViewLayout.setBackgroundResource(R.drawable.horizontal_button_bg);
            recordViewParam.gravity = Gravity.BOTTOM | Gravity.CENTER;
            recordViewParam.bottomMargin = CommonUtil.b(getContext(), 15.0f);
            recordViewParam.height = CommonUtil.b(getContext(), 22.0f);
            recordViewParam.width = CommonUtil.b(getContext(), 72.5f);
        }
        verticalMenuBarLayout.setLayoutParams(verticalMenuBarParams);
        liveVideoView.setLayoutParams(liveVideoViewParams);
        talkLayout.setLayoutParams(talkParams);
        recordLayout.setLayoutParams(recordParams);
        horizontalCaptureImage.setLayoutParams(captureParams);
        horizontalDirectImage.setLayoutParams(directParams);
        horizontalMuteImage.setLayoutParams(muteParams);
        horizontalResolutionChooser.setLayoutParams(resolutionParams);
        recordFinishTipLayout.setLayoutParams(recordFinishTipParams);
        topControlMenu.setLayoutParams(topMenuParam);
        recordViewLayout.setLayoutParams(recordViewParam);
        // The top menu and the finish tip are raised after the layout changes so they draw above
        // the video.
        topControlMenu.bringToFront();
        recordFinishTipLayout.bringToFront();
    }

    public void onVideoReady() {
        // The video is up, so the menu bar can be enabled. In landscape the vertical bar stays
        // hidden, because the horizontal controls are used there.
        menuBarReady = true;
        if (isPortrait) {
            this.verticalMenuBarLayout.setVisibility(View.VISIBLE);
        } else {
            this.verticalMenuBarLayout.setVisibility(View.GONE);
        }
        setMenuBarEnable(true);
    }

    /**
     * Returns every control to the idle portrait-style state. Icons are set to the vertical
     * variants whatever the current orientation, the popups are dismissed, and pending messages 1,
     * 2 and 3 are removed from their handlers.
     */
    public void resetState(Intent data) {
        recordSeconds = 0;
        talkElapsed = 0;
        isRecording = false;
        isTalking = false;
        menuBarReady = false;
        setMenuBarEnable(false);
        isMuted = false;
        // Vertical drawables are used even in landscape; the landscape request at the end leads to
        // onOrientationChanged and updateLayout, which repaint the icons from the cleared flags.
        voiceOpenImage.setImageResource(R.drawable.vertical_nomutable_selector);
        talkImage.setImageResource(R.drawable.vertical_talk_button_selector);
        recordImage.setImageResource(R.drawable.vertical_record_button_selector);
        recordText.setText("录制");
        recordViewLayout.setVisibility(View.GONE);
        recordTimeText.setText("");
        recordTimeText.setVisibility(View.GONE);
        recordTipImage.setVisibility(View.GONE);
        recordTipImage.clearAnimation();
        horizontalDirectImage.setVisibility(View.GONE);
        horizontalCaptureImage.setVisibility(View.GONE);
        horizontalMuteImage.setVisibility(View.GONE);
        horizontalResolutionChooser.setVisibility(View.GONE);

        horizontalResolutionChooser.dismissPopup();
        verticalResolutionChooser.dismissPopup();

        recordTimerHandler.removeMessages(1);
        talkHandler.removeMessages(2);
        tipHideHandler.removeMessages(3);

        if (recordFinishTipLayout.getVisibility() == View.VISIBLE) {
            recordFinishTipLayout.setVisibility(View.GONE);
        }
        // Stops the talk-wait animation and drops the reference, so a later onTalkStatus or click
        // starts from a fresh drawable.
        if (talkAnimation != null) {
            talkAnimation.stop();
            talkAnimation = null;
        }

        soundWaveView.clear();

        // isPortrait is not changed here; it is updated when onOrientationChanged runs after the
        // rotation.
        if (!isPortrait) {
            ((SuperVideoActivity) getContext()).getOutActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Sets both the vertical and horizontal mute icons, unlike onClick, which repaints only the
     * icon for the current orientation.
     */
    public void setMuted(boolean mute) {
        isMuted = mute;
        if (isMuted) {
            voiceOpenImage.setImageResource(R.drawable.vertical_mutable_selector);
            horizontalMuteImage.setImageResource(R.drawable.horizontal_mutable_selector);
        } else {
            voiceOpenImage.setImageResource(R.drawable.vertical_nomutable_selector);
            horizontalMuteImage.setImageResource(R.drawable.horizontal_nomutable_selector);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_voice_open:
            case R.id.horizontal_mute_image:
                // The toggled value goes to the mediator first; the report code is 10 for mute on
                // and 11 for mute off.
                isMuted = !isMuted;
                viewMediator.setMuted(isMuted);
                int type = isMuted ? 10 : 11; //静音开启 : 静音关闭
                //技术上报
                SmartDeviceReport.report(null, deviceInfo.din, "Usr_IPC_Button", type,
                        0, deviceInfo.productId);

                if (isMuted) {
                    if (isPortrait) {
                        // In portrait the toast is offset from the top by half of the video height
                        // plus a CommonUtil.b term, so it lands over the video.
                        ToastUtil.showToast(getContext(), "静音开启", Gravity.TOP | Gravity.CENTER,
                                (viewSize.first * 9 / 16 + CommonUtil.b(getContext(), 86.0f)) / 2);
                    } else {
                        ToastUtil.showToast(getContext(), "静音开启", Gravity.CENTER, 0);
                    }
                } else {
                    if (isPortrait) {
                        ToastUtil.showToast(getContext(), "静音关闭", Gravity.TOP | Gravity.CENTER,
                                (viewSize.first * 9 / 16 + CommonUtil.b(getContext(), 86.0f)) / 2);
                    } else {
                        ToastUtil.showToast(getContext(), "静音关闭", Gravity.CENTER, 0);
                    }
                }

                // Only the visible orientation's icon is updated here; updateLayout repaints the
                // other icon from isMuted after a rotation.
                if (isPortrait) {
                    if (isMuted) {
                        voiceOpenImage.setImageResource(R.drawable.vertical_mutable_selector);
                    } else {
                        voiceOpenImage.setImageResource(R.drawable.vertical_nomutable_selector);
                    }
                } else {
                    if (isMuted) {
                        horizontalMuteImage.setImageResource(R.drawable.horizontal_mutable_selector);
                    } else {
                        horizontalMuteImage.setImageResource(R.drawable.horizontal_nomutable_selector);
                    }
                }
                break;
            case R.id.capture_text:
            case R.id.horizontal_capture_image:
                //技术上报
                SmartDeviceReport.report(null, deviceInfo.din, "Usr_IPC_Button",
                        6, 0, deviceInfo.productId);
                viewMediator.takeSnapshot();
                break;
            case R.id.image_horizontal_open:
            case R.id.horizontal_direct_image:
                //技术上报
                SmartDeviceReport.report(null, deviceInfo.din, "Usr_IPC_Button",
                        2, 0, deviceInfo.productId);
                // The flag flips before the rotation is requested, so onClick and updateLayout
                // already see the target orientation.
                isPortrait = !isPortrait;
                if (isPortrait) {
                    ((SuperVideoActivity) getContext()).getOutActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else {
                    ((SuperVideoActivity) getContext()).getOutActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
                break;
            case R.id.talk_image:
                // Ending a talk needs no round trip; starting one waits for the device's answer
                // through onTalkStatus or for the timeout.
                if (isTalking) {
                    toggleTalk();
                } else {
                    talkPending = false;
                    talkReplied = false;
                    DataPoint dp = new DataPoint("set_data_point", 100005246, "string", "2");
                    // The incremented sequence is sent with the request and also handed to the
                    // timeout task, so each timeout is tied to its own request.
                    TencentIMEngine.sendCCDataPointMsg(dp, ++talkSequence, deviceInfo.din, true, 1, 3);
                    talkTimeoutTask = new TalkTimeoutRunnable(this, talkSequence);
                    talkHandler.postDelayed(talkTimeoutTask, 5000);

                    //发送对讲请求期间, 将按钮禁用
                    talkImage.setEnabled(false);
                    talkImage.setClickable(false);
                    if (isPortrait) {
                        talkImage.setImageResource(R.drawable.vertical_talk_wait);
                    } else {
                        talkImage.setImageResource(R.drawable.horizontal_talk_wait);
                    }
                    // The cast requires the talk_wait drawables to be animation-list resources; a
                    // different resource type would throw here.
                    talkAnimation = (AnimationDrawable) talkImage.getDrawable();
                    talkAnimation.start();
                    talkText.setText("等待中");

                    if (QLog.isColorLevel()) {
                        QLog.e("talk", 2, "talk begin time = " + System.currentTimeMillis());
                    }
                }
                break;
            case R.id.record_image:
                // Toggles first, then informs the mediator and reports code 13 for start or 14 for
                // stop.
                isRecording = !isRecording;
                viewMediator.setRecording(isRecording);
                int recordType = isRecording ? 13 : 14; //录制开启 : 录制关闭
                //技术上报
                SmartDeviceReport.report(null, deviceInfo.din, "Usr_IPC_Button", recordType,
                        0, deviceInfo.productId);
                if (isRecording) {
                    if (isPortrait) {
                        ToastUtil.showToast(getContext(), "录制开启", Gravity.TOP | Gravity.CENTER,
                                (viewSize.first * 9 / 16 + CommonUtil.b(getContext(), 36.0f) + CommonUtil.b(getContext(), 50.0f)) / 2);
                    } else {
                        ToastUtil.showToast(getContext(), "录制开启", Gravity.CENTER, 0);
                    }
                    recordText.setText("录制中");
                    // Starts the one-second timer on handler message 1; the stop branch below
                    // removes the same message.
                    recordTimerHandler.sendEmptyMessageDelayed(1, 1000);
                    if (isPortrait) {
                        recordImage.setImageResource(R.drawable.vertical_record_open_button_selector);
                    } else {
                        recordImage.setImageResource(R.drawable.horizontal_record_open_button_selector);
                    }
                } else {
                    if (isPortrait) {
                        ToastUtil.showToast(getContext(), "录制结束", Gravity.TOP | Gravity.CENTER,
                                (viewSize.first * 9 / 16 + CommonUtil.b(getContext(), 36.0f) + CommonUtil.b(getContext(), 50.0f)) / 2);
                    } else {
                        ToastUtil.showToast(getContext(), "录制结束", Gravity.CENTER, 0);
                    }
                    recordText.setText("录制");
                    recordTipImage.setVisibility(View.GONE);
                    recordTipImage.clearAnimation();
                    recordTimerHandler.removeMessages(1);
                    // The counter is reset on stop, so the next recording counts from zero;
                    // updateRecordViews then hides the timer text.
                    recordSeconds = 0;
                    if (isPortrait) {
                        recordImage.setImageResource(R.drawable.vertical_record_button_selector);
                    } else {
                        recordImage.setImageResource(R.drawable.horizontal_record_button_selector);
                    }
                    updateRecordViews();
                }
                break;
            case R.id.record_view: //查看录影
                hideRecordFinishTip();
                // The chat is opened with the device din as a string, and with the page's
                // deviceName when it is set, otherwise the device info name.
                smartDeviceApp.getIpcRemote().openChatMsgActivity(String.valueOf(deviceInfo.din),
                        deviceName == null ? deviceInfo.name : deviceName, true, 0);
                break;
            case R.id.record_view_quit: //关闭视频通知
                hideRecordFinishTip();
                break;
        }
    }

    /**
     * Handles the device's answer to a talk request. occupy 1 means someone else is talking: the
     * idle icon returns and a busy toast shows. Any other value starts talk through toggleTalk.
     * Either way the button is re-enabled with its normal label.
     */
    public void onTalkStatus(int occupy) {
        if (QLog.isColorLevel()) {
            QLog.e("talk", 2, "talk status return time = " + System.currentTimeMillis());
        }

        if (!talkPending) {
            talkReplied = true;
            // Cancels the pending timeout so it cannot act on a request that has already been
            // answered.
            talkHandler.removeCallbacks(talkTimeoutTask);
            if (occupy == 1) {
                if (isPortrait) {
                    talkImage.setImageResource(R.drawable.vertical_talk_button_selector);
                    ToastUtil.showToast(getContext(), "当前已有人在对讲，请稍候",
                            Gravity.TOP | Gravity.CENTER,
                            (viewSize.first * 9 / 16 + CommonUtil.b(getContext(), 36.0f) + CommonUtil.b(getContext(), 50.0f)) / 2);
                } else {
                    talkImage.setImageResource(R.drawable.horizontal_talk_button_selector);
                    ToastUtil.showToast(getContext(), "当前已有人在对讲，请稍候", Gravity.CENTER, 0);
                }
            } else {
                toggleTalk();
            }
            talkImage.setEnabled(true);
            talkImage.setClickable(true);
            talkText.setText("对讲");
        }
    }

    /**
     * Enabling audio-only mode first disables the whole bar, then turns back on only the mute and
     * talk controls; reversing that order would leave them disabled. Turning it off enables
     * everything.
     */
    public void setAudioOnly(boolean activated) {
        if (activated) {
            setMenuBarEnable(false);
            this.voiceOpenImage.setEnabled(true);
            this.voiceOpenImage.setClickable(true);
            this.talkLayout.setEnabled(true);
            this.talkLayout.setClickable(true);
            this.talkImage.setEnabled(true);
            this.talkImage.setClickable(true);
            this.talkText.setEnabled(true);
            this.talkText.setClickable(true);
        } else {
            setMenuBarEnable(true);
        }
    }

    public void updateSoundWave(Intent intent) {
        // A missing NotifyData bundle is ignored; the byte array is passed on as found.
        Bundle remoteInfo = intent.getBundleExtra("NotifyData");
        if (remoteInfo != null) {
            byte[] soundBytes = remoteInfo.getByteArray("NotifyDataValue");
            soundWaveView.setData(soundBytes);
        }
    }

    /**
     * Flips isTalking and informs the mediator, then updates the toast and icon for the current
     * orientation. It calls updateRecordViews so the sound wave appears or disappears, and reports
     * code 5 with 0 for start or 1 for stop.
     */
    private void toggleTalk() {
        isTalking = !isTalking;
        viewMediator.setTalking(isTalking);
        if (isTalking) {
            if (isPortrait) {
                ToastUtil.showToast(getContext(), "对讲开启", Gravity.TOP | Gravity.CENTER,
                        (viewSize.first * 9 / 16 + CommonUtil.b(getContext(), 36.0f) + CommonUtil.b(getContext(), 50.0f)) / 2);
            } else {
                ToastUtil.showToast(getContext(), "对讲开启", Gravity.CENTER, 0);
            }
            if (isPortrait) {
                talkImage.setImageResource(R.drawable.vertical_hangdown_button_selector);
            } else {
                talkImage.setImageResource(R.drawable.horizontal_hangdown_button_selector);
            }
        } else {
            if (isPortrait) {
                ToastUtil.showToast(getContext(), "对讲关闭", Gravity.TOP | Gravity.CENTER,
                        (viewSize.first * 9 / 16 + CommonUtil.b(getContext(), 36.0f) + CommonUtil.b(getContext(), 50.0f)) / 2);
            } else {
                ToastUtil.showToast(getContext(), "对讲关闭", Gravity.CENTER, 0);
            }
            // The elapsed talk time restarts from zero on the next talk.
            talkElapsed = 0;
            if (isPortrait) {
                talkImage.setImageResource(R.drawable.vertical_talk_button_selector);
            } else {
                talkImage.setImageResource(R.drawable.horizontal_talk_button_selector);
            }
        }
        updateRecordViews();
        int type = isTalking ? 0 : 1; //0开启对讲, 1关闭对讲
        //技术上报
        SmartDeviceReport.report(null, deviceInfo.din, "Usr_IPC_Button", 5,
                type, deviceInfo.productId);
    }

    /**
     * Each part is zero-padded to two digits. For example, 3725 seconds gives hours 1, minutes
     * (3725 % 3600) / 60 = 2 and seconds 5, which yields 01:02:05, or 02:05 when isMin is true.
     * Hours above 99 print in full.
     */
    private String formatTime(int seconds, boolean isMin) {
        String h = ((seconds / 3600) > 9) ? ((seconds / 3600) + "") : ("0" + (seconds / 3600));
        String m = ((seconds % 3600) / 60 > 9) ? (((seconds % 3600) / 60) + "") : ("0" + ((seconds % 3600) / 60));
        String s = ((seconds % 3600) % 60 > 9) ? (((seconds % 3600) % 60) + "") : ("0" + ((seconds % 3600) % 60));

        return isMin ? (m + ":" + s) : (h + ":" + m + ":" + s);
    }

    /**
     * Fades the view from opaque to transparent over 500 ms and then back, so one full blink takes
     * a second. It repeats until clearAnimation is called, as resetState and the record-stop path
     * do for recordTipImage.
     */
    private void startBlink(View view) {
        if (view != null) {
            view.setVisibility(View.VISIBLE);
            Animation alphaAnimation = new AlphaAnimation(1.0f, 0.0f);//motion后态，alpha直接设置成了0（透明）
            // 持续时间
            alphaAnimation.setDuration(500);
            // 动画插值器，匀速
            alphaAnimation.setInterpolator(new LinearInterpolator());
            // 执行无限次
            alphaAnimation.setRepeatCount(Animation.INFINITE);
            // 反动画，位置回到动画的motion初态
            alphaAnimation.setRepeatMode(Animation.REVERSE);
            view.startAnimation(alphaAnimation);
        }
    }

    @Override
    public void onBackPressed(SuperVideoActivity activity) {
        if (subContainer != null && subContainer.getVisibility() == View.VISIBLE) {
            subContainer.setVisibility(View.GONE);
        } else if (isPortrait) {
            //下载时提示
            if (viewMediator.isDownloading()) {
                if (cloudDownloadDialog == null) {
                    cloudDownloadDialog = DialogUtil.createCustomDialog(getContext(), 0, "正在下载云存储文件",
                            "当前正在下载云存储文件，退出会中断下载，请确定是否退出？",
                            new FinishActivityDialogListener(this, activity),
                            new PagerDialogDismissListener(this));
                }
                cloudDownloadDialog.show();
            } else {
                activity.finish();
            }
        } else {
            // Here isPortrait starts as false, so the flip makes it true and portrait is
            // requested.
            isPortrait = !isPortrait;
            if (isPortrait) {
                activity.getOutActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                activity.getOutActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
        }
    }

    public void handleIntentExtras(Intent extras) {
        // Does nothing until the views have been inflated; the snapshot path read here is later
        // used by showRecordFinishTip for the tip image.
        if (this.liveVideoView != null) {
            Bundle bundle = extras.getExtras();
            bundle.getString("uin");
            snapshotPath = bundle.getString("path");
            this.liveVideoView.readRecordPath(extras);
        }
    }

    public void showRecordFinishTip() {
        // A decode that runs out of memory is swallowed, so the tip still appears, showing
        // whatever image the head view already held.
        if (!TextUtils.isEmpty(snapshotPath)) {
            try {
                recordHeadImage.setImageBitmap(BitmapFactory.decodeFile(snapshotPath));
            } catch (OutOfMemoryError e) {
            }
        }

        // The slide direction matches where updateLayout placed the tip: from the top in portrait
        // and from the bottom in landscape.
        if (isPortrait) {
            recordFinishTipLayout.setVisibility(View.VISIBLE);
            recordFinishTipLayout.setAnimation(topSlideInAnimation);
        } else {
            recordFinishTipLayout.setVisibility(View.VISIBLE);
            recordFinishTipLayout.setAnimation(bottomSlideInAnimation);
        }

        // Queues message 3 on tipHideHandler three seconds later; hideRecordFinishTip and
        // resetState remove it.
        tipHideHandler.sendEmptyMessageDelayed(3, 3000);
    }

    public void hideRecordFinishTip() {
        // Either way the pending message 3 is removed; the slide-out animation runs only when the
        // tip was actually showing.
        if (recordFinishTipLayout.getVisibility() == View.GONE) {
            tipHideHandler.removeMessages(3);
        } else {
            if (isPortrait) {
                recordFinishTipLayout.setVisibility(View.GONE);
                recordFinishTipLayout.setAnimation(topSlideOutAnimation);
            } else {
                recordFinishTipLayout.setVisibility(View.GONE);
                recordFinishTipLayout.setAnimation(bottomSlideOutAnimation);
            }
            tipHideHandler.removeMessages(3);
        }
    }

    /**
     * Recording takes priority: while recording, the timer shows and the sound wave is hidden,
     * even during talk. When not recording, the timer is hidden and cleared, and the layout and
     * wave appear only while talking.
     */
    public void updateRecordViews() {
        if (isRecording) {
            recordViewLayout.setVisibility(View.VISIBLE);
            recordTimeText.setVisibility(View.VISIBLE);
            soundWaveView.setVisibility(View.GONE);
        } else {
            recordViewLayout.setVisibility(View.GONE);
            recordTimeText.setVisibility(View.GONE);
            recordTimeText.setText("");

            //录制停止后, 根据当前是否在讲话决定是否显示声波
            if (isTalking) {
                recordViewLayout.setVisibility(View.VISIBLE);
                soundWaveView.setVisibility(View.VISIBLE);
            }
        }
    }
}

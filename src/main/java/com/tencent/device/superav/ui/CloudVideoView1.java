/*
 * Shows a device's cloud-stored recordings for one day and lets the user play them or download a
 * chosen part. refresh or onDateChanged sends a file-list request for the selected date, and
 * updateVideoState then sets hasVideos, fills the timeline and prepares the shared playParam for
 * the player manager. Play clicks and timeline picks go through handlePlayButtonClick2 or
 * onVideoSelected, which either reuse playParam or first request a play URL through
 * requestPlayUrl. Downloads run in order through showVideoSelectView, confirmDownload and
 * startDownload, then the listener callbacks onLength, onProgress and onResult, which post their
 * UI work to the main-thread handler. The portrait, selecting, hasVideos, resumed and muted flags
 * are shared by every handler and read by updateLayout, which is called again after most state
 * changes.
 */
package com.tencent.device.superav.ui;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.text.format.DateUtils;
import android.util.Pair;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.device.R;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.lightapp.CommonWebViewActivity;
import com.tencent.device.superav.media.VideoDownloadManager;
import com.tencent.device.superav.media.VideoDownloadManager$VideoDownloadListener;
import com.tencent.device.superav.model.VideoUrlInfo;
import com.tencent.device.superav.module.CloudVideoPlayerManager;
import com.tencent.device.superav.module.CloudVideoPlayerManager$VideoPlayParam;
import com.tencent.device.superav.module.CloudVideoPlayerManager$VideoStatusListener;
import com.tencent.device.superav.module.VideoViewMediator;
import com.tencent.device.superav.ui.base.BaseFrameLayout;
import com.tencent.device.superav.ui.dateselect.DateSelectedView;
import com.tencent.device.superav.util.CommonUtil;
import com.tencent.device.superav.util.ToastUtil;
import com.tencent.device.utils.LightAppSettingInfo;
import com.tencent.device.utils.SmartDeviceReport;
import com.tencent.device.utils.SmartDeviceUtil;
import com.tencent.mobileqq.app.AppConstants;
import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.mobileqq.utils.QQCustomDialog;
import com.tencent.mobileqq.widget.QQProgressDialog;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.qphone.base.util.QLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Timer;

import mqq.manager.TicketManager;

import unnamed.StartDownloadTask;
import unnamed.DownloadConfirmListener;
import unnamed.DownloadCancelListener;
import unnamed.DownloadStartTask;
import unnamed.DownloadProgressTask;
import unnamed.DownloadFinishTask;
import unnamed.VideoStatusListenerImpl;
import unnamed.CloudVideoView1VideoListObserver;
import unnamed.CloudVideoView1StorageUrlObserver;
import unnamed.CloudVideoView1TouchListener;

/**
 * 云存录像界面
 */
public class CloudVideoView1 extends BaseFrameLayout implements OnClickListener, VideoDownloadManager$VideoDownloadListener, TimeLiveViewWrapper$VideoSelectedLisener,
        VideoSelectView$ViewDragLisenter
{

    /**
     * Values compared with buyState: NOBUY makes refresh query the day's recordings, and BUYEXPIRE
     * shows the expired notice and the buy button. Any other value, including the field default 0,
     * makes refresh do nothing beyond the superclass call.
     */
    private static final int BUY_STATUE_NOBUY = 1;
    private static final int BUY_STATUE_BUYEXPIRE = 2;

    /**
     * Player state codes compared with playerWrapper.getPlayState() in handlePlayButtonClick2 and
     * passed to changePlayButton; INIT (0) is also the status assumed when no player wrapper
     * exists yet.
     */
    private static final int PLAYER_STATUS_INIT = 0;
    private static final int PLAYER_STATUS_PREPARE = 1;
    private static final int PLAYER_STATUS_PREPARED = 2;
    private static final int PLAYER_STATUS_OPENING = 3;
    private static final int PLAYER_STATUS_PLAYING = 4;
    private static final int PLAYER_STATUS_PAUSE = 5;
    private static final int PLAYER_STATUS_STOP = 6;

    /**
     * Shortest downloadable clip in milliseconds; onRangeChanged sets clipDuration to 0 for
     * anything shorter, and the download button then shows a toast instead of starting.
     */
    private static final long MIN_TIME_RANGE = 5 * 1000;

    /**
     * Snapshot path, renamed from the current time each time the range selector opens;
     * captureFrameIfMissing writes a frame there while a download runs and the file is still
     * absent.
     */
    private String capturePath;

    /**
     * Set from outside through setBuyState and read by refresh, so it has to be set before refresh
     * for the list to load.
     */
    private int buyState;

    /**
     * Purchase window bounds, also forwarded to the date selector by their setters.
     */
    private long buyStartTime;
    private long buyEndTime;

    private boolean stopped;
    private DeviceInfo deviceInfo;

    /**
     * True while the range selector and its download button are shown; in portrait it hides the
     * date selector and timeline. resetDownloadState, onLength and release clear it.
     */
    private boolean selecting;

    private CloudVideoPlayerManager playerManager;

    private DownloadButton downloadButton;

    /**
     * first is the portrait width and the landscape height, second is the portrait screen height
     * and the landscape width; for first = 1080 the portrait video area is 1080 x 607, since 1080
     * * 9 / 16 = 607 in integer division.
     */
    private Pair<Integer, Integer> viewSize;

    private VideoTimeLineLayout timeLineLayout;

    public LinearLayout verticalMenuBar;

    private VideoSelectView videoSelectView;

    private View rootView;

    /**
     * Separate copy of the file being downloaded, made when selection starts; its start and end
     * times bound the range and the download, and onResult sets it back to null.
     */
    private VideoUrlInfo downloadInfo;

    private QQCustomDialog downloadDialog;

    private Context context;

    public ImageView voiceImage;

    public TextView captureText;

    public ImageView horizontalImage;

    public ImageView noCloudImage;

    private DateSelectedView dateSelectedView;

    private ViewStub selectViewStub;

    private Button cloudDownloadButton;

    public TextView noCloudText;

    private View downloadLine;

    /**
     * Starts in portrait; flipped by the orientation button and overwritten by
     * onOrientationChanged.
     */
    private boolean portrait = true;

    /**
     * Offset and length in milliseconds of the range chosen for download; showVideoSelectView
     * resets them to the whole file, and onRangeChanged replaces them after a drag.
     */
    private long clipStartTime;

    private long clipDuration;

    /**
     * Day whose recordings are queried; 0 until the first refresh, which substitutes the current
     * time.
     */
    private long selectedTime;

    private VideoDownloadManager downloadManager;

    private boolean muted;

    /**
     * Set by onResume and cleared by onReceive and onVisibilityChanged; in portrait updateLayout
     * enables the menu bar only while it is true.
     */
    private boolean resumed;

    private int topOffset;

    /**
     * True from startDownload until onResult; blocks a second download and the start of a new
     * selection.
     */
    private boolean downloading;

    /**
     * Recordings for the selected day; cleared on every date change, and its first entry is what
     * the play button starts when no file is current.
     */
    private ArrayList<VideoUrlInfo> videoList = new ArrayList<VideoUrlInfo>();

    /**
     * File currently shown in the player; null after a date change until one is picked or the play
     * button starts the first entry.
     */
    private VideoUrlInfo currentVideoInfo;

    private SmartDeviceAppInterface appInterface;

    private LightAppSettingInfo settingInfo;

    public Button buyButton;

    private boolean downloadRequested;

    private ImageView playImage;

    /**
     * Parameter object shared with the player manager: fetched from it, filled with this view's
     * widgets, position and listener, and handed back through setPlayParam.
     */
    private CloudVideoPlayerManager$VideoPlayParam playParam;

    private RelativeLayout videoLayout;

    private ImageView loadingImage;

    /**
     * Set only by updateVideoState from whether videoList is empty; updateLayout and
     * onOrientationChanged use it to decide between the timeline and the no-video notice.
     */
    private boolean hasVideos;

    private CloudPagerView pagerView;

    private VideoViewMediator viewMediator;

    private CloudVideoView1TouchListener touchListener;

    private Timer timer = new Timer();

    protected QQProgressDialog progressDialog;

    /**
     * Given to the player through playParam.statusListener in updateVideoState.
     */
    public CloudVideoPlayerManager$VideoStatusListener videoStatusListener = new VideoStatusListenerImpl(this);

    // Accessors for the download, list and play URL helpers.
    public static void startDownload(CloudVideoView1 view)
    {
        view.startDownload();
    }

    public static DownloadButton getDownloadButton(CloudVideoView1 view)
    {
        return view.downloadButton;
    }

    public static String getCapturePath(CloudVideoView1 view)
    {
        return view.capturePath;
    }

    public static ArrayList<VideoUrlInfo> getVideoList(CloudVideoView1 view)
    {
        return view.videoList;
    }

    public static void hideProgressDialog(CloudVideoView1 view)
    {
        view.hideProgressDialog();
    }

    public static void updateVideoState(CloudVideoView1 view)
    {
        view.updateVideoState();
    }

    /**
     * Static bridges like this one give helpers built with this view access to its private fields
     * and methods.
     */
    public static long parseTimeMillis(CloudVideoView1 view, String dateTime)
    {
        return view.parseTimeMillis(dateTime);
    }

    public static VideoUrlInfo getCurrentVideoInfo(CloudVideoView1 view)
    {
        return view.currentVideoInfo;
    }

    public static CloudVideoPlayerManager getPlayerManager(CloudVideoView1 view)
    {
        return view.playerManager;
    }

    public static CloudVideoPlayerManager$VideoPlayParam getPlayParam(CloudVideoView1 view)
    {
        return view.playParam;
    }

    /**
     * Returns the value it stores, so a caller can assign and use it in one expression.
     */
    public static CloudVideoPlayerManager$VideoPlayParam setPlayParam(CloudVideoView1 view, CloudVideoPlayerManager$VideoPlayParam playParam)
    {
        view.playParam = playParam;
        return playParam;
    }

    public static RelativeLayout getVideoLayout(CloudVideoView1 view)
    {
        return view.videoLayout;
    }

    public static ImageView getPlayImage(CloudVideoView1 view)
    {
        return view.playImage;
    }

    public static VideoTimeLineLayout getTimeLineLayout(CloudVideoView1 view)
    {
        return view.timeLineLayout;
    }

    public static boolean isPortrait(CloudVideoView1 view)
    {
        return view.portrait;
    }

    public static boolean hasVideos(CloudVideoView1 view)
    {
        return view.hasVideos;
    }

    /**
     * The context has to be a SuperVideoActivity, because updateLayout and the progress dialog
     * methods cast it to that type.
     */
    public CloudVideoView1(Context context, DeviceInfo deviceInfo, LightAppSettingInfo settingInfo,
            SmartDeviceAppInterface appInterface, Pair<Integer, Integer> viewSize)
    {
        super(context);
        this.context = context;
        this.deviceInfo = deviceInfo;
        this.settingInfo = settingInfo;
        this.appInterface = appInterface;
        this.viewSize = viewSize;
        // The player manager is created before initView because updateLayout, reached from
        // initView, calls playerManager.setEnabled and would otherwise hit a null reference.
        playerManager = new CloudVideoPlayerManager(appInterface, String.valueOf(this.deviceInfo.din), context, this.viewSize);
        playerManager.setEnabled(portrait);
        initView(this.context);
    }

    /**
     * Builds a new dialog on every call and overwrites progressDialog, so hideProgressDialog can
     * dismiss only the latest one; nothing is shown once the activity is finishing.
     */
    private void showProgressDialog()
    {
        if (context != null && !((SuperVideoActivity) context).isFinishing())
        {
            progressDialog = new QQProgressDialog(getContext(),
                    getResources().getDimensionPixelSize(R.dimen.title_bar_height));
            progressDialog.setTipsText("正在拉取视频链接，请稍候...");
            progressDialog.show();
        }
    }

    /**
     * Skipped while the activity is finishing or before any dialog was created.
     */
    private void hideProgressDialog()
    {
        if (context != null && !((SuperVideoActivity) context).isFinishing() && progressDialog != null)
        {
            progressDialog.dismiss();
        }
    }

    /**
     * The mute and capture clicks call viewMediator directly, so this has to be called before the
     * menu bar is enabled; the mediator is also passed on to the player manager.
     */
    protected void setViewMediator(VideoViewMediator viewMediator)
    {
        this.viewMediator = viewMediator;
        if (playerManager != null)
        {
            playerManager.setViewMediator(this.viewMediator);
        }
    }

    /**
     * Only the two buy states do anything here. NOBUY hides the expired notice and loads the list;
     * BUYEXPIRE disables playback and shows the notice instead.
     */
    @Override
    public void refresh()
    {
        super.refresh();
        if (buyState == BUY_STATUE_NOBUY)
        {
            noCloudImage.setVisibility(View.GONE);
            noCloudText.setVisibility(View.GONE);
            buyButton.setVisibility(View.GONE);
            // The first refresh queries today; later ones query again the last day chosen in
            // onDateChanged.
            if (selectedTime == 0)
            {
                selectedTime = System.currentTimeMillis();
            }
            queryVideoList(selectedTime);
        } else if (buyState == BUY_STATUE_BUYEXPIRE)
        {
            timeLineLayout.setVisibility(View.GONE);
            noCloudImage.setVisibility(View.VISIBLE);
            noCloudText.setVisibility(View.VISIBLE);
            noCloudText.setText("云存储套餐已到期");
            buyButton.setVisibility(View.VISIBLE);

            playImage.setClickable(false);
            playImage.setEnabled(false);
            dateSelectedView.setVisibility(View.GONE);
            // Needed so the notice and buy button get the margins of the expired layout.
            updateLayout();
        }
    }

    private void initView(Context context)
    {
        // Inflated without a parent, so the root's XML layout params are not applied; updateLayout
        // sets every child's params itself.
        rootView = LayoutInflater.from(context).inflate(R.layout.cloud_video_layout1, null);
        videoLayout = (RelativeLayout) rootView.findViewById(R.id.layout_videolayout);
        videoLayout.setBackgroundResource(R.drawable.device_camera_video_bg);
        loadingImage = (ImageView) rootView.findViewById(R.id.imageview_loading);
        loadingImage.setVisibility(View.GONE);
        // Must follow the videoLayout lookup because the listener is attached to that view.
        initTouchListener();
        this.playImage = (ImageView) rootView.findViewById(R.id.camera_video_play);
        playImage.setOnClickListener(this);
        this.timeLineLayout = (VideoTimeLineLayout) rootView.findViewById(R.id.video_timeline_layout);
        timeLineLayout.setViewWidth(viewSize);
        timeLineLayout.setVisibility(View.GONE);
        dateSelectedView = (DateSelectedView) rootView.findViewById(R.id.date_select_view);
        dateSelectedView.setDeviceInfo(this.deviceInfo);
        dateSelectedView.setViewOrientation(true);

        this.verticalMenuBar = (LinearLayout) rootView.findViewById(R.id.cloud_vertical_memu_bar_layout);
        voiceImage = (ImageView) verticalMenuBar.findViewById(R.id.image_voice_open);
        voiceImage.setOnClickListener(this);
        captureText = (TextView) verticalMenuBar.findViewById(R.id.capture_text);
        captureText.setOnClickListener(this);
        horizontalImage = (ImageView) verticalMenuBar.findViewById(R.id.image_horizontal_open);
        horizontalImage.setOnClickListener(this);

        downloadLine = verticalMenuBar.findViewById(R.id.download_line);
        downloadButton = (DownloadButton) verticalMenuBar.findViewById(R.id.download_button);
        downloadButton.setClickLisener(this);

        // The download button and its divider are shown only on API level 19 and above; below that
        // they stay hidden, so no download can start from the menu.
        if (Build.VERSION.SDK_INT >= 19)
        {
            downloadLine.setVisibility(View.VISIBLE);
            downloadButton.setVisibility(View.VISIBLE);
            downloadButton.resetState();
        } else
        {
            downloadLine.setVisibility(View.GONE);
            downloadButton.setVisibility(View.GONE);
        }
        // The menu starts disabled and is enabled only by onResume, by updateVideoState with a
        // non-empty list, or by updateLayout in portrait after a resume.
        setMenuBarEnable(false);

        noCloudImage = (ImageView) rootView.findViewById(R.id.no_cloud_video_image);
        noCloudImage.setVisibility(View.GONE);

        noCloudText = (TextView) rootView.findViewById(R.id.no_cloud_video_text);
        noCloudText.setVisibility(View.GONE);

        buyButton = (Button) rootView.findViewById(R.id.buy_btn);
        buyButton.setOnClickListener(this);
        buyButton.setVisibility(View.GONE);

        // The root has to be added before updateLayout runs; updateLayout falls back to fresh
        // params when this view has none yet.
        super.addView(rootView);
        updateLayout();
    }

    /**
     * Enabled controls are white and disabled ones white at alpha 0x66 (about 40 percent), so
     * state shows without changing the icons.
     */
    public void setMenuBarEnable(boolean enable)
    {
        voiceImage.setEnabled(enable);
        voiceImage.setClickable(enable);
        captureText.setEnabled(enable);
        captureText.setClickable(enable);
        horizontalImage.setEnabled(enable);
        horizontalImage.setClickable(enable);
        downloadButton.setEnabled(enable);
        downloadButton.setClickable(enable);

        if (enable)
        {
            captureText.setTextColor(Color.WHITE);
            downloadButton.setTextStatus(enable, Color.WHITE);
        } else
        {
            captureText.setTextColor(Color.parseColor("#66FFFFFF"));
            downloadButton.setTextStatus(enable, Color.parseColor("#66FFFFFF"));
        }
    }

    private void initTouchListener()
    {
        touchListener = new CloudVideoView1TouchListener(this);
        videoLayout.setOnTouchListener(touchListener);
    }

    public void setPagerView(CloudPagerView pagerView)
    {
        this.pagerView = pagerView;
        dateSelectedView.setDateSelectedListener(this.pagerView);
    }

    public void setBuyState(int buyState)
    {
        this.buyState = buyState;
    }

    public void setBuyStartTime(long buyStartTime)
    {
        this.buyStartTime = buyStartTime;
        dateSelectedView.setStartTime(this.buyStartTime);
    }

    public void setBuyEndTime(long buyEndTime)
    {
        this.buyEndTime = buyEndTime;
        dateSelectedView.setEndTime(this.buyEndTime);
    }

    /**
     * Builds a fresh set of layout params on every call and assigns them all at the end, so no
     * margin carries over from an earlier call; the lazily created selector view and download
     * button get params only once they exist. It also switches the activity title bar and
     * immersive status bar for the orientation.
     */
    private void updateLayout()
    {
        // Before this view is attached there are no params, so wrap-width, match-height params are
        // created.
        ViewGroup.LayoutParams selfParams = getLayoutParams();
        if (selfParams == null)
        {
            selfParams = new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
        }
        FrameLayout.LayoutParams videoLayoutParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams playImageParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams timeLineParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams loadingImageParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        FrameLayout.LayoutParams verticalBarParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams dateSelectedParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        FrameLayout.LayoutParams noCloudImageParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
        FrameLayout.LayoutParams noCloudTextParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        FrameLayout.LayoutParams buyBtnParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        FrameLayout.LayoutParams videoSelectViewParams = new FrameLayout.LayoutParams(LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT);

        FrameLayout.LayoutParams btnParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);

        if (portrait)
        {
            ((SuperVideoActivity) context).setTitleBarVisible(true);
            ((SuperVideoActivity) context).updateImmersiveStatusBar(false);

            dateSelectedView.setBackgroundResourceId(0);
            verticalMenuBar.setVisibility(View.VISIBLE);
            // Until onResume has run, the menu bar is shown in portrait but stays disabled.
            if (resumed)
            {
                setMenuBarEnable(true);
            } else
            {
                setMenuBarEnable(false);
            }
            if (muted)
            {
                voiceImage.setImageResource(R.drawable.vertical_mutable_selector);
            } else
            {
                voiceImage.setImageResource(R.drawable.vertical_nomutable_selector);
            }
            if (videoSelectView != null)
            {
                videoSelectView.setVisibility(selecting ? View.VISIBLE : View.GONE);
            }

            if (cloudDownloadButton != null)
            {
                cloudDownloadButton.setVisibility(selecting ? View.VISIBLE : View.GONE);
            }
            dateSelectedView.setVisibility(selecting ? View.GONE : View.VISIBLE);

            // The timeline is shown only when the day has recordings, and hidden while a range is
            // being selected.
            if (hasVideos)
            {
                timeLineLayout.setVisibility(selecting ? View.GONE : View.VISIBLE);
            }
            playImageParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // Centres the play icon in the 16:9 video area and lifts it by 25dp; with first =
            // 1080, topOffset 0 and a density of 3: 607 / 2 = 303, minus 75 gives 228 px.
            playImageParams.topMargin = ((viewSize.first * 9 / 16) - topOffset) / 2
                    - CommonUtil.dip2px(getContext(), 25);

            loadingImageParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            loadingImageParams.topMargin = playImageParams.topMargin;

            videoLayoutParams.gravity = Gravity.TOP;
            videoLayoutParams.width = viewSize.first;
            videoLayoutParams.height = viewSize.first * 9 / 16;

            selfParams.width = viewSize.first;
            // Screen height less three fixed bars of 50, 36 and 50dp and the status bar; at
            // density 3 with second = 1920 and a 72 px status bar that is 1920 - 150 - 108 - 150 -
            // 72 = 1440 px.
            selfParams.height = viewSize.second - CommonUtil.dip2px(getContext(), 50) - CommonUtil.dip2px(getContext(), 36) - CommonUtil.dip2px(getContext(), 50)
                    - CommonUtil.getStatusBarHeight(getContext());
            verticalBarParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // Menu bar sits 15.5dp below the bottom of the video area, and the date selector 60dp
            // below the menu bar's top.
            verticalBarParams.topMargin = viewSize.first * 9 / 16 + CommonUtil.dip2px(getContext(), 15.5f);

            dateSelectedParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            dateSelectedParams.topMargin = verticalBarParams.topMargin + CommonUtil.dip2px(getContext(), 60);

            // In the expired state the notice is anchored to the menu bar, and the buy button is
            // pinned 20 raw pixels (not dp) above the bottom.
            if (buyState == BUY_STATUE_BUYEXPIRE)
            {
                noCloudImageParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                noCloudImageParams.topMargin = verticalBarParams.topMargin + CommonUtil.dip2px(getContext(), 40);

                noCloudTextParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                noCloudTextParams.topMargin = verticalBarParams.topMargin
                        + getResources().getDrawable(R.drawable.no_cloud_video).getIntrinsicHeight()
                        + CommonUtil.dip2px(getContext(), 60);

                buyBtnParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                buyBtnParams.bottomMargin = 20;

                if (dateSelectedView != null)
                {
                    dateSelectedView.setVisibility(View.GONE);
                }
            } else
            {
                // With recordings, the timeline goes 45dp under the date selector, the range
                // selector 45dp under the menu bar, and its download button 120dp below the
                // selector.
                if (hasVideos)
                {
                    timeLineParams.gravity = Gravity.TOP;
                    timeLineParams.topMargin = dateSelectedParams.topMargin + CommonUtil.dip2px(getContext(), 45);
                    videoSelectViewParams.gravity = Gravity.TOP;
                    videoSelectViewParams.topMargin = verticalBarParams.topMargin + CommonUtil.dip2px(getContext(), 45);

                    btnParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    btnParams.topMargin = videoSelectViewParams.topMargin + CommonUtil.dip2px(getContext(), 120);
                } else
                {
                    // With no recordings, the notice image sits 40dp under the date selector and
                    // its text 20dp below the image's intrinsic height.
                    noCloudImageParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    noCloudImageParams.topMargin = dateSelectedParams.topMargin + CommonUtil.dip2px(getContext(), 40);

                    noCloudTextParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
                    noCloudTextParams.topMargin = noCloudImageParams.topMargin
                            + getResources().getDrawable(R.drawable.no_cloud_video).getIntrinsicHeight()
                            + CommonUtil.dip2px(getContext(), 20);
                }
            }
        } else
        {
            ((SuperVideoActivity) context).setTitleBarVisible(false);
            ((SuperVideoActivity) context).updateImmersiveStatusBar(true);

            // Landscape hides the notices and the menu bar, disables the menu, and moves the
            // timeline to the bottom edge over the video.
            noCloudImage.setVisibility(View.GONE);
            noCloudText.setVisibility(View.GONE);
            verticalMenuBar.setVisibility(View.GONE);
            setMenuBarEnable(false);

            dateSelectedView.setBackgroundResourceId(R.drawable.horizontal_button_bg);
            playImageParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            // In landscape viewSize.first is the screen height, so this margin is half of it, less
            // topOffset.
            playImageParams.topMargin = (viewSize.first - topOffset) / 2;

            loadingImageParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            loadingImageParams.topMargin = playImageParams.topMargin;

            timeLineParams.gravity = Gravity.BOTTOM;
            timeLineParams.bottomMargin = 0;

            // Width and height are swapped so the video fills the landscape screen.
            videoLayoutParams.width = viewSize.second;
            videoLayoutParams.height = viewSize.first;

            dateSelectedParams.gravity = Gravity.TOP | Gravity.LEFT;
            // Date selector sits at a fixed 310dp from the left and 16dp from the top, on a button
            // background.
            dateSelectedParams.leftMargin = CommonUtil.dip2px(getContext(), 310);
            dateSelectedParams.topMargin = CommonUtil.dip2px(getContext(), 16);

            selfParams.width = LayoutParams.MATCH_PARENT;
            selfParams.height = LayoutParams.MATCH_PARENT;

            if (videoSelectView != null)
            {
                videoSelectView.setVisibility(View.GONE);
            }

            if (cloudDownloadButton != null)
            {
                cloudDownloadButton.setVisibility(View.GONE);
            }

            if (hasVideos)
            {
                timeLineLayout.setVisibility(View.VISIBLE);
            }
            if (dateSelectedView != null)
            {
                dateSelectedView.setVisibility(View.VISIBLE);
            }

        }
        // All params are applied together here, including the timeline's orientation.
        setLayoutParams(selfParams);
        videoLayout.setLayoutParams(videoLayoutParams);
        playImage.setLayoutParams(playImageParams);
        timeLineLayout.setLayoutParams(timeLineParams);
        loadingImage.setLayoutParams(loadingImageParams);
        timeLineLayout.setViewOrientation(portrait);

        verticalMenuBar.setLayoutParams(verticalBarParams);
        dateSelectedView.setLayoutParams(dateSelectedParams);
        noCloudImage.setLayoutParams(noCloudImageParams);
        noCloudText.setLayoutParams(noCloudTextParams);
        buyButton.setLayoutParams(buyBtnParams);
        // Passes the same orientation flag to the player manager that the constructor passed.
        playerManager.setEnabled(portrait);
        if (videoSelectView != null)
        {
            videoSelectView.setLayoutParams(videoSelectViewParams);
        }
        if (cloudDownloadButton != null)
        {
            cloudDownloadButton.setLayoutParams(btnParams);
        }
    }

    // 播放视频
    public void playVideo(VideoUrlInfo info, int startSecond, boolean showToast)
    {
        // Does not start playback here: it requests the file's play URL, and the request observer
        // gets startSecond and showToast.
        this.requestPlayUrl(info.name, info.url, startSecond, showToast);
    }

    /**
     * Clears the list and the current file before querying, so the play button cannot start an
     * entry from the previous day while the new list loads.
     */
    @Override
    public void onDateChanged(long selectedTime)
    {
        this.selectedTime = selectedTime;
        videoList.clear();
        currentVideoInfo = null;

        // pagerView has to be set through setPagerView before any date change, or this call fails
        // on null.
        pagerView.checkOrientation();

        playerManager.changePlayButton(PLAYER_STATUS_INIT);
        playerManager.releasePlayer();
        noCloudImage.setVisibility(View.GONE);
        noCloudText.setVisibility(View.GONE);

        this.queryVideoList(selectedTime);
    }

    /**
     * Without recordings it also disables playback and the menu again, because the layout alone
     * does not do that; the no-video notice is shown only in portrait.
     */
    @Override
    public void onOrientationChanged(boolean portrait)
    {
        this.portrait = portrait;
        if (!hasVideos)
        {
            timeLineLayout.setVisibility(View.GONE);
            playImage.setClickable(false);
            playImage.setEnabled(false);
            setMenuBarEnable(false);
            if (this.portrait)
            {
                noCloudImage.setVisibility(View.VISIBLE);
                noCloudText.setVisibility(View.VISIBLE);
                noCloudText.setText("该时间点没有视频");
            } else
            {
                noCloudImage.setVisibility(View.GONE);
                noCloudText.setVisibility(View.GONE);
            }

            playerManager.changePlayButton(PLAYER_STATUS_INIT);
        }
        updateLayout();
    }

    /**
     * Passes no path and the size of the current video area: 1080 x 607 in portrait for first =
     * 1080, or second x first in landscape.
     */
    @Override
    public void capture()
    {
        int width = viewSize.first;
        int height = viewSize.first * 9 / 16;
        if (!portrait)
        {
            width = viewSize.second;
            height = viewSize.first;
        }
        playerManager.setTitleAndSize(null, width, height);
    }

    /**
     * Re-enables the menu and shows the date selector unless a range is being selected.
     */
    @Override
    public void onResume()
    {
        resumed = true;
        setMenuBarEnable(true);
        dateSelectedView.setVisibility(selecting ? View.GONE : View.VISIBLE);
    }

    /**
     * Pauses both the manager and its player wrapper, disables the menu and clears muted; the
     * voice icon is redrawn the next time updateLayout runs in portrait.
     */
    @Override
    public void onReceive(Intent intent)
    {
        resumed = false;
        if (playerManager != null)
        {
            playerManager.pausePlayback();
            if (playerManager.playerWrapper != null)
            {
                playerManager.playerWrapper.pause();
            }
        }
        setMenuBarEnable(false);

        if (buyState == BUY_STATUE_BUYEXPIRE)
        {
            dateSelectedView.setVisibility(View.GONE);
        }
        muted = false;
    }

    /**
     * Stores the flag, swaps the voice icon and, if a player exists, mutes or unmutes it.
     */
    @Override
    public void onMuteChanged(boolean muted)
    {
        this.muted = muted;
        if (this.muted)
        {
            voiceImage.setImageResource(R.drawable.vertical_mutable_selector);
        } else
        {
            voiceImage.setImageResource(R.drawable.vertical_nomutable_selector);
        }

        if (playerManager != null && playerManager.playerWrapper != null)
        {
            playerManager.playerWrapper.setMute(muted);
        }
    }

    @Override
    public void onClick(View view)
    {
        switch (view.getId())
        {
        // Mute goes through viewMediator, which must already be set; in portrait the toast sits
        // midway down the video plus 86dp, for example (607 + 258) / 2 = 432 px at density 3.
        case R.id.image_voice_open:
            muted = !muted;
            viewMediator.setMute(muted);
            if (muted)
            {
                if (portrait)
                {
                    ToastUtil.showToast(getContext(), "静音开启", Gravity.TOP | Gravity.CENTER_HORIZONTAL, (viewSize.first * 9 / 16
                            + CommonUtil.dip2px(getContext(), 86)) / 2);
                } else
                {
                    ToastUtil.showToast(getContext(), "静音开启", Gravity.CENTER, 0);
                }
            } else
            {
                if (portrait)
                {
                    ToastUtil.showToast(getContext(), "静音关闭", Gravity.TOP | Gravity.CENTER_HORIZONTAL, (viewSize.first * 9 / 16
                            + CommonUtil.dip2px(getContext(), 86)) / 2);
                } else
                {
                    ToastUtil.showToast(getContext(), "静音关闭", Gravity.CENTER, 0);
                }
            }

            if (portrait)
            {
                if (muted)
                {
                    voiceImage.setImageResource(R.drawable.vertical_mutable_selector);
                } else
                {
                    voiceImage.setImageResource(R.drawable.vertical_nomutable_selector);
                }
            }

            break;
        case R.id.capture_text:
            SmartDeviceReport.report(null, this.deviceInfo.din, "Usr_IPC_Button", 6, 0, deviceInfo.productId);
            viewMediator.capture();
            break;
        case R.id.image_horizontal_open:
            // The flag flips before the outer activity is asked to rotate.
            portrait = !portrait;
            SmartDeviceReport.report(null, this.deviceInfo.din, "Usr_IPC_Button", 2, 0, deviceInfo.productId);
            if (portrait)
            {
                ((SuperVideoActivity) context).getOutActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else
            {
                ((SuperVideoActivity) context).getOutActivity().setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }
            break;
        case R.id.cloud_download_button:
            // A zero duration means the chosen range was under MIN_TIME_RANGE, or the selected
            // file has no length.
            if (clipDuration == 0)
            {
                if (portrait)
                {
                    ToastUtil.showToast(getContext(), "视频下载长度不能为0", Gravity.TOP | Gravity.CENTER_HORIZONTAL, (viewSize.first * 9 / 16
                            + CommonUtil.dip2px(getContext(), 86)) / 2);
                } else
                {
                    ToastUtil.showToast(getContext(), "视频下载长度不能为0", Gravity.CENTER, 0);
                }

                return;
            }
            // Clicks during a download are ignored, so only one VideoDownloadManager runs at a
            // time.
            if (!downloading)
            {
                confirmDownload();
                SmartDeviceReport.report(null, deviceInfo.din, "Usr_IPC_Button", 16, 0, deviceInfo.productId);
            }
            break;
        case R.id.download_text:
            // The selection copies currentVideoInfo into a separate object, so later file changes
            // do not alter the range being downloaded. Nothing is selected until a file is current.
            if (!downloading && !selecting && currentVideoInfo != null)
            {
                downloadInfo = new VideoUrlInfo();
                downloadInfo.copyFrom(currentVideoInfo);
                showVideoSelectView();
                updateDownloadViews();
            }
            SmartDeviceReport.report(null, deviceInfo.din, "Usr_IPC_Button", 15, 0, deviceInfo.productId);
            break;
        case R.id.camera_video_play:
            // Network and list are checked first; with no current file the first entry of the day
            // is played from the start with a toast, otherwise the click follows the player state.
            if (!NetworkUtil.isNetworkAvailable(context))
            {

                QQToast.makeText(context, "当前网络连接不可用，请确认后再使用", 2000).show();
                return;
            }
            if (videoList.size() <= 0)
            {

                QQToast.makeText(context, "当前日期未获取到视频数据", 2000).show();
                return;
            }

            if (currentVideoInfo == null)
            {
                currentVideoInfo = videoList.get(0);
                playVideo(currentVideoInfo, 0, true);
            } else
            {
                this.handlePlayButtonClick2();
            }
            break;
        case R.id.buy_btn:
            SmartDeviceReport.report(null, this.deviceInfo.din, "Usr_IPC_Button", 12, 0, deviceInfo.productId);
            // Opens the purchase page in a web view with the device's din appended to the query
            // string.
            String url = "http://cloud-storage.example/iot/mobile/cloud_storage/index.html?din=" + this.deviceInfo.din;
            Intent intent = new Intent(getContext(), CommonWebViewActivity.class);
            intent.putExtra(CommonWebViewActivity.URL_KEY, url);
            getContext().startActivity(intent);
            break;
        default:
            break;
        }
    }

    /**
     * The ViewStub is inflated only once, with selectViewStub serving as the inflated flag; later
     * calls only reset the time range on the existing selector.
     */
    private void showVideoSelectView()
    {
        if (selectViewStub == null)
        {
            selectViewStub = (ViewStub) rootView.findViewById(R.id.cloud_video_select_view);
            selectViewStub.inflate();
            videoSelectView = (VideoSelectView) rootView.findViewById(R.id.video_select_view);
            videoSelectView.setDragListener(this);
            videoSelectView.setVisibility(View.VISIBLE);
        }

        if (videoSelectView != null)
        {
            videoSelectView.setTimeRange(context, downloadInfo.startTime, downloadInfo.endTime);
            videoSelectView.invalidate();
        }

        if (cloudDownloadButton == null)
        {
            cloudDownloadButton = (Button) rootView.findViewById(R.id.cloud_download_button);
            cloudDownloadButton.setVisibility(View.VISIBLE);
            cloudDownloadButton.setOnClickListener(this);
        }

        // Starts with the whole file selected: a file spanning ten minutes gives clipStartTime 0
        // and clipDuration 600000.
        clipStartTime = 0;
        clipDuration = downloadInfo.endTime - downloadInfo.startTime;
        // A new snapshot name is chosen on each selection, so captureFrameIfMissing writes a new
        // frame for each download.
        capturePath = AppConstants.DEVICE_MEDIA_DIR + "/" + System.currentTimeMillis() + ".png";
        selecting = true;

        updateLayout();
    }

    private void updateDownloadViews()
    {
        timeLineLayout.setVisibility(View.GONE);
        dateSelectedView.setVisibility(selecting ? View.GONE : View.VISIBLE);
    }

    /**
     * A network type of 1 counts as Wi-Fi and starts at once through a StartDownloadTask; any
     * other type shows a confirmation dialog, which is created once and reused until
     * onVisibilityChanged drops it.
     */
    private void confirmDownload()
    {
        boolean isWifi = NetworkUtil.getNetworkType(context) == 1;
        if (isWifi)
        {
            ThreadManager.post(new StartDownloadTask(this), 5, null, true);
        } else
        {
            if (downloadDialog == null)
            {
                downloadDialog = DialogUtil.createCustomDialog(context, 0, "下载云存储文件",
                        "当前处于非wifi网络，下载云存储文件会耗费大量流量，请确定是否继续下载？", new DownloadConfirmListener(this),
                        new DownloadCancelListener(this));
            }
            downloadDialog.show();
        }
    }

    /**
     * Checks currentVideoInfo's cloud URL but downloads from downloadInfo, the copy taken when
     * selection began.
     */
    private void startDownload()
    {
        if (currentVideoInfo != null && !TextUtils.isEmpty(currentVideoInfo.cloudUrl))
        {
            downloading = true;
            this.downloadManager = new VideoDownloadManager(downloadInfo.cloudUrl, downloadInfo.endTime, downloadInfo.startTime);
            this.downloadManager.setListener(this);
            // short videos, or a selection covering almost the whole video, are downloaded in full
            if (downloadInfo.endTime - downloadInfo.startTime <= 5 * DateUtils.MINUTE_IN_MILLIS)
            {
                // Example: a 4-minute file (240000 ms) is downloaded whole whatever range was
                // chosen.
                this.downloadManager.start();
            } else if (Math.abs(clipDuration - (downloadInfo.endTime - downloadInfo.startTime)) < DateUtils.MINUTE_IN_MILLIS / 2)
            {
                // Example: a 20-minute file with a 19m50s selection differs by 10000 ms, which is
                // under the 30000 ms limit, so the whole file is fetched.
                this.downloadManager.start();
            } else
            {
                // Otherwise only the chosen range is fetched, for example a 10-minute selection as
                // downloadClip(clipStartTime, 600000).
                this.downloadManager.downloadClip(clipStartTime, clipDuration);
            }
        } else
        {
            if (QLog.isColorLevel())
            {
                QLog.e("CloudVideoView1", 2, "are you kidding me? video url is empty");
            }
        }
    }

    /**
     * Called on every progress tick and does nothing once the snapshot file exists or no download
     * is active; the frame is requested at 640 x 320.
     */
    private void captureFrameIfMissing()
    {
        // capture frame from video
        if (!TextUtils.isEmpty(capturePath))
        {
            File imageFile = new File(capturePath);
            if (imageFile == null || !imageFile.exists())
            {
                if (downloadManager != null && downloading)
                {
                    playerManager.setTitleAndSize(capturePath, 640, 320);
                }
            }
        }
    }

    /**
     * The menu's download button is reset only when no download is running, so an active download
     * keeps its progress display; the selector is hidden only if it was open.
     */
    private void resetDownloadState()
    {
        if (!downloading && downloadButton != null)
        {
            downloadButton.resetState();
        }

        if (selecting)
        {
            selecting = false;
            if (videoSelectView != null)
            {
                videoSelectView.setVisibility(View.GONE);
            }

            if (cloudDownloadButton != null)
            {
                cloudDownloadButton.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public boolean isDownloading()
    {
        return downloading;
    }

    /**
     * Start is taken as given, but the length comes from the first and last frame points: 2000 and
     * 5000 give 3000 ms, which is under 5000, so clipDuration becomes 0.
     */
    @Override
    public void onRangeChanged(long startTimePoint, long firstFrameTimePoint, long lastFrameTimePoint)
    {
        clipStartTime = startTimePoint;
        clipDuration = lastFrameTimePoint - firstFrameTimePoint;
        if (QLog.isColorLevel())
        {
            QLog.e("CloudVideoView1", 2, "before onViewGragFinish startClipTimePoint: " + clipStartTime + " ; clipTimeRange: "
                    + clipDuration);
        }
        if (clipDuration < MIN_TIME_RANGE)
        {
            clipDuration = 0;
        }
        if (QLog.isColorLevel())
        {
            QLog.e("CloudVideoView1", 2, "after onViewGragFinish startClipTimePoint: " + clipStartTime + " ; clipTimeRange: "
                    + clipDuration);
        }
    }

    /**
     * May be called off the main thread, so the start display is posted to the UI handler;
     * selecting is cleared here, but the selector stays visible until the posted task or a later
     * layout hides it.
     */
    @Override
    public void onLength(int fileSize)
    {
        if (QLog.isColorLevel())
        {
            QLog.e("CloudVideoView1", 2, "onVideoDownloadStart fileSize: " + fileSize);
        }
        selecting = false;
        ThreadManager.getUIHandler().post(new DownloadStartTask(this, fileSize));
    }

    /**
     * Each tick first tries to write the snapshot, then posts the progress display 100 ms later.
     */
    @Override
    public void onProgress(int progress)
    {
        captureFrameIfMissing();
        ThreadManager.getUIHandler().postDelayed(new DownloadProgressTask(this, progress), 100);
    }

    /**
     * Download state is cleared before the finish task is posted, so new selections and downloads
     * are accepted again at once; a result of 0 is reported as success and any other value as
     * failure.
     */
    @Override
    public void onResult(String filePath, int result)
    {
        downloading = false;
        if (downloadManager != null)
        {
            downloadManager.cancel();
            downloadManager = null;
        }
        downloadInfo = null;
        ThreadManager.getUIHandler().post(new DownloadFinishTask(this, result, filePath));
        if (result == 0)
        {
            SmartDeviceReport.report(null, deviceInfo.din, "Usr_IPC_Button", 16, 1, deviceInfo.productId);
        } else
        {
            SmartDeviceReport.report(null, deviceInfo.din, "Usr_IPC_Button", 16, 2, deviceInfo.productId);
        }
    }

    /**
     * The broadcast reaches only receivers that hold the named permission, and carries the device
     * din, the video path and the snapshot path.
     */
    public void sendVideoToChat(String filePath, String imagePath)
    {
        Intent intent = new Intent();
        intent.setAction("SmartDevice_sendToAIO_Mp4");
        intent.putExtra("uin", String.valueOf(deviceInfo.din));
        intent.putExtra("path", filePath);
        intent.putExtra("imagepath", imagePath);
        intent.putExtra("digest", "下载了一段新视频，快去看看吧");
        intent.putExtra("title", "你下载的视频已保存到本地，快去看看吧");
        getContext().sendBroadcast(intent, "com.tencent.smartdevice.permission.broadcast");
    }

    /**
     * currentVideoInfo must be non-null here; onClick checks that before calling. Without a player
     * wrapper, status is 0 and the click is handled as the init state.
     */
    public void handlePlayButtonClick2()
    {
        int status = 0;
        if (playerManager.playerWrapper != null)
        {
            status = playerManager.playerWrapper.getPlayState();
        }
        if (QLog.isColorLevel())
        {
            QLog.d("CloudVideoView1", 2, "handlePlayButtonClick() status()=" + status);
        }
        switch (status)
        {
        // In the init, stopped and opening states a non-empty playUrl is reused through playParam.
        // Otherwise a fresh play URL is requested first.
        case PLAYER_STATUS_INIT:
        case PLAYER_STATUS_STOP:
            if (!TextUtils.isEmpty(currentVideoInfo.cloudUrl))
            {
                playerManager.playVideo2(playParam, true);
            } else
            {
                playVideo(currentVideoInfo, 0, false);
            }
            break;
        // The preparing state is treated like playing: the click pauses.
        case PLAYER_STATUS_PREPARE:
            playerManager.pausePlayback();
            break;
        // A prepared or paused player is started; a playing one is paused.
        case PLAYER_STATUS_PREPARED:
            playerManager.startPlayback();
            break;
        case PLAYER_STATUS_OPENING:
            if (!TextUtils.isEmpty(currentVideoInfo.cloudUrl))
            {
                playerManager.playVideo2(playParam, true);
            } else
            {
                playVideo(currentVideoInfo, 0, true);
            }
            break;
        case PLAYER_STATUS_PLAYING:
            playerManager.pausePlayback();
            break;
        case PLAYER_STATUS_PAUSE:
            playerManager.startPlayback();
            break;
        default:
            break;
        }
    }

    /**
     * Called after the list query; a non-empty list rebuilds playParam with a start position of 0
     * and the current file, which is null right after a date change, and enables playback.
     */
    private void updateVideoState()
    {
        if (videoList.size() > 0)
        {
            hasVideos = true;
            if (portrait)
            {
                timeLineLayout.setVisibility(selecting ? View.GONE : View.VISIBLE);
                dateSelectedView.setVisibility(selecting ? View.GONE : View.VISIBLE);
            } else
            {
                timeLineLayout.setVisibility(View.VISIBLE);
                dateSelectedView.setVisibility(View.VISIBLE);
            }

            timeLineLayout.setUrlInfoList(videoList);
            timeLineLayout.setVideoSelectedListener(this);

            playParam = playerManager.getPlayParam();
            if (playParam == null)
            {
                playParam = new CloudVideoPlayerManager$VideoPlayParam();
            }
            playParam.timeLineLayout = timeLineLayout;
            playParam.videoLayout = videoLayout;
            playParam.playButton = playImage;
            playParam.startPosition = 0;
            playParam.stopped = false;
            playParam.statusListener = videoStatusListener;
            playParam.videoInfo = currentVideoInfo;
            playerManager.setPlayParam(playParam);

            playerManager.changePlayButton(PLAYER_STATUS_INIT);

            playImage.setClickable(true);
            playImage.setEnabled(true);
            setMenuBarEnable(true);
        } else
        {
            // An empty list releases the player and shows the no-video message, as a notice in
            // portrait or as a toast in landscape.
            hasVideos = false;
            timeLineLayout.setVisibility(View.GONE);
            playImage.clearAnimation();

            playImage.setClickable(false);
            playImage.setEnabled(false);
            setMenuBarEnable(false);

            if (portrait)
            {
                noCloudImage.setVisibility(View.VISIBLE);
                noCloudText.setVisibility(View.VISIBLE);
                dateSelectedView.setVisibility(selecting ? View.GONE : View.VISIBLE);
                noCloudText.setText("该时间点没有视频");
            } else
            {
                noCloudImage.setVisibility(View.GONE);
                noCloudText.setVisibility(View.GONE);
                ToastUtil.showToast(context, "该时间点没有视频", Gravity.CENTER, 0);
            }

            playerManager.changePlayButton(PLAYER_STATUS_INIT);
            playerManager.releasePlayer();
        }
        // Any open range selection is closed before the final layout pass.
        resetDownloadState();
        updateLayout();
    }

    /**
     * Times are in milliseconds, so the start position is the offset into the file: selecting
     * 10:05:00 in a file starting at 10:00:00 gives 300000.
     */
    @Override
    public void onVideoSelected(VideoUrlInfo selectedVideoInfo, long selectedTime)
    {
        if (QLog.isColorLevel())
        {
            QLog.e("CloudVideoView1", 2, "onSelectedVideo VideoUrlInfo =" + selectedVideoInfo.toString());
            if (currentVideoInfo != null)
            {
                QLog.e("CloudVideoView1", 2, "onSelectedVideo mCurrentVideoInfo =" + currentVideoInfo.toString());
            } else
            {
                QLog.e("CloudVideoView1", 2, "onSelectedVideo mCurrentVideoInfo is null ");
            }
        }
        // A new timeline pick ends any range selection first.
        resetDownloadState();
        updateLayout();

        if (currentVideoInfo != null && currentVideoInfo.url.equals(selectedVideoInfo.url))
        {
            // The current file has no cloud URL yet, so a play URL is requested from the selected
            // offset.
            if (TextUtils.isEmpty(currentVideoInfo.cloudUrl))
            {
                playParam = playerManager.getPlayParam();
                if (playParam == null)
                {
                    playParam = new CloudVideoPlayerManager$VideoPlayParam();
                }
                playParam.timeLineLayout = timeLineLayout;
                playParam.videoLayout = videoLayout;
                playParam.playButton = playImage;
                playParam.startPosition = (int) (selectedTime - currentVideoInfo.startTime);
                playParam.stopped = false;
                playParam.videoInfo = currentVideoInfo;
                playParam.stopped = false;

                playVideo(currentVideoInfo, playParam.startPosition, true);
            } else
            {
                // The same file with a URL seeks if it is playing; otherwise it restarts from the
                // offset with the existing parameters.
                if (playerManager.isPlayerPlaying())
                {
                    playParam.startPosition = (int) (selectedTime - currentVideoInfo.startTime);
                    playParam.videoInfo = currentVideoInfo;
                    playParam.stopped = false;
                    playerManager.setPlayParam(playParam);
                    playerManager.seekTo(playParam.startPosition);
                } else
                {
                    currentVideoInfo = selectedVideoInfo;
                    playParam = playerManager.getPlayParam();
                    if (playParam == null)
                    {
                        playParam = new CloudVideoPlayerManager$VideoPlayParam();
                    }
                    playParam.timeLineLayout = timeLineLayout;
                    playParam.videoLayout = videoLayout;
                    playParam.playButton = playImage;
                    playParam.startPosition = (int) (selectedTime - currentVideoInfo.startTime);
                    playParam.stopped = false;
                    playParam.videoInfo = currentVideoInfo;
                    playParam.stopped = false;
                    playerManager.setPlayParam(playParam);
                    playerManager.playVideo2(playParam, true);
                }
            }
        } else
        {
            // A different file always goes through a new play URL request at the offset within
            // that file.
            currentVideoInfo = selectedVideoInfo;
            playParam = playerManager.getPlayParam();
            if (playParam == null)
            {
                playParam = new CloudVideoPlayerManager$VideoPlayParam();
            }
            playParam.timeLineLayout = timeLineLayout;
            playParam.videoLayout = videoLayout;
            playParam.playButton = playImage;
            playParam.startPosition = (int) (selectedTime - currentVideoInfo.startTime);
            playParam.stopped = false;
            playParam.videoInfo = currentVideoInfo;
            playParam.stopped = false;
            playVideo(currentVideoInfo, playParam.startPosition, true);
        }
    }

    /**
     * The stored flag follows the argument, and a stop also resets the play button and pauses a
     * playing player.
     */
    @Override
    public void onPlaybackStateChanged(boolean stopped)
    {
        this.stopped = stopped;
        if (playParam != null)
        {
            this.playParam.stopped = true;
        }
        if (this.stopped)
        {
            playerManager.changePlayButton(PLAYER_STATUS_INIT);
            if (playerManager.isPlayerPlaying())
            {
                playerManager.pausePlayback();
            }
        }
    }

    /**
     * Hiding the view pauses playback, closes the confirmation dialog and the selector, and
     * removes every child of the video area, including any rendering view the player added there.
     */
    @Override
    public void onVisibilityChanged(boolean portrait)
    {
        super.onVisibilityChanged(portrait);
        playerManager.pausePlayback();
        setMenuBarEnable(false);
        resumed = false;
        muted = false;
        // dismiss the download confirmation dialog
        if (downloadDialog != null && downloadDialog.isShowing())
        {
            downloadDialog.dismiss();
            downloadDialog = null;
        }

        if (videoSelectView != null)
        {
            videoSelectView.setVisibility(View.GONE);
        }
        if (cloudDownloadButton != null)
        {
            cloudDownloadButton.setVisibility(View.GONE);
        }

        videoLayout.removeAllViews();
    }

    /**
     * Destroys the player and cancels any download, but leaves the widgets as they are.
     */
    public void release(Context context)
    {
        if (playerManager != null)
        {
            playerManager.destroy();
        }
        if (downloadManager != null)
        {
            downloadManager.cancel();
            downloadManager = null;
        }
        selecting = false;
        downloading = false;
    }

    /**
     * The file is matched by its start and end times, and the last match wins; with three entries
     * and a match at index 2, index 1 is played from its start, and a match at index 0 plays
     * nothing.
     */
    public void playPreviousVideo(VideoUrlInfo currentVideoInfo)
    {
        VideoUrlInfo info = null;
        if (currentVideoInfo == null)
        {
            return;
        }
        if (videoList.size() > 0)
        {
            int pos = -1;
            VideoUrlInfo tmpInfo = null;
            for (int j = 0; j < videoList.size(); j++)
            {
                tmpInfo = videoList.get(j);
                if (tmpInfo.startTime == currentVideoInfo.startTime && tmpInfo.endTime == currentVideoInfo.endTime)
                {
                    pos = j;
                }
            }

            if (pos == -1)
            {
                return;
            }
            int index = pos - 1;
            if (index < 0 || index > videoList.size() - 1)
            {
                return;
            }
            info = videoList.get(index);
            onVideoSelected(info, info.startTime);
        }
    }

    /**
     * Shows the progress dialog and sends the day as yyyy-MM-dd in the device's time zone; the
     * cookie is built from the account and the skey of the manager with id 2.
     */
    public void queryVideoList(long selectedTime)
    {
        showProgressDialog();
        Bundle params = new Bundle();
        params.putInt("seq", 0);
        params.putString("uin", this.appInterface.getCurrentAccountUin());
        params.putInt("bSdin", 0);
        params.putString("sdin", "0");
        params.putString("din", String.valueOf(this.deviceInfo.din));
        params.putString("datetime", DateFormat.format("yyyy-MM-dd", selectedTime).toString());
        TicketManager manager = (TicketManager) (this.appInterface.getManager(2));
        SmartDeviceUtil.sendRequest("device_get_vod_GetFileInfoByName", params, 1, "uin=o0" + this.appInterface.getAccount() + "; skey="
                + manager.getSkey(this.appInterface.getAccount()), this.appInterface,
                new CloudVideoView1VideoListObserver(this));
    }

    /**
     * Expects six dash-separated numbers, year-month-day-hour-minute-second; the month is reduced
     * by one because Calendar months count from 0. Fewer fields throw
     * ArrayIndexOutOfBoundsException, a non-numeric field throws NumberFormatException, and the
     * milliseconds stay those of the current time.
     */
    private long parseTimeMillis(String dateTime)
    {
        String[] array = dateTime.split("-");
        Calendar now = Calendar.getInstance();
        now.set(Calendar.YEAR, Integer.valueOf(array[0]));
        now.set(Calendar.MONTH, Integer.valueOf(array[1]) - 1);
        now.set(Calendar.DATE, Integer.valueOf(array[2]));
        now.set(Calendar.HOUR_OF_DAY, Integer.valueOf(array[3]));
        now.set(Calendar.MINUTE, Integer.valueOf(array[4]));
        now.set(Calendar.SECOND, Integer.valueOf(array[5]));
        return now.getTimeInMillis();
    }

    /**
     * The random _r value is different on each request; the observer gets the start offset and the
     * toast flag to use when the URL arrives.
     */
    private void requestPlayUrl(String filename, String url, int startSecond, boolean showToast)
    {
        Bundle params = new Bundle();
        params.putString("uin", appInterface.getCurrentAccountUin());
        params.putInt("bSdin", 0);
        params.putString("sdin", "0");
        params.putString("din", String.valueOf(deviceInfo.din));
        params.putString("filename", filename);
        params.putString("_r", String.valueOf(Math.random()));
        params.putString("url", url);
        TicketManager manager = (TicketManager) (appInterface.getManager(2));
        SmartDeviceUtil.sendRequest("get_cloud_storage_url", params, 1, "uin=o0" + appInterface.getAccount() + "; skey="
                + manager.getSkey(appInterface.getAccount()), appInterface, new CloudVideoView1StorageUrlObserver(this, startSecond, showToast));
    }
}

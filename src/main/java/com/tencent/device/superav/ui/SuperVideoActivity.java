/*
 * Hosts the camera screen for one bound device, identified by the uin and name read from the
 * launch intent. onCreate builds a pager of page views and a bottom nav bar that share one
 * VideoViewMediator, registers a broadcast receiver for a fixed list of actions, and observes the
 * IPC remote. Helper classes reach the private state through the static accessors, and the page
 * listener writes currentPageIndex, which onResume, onStop and the back key read to find the
 * visible page. onPause and onResume work together through pendingPageRefresh to re-show that
 * page. onDestroy undoes the registrations, tears down the views and mediator, then reports the
 * device state and a visitor record.
 */
package com.tencent.device.superav.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.device.JNICallCenter.DataPoint;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.av.DeviceVideoController;
import com.tencent.device.av.VideoActivity;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.lightapp.AppBaseActivity;
import com.tencent.device.ota.DeviceCheckUpgrade;
import com.tencent.device.ota.entity.LocalUpdateState;
import com.tencent.device.superav.module.VideoViewMediator;
import com.tencent.device.superav.util.CommonUtil;
import com.tencent.device.superav.util.TabInfoUtil;
import com.tencent.device.utils.RedDotManager;
import com.tencent.device.utils.SmartDeviceReport;
import com.tencent.device.utils.LightAppSettingInfo;
import com.tencent.device.utils.SmartDeviceUtil;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.DisplayUtils;
import com.tencent.mobileqq.utils.QQCustomDialog;
import com.tencent.open.base.StringAddition;
import com.tencent.qphone.base.util.QLog;
import com.tencent.widget.immersive.ImmersiveUtils;
import com.tencent.widget.immersive.SystemBarCompact;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import mqq.manager.TicketManager;

import unnamed.ActivityDialogDismissListener;
import unnamed.ExitClickListener;
import unnamed.FinishDialogListener;
import unnamed.ObserverUpdateRunnable;
import unnamed.SettingsMenuClickListener;
import unnamed.SmartDeviceActionReceiver;
import unnamed.SuperVideoLongClickListener;
import unnamed.SuperVideoObserver;
import unnamed.TabSwitchListener;

public class SuperVideoActivity extends AppBaseActivity implements DialogInterface.OnClickListener, Observer {

    private LinearLayout mainLayout;
    private VideoViewPager viewPager;
    private NavBarContainer navBarContainer;
    private VideoViewPagerAdapter pagerAdapter;
    private VideoViewMediator mediator;
    /**
     * Starts empty and is replaced in onCreate by the "uinname" extra, which is null when absent;
     * onResume re-shows the title only when it is non-empty.
     */
    private String uinName = "";

    private SmartDeviceActionReceiver actionReceiver;

    /**
     * True until onConfigurationChanged reports landscape; calcPagerHeight returns 0 while it is
     * false.
     */
    private boolean portrait = true;
    /**
     * Set in onPause and cleared in onResume once acted on, so only a resume that follows a pause
     * re-shows the current page.
     */
    private boolean pendingPageRefresh;

    private long uin;

    private QQCustomDialog loadingDialog;
    private QQCustomDialog alertDialog;
    private QQCustomDialog upgradeDialog;

    /**
     * Set when onResume shows the dot for a non-zero lock state, and writable by helpers through
     * setLockRedDotShown.
     */
    private boolean lockRedDotShown;
    /**
     * Set by helpers through setFinishOnResume; the next onResume clears it and finishes the
     * activity.
     */
    private boolean finishOnResume;

    public Boolean fromChatActivity = false;

    /**
     * Package-private so the page listener can write it; it indexes pagerAdapter and starts at the
     * int default of 0.
     */
    int currentPageIndex;

    /**
     * Width and height in pixels of the default display, taken once in onCreate before the pager
     * is built; calcPagerHeight uses only the width.
     */
    private Pair<Integer, Integer> screenSize;

    // The flags behind the settings button's red dot, and the dot itself.
    private RedDotManager redDotManager;

    // Accessors used by the page listener and the helper classes.
    public static int getCurrentPageIndex(SuperVideoActivity activity) {
        return activity.currentPageIndex;
    }

    public static int getPagerHeight(SuperVideoActivity activity, Context context) {
        // Depends on screenSize, which initScreenSize sets in onCreate, and gives 0 in landscape.
        return activity.calcPagerHeight(context);
    }

    public static long getUin(SuperVideoActivity activity) {
        return activity.uin;
    }

    public static VideoViewMediator getMediator(SuperVideoActivity activity) {
        return activity.mediator;
    }

    public static NavBarContainer getNavBarContainer(SuperVideoActivity activity) {
        return activity.navBarContainer;
    }

    public static VideoViewPager getViewPager(SuperVideoActivity activity) {
        return activity.viewPager;
    }

    public static VideoViewPagerAdapter getPagerAdapter(SuperVideoActivity activity) {
        return activity.pagerAdapter;
    }

    public static RedDotManager getRedDotManager(SuperVideoActivity activity) {
        return activity.redDotManager;
    }

    public static QQCustomDialog getLoadingDialog(SuperVideoActivity activity) {
        return activity.loadingDialog;
    }

    /**
     * Like the other setters here, stores the value and returns it unchanged, so a caller can
     * assign and use it in one expression.
     */
    public static QQCustomDialog setLoadingDialog(SuperVideoActivity activity, QQCustomDialog loadingDialog) {
        activity.loadingDialog = loadingDialog;
        return loadingDialog;
    }

    public static String getUinName(SuperVideoActivity activity) {
        return activity.uinName;
    }

    public static String setUinName(SuperVideoActivity activity, String uinName) {
        activity.uinName = uinName;
        return uinName;
    }

    public static void requestPing(SuperVideoActivity activity) {
        // The ping is still subject to sendPing's platform and version checks and may send
        // nothing.
        activity.sendPing();
    }

    public static boolean hasAdminRights(SuperVideoActivity activity) {
        return activity.isAdmin();
    }

    public static boolean setLockRedDotShown(SuperVideoActivity activity, boolean lockRedDotShown) {
        activity.lockRedDotShown = lockRedDotShown;
        return lockRedDotShown;
    }

    /**
     * Returns the same field as getRedDotManager, accessRedDotManager, obtainRedDotManager and
     * fetchRedDotManager.
     */
    public static RedDotManager redDotManagerOf(SuperVideoActivity activity) {
        return activity.redDotManager;
    }

    public static QQCustomDialog getUpgradeDialog(SuperVideoActivity activity) {
        return activity.upgradeDialog;
    }

    public static QQCustomDialog setUpgradeDialog(SuperVideoActivity activity, QQCustomDialog upgradeDialog) {
        activity.upgradeDialog = upgradeDialog;
        return upgradeDialog;
    }

    public static void refreshDeviceStatus(SuperVideoActivity activity) {
        // Re-reads the server device list and refreshes userStatus and the status subtitle for
        // this device; it returns nothing.
        activity.getProductName();
    }

    public static boolean isLockRedDotShown(SuperVideoActivity activity) {
        return activity.lockRedDotShown;
    }

    public static boolean setFinishOnResume(SuperVideoActivity activity, boolean finishOnResume) {
        activity.finishOnResume = finishOnResume;
        return finishOnResume;
    }

    public static RedDotManager accessRedDotManager(SuperVideoActivity activity) {
        return activity.redDotManager;
    }

    public static boolean isPortrait(SuperVideoActivity activity) {
        return activity.portrait;
    }

    public static RedDotManager obtainRedDotManager(SuperVideoActivity activity) {
        return activity.redDotManager;
    }

    public static RedDotManager fetchRedDotManager(SuperVideoActivity activity) {
        return activity.redDotManager;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // These flags let the window show over the lock screen, turn the display on and keep it on
        // while this screen is open.
        super.getWindow().addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED);
        super.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
        super.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        super.setContentView(R.layout.device_camera_main);

        getWindow().setBackgroundDrawable(null);

        SmartDeviceReport.report(null, deviceInfo.din,
                "Usr_IPC_Open", 0, 0, deviceInfo.productId);

        String sClassName = "SuperVideoActivity";

        String model = Build.MANUFACTURER + "_" + Build.MODEL;

        try {
            // Sets the hardware-acceleration window flag (0x1000000) on API 11 and later, except
            // for the one manufacturer_model string excluded here; any exception is logged and
            // creation continues.
            if (Build.VERSION.SDK_INT >= 11 && (!"Meizu_M040".equals(model))) {
                getWindow().setFlags(0x1000000, 0x1000000);
            }
        } catch (Exception ex) {
            QLog.e(sClassName, 4, "SuperVideoActivity hardware accelerated fail");
        }

        this.mainLayout = ((LinearLayout) super.findViewById(R.id.main_layout));
        // Created before the views, the pager and the nav bar, so each of them can be handed this
        // same instance.
        this.mediator = new VideoViewMediator();

        DeviceVideoController vcController = DeviceVideoController.getInstance();
        vcController.initController(super.getApplicationContext());
        Intent intent = super.getIntent();
        // Throws NumberFormatException when the "uin" extra is missing or not a decimal number,
        // which ends onCreate.
        this.uin = Long.parseLong(intent.getStringExtra("uin"));
        uinName = intent.getStringExtra("uinname");
        fromChatActivity = intent.getBooleanExtra("bFromChatActivity", false);

        inflateViews();

        showUinTitle(this.uinName);

        // Must come after the mediator is created, because an offline status makes
        // updateStatusText send the mediator an intent.
        getProductName();
        initFromIntent(intent);
        setupTopRightButtons();
        this.redDotManager = new RedDotManager(this, super.findViewById(R.id.header_unread_dot));
        // Must precede initViewPager, which passes screenSize to the adapter.
        initScreenSize();
        initViewPager();
        // Hands the nav bar to the same mediator that the adapter received.
        this.initNavBar();
        // Paired with unregisterActionReceiver in onDestroy.
        this.registerActionReceiver();
        titleText.setOnLongClickListener(new SuperVideoLongClickListener(this));
        // Pings at once only for userStatus 20; sendPing then applies its own platform and version
        // checks.
        if (deviceInfo.userStatus == 20) {
            sendPing();
        }
        // Paired with deleteObserver in onDestroy; each update posts ObserverUpdateRunnable to the
        // UI thread.
        this.appInterface.getIpcRemote().addObserver(this);
    }

    @Override
    public void setTitleBarVisible(boolean visible) {
        // When no system bar exists yet, setStatusBarColor creates one tinted #002749, but only if
        // immersive mode is on.
        if (systemBar == null) {
            setStatusBarColor(Color.parseColor("#002749"));
        }
        // Any Throwable from the lookups and casts below is swallowed, so the immersive status-bar
        // step after the block still runs.
        try {
            View titleContainer = findViewById(R.id.ivTitleBtnLeftButton2);
            if (visible) {
                titleContainer.setVisibility(View.VISIBLE);
            } else {
                titleContainer.setVisibility(View.GONE);
            }
            {
                // The colours are applied whether the container was just shown or hidden.
                titleContainer.setBackgroundColor(Color.parseColor("#002749"));
                TextView mainTitle = (TextView) titleContainer.findViewById(R.id.ivTitleName);
                TextView subTitle = (TextView) titleContainer.findViewById(R.id.tvTitleV5Tip);
                TextView vendorInfoTitle = (TextView) titleContainer.findViewById(R.id.tvTitleV6Tip);

                mainTitle.setBackgroundResource(R.drawable.skin_bar_title_bg_translucent);
                mainTitle.setTextColor(Color.parseColor("#FFFFFFFF"));
                subTitle.setTextColor(Color.parseColor("#FFFFFFFF"));
                vendorInfoTitle.setTextColor(Color.parseColor("#FFFFFFFF"));
            }
        } catch (Throwable t) {
        }

        // The status bar follows the title only when immersive mode is supported and a system bar
        // exists, and it stays hidden while hideTitleBar is set.
        if (needImmersive && ImmersiveUtils.isSupporImmersive() == 1
                && systemBar != null) {
            systemBar.setStatusBarVisible(visible && !this.hideTitleBar, 0);
        }
    }

    /**
     * The base activity has read "device_info", "lightapp_setting" and "isPublicDevice" already;
     * this fills in what a launch without them left empty.
     */
    private void initFromIntent(Intent intent) {
        // Each field is read from the intent only when still null, so values the base activity
        // already set are kept.
        if (deviceInfo == null) {
            deviceInfo = (DeviceInfo) intent.getParcelableExtra("device_info");
        }
        if (mSettingInfo == null) {
            mSettingInfo = (LightAppSettingInfo) intent.getParcelableExtra("lightapp_setting");
        }
    }

    /**
     * Tints the status bar when the immersive title is on, as the base activity does on resume.
     */
    private void setStatusBarColor(int color) {
        if (!needImmersive || ImmersiveUtils.isSupporImmersive() != 1) {
            return;
        }
        // Each call builds a fresh SystemBarCompact and replaces whatever systemBar held.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        systemBar = new SystemBarCompact(this, true, color);
        systemBar.init();
    }

    private void sendPing() {
        boolean sendping = false;
        // Only platforms 1028 and 109 with an SSOBid_Version parsing to at least 1.1 get a ping.
        // For example "1.0" logs and returns, and a null or non-numeric version throws and returns
        // from the catch.
        int platform = deviceInfo.SSOBid_Platform;
        if ((platform == 1028) || (platform == 109)) {
            try {
                float version = Float.parseFloat(deviceInfo.SSOBid_Version);
                // A float is compared with the double 1.1; "1.1" parses to 1.1f, which widens to
                // about 1.10000002, so it passes.
                if (version >= 1.1) {
                    sendping = true;
                } else {
                    QLog.d("SuperVideoActivity", 4, "sdk version to low to send ping");
                    return;
                }
            } catch (Exception e) {
                QLog.d("SuperVideoActivity", 4, "sdk version unknown to send ping");
                return;
            }
        } else {
            QLog.d("SuperVideoActivity", 4, "sdk platform can't send ping");
            return;
        }

        if (sendping) {
            // The value is the current time in seconds with three decimals, formatted with
            // Locale.US so the separator is a dot; for example 12345678 ms gives "12345.678".
            DataPoint dp = new DataPoint("set_data_point", 11000, "string",
                    String.format(Locale.US, "%.3f", (System.currentTimeMillis() / 1000.0)));
            TencentIMEngine.sendCCDataPointMsg(dp, 0, uin, false, 10, 1);
        }
    }

    private void getProductName() {
        // Stops at the first entry whose din matches; a null list or no match leaves userStatus
        // and the subtitle unchanged.
        DeviceInfo[] deviceList = TencentIMEngine.getServerDeviceList();
        if (deviceList != null) {
            for (int i = 0; i < deviceList.length; i++) {
                if (deviceList[i].din == deviceInfo.din) {
                    deviceInfo.userStatus = deviceList[i].userStatus;
                    updateStatusText(deviceList[i].userStatus);
                    break;
                }
            }
        }
    }

    public void showUinTitle(String uinName) {
        titleText.setVisibility(View.VISIBLE);
        titleText.setText(StringAddition.truncate(uinName, 16, true, false));
    }

    public void updateStatusText(int userStatus) {
        String value;

        // Only status 10 reads as online; any other value shows offline and also sends the
        // mediator an intent whose "reason" extra is -1.
        if (userStatus == 10) {
            value = getString(R.string.status_online);
        } else {
            value = getString(R.string.status_offline);
            Intent msg = new Intent();
            msg.putExtra("reason", -1);
            mediator.handleIntent(msg);
        }

        subtitleText.setText(value);
        subtitleText.setVisibility(View.VISIBLE);
    }

    @TargetApi(11)
    private void setupTopRightButtons() {
        ImageView settings = (ImageView) super.findViewById(R.id.btn_more);

        // For public devices neither the message button nor the settings button is set up here.
        if (!isPublicDevice) {
            if (msgButton != null) {
                RelativeLayout.LayoutParams layoutParams;
                layoutParams = (RelativeLayout.LayoutParams) msgButton.getLayoutParams();
                if (layoutParams != null) {
                    // A 10 dp right margin, converted to pixels for the current density.
                    layoutParams.rightMargin = (int) DisplayUtils.dp2px(this, 10.0f);
                    msgButton.setLayoutParams(layoutParams);
                }
                msgButton.setVisibility(View.VISIBLE);
                msgButton.setImageDrawable(getResources().getDrawable(R.drawable.device_msg_aio));
                msgButton.setClickable(true);
                msgButton.setOnClickListener(new ExitClickListener(this));
            }

            if (settings != null) {
                settings.setImageResource(R.drawable.header_btn_more);
                settings.setVisibility(View.VISIBLE);
                settings.setClickable(true);
                settings.setOnClickListener(new SettingsMenuClickListener(this));
            }
        }
    }

    private void showDownloadingDialog() {
        // Any earlier loading dialog is dismissed first, so only one is on screen; helpers share
        // this field through getLoadingDialog and setLoadingDialog.
        if (loadingDialog != null) {
            loadingDialog.dismiss();
            loadingDialog = null;
        }

        // The message warns that leaving may interrupt a cloud-storage download; both listeners
        // receive this activity.
        loadingDialog = DialogUtil.createCustomDialog(
                this,
                0,
                "正在下载云存储文件",
                "当前正在下载云存储文件，退出该界面可能会中断下载，请确定是否退出？",
                new FinishDialogListener(this),
                new ActivityDialogDismissListener(this));
        loadingDialog.show();
    }

    private boolean isAdmin() {
        // Only the value 1 counts as admin.
        return deviceInfo.isAdmin == 1;
    }

    private void initScreenSize() {
        DisplayMetrics dm = new DisplayMetrics();
        // Pixel sizes for the orientation at creation time; nothing here refreshes them after a
        // rotation.
        super.getWindowManager().getDefaultDisplay().getMetrics(dm);
        screenSize = Pair.create(dm.widthPixels, dm.heightPixels);
    }

    private void initViewPager() {
        viewPager = ((VideoViewPager) super.findViewById(R.id.viewpager));

        viewPager.setScrollEnable(false);
        pagerAdapter = new VideoViewPagerAdapter(this, TabInfoUtil.getTabs(), deviceInfo, mSettingInfo);
        pagerAdapter.setDeviceName(uinName);
        pagerAdapter.setViewWidthAndHeight(screenSize);
        pagerAdapter.setSmartDeviceApp(this.appInterface);
        pagerAdapter.setViewMediator(this.mediator);
        viewPager.setAdapter(pagerAdapter);
        // The listener keeps currentPageIndex in step with the selection.
        viewPager.setOnPageChangeListener(new SuperVideoActivity$MyOnPageChangeListener(this));
        // Starts on page 0, which matches currentPageIndex's default of 0.
        viewPager.setCurrentItem(0);
    }

    private void initNavBar() {
        navBarContainer = ((NavBarContainer) super.findViewById(R.id.navBarContainer));
        navBarContainer.setActionBarTabEvent(new TabSwitchListener(this));
        navBarContainer.getParent();
        mediator.setNavBarContainer(navBarContainer);
    }

    @TargetApi(14)
    public void updateImmersiveStatusBar(boolean isFullScreen) {
        // Full screen sets FLAG_FULLSCREEN and FLAG_LAYOUT_NO_LIMITS and, in immersive mode, drops
        // the bottom bar's padding; leaving full screen undoes each of these steps.
        if (isFullScreen) {
            WindowManager.LayoutParams localLayoutParams = getWindow().getAttributes();
            localLayoutParams.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            getWindow().setAttributes(localLayoutParams);
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            if (needImmersive && ImmersiveUtils.isSupporImmersive() == 1) {
                RelativeLayout tabBar = ((RelativeLayout) findViewById(R.id.bottombar));
                tabBar.setFitsSystemWindows(false);
                tabBar.setPadding(0, 0, 0, 0);
            }
        } else {
            WindowManager.LayoutParams localLayoutParams1 = getWindow().getAttributes();
            // XOR with 0xFFFFFFFF flips every bit, so the AND clears only the fullscreen bit; with
            // FLAG_FULLSCREEN at 0x400 the mask is 0xFFFFFBFF.
            localLayoutParams1.flags &= (WindowManager.LayoutParams.FLAG_FULLSCREEN ^ 0xFFFFFFFF);
            getWindow().setAttributes(localLayoutParams1);
            getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

            if (needImmersive && ImmersiveUtils.isSupporImmersive() == 1) {
                RelativeLayout tabBar = ((RelativeLayout) findViewById(R.id.bottombar));
                tabBar.setFitsSystemWindows(true);
                // Top padding equal to the status bar height, paired with fitsSystemWindows.
                tabBar.setPadding(0, ImmersiveUtils.getStatusBarHeight(this), 0, 0);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs only after an onPause. The index is checked against the adapter count, and the page
        // is re-shown only when its view exists and isReady is true.
        if (pendingPageRefresh && currentPageIndex < pagerAdapter.getCount()) {
            pendingPageRefresh = false;
            BasePagerView pageView = (BasePagerView) pagerAdapter.getPagerView(currentPageIndex);
            if ((pageView != null) && pageView.isReady()) {
                pageView.showPage(this, false);
            }
        }
        this.navBarContainer.refresh();

        if (!TextUtils.isEmpty(this.uinName)) {
            showUinTitle(this.uinName);
        }
        // finish() does not end this method, so the red dot and dialog steps below still run.
        if (finishOnResume) {
            finishOnResume = false;
            finish();
        }

        // -1 when the IPC call returns null, so the non-zero test below treats a failed query like
        // a set lock state.
        final int redBallState = getLockState();

        boolean rdLockVal = this.redDotManager
                .isFlagSet(String.valueOf(uin), "lock_red_dot_show");

        // The dot shows for a non-zero lock state unless this uin's "lock_red_dot_show" flag is
        // set. Separately, it shows whenever "shortcut_red_dot_show" is not set.
        if ((redBallState != 0) && !rdLockVal) {
            lockRedDotShown = true;
            this.redDotManager.showRedDot();
        }
        rdLockVal = this.redDotManager
                .isFlagSet(String.valueOf(uin), "shortcut_red_dot_show");
        if (!rdLockVal) {
            this.redDotManager.showRedDot();
        }
        // For public devices the dot is hidden after the steps above, whatever they decided;
        // otherwise updateRedDot is the last call for this uin.
        if (isPublicDevice) {
            this.redDotManager.hideRedDot();
        }
        if (!isPublicDevice) {
            redDotManager.updateRedDot(String.valueOf(uin));
        }

        // An open upgrade dialog is closed once DeviceCheckUpgrade reports no state, or no pending
        // update, for this din.
        if (upgradeDialog != null) {
            LocalUpdateState state = DeviceCheckUpgrade.getInstance().getUpdateState(deviceInfo.din);
            if (state == null || !state.pending) {
                upgradeDialog.dismiss();
                upgradeDialog = null;
            }
        }
    }

    private int getLockState() {
        int state = -1;

        Bundle data = null;
        // Asks the IPC remote with invoke_cmd "invokeCmdGetLockState"; Bundle.getInt gives 0 if
        // the reply lacks "LockState".
        Bundle params = new Bundle();

        params.putString("invoke_cmd", "invokeCmdGetLockState");
        data = this.appInterface.getIpcRemote().invokeRemoteCmd(params);
        if (data != null) {
            state = data.getInt("LockState");
        } else {
            return state;
        }

        return state;
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Makes the next onResume re-show the current page.
        pendingPageRefresh = true;
    }

    @Override
    protected void onStop() {
        super.onStop();
        // The nav bar and the current page are both called with true, and only when that page view
        // exists.
        BasePagerView pageView = (BasePagerView) pagerAdapter.getPagerView(currentPageIndex);
        if (pageView != null) {
            navBarContainer.onVisibilityChanged(true);
            pageView.onVisibilityChanged(true);
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterActionReceiver();
        this.appInterface.getIpcRemote().deleteObserver(this);
        // The receiver and observer are removed before the views and mediator are destroyed, so no
        // later broadcast or update reaches them.
        pagerAdapter.destroyViews();
        mediator.destroy();
        // Reports this device's din as the only online device, passes null for offline ones, then
        // sends the visitor record.
        List<String> onlineDeviceList = new ArrayList<String>();
        onlineDeviceList.add(String.valueOf(deviceInfo.din));
        openVideoActivity(onlineDeviceList, null);

        uploadVisitorInfo();
    }

    @Override
    protected boolean handleBackEvent() {
        // While the mediator reports a download, back shows the confirmation dialog and is
        // consumed; otherwise the base class decides.
        if (mediator.isDownloading()) {
            showDownloadingDialog();
            return true;
        } else {
            return super.handleBackEvent();
        }
    }

    private void uploadVisitorInfo() {
        String uin = this.appInterface.getCurrentAccountUin();

        Bundle data = new Bundle();
        data.putString("uin", uin);
        data.putString("din", String.valueOf(deviceInfo.din));
        data.putString("uin", this.appInterface.getCurrentAccountUin());
        // Whole seconds since the epoch, cast to int.
        data.putString("time", String.valueOf((int) (System.currentTimeMillis() / 1000)));
        data.putInt("type", 1);
        data.putString("appid", "YOUR_APP_ID");

        // getManager(2) is cast to TicketManager to fetch the skey of the current account; sig
        // joins account and skey into a cookie-style string sent with the command.
        TicketManager tickMan = (TicketManager) this.appInterface.getManager(2);
        String uin1 = this.appInterface.getAccount();
        String Skey = tickMan.getSkey(uin1);
        String sig = "uin=o0" + this.appInterface.getAccount() + ";skey=" + Skey;

        // SuperVideoObserver receives this activity along with the command.
        SmartDeviceUtil.sendCommand("app_set_ipc_visitor", data, 1, sig, this.appInterface, new SuperVideoObserver(this));
    }

    public void openVideoActivity(List<String> onlineDevice, List<String> offlineDevice) {
        // Forwards this device's online and offline din lists to
        // VideoActivity.notifyIpcStateChanged; no activity is started here.
        VideoActivity.notifyIpcStateChanged(deviceInfo.din, onlineDevice, offlineDevice, appInterface);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        // Search is swallowed. Back goes to the current page's onBackPressed and is consumed even
        // when no page view exists.
        switch (keyCode) {
            case KeyEvent.KEYCODE_SEARCH:
                result = true;
                break;
            case KeyEvent.KEYCODE_BACK:
                BasePagerView pageView = (BasePagerView) pagerAdapter.getPagerView(currentPageIndex);
                if (pageView != null) {
                    pageView.onBackPressed(this);
                }
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    @Override
    public void onConfigurationChanged(Configuration newC) {
        super.onConfigurationChanged(newC);
        // Only landscape and portrait change anything; other orientation values leave portrait,
        // the mediator and the background as they were. Landscape sets the background colour to 0,
        // which is transparent.
        if (newC.orientation == Configuration.ORIENTATION_LANDSCAPE) {
            mediator.setPortrait(false);
            portrait = false;
            mainLayout.setBackgroundColor(0);
        } else if (newC.orientation == Configuration.ORIENTATION_PORTRAIT) {
            mediator.setPortrait(true);
            mainLayout.setBackgroundColor(getResources().getColor(R.color.device_camera_bg));
            portrait = true;

        }
    }

    public boolean IIsWrapContent() {
        return false;
    }

    public void showAlertDialog(String msg, boolean flag) {
        // A previous alert is dismissed only if it is still showing. The OK button uses this
        // activity as its listener, and onClick only dismisses.
        if (alertDialog != null && alertDialog.isShowing()) {
            alertDialog.dismiss();
            alertDialog = null;
        }

        alertDialog = DialogUtil.createCustomDialog(this, 230);
        alertDialog.setTitle("提示");
        alertDialog.setMessage(msg);
        alertDialog.setPositiveButton(super.getApplicationContext().getString(R.string.ok), this);
        alertDialog.show();
    }

    @Override
    public void update(Observable observable, Object data) {
        // The Observer callback from the IPC remote; the work is posted to the UI thread through
        // runOnUiThread.
        super.runOnUiThread(new ObserverUpdateRunnable(this));
    }

    @Override
    public void onClick(DialogInterface dialog, int item) {
        // Shared by every dialog that registers this activity as its listener, such as the alert's
        // OK button.
        dialog.dismiss();
    }

    private void registerActionReceiver() {
        this.actionReceiver = new SmartDeviceActionReceiver(this);
        // SmartDeviceActionReceiver receives only the actions added below, including screen-off;
        // an action must be added here for the receiver to see it.
        IntentFilter filter = new IntentFilter();
        filter.addAction("SmartDevice_AVSessionClose");
        filter.addAction("SmartDevice_AVNetInfo");
        filter.addAction("SmartDevice_AudioData");
        filter.addAction("SmartDevice_VideoData");
        filter.addAction("SmartDevice_AVSessionConnect");
        filter.addAction("SmartDevice_DeviceSetRemarkRst");
        filter.addAction("SmartDevice_AVSessionTimeout");
        filter.addAction("SmartDevice_receiveDPMsg");
        filter.addAction("SmartDevice_ReceiveDPACKMsg");
        filter.addAction("SmartDevice_DeviceUnBindRst");
        filter.addAction("ota_notifystartcheck");
        filter.addAction("ota_notifyendcheck");
        filter.addAction("ota_notifyforcequitupdate");
        filter.addAction("SmartDevice_devListChang");
        filter.addAction("SmartDevice_VideoUserChange");
        filter.addAction("OnHistoryVideoResponse");
        filter.addAction("SmartDevice_sendToMP4_Capture");
        filter.addAction("SmartDevice_TraeAudioData");
        filter.addAction("OnPacketLostNotify");
        filter.addAction("traeReadAudioData");
        filter.addAction("android.intent.action.SCREEN_OFF");
        super.registerReceiver(this.actionReceiver, filter);
    }

    private void unregisterActionReceiver() {
        // Android throws IllegalArgumentException for a receiver that was never registered;
        // onDestroy calls this once, pairing it with onCreate's registration.
        super.unregisterReceiver(this.actionReceiver);
    }

    private int calcPagerHeight(Context context) {
        int height;

        if (portrait) {
            // Half of a 16:9 video height plus 36 dp and 50 dp. For example, a width of 1080 px at
            // density 3 gives (607 + 108 + 150) / 2 = 432, with integer division at each step.
            height = (screenSize.first * 9 / 16 + CommonUtil.dpToPx(context, 36.0f) + CommonUtil.dpToPx(context, 50.0f)) / 2;
        } else {
            // landscape handling
            height = 0;
        }

        return height;
    }
}

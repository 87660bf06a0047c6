/*
 * Shows the firmware upgrade page for one device and starts its download and flash steps. onCreate
 * finds the views, binds the buttons, registers a status receiver, then handleIntent loads the
 * device and its stored update state, maps them to a numeric upgradeStatus and calls one show
 * method to set which layouts are visible. A Timer then runs timerTask every second. The public
 * static accessors take an activity instance and read or change its private status, timing and
 * quit flag, or call its private show methods. Back navigation is gated by canQuit, and leaving
 * during a forced upgrade sends a broadcast.
 */
package com.tencent.device.activities;

import android.content.BroadcastReceiver;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.tencent.device.DeviceHeadMgr;
import com.tencent.device.JNICallCenter.OtaMsgPkg;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.ota.DeviceCheckUpgrade;
import com.tencent.device.ota.DeviceUpgradeBase;
import com.tencent.device.ota.WifiDeviceUpgrade;
import com.tencent.device.ota.callback.DeviceDownloadFileSynListener;
import com.tencent.device.ota.entity.DeviceUpgradeInfo;
import com.tencent.device.ota.entity.LocalUpdateState;
import com.tencent.device.ota.utils.FileUtils;
import com.tencent.mobileqq.msf.core.NetConnInfoCenter;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.QQCustomDialog;
import com.tencent.qphone.base.util.QLog;
import com.tencent.util.MqqWeakReferenceHandler;

import java.util.Timer;
import java.util.TimerTask;

import mqq.os.MqqHandler;

import unnamed.OtaTimeoutTask;
import unnamed.OtaDialogDismissListener;
import unnamed.OtaStatusReceiver;
import unnamed.OtaStartClickListener;
import unnamed.OtaActionClickListener;
import unnamed.OtaToggleClickListener;
import unnamed.OtaDownloadListener;
import unnamed.OtaResetDialogListener;
import unnamed.OtaNoopDialogListener;
import unnamed.OtaUserCloseDialogListener;

public class DeviceOTAActivity
        extends QQSmartDeviceBaseActivity
        implements Handler.Callback {
    public static final String TAG = "smartdevice::otaactivity";

    /**
     * Cleared in onDestroy, so code outside can check whether a page of this type is still alive.
     */
    public static boolean isRunning = false;

    public static final String EXTRA_DEVICE_TYPE = "device_Type";
    public static final String EXTRA_DEVICE_DIN = "device_din";

    private DeviceInfo deviceInfo;
    /**
     * Read from the intent; 0 is treated as missing and finishes the page.
     */
    private long din;
    private int deviceType;
    // numeric page state; decides which views are shown and how back navigation behaves
    private int upgradeStatus = 3;

    private LocalUpdateState updateState;

    /**
     * Created lazily by getOrCreateUpgrade; only a Wi-Fi implementation exists, used when
     * deviceType is 0.
     */
    private DeviceUpgradeBase upgrade;
    private Timer timer;
    /**
     * Server time in milliseconds, set by recordStartTime whenever a download or flash step
     * begins; getElapsedSeconds counts from it.
     */
    private long startTime;
    /**
     * Not read in this class; it is only read and written through isQuitPending and
     * setQuitPending.
     */
    private boolean quitPending;
    /**
     * Makes showErrorBar set the bar's background and close icon only the first time the bar is
     * made visible.
     */
    private boolean errorBarShown;
    /**
     * Runs on the main looper with this activity as its callback, so handleMessage receives its
     * messages and consumes all of them.
     */
    public final MqqHandler uiHandler = new MqqWeakReferenceHandler(Looper
            .getMainLooper(), this, true);

    /**
     * Scheduled in onCreate to run every 1000 ms from time 0, and stopped when onDestroy cancels
     * the timer.
     */
    private TimerTask timerTask = new OtaTimeoutTask(this);

    /**
     * Registered in onCreate for the "SmartDevice_UpdateDeviceStatusResult" action and
     * unregistered in onDestroy.
     */
    BroadcastReceiver statusReceiver = new OtaStatusReceiver(this);

    /**
     * Attached as a callback to the upgrade object when getOrCreateUpgrade first creates it.
     */
    public DeviceDownloadFileSynListener downloadListener = new OtaDownloadListener(this);

    private View spaceView;

    private View errorBar;

    private TextView errorTitle;

    private ImageView errorDelIcon;

    private View simpleInfoLayout;

    private ImageView deviceIcon;

    private TextView deviceName;

    private TextView deviceDinText;

    private TextView curVersionText;

    private View deviceInfoLayout;

    private TextView latestVersionText;

    private TextView introText;

    private View checkErrorLayout;

    private View upgradeErrorLayout;

    private View bottomLayout;

    private View upgradeCompleteLayout;

    private Button upgradeButton;

    private View firmwareDownloadLayout;

    private TextView downloadingText;

    private ProgressBar progressBar;

    private Button stopDownloadButton;

    /**
     * Returns null until handleIntent has stored an update state, so callers such as
     * showDeviceInfo and refreshUpgradeInfo skip their work in that case. After the button moves
     * status 11 to 5, this switches from latestInfo to currentInfo.
     */
    private DeviceUpgradeInfo selectUpgradeInfo() {

        if (updateState == null) {
            return null;
        }
        // states of an optional upgrade use the latest info, all others the current one
        if (upgradeStatus != 12
                && upgradeStatus != 11
                && upgradeStatus != 14
                && upgradeStatus != 13
                && upgradeStatus != 17
                && upgradeStatus != 16
                && upgradeStatus != 15) {

            return updateState.currentInfo;
        }
        return updateState.latestInfo;
    }

    /**
     * Ignores views missing from the layout and skips calls that would not change the visibility.
     */
    private void setViewVisibility(View view, int visible) {

        if (view == null
                || view.getVisibility() == visible) {
            return;
        }
        view.setVisibility(visible);
    }

    private void showErrorMessage(String text) {

        if (errorTitle != null) {
            errorTitle.setText(text);
        }
        showErrorBar(true);
    }


    private void showErrorResource(int resId) {

        if (errorTitle != null) {
            errorTitle.setText(resId);
        }
        showErrorBar(true);
    }

    /**
     * The error bar and spaceView take turns, so exactly one of them is visible after each call.
     * The first time the bar is shown, errorBarShown is set so its background and icon are not
     * assigned again.
     */
    private void showErrorBar(boolean visible) {

        if (visible) {
            setViewVisibility(spaceView, View.GONE);
            setViewVisibility(errorBar, View.VISIBLE);
            if (!errorBarShown) {
                errorBarShown = true;
                errorBar.setBackgroundResource(2130838261);
                errorDelIcon.setImageResource(R.drawable.error_bar_del);
            }
        } else {
            setViewVisibility(spaceView, View.VISIBLE);
            setViewVisibility(errorBar, View.GONE);
        }
    }

    /**
     * Must run after initViews, because it dereferences the button and icon fields that initViews
     * fills.
     */
    private void bindClickListeners() {

        stopDownloadButton.setOnClickListener(new OtaStartClickListener(this));
        upgradeButton.setOnClickListener(new OtaActionClickListener(this));
        errorDelIcon.setOnClickListener(new OtaToggleClickListener(this));
    }

    /**
     * Each check ends the page through finishWithMessage and returns, so later steps can rely on
     * din, deviceInfo and updateState being set. Status is then chosen in order: user status 20 or
     * a finished state gives 1, a non-zero checkState gives 2, no new version gives 4, an optional
     * upgrade gives 11–17 by step, and any other case gives 3.
     */
    private void handleIntent(Intent intent) {

        if (intent == null) {
            finishWithMessage("intent is null");
            return;
        }
        this.din = intent.getLongExtra(EXTRA_DEVICE_DIN, 0L);
        if (this.din == 0L) {
            finishWithMessage("din is 0");
            return;
        }
        this.deviceInfo = TencentIMEngine.getDeviceInfoByDin(this.din);
        if (this.deviceInfo == null) {
            finishWithMessage("device info is null with din=" + this.din);
            finish();
            return;
        }
        // Holds the cached result of the last update check for this din; a null result means no
        // check has run.
        this.updateState = DeviceCheckUpgrade.getInstance().getUpdateState(this.din);
        if (this.updateState == null) {
            finishWithMessage("update info is null with din=" + this.din);
            return;
        }
        this.deviceType = intent.getIntExtra(EXTRA_DEVICE_TYPE, 0);
        // 0 marks "not yet decided". Every branch below overwrites it, so the later check for 0
        // only fires if that mapping changes.
        this.upgradeStatus = 0;
        if ((this.deviceInfo.userStatus == 20)
                || (this.updateState.isFinished())) {
            this.upgradeStatus = 1;
        } else {
            if (this.updateState.checkState != 0) {
                upgradeStatus = 2;
            } else if (!this.updateState.hasNewVersion()) {
                upgradeStatus = 4;
            } else if (this.updateState.isOptionalUpgrade()) {
                // map the step of the latest upgrade to a page state
                switch (updateState.latestInfo.upgradeState) {
                    case 2:
                        upgradeStatus = 12;
                        break;
                    case 3:
                        upgradeStatus = 14;
                        break;
                    case 4:
                        upgradeStatus = 13;
                        break;
                    case 5:
                        upgradeStatus = 15;
                        break;
                    case 6:
                        upgradeStatus = 16;
                        break;
                    case 7:
                        upgradeStatus = 17;
                        break;
                    default:
                        upgradeStatus = 11;
                }
                // Creates the upgrade object early so its download listener is attached before the
                // page reacts. A non-zero device type throws here, during onCreate.
                getOrCreateUpgrade();
                // Steps 6 and 7 (statuses 16 and 17) are final, so the device is told to reset its
                // step. Only the completed case (16) also clears the stored update state.
                if ((upgradeStatus == 17)
                        || (upgradeStatus == 16)) {
                    TencentIMEngine.sendOtaMsg(din, OtaMsgPkg.CMD_OTA_RESET_STEP);
                    if (upgradeStatus == 16) {
                        DeviceCheckUpgrade.getInstance().clearUpdateState(din);
                    }
                }
            } else {
                upgradeStatus = 3;
            }
        }
        if (upgradeStatus == 0) {
            finishWithMessage("cur_status is illegal");
            return;
        }
        if (QLog.isColorLevel()) {
            QLog.d(TAG, 2, "DeviceOTAActivity init with status=" + upgradeStatus);
        }
        showDeviceInfo();
        recordStartTime();

        // Status 5, 6 and 8 also have cases here but are set only by the button handlers, not by
        // the mapping above.
        switch (upgradeStatus) {
            case 1:
            case 2:
                // The error code tells the two check failures apart: status 1 shows "-2", and
                // status 2 with checkState 5 shows "-3,5".
                showCheckError(upgradeStatus == 1 ?
                        "-2" : "-3," + updateState.checkState);
                break;
            case 3:
            case 11:
                showReadyToUpgrade();
                break;
            case 4:
                showUpgradeAvailable();
                break;
            case 5:
            case 12:
                showDownloading();
                break;
            case 6:
            case 14:
                showRebootUpgrade();
                break;
            case 8:
            case 15:
                showUpgrading();
                break;
            case 13:
                showDownloadFailed(0);
                break;
            case 16:
                showUpgradeComplete();
                break;
            case 17:
                showUpgradeFailed();
                break;
            default:
                finishWithMessage("init with unknown status=" + upgradeStatus);
        }
    }

    /**
     * Reuses one instance per page, so the download listener is added only once.
     */
    private DeviceUpgradeBase getOrCreateUpgrade() {

        if (upgrade == null) {
            int devType = this.deviceType;
            if (devType == 0) {
                this.upgrade = new WifiDeviceUpgrade(this.din);
                this.upgrade.addCallback(this.downloadListener);
            } else {
                throw new UnsupportedOperationException("upgrade from none-wifi device is not support.");
            }
        }
        return upgrade;
    }

    private void showDeviceInfo() {


        // Depends on upgradeStatus, so it must run after handleIntent has set the status.
        DeviceUpgradeInfo upgradeInfo = selectUpgradeInfo();
        if (upgradeInfo == null || deviceInfo == null) {
            return;
        }

        Bitmap icon = DeviceHeadMgr.getInstance().getDeviceHead(deviceInfo.productId);
        if (icon != null && deviceIcon != null) {
            deviceIcon.setBackgroundDrawable(new BitmapDrawable(getResources(), icon));
        }
        if (deviceName != null) {
            deviceName.setText(TencentIMEngine.getDisplayName(deviceInfo));
        }
        if (deviceDinText != null) {
            deviceDinText.setText("ID: " + deviceInfo.din);
        }
        if (curVersionText != null) {
            curVersionText.setText("当前版本: " + deviceInfo.productVer);
        }
        if (latestVersionText != null) {
            // Status 4 means no new version, so a fixed text replaces the version number.
            if (upgradeStatus == 4) {
                latestVersionText.setText("已是最新版本");
            } else {
                latestVersionText.setText(upgradeInfo.version + "");
            }
        }
        if (introText != null) {
            introText.setText(upgradeInfo.getDescription());
        }
    }

    private void showReadyToUpgrade() {

        showErrorBar(false);
        setViewVisibility(simpleInfoLayout, View.VISIBLE);
        setViewVisibility(deviceInfoLayout, View.VISIBLE);
        setViewVisibility(checkErrorLayout, View.GONE);
        setViewVisibility(upgradeErrorLayout, View.GONE);
        setViewVisibility(bottomLayout, View.VISIBLE);
        setViewVisibility(firmwareDownloadLayout, View.GONE);
        setViewVisibility(upgradeButton, View.VISIBLE);
        setViewVisibility(upgradeCompleteLayout, View.GONE);

        if (upgradeButton != null) {
            upgradeButton.setText(getString(R.string.device_ota_start_upgrade));
        }
    }

    private void showUpgradeAvailable() {

        showErrorBar(false);
        setViewVisibility(simpleInfoLayout, View.VISIBLE);
        setViewVisibility(deviceInfoLayout, View.VISIBLE);
        setViewVisibility(checkErrorLayout, View.GONE);
        setViewVisibility(upgradeErrorLayout, View.GONE);
        setViewVisibility(bottomLayout, View.GONE);
    }

    /**
     * Changes only the bottom area and leaves the info layouts as they were.
     */
    public void showUpgradeComplete() {

        showErrorBar(false);
        setViewVisibility(bottomLayout, View.VISIBLE);
        setViewVisibility(firmwareDownloadLayout, View.GONE);
        setViewVisibility(upgradeCompleteLayout, View.VISIBLE);
        setViewVisibility(upgradeButton, View.GONE);
    }

    private void showUpgradeFailed() {

        showErrorResource(R.string.device_ota_upgrade_failed);
        setViewVisibility(simpleInfoLayout, View.VISIBLE);
        setViewVisibility(deviceInfoLayout, View.GONE);
        setViewVisibility(checkErrorLayout, View.GONE);
        setViewVisibility(upgradeErrorLayout, View.VISIBLE);
        setViewVisibility(bottomLayout, View.GONE);
    }

    /**
     * Also hides the current version line, since no usable version data came back from the check.
     */
    private void showCheckError(String errCode) {

        showErrorMessage(getString(R.string.device_ota_error_title) + "（错误码：" + errCode + "）");
        setViewVisibility(simpleInfoLayout, View.VISIBLE);
        setViewVisibility(deviceInfoLayout, View.GONE);
        setViewVisibility(checkErrorLayout, View.VISIBLE);
        setViewVisibility(upgradeErrorLayout, View.GONE);
        setViewVisibility(bottomLayout, View.GONE);
        setViewVisibility(curVersionText, View.GONE);
    }

    private void showDownloading() {

        showErrorBar(false);
        setViewVisibility(simpleInfoLayout, View.VISIBLE);
        setViewVisibility(deviceInfoLayout, View.VISIBLE);
        setViewVisibility(checkErrorLayout, View.GONE);
        setViewVisibility(upgradeErrorLayout, View.GONE);
        setViewVisibility(bottomLayout, View.VISIBLE);
        setViewVisibility(firmwareDownloadLayout, View.VISIBLE);
        if (progressBar != null) {
            progressBar.setProgress(0);
            progressBar.setIndeterminate(false);
        }
        setViewVisibility(upgradeCompleteLayout, View.GONE);
        setViewVisibility(upgradeButton, View.GONE);
        setViewVisibility(stopDownloadButton, View.VISIBLE);
        refreshUpgradeInfo();
    }

    /**
     * Byte counts are not shown while the device flashes, so the bar switches to indeterminate and
     * the stop button is hidden.
     */
    private void showUpgrading() {

        showErrorBar(false);
        setViewVisibility(firmwareDownloadLayout, View.VISIBLE);
        setViewVisibility(upgradeCompleteLayout, View.GONE);
        setViewVisibility(upgradeButton, View.GONE);
        setViewVisibility(stopDownloadButton, View.GONE);
        if (downloadingText != null) {
            downloadingText.setText("正在进行设备更新...");
        }
        if (progressBar != null) {
            progressBar.setIndeterminate(true);
        }
    }

    /**
     * Restores the start button so the user can retry. The handleUpgradeBtnEvent branch for 7 and
     * 13 moves the page back to downloading.
     */
    private void showDownloadFailed(int errorCode) {

        // Status 13 comes from an interrupted step 4 found on entry. It shows an interruption tip
        // and ignores errorCode, while other callers show the download failure with the code
        // appended.
        if (this.upgradeStatus == 13) {
            showErrorResource(R.string.device_ota_upgrade_interrupt_tip);
        } else {
            showErrorMessage(getString(R.string.device_ota_upgrade_download_failed_tip)
                    + "（错误码：" + errorCode + "）");
        }
        setViewVisibility(bottomLayout, View.VISIBLE);
        setViewVisibility(firmwareDownloadLayout, View.GONE);
        setViewVisibility(upgradeButton, View.VISIBLE);
        if (upgradeButton != null) {
            upgradeButton.setText(getString(R.string.device_ota_start_upgrade));
        }
        setViewVisibility(upgradeCompleteLayout, View.GONE);
    }

    private void showRebootUpgrade() {

        showErrorBar(false);
        setViewVisibility(simpleInfoLayout, View.VISIBLE);
        setViewVisibility(deviceInfoLayout, View.VISIBLE);
        setViewVisibility(checkErrorLayout, View.GONE);
        setViewVisibility(upgradeErrorLayout, View.GONE);
        setViewVisibility(bottomLayout, View.VISIBLE);
        setViewVisibility(firmwareDownloadLayout, View.GONE);
        setViewVisibility(upgradeButton, View.VISIBLE);
        setViewVisibility(upgradeCompleteLayout, View.GONE);

        if (upgradeButton != null) {
            upgradeButton.setText(getString(R.string.device_ota_reboot_upgrade));
        }
    }

    /**
     * Starts the progress from the stored info: createTime is passed as the downloaded amount, and
     * startTime is passed as the total unless it is 0, in which case fileSize is used.
     */
    private void refreshUpgradeInfo() {

        DeviceUpgradeInfo info = selectUpgradeInfo();
        if (info != null) {
            updateDownloadProgress(info.createTime, info.startTime == 0L ? info.fileSize : info.startTime);
        }
    }

    /**
     * Milliseconds since startTime divided by 1000, so 5500 ms gives 5.
     */
    public int getElapsedSeconds() {

        return (int) (NetConnInfoCenter.getServerTimeMillis() - this.startTime) / 1000;
    }

    /**
     * While the latest upgrade is in step 5, time counts from that info's endTime (the device's step
     * time, in seconds) instead of this page's start time.
     */
    public int getDisplayElapsedSeconds() {

        if ((updateState.latestInfo != null) &&
                (updateState.latestInfo.upgradeState == 5)) {
            return (int) (NetConnInfoCenter.getServerTimeMillis() / 1000L - updateState.latestInfo.endTime);
        }
        return getElapsedSeconds();
    }

    /**
     * These static helpers take the activity as an argument and return or change its private
     * state, or call its private show methods. The setters return the value they store.
     */
    public static int getStatus(DeviceOTAActivity instance) {
        return instance.upgradeStatus;
    }

    public static int setStatus(DeviceOTAActivity instance, int newStatus) {
        instance.upgradeStatus = newStatus;
        return newStatus;
    }

    public static long getDin(DeviceOTAActivity instance) {
        return instance.din;
    }

    public static DeviceInfo getDeviceInfo(DeviceOTAActivity instance) {
        return instance.deviceInfo;
    }

    /**
     * Goes through getOrCreateUpgrade, so it may create the upgrade object and throws for a
     * non-zero device type.
     */
    public static DeviceUpgradeBase getUpgrade(DeviceOTAActivity instance) {
        return instance.getOrCreateUpgrade();
    }

    public static DeviceUpgradeInfo getUpgradeInfo(DeviceOTAActivity instance) {
        return instance.selectUpgradeInfo();
    }

    public static LocalUpdateState getUpdateState(DeviceOTAActivity instance) {
        return instance.updateState;
    }

    public static Timer getTimer(DeviceOTAActivity instance) {
        return instance.timer;
    }

    public static void triggerUpgradeFailed(DeviceOTAActivity instance) {
        instance.showUpgradeFailed();
    }

    public static void triggerDownloadFailed(DeviceOTAActivity instance, int errorCode) {
        instance.showDownloadFailed(errorCode);
    }

    /**
     * Forwards to updateDownloadProgress; the first value is the downloaded amount and the second
     * is the total.
     */
    public static void onDownloadProgress(DeviceOTAActivity instance, long percent, long totalValue) {
        instance.updateDownloadProgress(percent, totalValue);
    }

    public static void finishWith(DeviceOTAActivity instance, String message) {
        instance.finishWithMessage(message);
    }

    public static void setErrorBarVisible(DeviceOTAActivity instance, boolean isError) {
        instance.showErrorBar(isError);
    }

    public static boolean isQuitPending(DeviceOTAActivity instance) {
        return instance.quitPending;
    }

    public static boolean setQuitPending(DeviceOTAActivity instance, boolean isQuitPending) {
        instance.quitPending = isQuitPending;
        return isQuitPending;
    }

    public static void triggerReadyToUpgrade(DeviceOTAActivity instance) {
        instance.showReadyToUpgrade();
    }

    private void recordStartTime() {
        this.startTime = NetConnInfoCenter.getServerTimeMillis();
    }

    public static void recordStart(DeviceOTAActivity instance) {
        instance.recordStartTime();
    }

    public static void triggerRebootUpgrade(DeviceOTAActivity instance) {
        instance.showRebootUpgrade();
    }

    public static void triggerUpgrading(DeviceOTAActivity instance) {
        instance.showUpgrading();
    }

    /**
     * The UI handler is built with this class as callback; every message is reported as handled
     * with no other action.
     */
    @Override
    public boolean handleMessage(Message message) {
        return true;
    }


    public static void triggerStartUpgrade(DeviceOTAActivity instance) {
        instance.startUpgrade();
    }

    /**
     * Finds the views and binds the listeners before handleIntent, because the show methods it
     * calls touch those views. The timer starts even when handleIntent has already called finish.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        super.setContentView(R.layout.device_ota);
        super.setTitle(R.string.device_online_upgrade);

        IntentFilter filter = new IntentFilter();
        filter.addAction("SmartDevice_UpdateDeviceStatusResult");
        // Registered before handleIntent, so status results that arrive while the page is being
        // set up are still received.
        registerReceiver(this.statusReceiver, filter);
        initViews();
        bindClickListeners();

        handleIntent(getIntent());
        this.timer = new Timer();
        this.timer.schedule(this.timerTask, 0L, 1000L);
    }


    public boolean IIsWrapContent() {
        return false;
    }

    /**
     * Sent only when the stored state marks a forced upgrade, and not when the status is 9.
     */
    private void sendForceQuitBroadcast() {

        if ((updateState != null)
                && (updateState.isForceUpgrade())
                && (upgradeStatus != 9)) {
            Intent intent = new Intent();
            intent.setAction("ota_notifyforcequitupdate");
            sendBroadcast(intent);
        }
    }

    /**
     * The message is logged only at color log level. The force-quit broadcast goes out before
     * finish.
     */
    private void finishWithMessage(String message) {
        if (message != null && QLog.isColorLevel()) {
            QLog.e(TAG, 2, "DeviceOTAActivity is to finished, msg=" + message);
        }
        sendForceQuitBroadcast();
        this.finish();
    }

    /**
     * Statuses 14 and 6 (waiting for a reboot) only open the tip dialog, and its positive button
     * is handled by OtaResetDialogListener. Ready states (3, 11) and failed states (7, 13) all
     * move to 5 (downloading), reset the start time and ask the upgrade object to begin. Any other
     * status is only logged.
     */
    public void handleUpgradeBtnEvent() {

        if ((this.upgradeStatus == 14)
                || (this.upgradeStatus == 6)) {
            showFriendTipDialog(getString(R.string.device_ota_upgrade_friend_tip),
                    getString(R.string.device_ota_upgrade_friend_tip_content));
        } else if ((this.upgradeStatus == 3)
                || (this.upgradeStatus == 11)) {
            // Setting status 5 before showDownloading makes canQuit show the quit dialog from here
            // on, and makes selectUpgradeInfo return currentInfo.
            this.upgradeStatus = 5;
            this.recordStartTime();
            this.showDownloading();
            this.getOrCreateUpgrade().notifyUpgrade(this.din);
        } else if ((this.upgradeStatus == 7)
                || (this.upgradeStatus == 13)) {
            this.upgradeStatus = 5;
            showDownloading();
            recordStartTime();
            getOrCreateUpgrade().notifyUpgrade(din);
        } else {
            if (QLog.isColorLevel()) {
                QLog.e(TAG, 2, "handleUpgradeBtnEvent step into unexcepted state=" + upgradeStatus);
            }
        }
    }

    /**
     * If either value is zero or less, the progress is 0. Otherwise it is the first value times
     * 100 divided by the second, using integer division; for example 30 and 120 give 25.
     */
    private void updateDownloadProgress(long percent, long totalSizeInMb) {

        if (downloadingText != null) {
            String downloaded = FileUtils.formatSizeInUnit(percent, 2);
            // formatSizeInUnit may return null, so a fixed fallback keeps the format arguments
            // non-null.
            if (downloaded == null) {
                downloaded = "0M";
            }
            String total = FileUtils.formatSizeInUnit(totalSizeInMb, 2);
            if (total == null) {
                total = "0M";
            }
            String text = String.format(
                    getResources().getString(R.string.firmware_is_downloading), downloaded, total);
            downloadingText.setText(text);
        }

        if (progressBar != null) {
            int progress = 0;
            if (percent > 0L && totalSizeInMb > 0L) {
                progress = (int)(percent * 100L / totalSizeInMb);
            }
            progressBar.setProgress(progress);
        }
    }

    /**
     * Status 8 makes canQuit block leaving with the flash warning dialog. The time is reset so the
     * elapsed count starts from the flash.
     */
    private void startUpgrade() {

        upgradeStatus = 8;
        recordStartTime();
        getOrCreateUpgrade().startUpgrade(deviceInfo.din);
    }

    /**
     * Any id missing from the layout leaves its field null. Most show methods tolerate that
     * through setViewVisibility and null checks.
     */
    private void initViews() {

        spaceView = findViewById(R.id.space_view);
        errorBar = findViewById(R.id.errorBar);
        errorTitle = ((TextView) findViewById(R.id.errorTitle));
        errorDelIcon = ((ImageView) findViewById(R.id.errorDelIcon));
        simpleInfoLayout =  findViewById(R.id.device_simple_info);
        deviceIcon = ((ImageView) findViewById(R.id.device_icon));
        deviceName = ((TextView) findViewById(R.id.device_name));
        deviceDinText = (TextView) findViewById(R.id.device_din);
        curVersionText = (TextView) findViewById(R.id.device_cur_version);
        deviceInfoLayout = findViewById(R.id.deviceInfoLayout);
        latestVersionText = (TextView) findViewById(R.id.device_latest_version);
        introText = (TextView) findViewById(R.id.device_intro_info);
        checkErrorLayout = findViewById(R.id.deviceCheckErrorLayout);
        upgradeErrorLayout = findViewById(R.id.deviceUpgradeErrorLayout);
        bottomLayout = findViewById(R.id.bottomLayout);
        firmwareDownloadLayout = findViewById(R.id.firmware_download_layout);
        downloadingText = ((TextView) findViewById(R.id.firmware_isDownloading));
        progressBar = ((ProgressBar) findViewById(R.id.firmware_progressbar));
        stopDownloadButton =((Button) findViewById(R.id.firmware_stop_download));
        upgradeCompleteLayout = findViewById(R.id.upgrade_complete);
        upgradeButton = ((Button) findViewById(R.id.upgrade_btn));
    }

    /**
     * When canQuit returns false, a dialog has already been shown and false is returned without
     * calling the base class.
     */
    @Override
    protected boolean handleBackEvent()  {

        if (canQuit()) {
            sendForceQuitBroadcast();
            return super.handleBackEvent();
        }
        return false;
    }

    @Override
    public void onBackPressed() {

        if (canQuit()) {
            sendForceQuitBroadcast();
            super.onBackPressed();
        }
    }

    /**
     * Key code 4 is KeyEvent.KEYCODE_BACK. When leaving is blocked, false is returned and the base
     * handler is skipped; other keys pass straight through.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        if (keyCode == 4) {
            if (!canQuit()) {
                return false;
            }
            sendForceQuitBroadcast();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * A false result means a confirm dialog was shown. Its positive button goes to
     * OtaUserCloseDialogListener and its negative button to OtaDialogDismissListener, so leaving
     * depends on those listeners.
     */
    private boolean canQuit() {

        boolean canQuit = false;
        // 分支1: 准备升级、正在下载, 弹框提示
        if ((upgradeStatus == 5)
                || (upgradeStatus == 12)) {
            showQuitDialog(getResources().getString(R.string.device_ota_quite_dialog_title),
                    getResources().getString(R.string.device_ota_quite_dialog_title_tip));
            // 分支2: 刷机中，直接告警
        } else if ((upgradeStatus == 8)
                || upgradeStatus == 15) {
            showQuitDialog(getResources().getString(R.string.device_ota_quite_dialog_title2),
                    getResources().getString(R.string.device_ota_quite_dialog_title2_tip2));
        }
        // 分支3: 关闭页面
        else {
            canQuit = true;
        }
        return canQuit;
    }

    /**
     * Uses the same dialog style and button texts as showQuitDialog. The positive button goes to
     * OtaResetDialogListener, and the negative button's OtaNoopDialogListener is also built with
     * this activity.
     */
    private void showFriendTipDialog(String title, String message) {

        QQCustomDialog dialog = DialogUtil.createCustomDialog(this, 230);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton(super.getApplicationContext().getString(2131366476),
                new OtaResetDialogListener(this));
        dialog.setNegativeButton(super.getApplicationContext().getString(2131366475),
                new OtaNoopDialogListener(this));
        dialog.show();
    }

    private void showQuitDialog(String title, String message) {

        QQCustomDialog dialog = DialogUtil.createCustomDialog(this, 230);
        dialog.setTitle(title);
        dialog.setMessage(message);
        dialog.setPositiveButton(super.getApplicationContext().getString(2131366476),
                new OtaUserCloseDialogListener(this));
        dialog.setNegativeButton(super.getApplicationContext().getString(2131366475),
                new OtaDialogDismissListener(this));
        dialog.show();
    }

    /**
     * Cancels the timer so timerTask stops running, and unregisters the receiver registered in
     * onCreate.
     */
    @Override
    protected void onDestroy() {

        super.onDestroy();
        if (timer != null) {
            timer.cancel();
        }
        unregisterReceiver(statusReceiver);

        isRunning = false;
    }

}

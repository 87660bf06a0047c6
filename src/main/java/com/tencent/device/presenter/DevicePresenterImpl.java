/*
 * Drives one device screen. onCreate reads the device and light-app settings from the launching
 * intent, registers broadcast receivers and an IPC observer, and picks the first connection
 * status, either from a live BLE link or from the server device list. Broadcasts then flow through
 * onReceive, which updates the connection status, OTA dialogs, ping results and unbind handling on
 * the attached DeviceView. For BLE devices, onPause schedules a delayed disconnect, onResume
 * cancels it and handleMessage carries it out, with bleDisconnectState recording how far that
 * went. attachView must come before onCreate, and onDestroy undoes the registrations.
 */
package com.tencent.device.presenter;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import com.tencent.device.JNICallCenter.DataPoint;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.activities.DeviceSettingActivity;
import com.tencent.device.activities.DeviceView;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.ble.GattManager;
import com.tencent.device.ble.PeerInfo;
import com.tencent.device.ble.ScanManager;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.datadef.ProductInfo;
import com.tencent.device.ipc.SmartDeviceIPCRemote;
import com.tencent.device.ota.DeviceCheckUpgrade;
import com.tencent.device.ota.entity.LocalUpdateState;
import com.tencent.device.qfind.QFindUtil;
import com.tencent.device.utils.LightAppSettingInfo;
import com.tencent.device.utils.SmartDeviceReport;
import com.tencent.mobileqq.activity.selectmember.SelectMemberActivity;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.QQCustomDialog;
import com.tencent.mobileqq.widget.QQProgressDialog;
import com.tencent.open.base.LogUtility;
import com.tencent.open.base.ToastUtil;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Observable;
import java.util.Observer;

import unnamed.DevicePresenterReceiver;
import unnamed.PresenterStartTask;
import unnamed.UpgradeCheckTask;
import unnamed.ScanStartTask;
import unnamed.QueryDialogDismissListener;
import unnamed.ExitDialogClickListener;
import unnamed.UpgradeDialogClickListener;
import unnamed.DismissClickListener;
import unnamed.CloudPrintJobReceiver;

/**
 * Also observes the IPC remote; onCreate adds it as an observer and onDestroy removes it.
 */
public class DevicePresenterImpl implements DevicePresenter, Observer
{
    private static final String TAG="smartdevice::DevicePresenterImpl";
    /**
     * Two minutes of pause before a BLE device is dropped; this is the delay onPause uses for
     * MSG_DELAY_DISCONNECT.
     */
    private static final long DISCONNECT_DELAY_MS = 120000L;
    private static final String LOCK_RED_DOT_PREF = "lock_red_dot_show";
    private static final int MSG_DELAY_DISCONNECT = 10;
    private static final int REQUEST_SELECT_MEMBER = 10000;
    /**
     * Aliases of the interface's status codes: online 0, offline 1, connecting 2. They go to
     * setConnectionStatus, and onResume also compares the value 2 against bleDisconnectState.
     */
    private static final int STATUS_CONNECTING2 = STATUS_CONNECTING;
    private static final int STATUS_OFFLINE2 = STATUS_OFFLINE;
    private static final int STATUS_ONLINE2 = STATUS_ONLINE;
    /**
     * Wall-clock milliseconds from the "bindSuccTime" extra, or 0 when the screen was not opened
     * right after binding. It delays the upgrade check and mutes device-list refreshes for the
     * first 5000 ms.
     */
    private long bindSuccessTime;
    /**
     * 0 means no disconnect is pending, 1 means onPause scheduled a delayed disconnect, and 2
     * means handleMessage actually dropped the scan and the GATT link. onDestroy resets it to 0.
     */
    private int bleDisconnectState = 0;
    private SmartDeviceAppInterface appInterface;
    private DeviceInfo deviceInfo;
    /**
     * Set by the "ota_notifyforcequitupdate" broadcast and consumed by the next onResume, which
     * finishes the screen.
     */
    private boolean forceQuitUpdate;
    private boolean isBleConnected;
    private boolean isPublicDevice;
    private LightAppSettingInfo lightAppSettingInfo;
    /**
     * True while the device-lock red dot should show. onResume sets it, onSettingClicked hands it
     * to the settings screen and then clears it.
     */
    private boolean lockRedDotPending;
    /**
     * Feature ids in menu order, filled by onSettingClicked. onMenuItemSelected turns a menu
     * position back into a feature id through this list.
     */
    private List menuItems;
    private QQCustomDialog otaForceUpdateDialog;
    private QQProgressDialog progressDialog;
    private String serialNum;
    /**
     * Whether the next ping reply (data point 11000) is shown as a toast. sendPing sets it and the
     * reply handler clears it, so only one reply is ever shown.
     */
    private boolean showPingResult;
    private DeviceView view;

    /**
     * Created with the presenter but registered only in onCreate, after the device info has passed
     * its checks.
     */
    private BroadcastReceiver deviceReceiver = new DevicePresenterReceiver(this);
    private CloudPrintJobReceiver cloudPrintReceiver;
    /**
     * Decimal form of the device din, set in onCreate after validation. A non-null value also
     * marks that deviceReceiver was registered.
     */
    private String dinString;

    public DevicePresenterImpl()
    {
        this.menuItems = new ArrayList();
    }

    /**
     * These static helpers let other classes reach private fields and methods, taking the
     * presenter as first argument; each setter returns the value it stored.
     */
    public static int setBleDisconnectState(DevicePresenterImpl presenter, int state)
    {
        presenter.bleDisconnectState = state;
        return state;
    }

    public static DeviceView getView(DevicePresenterImpl presenter)
    {
        return presenter.view;
    }

    public static DeviceInfo getDeviceInfo(DevicePresenterImpl presenter)
    {
        return presenter.deviceInfo;
    }

    public static QQCustomDialog setOtaForceUpdateDialog(DevicePresenterImpl presenter, QQCustomDialog dialog)
    {
        presenter.otaForceUpdateDialog = dialog;
        return dialog;
    }

    public static QQProgressDialog setProgressDialog(DevicePresenterImpl presenter, QQProgressDialog dialog)
    {
        presenter.progressDialog = dialog;
        return dialog;
    }

    public static void refreshLockState(DevicePresenterImpl presenter)
    {
        presenter.refreshLockStateView();
    }

    public static boolean checkFeature(DevicePresenterImpl presenter, int feature, boolean defaultValue)
    {
        return presenter.hasFeature(feature, defaultValue);
    }

    /**
     * The view must be attached before onCreate and the other callbacks, since nearly all of them
     * dereference view.
     */
    @Override
    public void attachView(Object view) {this.setDeviceView((DeviceView)view);}

    public void setDeviceView(DeviceView view) {this.view = view;}

    @Override
    public void detachView()
    {
        this.view = null;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    @Override
    public void onCreate( SmartDeviceAppInterface impl, Intent intent)
    {
        // If either input is missing there is nothing to show, so the screen closes before any
        // state is read.
        if ((intent == null) || (impl == null))
        {
            this.view.finish();
            return;
        }

        this.appInterface = impl;
        this.lightAppSettingInfo = ((LightAppSettingInfo)intent.getExtras().getParcelable("lightapp_setting"));
        this.deviceInfo = ((DeviceInfo)intent.getExtras().getParcelable("device_info"));
        this.isPublicDevice = intent.getExtras().getBoolean("isPublicDevice", false);

        IntentFilter localIntentFilter = new IntentFilter();

        localIntentFilter.addAction("CloudPrintJobNotifyEvent");

        // Registered on every path that gets past the null check, which is why unregisterReceivers
        // removes it without a condition.
        this.cloudPrintReceiver = new CloudPrintJobReceiver(this, null);
        this.view.getActivity().registerReceiver(this.cloudPrintReceiver, localIntentFilter);

        // A uConnect product of device type 17 gets a cloud-print command right away. The same
        // combination also forces the unknown status in setConnectionStatus.
        if ((isUConnectDevice()) && (isDeviceType(17))) {
            TencentIMEngine.sendCloudPrintCmd(this.deviceInfo.din, "", "", "", 0, 1, 1);
        }

        // A zero din or empty serial number means the binding can no longer be resolved. The user
        // gets a toast, the server device list is refreshed and the screen closes before the
        // device receiver or the observer is added.
        if ((this.deviceInfo.din == 0L) || (TextUtils.isEmpty(this.deviceInfo.serialNum))) {
            ToastUtil.getInstance().showToast("无法获取设备信息，设备可能已经失去绑定关系，请重新再试");
            TencentIMEngine.updateServerDeviceList();
            this.view.finish();
            return;
        }
        this.dinString = String.valueOf(this.deviceInfo.din);
        this.serialNum = this.deviceInfo.serialNum;
        this.bindSuccessTime = intent.getLongExtra("bindSuccTime", 0L);
        // Upgrade check for admins only: it runs 5000 ms after a fresh bind and immediately
        // otherwise.
        scheduleBindDelayCheck(this.bindSuccessTime);

        impl.getIpcRemote().addObserver(this);

        registerDeviceReceiver();

        // Light-app type 4 is the BLE path. Other types take their status from the bind result or
        // from the server list.
        if (this.lightAppSettingInfo.type == 4)
        {
            initBleConnection();
        }
        else
        {
            if (QLog.isColorLevel()) {
                QLog.d(TAG, 2, "onCreate lightapp");
            }
            // Right after a bind (bindSuccessTime > 0), a non-uConnect device is shown online
            // without any query. Otherwise syncDeviceStatus reads the server device list.
            if ((this.bindSuccessTime > 0L) && (!isUConnectDevice())) {
                setConnectionStatus(STATUS_ONLINE2);
            } else {
                syncDeviceStatus();
            }
        }

        // A user status of 20 triggers a silent ping with no toast on reply; a reply carrying this
        // din then sets the status to online.
        if (this.deviceInfo.userStatus == 20) {
            sendPing(false);
        }

        if (!this.isPublicDevice)
        {
            this.view.refreshView();
        }
    }

    @Override
    public void sendPing(boolean paramBoolean)
    {
        // The reply arrives as a SmartDevice_receiveDPMsg broadcast, and this flag decides whether
        // onReceive toasts its timing.
        this.showPingResult = paramBoolean;
        int i = this.deviceInfo.SSOBid_Platform;
        float f;
        // An unparsable SSOBid_Version ends the method silently, with no ping and no log.
        try {
            f = Float.parseFloat(this.deviceInfo.SSOBid_Version);
        } catch (Exception localException) {
            return;
        }
        // Only three SDK platforms can answer: 1028 and 109 from version 1.2, and 1027 from
        // version 1.0. For example, platform 1028 with version "1.1" fails the check and only
        // logs.
        if (((i == 1028) && (f >= 1.2D)) || ((i == 109) && (f >= 1.2D)) || ((i == 1027) && (f >= 1.0D)))
        {
            // Data point 11000 carries the phone's current time in seconds with three decimals,
            // such as "12345.678". The device echoes it back for the round-trip computation in
            // onReceive.
            TencentIMEngine.sendCCDataPointMsg(new DataPoint("set_data_point", 11000, "string", String.format(Locale.US, "%.3f", new Object[]{Double.valueOf(System.currentTimeMillis() / 1000.0D)})), 0, this.deviceInfo.din, false, 10, 1);
        }
        else
        {
            QLog.d(TAG, 4, "sdk platform can't send ping");
        }
    }

    @Override
    public void onDestroy()
    {
        // Cancelling the pending delayed disconnect first keeps handleMessage from firing after
        // the screen is gone.
        Handler localHandler = this.view.getHandler();
        if (localHandler != null)
            localHandler.removeMessages(MSG_DELAY_DISCONNECT);
        this.bleDisconnectState = 0;
        if (isBleDevice())
        {
            // Feature 10102 counts as present when the settings carry no feature list, so such
            // devices are also removed from scanning and disconnected here.
            if (hasFeature(10102, true))
            {
                ScanManager.getInstance().removeScan(this.serialNum);
                if (GattManager.getInstance() != null)
                    GattManager.getInstance().disconnectPeerBySerial(this.serialNum);
            }
        }
        if (this.appInterface.getIpcRemote() != null)
            this.appInterface.getIpcRemote().deleteObserver(this);
        unregisterReceivers();
    }

    @Override
    public void update(Observable o, Object arg)
    {
        // Posting to the view handler makes PresenterStartTask run on that handler's thread,
        // whichever thread delivered the notification.
        this.view.getHandler().post(new PresenterStartTask(this));
    }

    @Override
    public void handleMessage( Message msg) {
        if (msg.what != MSG_DELAY_DISCONNECT) {
            return;
        }
        if (QLog.isColorLevel()) {
            QLog.i(TAG, 2, "delay disconnect fired");
        }
        // The disconnect is skipped when the screen is back in front. State 2 tells the next
        // onResume that scanning must be restarted.
        if (!view.isResume()) {
            bleDisconnectState = 2;
            ScanManager.getInstance().removeScan(serialNum);
            if (GattManager.getInstance() != null) {
                GattManager.getInstance().disconnectPeerBySerial(serialNum);
            }
        }
    }

    @Override
    public void onMenuItemSelected(int featureid)
    {
        // The argument is a menu position, not a feature id: position 0 maps to 7 (member picker)
        // and 1 maps to 9 (browser page). onSettingClicked must have built menuItems first.
        switch (((Integer)this.menuItems.get(featureid)).intValue())
        {
            case 7:
                openSelectMemberPage();
                break;
            case 9:
                openBrowserPage();
                break;
        }
    }

    @Override
    public void onSettingClicked() {
        // The list is rebuilt on every click, so repeated opens do not add duplicates.
        this.menuItems.clear();

        if (this.isPublicDevice)
        {
            this.menuItems.add(Integer.valueOf(7));
            this.menuItems.add(Integer.valueOf(9));

            // Labels are looked up by feature id rather than position, so this string array needs
            // at least 10 entries to serve id 9.
            String[] arrayOfString1 = this.view.getActivity().getResources().getStringArray(2131230734);
            String[] arrayOfString2 = new String[this.menuItems.size()];

            for (int i = 0; i < arrayOfString2.length; i++) {
                arrayOfString2[i] = arrayOfString1[((Integer)this.menuItems.get(i)).intValue()];
            }

            this.view.showDevices(arrayOfString2);
        }
        else
        {
            // Clears the indicator that onResume or the OTA end-check may have raised with
            // setLoading(true) before the user leaves for settings.
            this.view.setLoading(false);

            if (isAdmin())
            {
                DeviceCheckUpgrade.getInstance().setRedDotEnabled(false);
            }

            Bundle localBundle = new Bundle();
            localBundle.putBoolean(DeviceSettingActivity.SHOW_DEVICE_LOCK_DOT, this.lockRedDotPending);

            DeviceSettingActivity.start(this.view.getActivity(), this.deviceInfo, this.lightAppSettingInfo, DeviceSettingActivity.SETTING_APP_ID, localBundle);

            // The key joins din and account; din 123 and account 456 give
            // "123_lock_red_dot_show_456". Storing true stops onResume from raising the lock dot
            // again for that device and account.
            this.view.getActivity().getSharedPreferences("lock_red_dot_show", 0).edit().putBoolean(this.dinString + "_" + "lock_red_dot_show" + "_" + this.appInterface.getCurrentAccountUin(), true).commit();

            this.lockRedDotPending = false;
        }
    }

    // The view's foreground lifecycle: the presenter starts on resume and stops on pause.
    @Override
    public void start() {
        onResume();
    }

    @Override
    public void stop() {
        onPause();
    }

    @Override
    public void onPause() {
        // Feature 11004, absent by default, keeps the BLE link through pauses; without it the link
        // drops after DISCONNECT_DELAY_MS. Removing the message before sending keeps only one
        // disconnect pending when pauses repeat.
        if ((isBleDevice()) && (!hasFeature(11004, false)))
        {
            Handler localHandler = this.view.getHandler();
            if (localHandler != null)
            {
                if (QLog.isColorLevel())
                    QLog.i(TAG, 2, "BLE device (" + this.serialNum + ") will disconnect after " + DISCONNECT_DELAY_MS);
                localHandler.removeMessages(MSG_DELAY_DISCONNECT);
                localHandler.sendEmptyMessageDelayed(MSG_DELAY_DISCONNECT, DISCONNECT_DELAY_MS);

                this.bleDisconnectState = 1;
            }
        }
    }

    @Override
    public void onAIOEntryClicked() {
        LogUtility.d(TAG, "onAIOEntryClicked!!!");
        // Opens the device chat through the IPC remote, passing the din string and the device's
        // display name.
        this.appInterface.getIpcRemote().openChatMsgActivity(String.valueOf(this.dinString), TencentIMEngine.getDisplayName(this.deviceInfo), Boolean.valueOf(true), 0);
        if (this.deviceInfo != null)
        {
            SmartDeviceReport.report(this.appInterface, this.deviceInfo.din, "Usr_AIO_Open", 1, 0, this.deviceInfo.productId);
        }
    }

    @Override
    public void onResume()
    {
        // Cancels the pending disconnect. State 1 only needs the message dropped; state 2 means
        // the disconnect already fired, so the serial is added back to scanning.
        // bleDisconnectState keeps its value here.
        if ((isBleDevice()) && (!hasFeature(11004, false)) && (this.bleDisconnectState > 0))
        {
            if (QLog.isColorLevel())
                QLog.i(TAG, 2, "BLE device (" + this.serialNum + ") will cancel disconnect onResume flag=" + this.bleDisconnectState);
            this.view.getHandler().removeMessages(MSG_DELAY_DISCONNECT);
            if (this.bleDisconnectState == STATUS_CONNECTING2)
                ScanManager.getInstance().addScan(this.serialNum);
        }
        // The screen is finished, but the rest of this method still runs.
        if (this.forceQuitUpdate)
        {
            this.forceQuitUpdate = false;
            this.view.finish();
        }
        // getLockState gives -1 when the IPC call returns no bundle, and -1 counts as nonzero
        // here. For example, lock state 1, preference false and a private device make the dot
        // pending and call setLoading(true).
        int i = getLockState();
        boolean b = this.view.getActivity().getSharedPreferences("lock_red_dot_show", 0).getBoolean(this.dinString + "_" + "lock_red_dot_show" + "_" + this.appInterface.getCurrentAccountUin(), false);

        if ((i != 0) && (!b) && (!this.isPublicDevice))
        {
            this.lockRedDotPending = true;
            this.view.setLoading(true);
        }
        else
        {
            this.view.setLoading(false);
        }
        // A force-update dialog left open is dismissed once the update state is gone or no longer
        // ready.
        if (this.otaForceUpdateDialog != null) {
            LocalUpdateState localLocalUpdateState = DeviceCheckUpgrade.getInstance().getUpdateState(this.deviceInfo.din);
            if ((localLocalUpdateState == null) || (!localLocalUpdateState.isReady())) {
                this.otaForceUpdateDialog.dismiss();
                this.otaForceUpdateDialog = null;
            }
        }
    }

    protected boolean isAdmin()
    {
        return this.deviceInfo.isAdmin == 1;
    }

    /**
     * Non-admins never run the upgrade check.
     */
    private void scheduleBindDelayCheck(long paramLong) {
        if (!isAdmin()) {
            return;
        }
        Handler localHandler = this.view.getHandler();
        localHandler.postDelayed(new UpgradeCheckTask(this), paramLong > 0L ? 5000L : 0L);
    }

    protected boolean isHubDevice()
    {
        ProductInfo localProductInfo = TencentIMEngine.getProductInfo(this.deviceInfo.productId);
        return (localProductInfo != null) && (localProductInfo.deviceType == 9);
    }

    protected boolean isBleDevice()
    {
        // Needs both the BLE light-app type and the platform feature
        // "android.hardware.bluetooth_le". On a phone without BLE, a type-4 device takes the
        // offline branch of initBleConnection.
        return (this.lightAppSettingInfo.type == 4) && (this.view.getActivity().getPackageManager().hasSystemFeature("android.hardware.bluetooth_le"));
    }

    private void showStatusText(int status)
    {
        // QFind and public devices never get this toast.
        if ((!isQFindDevice()) && (!this.isPublicDevice))
        {
            String str = this.view.getActivity().getString(status);
            this.view.showToast(str);
        }
    }

    private void setConnectionStatus(int status)
    {
        // QFind devices, public devices and uConnect devices of type 17 always show code 3
        // (unknown), whatever status is passed.
        if ((isQFindDevice()) || (this.isPublicDevice) || ((isUConnectDevice()) && (isDeviceType(17))))
            this.view.showProgress(3);
        else
            this.view.showProgress(status);
    }

    private void initBleConnection()
    {
        // With a usable adapter, the serial is added to the scan list even when Bluetooth is off
        // or the peer is already linked. The status is online only when GattManager reports the
        // peer connected.
        if ((isBleDevice()) && (ScanManager.getInstance().isAdapterAvailable()))
        {
            if (ScanManager.getInstance().isBluetoothEnabled())
            {
                PeerInfo localPeerInfo = GattManager.getInstance().findPeerBySerial(this.deviceInfo.serialNum);
                if ((localPeerInfo != null) && (GattManager.getInstance().isConnected(localPeerInfo))) {
                    this.isBleConnected = true;
                    setConnectionStatus(STATUS_ONLINE2);
                } else {
                    this.isBleConnected = false;
                    setConnectionStatus(STATUS_CONNECTING2);
                }
            }
            else {
                this.isBleConnected = false;
                showStatusText(2131362296);
                setConnectionStatus(STATUS_OFFLINE2);
            }

            ScanManager.getInstance().addScan(this.deviceInfo.serialNum);

            if (isQFindDevice());
        }
        else
        {
            this.isBleConnected = false;
            showStatusText(2131362296);
            setConnectionStatus(STATUS_OFFLINE2);
        }
    }

    private boolean isQFindDevice()
    {
        return QFindUtil.isQFindProduct(this.deviceInfo.productId);
    }

    private boolean isUConnectDevice()
    {
        ProductInfo localProductInfo = TencentIMEngine.getProductInfo(this.deviceInfo.productId);
        return (localProductInfo != null) && (localProductInfo.uConnectType == 1);
    }

    public boolean isDeviceType(int paramInt)
    {
        ProductInfo localProductInfo = TencentIMEngine.getProductInfo(this.deviceInfo.productId);
        return (localProductInfo != null) && (localProductInfo.deviceType == paramInt);
    }

    private void syncDeviceStatus()
    {
        if (QLog.isColorLevel())
            QLog.d("onlinestatus", 2, "start setDevStatus");
        DeviceInfo[] arrayOfDeviceInfo = TencentIMEngine.getServerDeviceList();
        // Only the entry with this din counts: user status 10 means online and anything else means
        // offline. A null list or a missing din leaves the view unchanged.
        if (arrayOfDeviceInfo != null)
            for (DeviceInfo localDeviceInfo : arrayOfDeviceInfo)
                if (localDeviceInfo.din == this.deviceInfo.din)
                    if (localDeviceInfo.userStatus == 10)
                        setConnectionStatus(STATUS_ONLINE2);
                    else
                        setConnectionStatus(STATUS_OFFLINE2);
    }

    private void unregisterReceivers()
    {
        // dinString is set just before registerDeviceReceiver in onCreate, so a non-null value
        // means deviceReceiver was registered.
        if (this.dinString != null)
            this.view.getActivity().unregisterReceiver(this.deviceReceiver);
        this.view.getActivity().unregisterReceiver(this.cloudPrintReceiver);
    }

    protected void addReceiverActions(IntentFilter paramIntentFilter)
    {
        paramIntentFilter.addAction("SmartDevice_DeviceSetRemarkRst");
        paramIntentFilter.addAction("onDeviceDisconnected");
        paramIntentFilter.addAction("onDeviceLogined");
        paramIntentFilter.addAction("onConnectBegin");
        paramIntentFilter.addAction("onScanTimeout");

        // OTA actions are added only for admins of non-public devices, and device-list changes
        // only for non-BLE apps (type not 4). So this must run after onCreate has set deviceInfo,
        // lightAppSettingInfo and isPublicDevice.
        if ((!this.isPublicDevice) && (isAdmin()))
        {
            paramIntentFilter.addAction("ota_notifystartcheck");
            paramIntentFilter.addAction("ota_notifyendcheck");
            paramIntentFilter.addAction("ota_notifyforcequitupdate");
        }

        paramIntentFilter.addAction("SmartDevice_receiveDPMsg");
        paramIntentFilter.addAction("SmartDevice_DeviceUnBindRst");
        if (this.lightAppSettingInfo.type != 4)
            paramIntentFilter.addAction("SmartDevice_devListChang");
    }

    private void registerDeviceReceiver()
    {
        IntentFilter localIntentFilter = new IntentFilter();
        addReceiverActions(localIntentFilter);
        this.view.getActivity().registerReceiver(this.deviceReceiver, localIntentFilter);
    }

    /**
     * Actions are matched case-insensitively in a fixed chain, and most branches act only when the
     * broadcast's din or serial matches this device.
     */
    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equalsIgnoreCase("SmartDevice_DeviceSetRemarkRst"))
        {
            Bundle localBundle = intent.getExtras();
            // A nonzero result code shows a dialog with the code appended. On success, the device
            // info is reloaded by serial and product so the new display name reaches the view.
            if (this.deviceInfo.din == localBundle.getLong("deviceopdin"))
            {
                int j = localBundle.getInt("deviceoprstcode");
                if (j != 0)
                {
                    showErrorDialog("修改备注失败" + String.valueOf(j));
                }
                else {
                    this.deviceInfo = TencentIMEngine.getDeviceInfoBySerialNum(this.deviceInfo.serialNum, this.deviceInfo.productId);
                    this.view.showError(TencentIMEngine.getDisplayName(this.deviceInfo));
                }
            }
        }
        else if (intent.getAction().equalsIgnoreCase("onDeviceDisconnected"))
        {
            if (isBleDevice()) {
                String str2 = intent.getStringExtra("sn");
                // On losing this peer, ScanStartTask is posted after 1000 ms, the status goes
                // offline and the disconnect is reported.
                if (str2.equals(this.deviceInfo.serialNum))
                {
                    this.isBleConnected = false;
                    this.view.getHandler().postDelayed(new ScanStartTask(this), 1000L);
                    setConnectionStatus(STATUS_OFFLINE2);
                    showStatusText(2131362296);
                    SmartDeviceReport.report(null, "Net_BLE_Disconnect", this.dinString, 0, 1, this.lightAppSettingInfo.productId, 0, "", "");
                }
            }
        }
        else if (intent.getAction().equalsIgnoreCase("onDeviceLogined"))
        {
            String str1 = intent.getStringExtra("sn");
            if (str1.equals(this.serialNum))
            {
                this.isBleConnected = true;
                setConnectionStatus(STATUS_ONLINE2);
                this.view.hideProgress();
                SmartDeviceReport.report(null, "Net_BLE_Connect", this.dinString, 0, 1, this.lightAppSettingInfo.productId, 0, "", "");
            }
        }
        else if (intent.getAction().equalsIgnoreCase("onConnectBegin"))
        {
            if ((this.lightAppSettingInfo.type == 4) && (!this.isBleConnected))
                setConnectionStatus(STATUS_CONNECTING2);
        }
        else if (intent.getAction().equalsIgnoreCase("onScanTimeout"))
        {
            if ((this.lightAppSettingInfo.type == 4) && (!this.isBleConnected))
            {
                SmartDeviceReport.report(null, "Net_Bind_BLE_Scan_Time_Used", "", 1, 30, this.deviceInfo.productId, 0, this.deviceInfo.serialNum + "_" + Build.BRAND + "_" + Build.MODEL, "");
                showStatusText(2131362296);
                setConnectionStatus(STATUS_OFFLINE2);
            }
        }
        else if (intent.getAction().equalsIgnoreCase("ota_notifystartcheck"))
        {
            // Progress appears only when this device has an update state that is not pending.
            if (intent.getLongExtra("din", 0L) == this.deviceInfo.din)
            {
                LocalUpdateState localLocalUpdateState2 = DeviceCheckUpgrade.getInstance().getUpdateState(this.deviceInfo.din);
                if ((localLocalUpdateState2 != null) && (!localLocalUpdateState2.pending))
                {
                    showOtaProgress(null);
                }
            }
        }
        else if (intent.getAction().equalsIgnoreCase("ota_notifyendcheck"))
        {
            // Dismissed before the din check, so an end-check for any device closes an open
            // progress dialog.
            dismissOtaProgress();
            if (intent.getLongExtra("din", 0L) == this.deviceInfo.din)
            {
                LocalUpdateState localLocalUpdateState1 = DeviceCheckUpgrade.getInstance().getUpdateState(this.deviceInfo.din);
                if (localLocalUpdateState1 != null)
                {
                    if ((localLocalUpdateState1.pending) && (localLocalUpdateState1.hasPendingUpdate()) && (DeviceCheckUpgrade.getInstance().isRedDotEnabled()))
                        this.view.setLoading(true);
                    // A state that is not pending opens the OTA screen. A pending, forced and
                    // unfinished update shows the force dialog, but only while the device's user
                    // status is 10.
                    if (!localLocalUpdateState1.pending)
                    {
                        DeviceCheckUpgrade.getInstance().openOtaActivity(this.view.getActivity(), this.deviceInfo.din);
                    }
                    else if ((localLocalUpdateState1.isForceUpgrade()) && (!localLocalUpdateState1.isFinished()))
                    {
                        DeviceInfo localDeviceInfo = TencentIMEngine.getDeviceInfoByDin(this.deviceInfo.din);
                        if ((localDeviceInfo != null) && (localDeviceInfo.userStatus == 10))
                            showForceUpdateDialog();
                    }
                }
            }
        }
        else if (intent.getAction().equalsIgnoreCase("ota_notifyforcequitupdate"))
        {
            this.forceQuitUpdate = true;
        }
        else if (intent.getAction().equalsIgnoreCase("SmartDevice_receiveDPMsg"))
        {
            DataPoint localDataPoint = (DataPoint)intent.getExtras().getParcelable("dataPoint");
            if (localDataPoint == null)
            {
                if (QLog.isColorLevel())
                    QLog.d(TAG, 2, "dp is null in LightAppActivity::onReceive");
            }
            else if ((localDataPoint.mProperityId == 11000))
            {
                // The flag is read and cleared first, so only the first reply after sendPing(true)
                // can toast.
                boolean bool = this.showPingResult;
                this.showPingResult = false;
                // The reply holds sent time, device time, appid, version and din, separated by
                // commas. Fewer than five fields is rejected.
                String[] arrayOfString = localDataPoint.mValue.split(",");
                if (arrayOfString.length < 5)
                {
                    if (bool)
                        ToastUtil.getInstance().showToast("格式不正确");
                    QLog.d(TAG, 2, "fmt value: " + localDataPoint.mValue);
                }
                else if (Long.parseLong(arrayOfString[4]) == this.deviceInfo.din)
                {
                    double d1 = Double.parseDouble(arrayOfString[0]);
                    // Half the round trip estimates the one-way delay, and sent time plus that
                    // delay estimates phone time at the device's reply. For example, sent 100.000,
                    // now 100.400 and device 100.150 give a delay of 0.200, a phone time of
                    // 100.200, and the phone 0.050 ahead.
                    double d2 = (System.currentTimeMillis() / 1000.0D - d1) / 2.0D;
                    d1 += d2;
                    double d3 = d1 - Double.parseDouble(arrayOfString[1]);
                    String str = String.format("单向延迟: %.3f, 早于设备: %.3f\nappid: %s, ver: %s\ndin: %s", new Object[] { Double.valueOf(d2), Double.valueOf(d3), arrayOfString[2], arrayOfString[3], arrayOfString[4] });
                    QLog.d(TAG, 2, str);
                    if (bool)
                        ToastUtil.getInstance().showToast(str);

                    setConnectionStatus(STATUS_ONLINE2);
                }
            }
        }
        else if (intent.getAction().equalsIgnoreCase("SmartDevice_DeviceUnBindRst"))
        {
            Bundle localBundle1 = intent.getExtras();
            if (localBundle1 != null)
            {
                long l = localBundle1.getLong("deviceopdin", 0L);
                int i = localBundle1.getInt("deviceoprstcode", 0);
                // Only a successful (code 0) unbind of this din closes the screen, after BLE
                // devices drop their scan and link.
                if ((i == 0) && (this.deviceInfo.din == l))
                {
                    if (isBleDevice())
                    {
                        QLog.d(TAG, 2, "蓝牙解绑了！");
                        ScanManager.getInstance().removeScan(this.serialNum);
                        GattManager.getInstance().disconnectPeerBySerial(this.serialNum);
                    }
                    this.view.finish();
                }
            }
        }
        else if (intent.getAction().equalsIgnoreCase("SmartDevice_devListChang"))
        {
            if (QLog.isColorLevel())
                QLog.d(TAG, 2, "DeviceListChange");
            // Within 5000 ms of a bind, non-uConnect devices ignore list changes, so the online
            // status set in onCreate stays. Later changes resync the status.
            if ((this.bindSuccessTime > 0L) && (System.currentTimeMillis() - this.bindSuccessTime < 5000L) && (!isUConnectDevice()))
            {
                if (QLog.isColorLevel())
                    QLog.d(TAG, 2, "in from bindsucc activity, return");
            }
            else
            {
                syncDeviceStatus();
                this.view.showEmpty();
            }
        }
    }

    private boolean hasFeature(int paramInt, boolean paramBoolean)
    {
        // When a feature list exists, its answer wins: a missing id gives false even when the
        // default is true. The default applies only when there are no settings or no list.
        if ((this.lightAppSettingInfo != null) && (this.lightAppSettingInfo.supportedFeatures != null))
            return this.lightAppSettingInfo.supportedFeatures.contains(Integer.valueOf(paramInt));
        return paramBoolean;
    }

    protected void showOtaProgress(String paramString)
    {
        // A dialog already showing is reused, and a non-null argument only replaces its title.
        if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
        {
            if (paramString != null)
                this.progressDialog.setTitle(paramString);
            return;
        }
        int i = this.view.getActivity().getResources().getDimensionPixelSize(2131492899);
        this.progressDialog = new QQProgressDialog(this.view.getActivity(), i);
        this.progressDialog.setTipsText(this.view.getActivity().getString(R.string.device_query_ota_update));
        this.progressDialog.setContentView(2130904678);
        this.progressDialog.setOnDismissListener(new QueryDialogDismissListener(this));
        this.progressDialog.show();
    }

    protected void dismissOtaProgress()
    {
        if ((this.progressDialog != null) && (this.progressDialog.isShowing()))
        {
            this.progressDialog.dismiss();
        }
    }

    private void showForceUpdateDialog()
    {
        this.otaForceUpdateDialog = DialogUtil.createCustomDialog(this.view.getActivity(), 230);
        this.otaForceUpdateDialog.setTitle(R.string.device_ota_force_update_title);
        this.otaForceUpdateDialog.setMessage(R.string.device_ota_force_update);
        this.otaForceUpdateDialog.setNegativeButton(2131366475, new ExitDialogClickListener(this));
        this.otaForceUpdateDialog.setPositiveButton(2131366476, new UpgradeDialogClickListener(this));
        // Not cancelable, so the dialog closes only through one of its two buttons.
        this.otaForceUpdateDialog.setCancelable(false);
        this.otaForceUpdateDialog.show();
    }

    private void refreshLockStateView()
    {
        // QFind and public devices show no unread count.
        if ((isQFindDevice()) || (this.isPublicDevice))
        {
            return;
        }

        SmartDeviceIPCRemote smartDeviceIPCRemote = this.appInterface.getIpcRemote();

        if (smartDeviceIPCRemote != null)
        {
            this.view.showStatus(smartDeviceIPCRemote.getUnreadMsgsNum(String.valueOf(this.dinString)));
        }

    }

    private int getLockState()
    {
        Bundle localBundle1 = new Bundle();
        localBundle1.putString("invoke_cmd", "invokeCmdGetLockState");
        // Asks the remote side for "LockState" through a command bundle; no reply bundle yields
        // -1.
        Bundle localBundle2 = this.appInterface.getIpcRemote().invokeRemoteCmd(localBundle1);

        return localBundle2 != null ? localBundle2.getInt("LockState") : -1;
    }

    private void openBrowserPage()
    {
        Intent intent = new Intent();

        // Launches a browser activity by explicit class name with a fixed page and flags forcing
        // the internal browser.
        intent.setClassName("com.tencent.tim", "com.tencent.mobileqq.activity.QQBrowserDelegationActivity");
        intent.putExtra("url", "http://qzs.qq.com/open/mobile/yyb_hard_sale/html/list.html?from=ANDROIDQQ&_wv=1024");
        intent.putExtra("param_force_internal_browser", true);
        intent.putExtra("key_isReadModeEnabled", true);
        intent.putExtra("injectrecommend", false);
        this.view.getActivity().startActivity(intent);
    }

    private void openSelectMemberPage()
    {
        // The member picker hides the current user, allows up to 5 picks and returns with request
        // code 10000.
        Intent localObject = new Intent(this.view.getOutActivity(), SelectMemberActivity.class);

        localObject.putExtra("param_show_myself", false);
        localObject.putExtra("param_max", 5);
        this.view.getActivity().startActivityForResult(localObject, REQUEST_SELECT_MEMBER);
    }


    public void showErrorDialog(String paramString)
    {
        // Builds a dialog with a fixed title, the given message and one button handled by
        // DismissClickListener.
        QQCustomDialog localobject = (QQCustomDialog)DialogUtil.createCustomDialog(this.view.getActivity(), 230);
        ((QQCustomDialog)localobject).setTitle("提示");
        ((QQCustomDialog)localobject).setMessage(paramString);
        paramString = this.view.getOutActivity().getApplicationContext().getString(2131366476);
        ((QQCustomDialog)localobject).setPositiveButton(paramString, new DismissClickListener(this));
        ((QQCustomDialog)localobject).show();
    }

}

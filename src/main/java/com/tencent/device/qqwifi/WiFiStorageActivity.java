/*
 * Runs the screen that connects to a Wi-Fi storage device and then opens its light app. onCreate
 * registers a Wi-Fi Direct callback, reads the device from the intent extras, builds the views and
 * starts a background connect task. The helper classes in the unnamed package report results back
 * through the static accessors. They move the screen between connecting, connected and
 * disconnected states. A connected state forwards to the light app and ends this activity, and a
 * disconnected state shows a retry panel that starts the connect task again.
 */
package com.tencent.device.qqwifi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.activities.QQSmartDeviceBaseActivity;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.qqwifi.task.TaskManager;
import com.tencent.device.qqwifi.utils.QWifiUtils;
import com.tencent.device.qqwifi.wifi.WIFIDirectManager;
import com.tencent.device.qqwifi.wifi.WiFiDirectBroadcastReceiver;
import com.tencent.device.qqwifi.wifi.WiFiDirectBroadcastReceiver$Callback;
import com.tencent.device.utils.LightAppSettingInfo;
import com.tencent.device.utils.SmartDeviceReport;
import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.mobileqq.utils.QQCustomDialogWtihInput;
import com.tencent.open.base.StringAddition;
import com.tencent.open.base.ToastUtil;

import unnamed.WiFiStorageCallback;
import unnamed.StorageStatusHandler;
import unnamed.StorageConnectRunnable;
import unnamed.StorageInitRunnable;
import unnamed.StorageKeyConfirmListener;
import unnamed.StorageCancelListener;
import unnamed.StorageSavePasswordAction;

public class WiFiStorageActivity extends QQSmartDeviceBaseActivity implements View.OnClickListener {
    public static final String TAG = "WiFiStorageActivity";
    private static final int STATUS_CONNECTED = 1;
    private static final int STATUS_DISCONNECTED = 2;
    private static final int STATUS_CONNECTING = 3;
    /**
     * Non-null only while a callback is registered with WIFIDirectManager; onStop releases it and
     * sets it back to null so that onResume registers a fresh one.
     */
    WiFiDirectBroadcastReceiver$Callback wifiDirectCallback;
    protected LightAppSettingInfo lightAppSetting;
    public DeviceInfo deviceInfo;
    public QQCustomDialogWtihInput inputDialog = null;
    public String deviceAddress;
    public String password;
    protected String deviceDisplayName;
    /**
     * Created with this activity so the helper can post status changes back to it; onDestroy sets
     * it to null, so getHandler returns null after that.
     */
    private Handler handler = new StorageStatusHandler(this);
    /**
     * Starts at 1 and becomes 2 on the first retry click, then stays at 2; helpers read it through
     * getRetryCount.
     */
    private int retryCount = 1;
    private TextView nameView;
    private ProgressBar progressBar;
    private TextView statusView;
    private LinearLayout connectingLayout;
    private LinearLayout connectFailLayout;
    private Button retryButton;

    // Accessors used by the helper classes in the unnamed package.
    public static int getRetryCount(WiFiStorageActivity activity) {
        return activity.retryCount;
    }

    public static Handler getHandler(WiFiStorageActivity activity) {
        return activity.handler;
    }

    public static TextView getStatusView(WiFiStorageActivity activity) {
        return activity.statusView;
    }

    public static ProgressBar getProgressBar(WiFiStorageActivity activity) {
        return activity.progressBar;
    }

    public static void setStatus(WiFiStorageActivity activity, int status) {
        activity.updateStatus(status);
    }

    public static void connect(WiFiStorageActivity activity, Context context, DeviceInfo info) {
        activity.connectToDevice(context, info);
    }

    public static void showDialog(WiFiStorageActivity activity, DeviceInfo info, Context context) {
        activity.showConfirmDialog(info, context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The app interface is synced into the TaskManager singleton before any connect task can
        // use it.
        TaskManager.getInstance().syncApp(appInterface);
        // onResume calls this again right after onCreate; the null check inside keeps
        // WIFIDirectManager from being initialised twice.
        registerWifiCallback();
        handleIntent(getIntent());
    }

    @Override
    protected void onResume() {
        super.onResume();
        registerWifiCallback();
    }

    @Override
    protected void onStop() {
        super.onStop();
        if (wifiDirectCallback != null) {
            WIFIDirectManager.release(getApplicationContext());
            wifiDirectCallback = null;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (inputDialog != null) {
            inputDialog.dismiss();
        }

        inputDialog = null;

        if (handler != null) {
            handler = null;
        }
    }

    private void registerWifiCallback() {
        if (wifiDirectCallback == null) {
            wifiDirectCallback = new WiFiStorageCallback(this);
            WIFIDirectManager.init(getApplicationContext(), wifiDirectCallback);
        }
    }

    private void handleIntent(Intent intent) {
        if (intent != null) {
            Bundle b = intent.getExtras();
            deviceInfo = (DeviceInfo) b.getParcelable("device_info");
            lightAppSetting = (LightAppSettingInfo) b
                    .getParcelable("lightapp_setting");

            String din = String.valueOf(deviceInfo.din);
            String serialNum = deviceInfo.serialNum;
            // A device with no din or serial number can't be connected, so the user is told, the
            // server device list is refreshed and the activity ends.
            if (TextUtils.isEmpty(din) || TextUtils.isEmpty(serialNum)) {
                ToastUtil.getInstance()
                        .show("\u65e0\u6cd5\u83b7\u53d6\u8bbe\u5907\u4fe1\u606f\uff0c\u8bbe\u5907\u53ef\u80fd\u5df2\u7ecf\u5931\u53bb\u7ed1\u5b9a\u5173\u7cfb\uff0c\u8bf7\u91cd\u65b0\u518d\u8bd5");
                TencentIMEngine.updateServerDeviceList();
                // finish() does not return, so the return below keeps the views from being built.
                finish();
                return;
            }

            // Used both for the name shown on screen and, in jumpToLightApp, as the device remark.
            deviceDisplayName = TencentIMEngine.getDisplayName(deviceInfo);

            initViews();
            // Views must exist before the background task starts, because its results are shown
            // through updateStatus.
            startBackgroundTask();
        } else {
            finish();
        }
    }

    private void initViews() {
        setContentView(R.layout.device_wifistorage);
        initTitleBar(getIntent());
        // This must run before updateStatus, since it creates the progress bar and status text
        // that every branch of updateStatus uses.
        initStatusLayout();
        // Only the connecting branch is safe here, because connectingLayout and connectFailLayout
        // are assigned below; the other two branches use them.
        updateStatus(STATUS_CONNECTING);

        connectingLayout = (LinearLayout) findViewById(R.id.vg_connecting);
        connectFailLayout = (LinearLayout) findViewById(R.id.vg_connectfail);

        retryButton = (Button) findViewById(R.id.retry_button);
        retryButton.setOnClickListener(this);
    }

    private void initStatusLayout() {
        RelativeLayout rl = (RelativeLayout) findViewById(R.id.root_content);
        View connectingLayout =
                getLayoutInflater().inflate(2130903509, rl, false);
        RelativeLayout.LayoutParams connectingLayoutLp =
                new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT);
        connectingLayoutLp.addRule(RelativeLayout.CENTER_IN_PARENT,
                1);
        rl.addView(connectingLayout, connectingLayoutLp);

        this.nameView = (TextView) connectingLayout.findViewById(R.id.device_name);
        this.progressBar = (ProgressBar) connectingLayout
                .findViewById(R.id.progressBar_device_connect);
        this.statusView = (TextView) connectingLayout
                .findViewById(R.id.connect_status);

        placeholderView.setVisibility(View.GONE);
        nameView.setVisibility(View.VISIBLE);
        statusView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        // The name is cut to 16 characters for the label.
        nameView.setText(StringAddition.truncate(deviceDisplayName, 16, true, false));
    }

    /**
     * Takes one of the STATUS_ constants; any other value leaves the views unchanged.
     */
    private void updateStatus(int i) {
        if (i == STATUS_CONNECTED) {
            progressBar.setVisibility(View.GONE);
            statusView.setText("\u5df2\u8fde\u63a5");
            // This leaves the screen for good, because jumpToLightApp calls finish.
            jumpToLightApp();
        } else if (i == STATUS_DISCONNECTED) {
            progressBar.setVisibility(View.GONE);
            statusView.setText("\u672a\u8fde\u63a5");
            // Switches from the connecting panel to the failure panel; the retry click switches it
            // back.
            connectingLayout.setVisibility(View.GONE);
            connectFailLayout.setVisibility(View.VISIBLE);
        } else if (i == STATUS_CONNECTING) {
            progressBar.setVisibility(View.VISIBLE);
            statusView.setText(getString(R.string.status_connecting));
        }
    }

    /**
     * Reuses this activity's own intent, so its original extras travel on, with device_info and
     * lightapp_setting replaced by the updated objects.
     */
    private void jumpToLightApp() {
        Intent intent = getIntent();
        Bundle bundle = new Bundle();
        deviceInfo.remark = deviceDisplayName;
        bundle.putParcelable("device_info", deviceInfo);
        // The light app is pointed at the web page that the connected device serves.
        lightAppSetting.url = buildLightAppUrl();
        lightAppSetting.lightAppId = 1000;
        bundle.putParcelable("lightapp_setting", lightAppSetting);
        intent.putExtra("bindSuccTime", System.currentTimeMillis());
        intent.setClassName(getActivity(),
                "com.tencent.device.lightapp.LightAppActivity");
        intent.putExtras(bundle);
        startActivity(intent);
        finish();
    }

    private String buildLightAppUrl() {
        return "http://"
                + TaskManager.getInstance().serverAddress
                + ":"
                + TaskManager.getInstance().port
                + "/qqiotws/index.html";
    }

    /**
     * The connect work runs off the UI thread; the same task is posted again on each retry.
     */
    private void startBackgroundTask() {
        ThreadManager
                .post(new StorageConnectRunnable(this), 8, null,
                        false);
    }

    /**
     * When netType is 0, it connects with no key. Otherwise it looks up a key cached under the
     * device's netAddress and connects with that key. When no key is cached, it hands off to
     * StorageInitRunnable on the UI thread.
     */
    private void connectToDevice(Context context, DeviceInfo deviceInfo) {
        if (deviceInfo.netType == 0) {
            TaskManager.getInstance().connectDevice(deviceInfo, context,
                    new StorageSavePasswordAction(this), appInterface, null);
        } else {
            SharedPreferences sharedPreferences = app
                    .getPreferences();
            String keyCache = sharedPreferences.getString(
                    deviceInfo.netAddress, "");
            // A missing entry returns the "" default, so this treats never-cached and empty keys
            // the same way.
            if (TextUtils.isEmpty(keyCache)) {
                runOnUiThread(new StorageInitRunnable(this, deviceInfo,
                        context));
            } else {
                TaskManager.getInstance().connectDevice(deviceInfo, context,
                        new StorageSavePasswordAction(this), appInterface,
                        keyCache);
            }
        }
    }

    private void showConfirmDialog(DeviceInfo deviceInfo, Context context) {
        // Nothing is shown while the activity isn't resumed.
        if (!isResume()) {
            return;
        }

        // Only one password dialog is kept; calls made while one is showing do nothing.
        if (inputDialog == null || !inputDialog.isShowing()) {
            StorageKeyConfirmListener onConfirm = new StorageKeyConfirmListener(
                    this, deviceInfo);
            StorageCancelListener onCancel = new StorageCancelListener(
                    this);
            inputDialog = QWifiUtils.showPasswordDialog(context,
                    deviceInfo.name, null, onConfirm, onCancel);
        }
    }

    @Override
    public void onClick(View view) {

        switch (view.getId()) {
            case R.id.retry_button:
                SmartDeviceReport.report(null,
                        "134242118",
                        String.valueOf(this.deviceInfo.din), 0, 0,
                        this.deviceInfo.productId, QWifiUtils.getAdminFlag(this.deviceInfo),
                        this.deviceInfo.serialNum, "WIFISD");
                // Resets the screen to the connecting state before the task runs again.
                connectFailLayout.setVisibility(View.GONE);
                connectingLayout.setVisibility(View.VISIBLE);

                updateStatus(STATUS_CONNECTING);
                if (retryCount == 1)
                    retryCount = 2;
                startBackgroundTask();
                break;

            default:
                break;
        }
    }
}

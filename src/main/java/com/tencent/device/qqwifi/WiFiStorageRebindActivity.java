/*
 * Runs the retry screen for re-binding a Wi-Fi storage device found by serial number and product
 * id. onCreate builds a DeviceInfo from the intent extras and starts a check task under a progress
 * dialog. Helper classes in the unnamed package drive the rest through the static accessors: they
 * hide the progress dialog, show the container, set rebind mode, ask for a password or open the
 * bind-confirm screen. The retry button either reconnects directly in rebind mode or reruns the
 * whole check.
 */
package com.tencent.device.qqwifi;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.activities.DeviceBindConfirmActivity;
import com.tencent.device.activities.QQSmartDeviceBaseActivity;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.qqwifi.task.TaskManager;
import com.tencent.device.qqwifi.utils.QWifiUtils;
import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.mobileqq.utils.QQCustomDialogWtihInput;
import com.tencent.mobileqq.widget.QQProgressDialog;

import unnamed.RebindCheckRunnable;
import unnamed.RebindStartRunnable;
import unnamed.RebindKeyConfirmListener;
import unnamed.RebindCancelListener;
import unnamed.RebindSavePasswordAction;

public class WiFiStorageRebindActivity extends QQSmartDeviceBaseActivity implements View.OnClickListener {
    public String deviceName;
    public DeviceInfo deviceInfo;
    protected String serialNumber;
    protected int productId;
    public QQCustomDialogWtihInput inputDialog = null;
    public String rebindPassword;
    protected QQProgressDialog progressDialog;
    private ViewGroup container;
    /**
     * Set only by helpers through setRebindMode; it decides which path the retry button takes.
     */
    private boolean isRebindMode;

    // Accessors used by the helper classes in the unnamed package.
    public static ViewGroup getContainer(WiFiStorageRebindActivity activity) {
        return activity.container;
    }

    public static void dismissProgress(WiFiStorageRebindActivity activity) {
        activity.hideProgressDialog();
    }

    public static void connect(WiFiStorageRebindActivity activity, Context context, DeviceInfo info) {
        activity.connectToDevice(context, info);
    }

    public static void showDialog(WiFiStorageRebindActivity activity, DeviceInfo info, Context context) {
        activity.showInputDialog(info, context);
    }

    /**
     * Returns the value it was given, so a caller can set the mode and test it in one expression.
     */
    public static boolean setRebindMode(WiFiStorageRebindActivity activity, boolean isRebindMode) {
        activity.isRebindMode = isRebindMode;
        return isRebindMode;
    }

    public static void showProgress(WiFiStorageRebindActivity activity) {
        activity.showProgressDialog();
    }

    public static void openBindConfirm(WiFiStorageRebindActivity activity) {
        activity.jumpToBindConfirm();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.wifistorage_rebind_failed);
        setTitle(R.string.device_qrcode_search);

        container = (ViewGroup) findViewById(R.id.container);
        ((Button) findViewById(R.id.retry)).setOnClickListener(this);

        Intent intent = getIntent();
        serialNumber = intent.getStringExtra("serialNumber");
        // With no productId extra the id is 0.
        productId = intent.getIntExtra("productId", 0);

        // Only productId and serialNum are filled here; the other fields, such as netType and
        // netAddress, stay unset until the background work fills them in.
        deviceInfo = new DeviceInfo();
        deviceInfo.productId = productId;
        deviceInfo.serialNum = serialNumber;

        startRebind();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (inputDialog != null) {
            inputDialog.dismiss();
        }
        inputDialog = null;
    }

    /**
     * The progress dialog stays up until a helper dismisses it through dismissProgress.
     */
    private void startRebind() {
        showProgressDialog();
        ThreadManager
                .post(new RebindCheckRunnable(this), 8, null,
                        false);
    }

    /**
     * Same key lookup as the storage screen: no key when netType is 0, otherwise a key cached
     * under netAddress, and RebindStartRunnable on the UI thread when none is cached.
     */
    private void connectToDevice(Context context, DeviceInfo deviceInfo) {
        if (deviceInfo.netType == 0) {
            TaskManager.getInstance().connectDevice(deviceInfo, context,
                    new RebindSavePasswordAction(this), appInterface, null);
        } else {
            SharedPreferences sharedPreferences = app
                    .getPreferences();
            String keyCache = sharedPreferences.getString(
                    deviceInfo.netAddress, "");
            if (TextUtils.isEmpty(keyCache)) {
                runOnUiThread(new RebindStartRunnable(this, deviceInfo,
                        context));
            } else {
                TaskManager.getInstance().connectDevice(deviceInfo, context,
                        new RebindSavePasswordAction(this), appInterface,
                        keyCache);
            }
        }
    }

    private void showInputDialog(DeviceInfo deviceInfo, Context context) {
        if (!isResume()) {
            return;
        }

        // Stops a second password dialog from stacking over one already shown.
        if (inputDialog == null || !inputDialog.isShowing()) {
            RebindKeyConfirmListener onConfirm = new RebindKeyConfirmListener(
                    this, deviceInfo);
            RebindCancelListener onCancel = new RebindCancelListener(
                    this);
            inputDialog = QWifiUtils.showPasswordDialog(context,
                    deviceInfo.name, null, onConfirm, onCancel);
        }
    }

    private void showProgressDialog() {
        // A dialog that is already showing is kept, so repeated calls from retry and startRebind
        // don't stack dialogs.
        if (progressDialog == null || !progressDialog.isShowing()) {
            int progressDialogMaxWidth = getResources()
                    .getDimensionPixelSize(2131492899);
            progressDialog = new QQProgressDialog(this,
                    progressDialogMaxWidth);

            progressDialog.setMessage(2131362280);
            progressDialog.setContentView(2130904678);
            progressDialog.show();
        }
    }

    private void hideProgressDialog() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Cleared even when it wasn't showing, so the next showProgressDialog builds a new dialog.
        progressDialog = null;
    }

    /**
     * Passes product id, display name and serial number to DeviceBindConfirmActivity, with a flag
     * marking the Wi-Fi storage source, then ends this screen.
     */
    private void jumpToBindConfirm() {
        String displayName = TencentIMEngine.getDisplayName(deviceInfo);

        Intent intent = new Intent(this, DeviceBindConfirmActivity.class);
        intent.putExtra("productId", deviceInfo.productId);
        intent.putExtra("productType",
                2);
        intent.putExtra("deviceName", displayName);
        intent.putExtra("serialNumber", deviceInfo.serialNum);
        intent.putExtra("productType",
                2);
        intent.putExtra("is_from_wifisd", true);
        startActivity(intent);

        finish();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.retry:
                // The result container is hidden until a helper shows it again after the new
                // attempt.
                container.setVisibility(View.INVISIBLE);
                // In rebind mode the device is already known, so only the connect step is
                // repeated; otherwise the full check runs again.
                if (isRebindMode) {
                    showProgressDialog();
                    connectToDevice(WiFiStorageRebindActivity.this, deviceInfo);
                } else {
                    startRebind();
                }
                break;

            default:
                break;
        }
    }
}

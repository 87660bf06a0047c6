/*
 * Unbind page for one device, passed in as the device_info extra. onCreate picks the owner or
 * friend notice from isAdmin and registers UnBindResultReceiver for the
 * SmartDevice_DeviceUnBindRst broadcast. The unbind button checks the network, shows a progress
 * dialog and calls TencentIMEngine.unBind with the device's serial number and product id; the
 * pause button just finishes. Static accessors expose the dialogs and device info to code outside
 * the class.
 */
package com.tencent.device.activities;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.text.SpannableString;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.mobileqq.utils.QQCustomDialog;
import com.tencent.mobileqq.widget.ClickableColorSpanTextView;
import com.tencent.mobileqq.widget.QQProgressDialog;
import com.tencent.mobileqq.widget.StatableSpanTextView;
import com.tencent.open.base.ToastUtil;

import unnamed.UnbindSpanClickListener;
import unnamed.UnbindDialogListener;
import unnamed.UnBindResultReceiver;

public class DeviceUnBindActivity extends QQSmartDeviceBaseActivity implements View.OnClickListener {
    private Button unbindButton;
    private QQProgressDialog progressDialog;
    private DeviceInfo deviceInfo;
    private QQCustomDialog confirmDialog;
    private UnBindResultReceiver unBindReceiver;

    private void showConfirmDialog(String message) {
        // Created once and reused; the title, message and positive button, whose handler is an
        // UnbindDialogListener, are set again on each call.
        if (this.confirmDialog == null) {
            this.confirmDialog = DialogUtil.createCustomDialog(this, 230);
        }
        this.confirmDialog.setTitle(getString(2131367448));
        this.confirmDialog.setMessage(message);
        this.confirmDialog.setPositiveButton(getString(2131366476), new UnbindDialogListener(this));
        this.confirmDialog.show();
    }

    public static void showConfirmDialog(DeviceUnBindActivity activity, String deviceNotice) {
        activity.showConfirmDialog(deviceNotice);
    }

    public static QQCustomDialog getConfirmDialog(DeviceUnBindActivity activity) {
        return activity.confirmDialog;
    }

    public static DeviceInfo getDeviceInfo(DeviceUnBindActivity activity) {
        return activity.deviceInfo;
    }

    public static QQProgressDialog getProgressDialog(DeviceUnBindActivity activity) {
        return activity.progressDialog;
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.device_unbind);
        setTitle(R.string.device_unbind_title);

        this.unbindButton = (Button) findViewById(R.id.device_unbind_button);
        Button unbindPauseButton = (Button) findViewById(R.id.device_unbind_pause_button);
        TextView unbindNotice = (TextView) findViewById(R.id.unbind_notice);
        ClickableColorSpanTextView agreeCheck = (ClickableColorSpanTextView) findViewById(R.id.device_agree_text_link);
        this.unbindButton.setOnClickListener(this);
        unbindPauseButton.setOnClickListener(this);

        SpannableString agreeString = new SpannableString(getString(R.string.device_agree_text_link));
        agreeString.setSpan(new StatableSpanTextView.StatableForegroundColorSpan(-16734752), 10, 22, 33);
        agreeCheck.setText(agreeString);
        agreeCheck.setSpanClickListener(new UnbindSpanClickListener(this));

        Intent intent = getIntent();
        // device_info must be present, since its isAdmin is read right away.
        this.deviceInfo = ((DeviceInfo) intent.getParcelableExtra("device_info"));
        // Only isAdmin 1 gets the owner notice; any other value shows the friend notice.
        if (this.deviceInfo.isAdmin == 1)
            unbindNotice.setText(getString(R.string.device_unbind_owner_notice));
        else {
            unbindNotice.setText(getString(R.string.device_unbind_friend_notice));
        }

        // onCreate assigns the receiver before registering it, and onDestroy unregisters it
        // without a null check.
        this.unBindReceiver = new UnBindResultReceiver(this, null);
        IntentFilter filter = new IntentFilter();
        filter.addAction("SmartDevice_DeviceUnBindRst");
        registerReceiver(this.unBindReceiver, filter);
    }

    public void onDestroy() {
        super.onDestroy();

        unregisterReceiver(this.unBindReceiver);

        // progressDialog stays null until the first unbind tap.
        if (this.progressDialog != null && this.progressDialog.isShowing())
            this.progressDialog.dismiss();
    }

    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.device_unbind_button:
                // When offline, nothing is sent and no dialog is shown.
                if (!NetworkUtil.isNetworkAvailable(this)) {
                    ToastUtil.getInstance().showToast(getString(R.string.network_error));
                    return;
                }
                // Each tap builds a new dialog; the field, and so getProgressDialog and onDestroy,
                // see only the latest one.
                this.progressDialog = new QQProgressDialog(this, getTitleBarHeight());
                this.progressDialog.setTipsText(getString(R.string.device_unbind_progress_text));
                this.progressDialog.show();
                // No result is read here; the receiver registered in onCreate listens for the
                // SmartDevice_DeviceUnBindRst broadcast.
                TencentIMEngine.unBind(this.deviceInfo.serialNum, this.deviceInfo.productId);
                break;
            case R.id.device_unbind_pause_button:
                finish();
        }
    }
}

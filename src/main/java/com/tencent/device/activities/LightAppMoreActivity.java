/*
 * Loads a device's "more" web page. onCreate checks that the inherited deviceInfo has a din and a
 * serial number. It then appends the device state as query parameters to the "more_url" extra,
 * sets up a title bar with back and close, and loads the result. If the device info is missing, it
 * shows a toast, asks for the server device list to be updated and closes. Every finish returns
 * resultCode 10002 with the launching intent as data, which setRefreshResult can mark with a
 * "refresh" flag.
 */
package com.tencent.device.activities;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.lightapp.DeviceWebViewActivity;
import com.tencent.open.base.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class LightAppMoreActivity extends DeviceWebViewActivity
        implements View.OnClickListener
{
    protected String appActivityTag = "smartdevice::more.app_activity";
    protected String moreUrl="";
    private Intent intent;
    private boolean refresh;
    protected View loadingView;
    private String din;
    private String serialNum;
    private int resultCode = 10002;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        // The theme is set before super.onCreate because a theme must be in place before the
        // window and its views are created.
        setTheme(2131559040);
        super.onCreate(savedInstanceState);

        intent = getIntent();
        if (intent != null) {
            Bundle bundle = intent.getExtras();
            din = String.valueOf(deviceInfo.din);
            serialNum = deviceInfo.serialNum;
            // An empty din or serial number is treated as a lost binding, and returning right
            // after finish stops the URL from being built from incomplete data.
            if  (TextUtils.isEmpty(din) || TextUtils.isEmpty(serialNum)) {
                ToastUtil.getInstance().showToast("无法获取设备信息，设备可能已经失去绑定关系，请重新再试");
                TencentIMEngine.updateServerDeviceList();
                finish();
                return;

            }
            // moreUrl must be read before hideBackButtonIfNeeded builds on it, and loadUrl comes
            // last so the page is requested with the full query string.
            moreUrl = bundle.getString("more_url");
            hideBackButtonIfNeeded();
            setupTitleBar();
            loadUrl(moreUrl);
        } else {
            finish();
        }


    }

    // Appends the device parameters to the page url as a query string
    protected void hideBackButtonIfNeeded(){
        StringBuffer sb = new StringBuffer(moreUrl);
        try{
            // A "?" is always added, so moreUrl is expected to carry no query of its own.
            sb.append("?");
            sb.append("online=");
            // online is 1 only when userStatus equals 0xA (10); any other status sends 0.
            sb.append((deviceInfo.userStatus == 0Xa) ? 1 : 0);
            sb.append("&");
            sb.append("din=");
            sb.append(deviceInfo.din);
            sb.append("&");
            sb.append("deviceName=");
            // Name, remark and serial number are URL-encoded as UTF-8 because they may hold spaces
            // or non-ASCII text, while din, productId and isAdmin are appended as they are; for
            // example, the name "My Lamp" becomes "My+Lamp".
            sb.append(URLEncoder.encode(deviceInfo.name, "UTF-8"));
            sb.append("&");
            sb.append("deviceRemark=");
            sb.append(URLEncoder.encode(deviceInfo.remark, "UTF-8"));
            sb.append("&");
            sb.append("serialNum=");
            sb.append(URLEncoder.encode(deviceInfo.serialNum, "UTF-8"));
            sb.append("&");
            sb.append("productId=");
            sb.append(deviceInfo.productId);
            sb.append("&");
            sb.append("isAdmin=");
            sb.append(deviceInfo.isAdmin);
        }
        catch (UnsupportedEncodingException e) {
           e.printStackTrace();
        }
        // moreUrl is replaced even if encoding failed partway, keeping whatever was appended
        // before the failure.
        moreUrl = sb.toString();
    }

    protected void setupTitleBar()
    {
        // inflateViews runs before the title calls so that the title bar views exist when they are
        // updated.
        inflateViews();
        updateTitleView("更多");

        initTitleView();

        leftView.setVisibility(View.VISIBLE);
        leftView.setText("返回");

        rightViewImg.setVisibility(View.GONE);

        rightViewText.setVisibility(View.VISIBLE);
        rightViewText.setText("关闭");
        // Tapping the "关闭" text calls onClick, which finishes the activity through the overridden
        // finish.
        rightViewText.setOnClickListener(this);

        loadingView = findViewById(2131298879);
    }

    protected void reloadPage(String url, boolean needRefresh)
    {
        loadUrl(url);
    }

    @Override
    public boolean handleMessage(Message msg)
    {
        // Message 8 shows the loading view and message 9 hides it; every message, handled here or
        // not, is still passed on to the superclass.
        switch (msg.what)
        {
            case 8:
                if (loadingView != null)
                    loadingView.setVisibility(View.VISIBLE);
                break;
            case 9:
                if (loadingView != null)
                    loadingView.setVisibility(View.GONE);
                break;
        }
        return super.handleMessage(msg);
    }

    public boolean IIsWrapContent(){
        return false;
    }

    @Override
    public void onClick(View view){
        finish();
    }

    public void setRefreshResult(boolean refresh) {
        this.refresh = refresh;
        // The flag is written into the same intent that finish hands to setResult, so the caller
        // receives it.
        intent.putExtra("refresh", refresh);
    }

    @Override
    public void finish() {
        // The result data is the launching intent itself, carrying its original extras plus any
        // "refresh" flag.
        setResult(resultCode, intent);
        super.finish();
    }

}

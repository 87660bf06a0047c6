/*
 * Opens a web page for the bound device. onCreate first checks the device's din and serial number;
 * if either is empty it shows a toast, asks TencentIMEngine to refresh the server device list and
 * closes. Otherwise it reads the url, selected files and file type from the intent extras, and
 * appendDeviceParams adds them and the device fields as a query string. setupViews then fills the
 * title bar, and loadUrl passes the result to the parent web view. Handler messages toggle an
 * overlay, and both the close button and back finish the activity.
 */
package com.tencent.device.activities;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.lightapp.DeviceWebViewActivity;
import com.tencent.mobileqq.filemanager.data.FileInfo;
import com.tencent.open.base.ToastUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

public class LightPinterOptionActivity extends DeviceWebViewActivity implements View.OnClickListener {

    private String deviceDin;
    private String serialNum;
    private ArrayList<FileInfo> selectedFiles;
    /**
     * The default is replaced in onCreate by whatever the "filetype" extra holds, including null.
     */
    private String fileType = "pic";
    private Intent intent;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setTheme(2131624775);
        super.onCreate(savedInstanceState);
        intent = this.getIntent();
        Bundle bundle;

        if (intent != null) {
            bundle = intent.getExtras();
            deviceDin = String.valueOf(deviceInfo.din);
            serialNum = deviceInfo.serialNum;
            // This check runs before the url is read, so a device with missing data never loads a
            // page.
            if (TextUtils.isEmpty(deviceDin) || TextUtils.isEmpty(serialNum)) {
                ToastUtil.getInstance().showToast("无法获取设备信息，设备可能已经失去绑定关系，请重新再试");
                TencentIMEngine.updateServerDeviceList();
                finish();
                return;
            }
            url = bundle.getString("url");
            selectedFiles = bundle.getParcelableArrayList("sFilesSelected");
            fileType = bundle.getString("filetype");
            // Order matters: fileType must already be read so that type= carries it, and the query
            // must be added before loadUrl, which only loads urls containing "?".
            appendDeviceParams();
            setupViews();
            this.loadUrl(url);
        } else {
            finish();
        }

    }

    protected String appTag = "smartdevice::LightPinterOptionActivity";
    protected String url = "";
    // When set, the back text is left blank instead of "返回".
    protected boolean useBlankBackText;

    protected void appendDeviceParams() {
        StringBuffer sb = new StringBuffer(url);
        try {
            sb.append("?");
            // online is 1 only when userStatus equals 10, otherwise 0; for example userStatus 10
            // and din 123 turn "page.html" into "page.html?online=1&din=123&...".
            sb.append("online=").append(deviceInfo.userStatus == 10 ? 1 : 0);
            sb.append("&").append("din=").append(deviceInfo.din);
            sb.append("&").append("deviceName=").append(URLEncoder.encode(deviceInfo.name, "UTF-8"));
            sb.append("&").append("deviceRemark=").append(URLEncoder.encode(deviceInfo.remark, "UTF-8"));
            sb.append("&").append("serialNum=").append(URLEncoder.encode(deviceInfo.serialNum, "UTF-8"));
            sb.append("&").append("productId=").append(deviceInfo.productId);
            sb.append("&").append("isAdmin=").append(deviceInfo.isAdmin);
            sb.append("&").append("type=").append(fileType);
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        url = sb.toString();
    }

    protected void setupViews() {
        inflateViews();
        updateTitleView(deviceInfo.name);
        initTitleView();
        leftView.setVisibility(View.VISIBLE);
        if (useBlankBackText) {
            leftView.setText("  ");
        } else {
            leftView.setText("返回");
        }
        rightViewImg.setVisibility(View.GONE);
        rightViewText.setVisibility(View.VISIBLE);
        rightViewText.setText("关闭");
        rightViewText.setOnClickListener(this);

        overlayView = this.findViewById(R.id.view_more_overlay);
    }


    @Override
    protected void loadUrl(String url) {
        // Only load urls that already carry the device parameters
        if (!TextUtils.isEmpty(url) && url.indexOf("?") != -1) {
            super.loadUrl(url);
        }
    }

    protected View overlayView;

    @SuppressLint("NewApi")
    @Override
    public boolean handleMessage(Message msg) {

        switch (msg.what) {
            // overlayView stays null until setupViews runs, so messages 8 and 9 do nothing before
            // then.
            case 8: {
                if (overlayView != null) {
                    overlayView.setVisibility(View.VISIBLE);
                }
                break;
            }
            case 9: {
                if (overlayView != null) {
                    overlayView.setVisibility(View.GONE);
                }
                break;
            }
        }


        // Every message, including 8 and 9, is still passed on to the parent handler.
        return super.handleMessage(msg);
    }

    public boolean IIsWrapContent() {
        return false;
    }

    @Override
    public void onClick(View v) {
        // In this file only rightViewText registers this listener, so the close button finishes
        // the activity.
        finish();
    }

    public ArrayList<FileInfo> getSelectedFiles() {
        return selectedFiles;
    }

    /**
     * 返回方法
     */

    @Override
    protected boolean handleBack() {
        // Returning true reports the back press as handled after finishing.
        finish();
        return true;
    }

}

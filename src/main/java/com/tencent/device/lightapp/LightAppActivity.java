/*
 * Hosts a device light app's web page. onCreate creates and attaches a presenter, reads the
 * device's identity, and picks the page URL from three sources in priority order. It then adds
 * query parameters, sets up the title bar and loads the page. The presenter then calls the view
 * methods such as showStatus, showProgress, showToast, showDevices and setLoading, which update
 * title-bar widgets; lifecycle calls and activity results reach the presenter as well.
 * onActivityResult handles a rename, sending a recorded video after a confirm dialog, uploading
 * picked files, and passing a settings refresh back up. The static accessors let listener classes
 * reach private state such as videoPath and the double-click timer.
 */
package com.tencent.device.lightapp;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Message;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.activities.DeviceSettingActivity;
import com.tencent.device.activities.DeviceView;
import com.tencent.device.presenter.DevicePresenter;
import com.tencent.device.presenter.DevicePresenterImpl;
import com.tencent.device.qqwifi.task.HttpUpload;
import com.tencent.device.utils.SmartDeviceReport;
import com.tencent.mobileqq.filemanager.data.FileInfo;
import com.tencent.mobileqq.shortvideo.ShortVideoUtils;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.DisplayUtils;
import com.tencent.mobileqq.utils.FileUtils;
import com.tencent.mobileqq.utils.QQCustomDialog;
import com.tencent.open.base.LogUtility;
import com.tencent.open.base.ToastUtil;
import com.tencent.qphone.base.util.QLog;
import com.tencent.smtt.sdk.WebView;
import com.tencent.widget.ActionSheet;
import com.tencent.widget.ActionSheetHelper;

import java.io.File;
import java.util.List;

import unnamed.LightAppLongClickListener;
import unnamed.LightAppMenuClickListener;
import unnamed.LightAppActionSheetListener;
import unnamed.LightAppClickListener;
import unnamed.BluetoothFailedTipsListener;
import unnamed.LightAppClearCacheListener;
import unnamed.LightAppResetListener;

/**
 * 轻应用
 */
public class LightAppActivity extends DeviceWebViewActivity implements
        View.OnClickListener, DeviceView {
    protected String logTag = "smartdevice::ligthapp.app_activity";
    private TextView tipText;
    protected String qfindPage;
    protected String loadUrl;
    /**
     * Passed to buildUrlWithParams in onCreate; it is private and nothing in this class sets it to
     * true.
     */
    private boolean forceReload = false;
    public static final int RESULT_CODE_OTHER = 3;
    public String deviceName;
    protected String deviceKey;

    /**
     * Path of a recorded video; onActivityResult fills it from shared preferences for request 83,
     * and sendVideoMessage sends it.
     */
    private String videoPath = "";
    /**
     * Stays empty here and is passed as the last argument to buildUrlWithParams.
     */
    private String pendingParam = "";

    /**
     * Time in ms of the previous isDoubleClick call; starting at 0 makes the first check return
     * false.
     */
    private long lastClickTime = 0;
    /**
     * Device number as text, set from deviceInfo.din in onCreate; the video branch of
     * onActivityResult returns early while it is null.
     */
    public String din = null;

    private RelativeLayout tipLayout;
    protected View loadingView;
    protected String serialNum = null;
    public DevicePresenter presenter;
    private static final long TIMEOUT_MS = 30 * 1000;
    public static final int RESULT_CODE_CLOSE = 2;
    /**
     * Red dot created on first use by showMsgIcon and pinned to the top-right corner of the more
     * button.
     */
    private ImageView msgIcon;

    // 供外部监听器访问私有成员
    public static String getVideoPath(LightAppActivity activity) {
        return activity.videoPath;
    }

    /**
     * Returns the value it stores so a caller can assign and use it in one expression.
     */
    public static String setVideoPath(LightAppActivity activity, String videoPath) {
        activity.videoPath = videoPath;
        return videoPath;
    }

    public static void requestSendVideo(LightAppActivity activity) {
        activity.sendVideoMessage();
    }

    /**
     * Each call also resets the click timer, so it should be called once per click.
     */
    public static boolean checkDoubleClick(LightAppActivity activity) {
        return activity.isDoubleClick();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The theme is set before super.onCreate so it applies to the views created there.
        setTheme(R.style.Theme_MyDialog);

        super.onCreate(savedInstanceState);
        if (QLog.isColorLevel()) {
            QLog.d("SDKQQAgentPerf", 2, "liteAppShow:" + System.currentTimeMillis());
        }
        Intent intent = getIntent();
        // The presenter is created and attached before the intent is checked, so onDestroy can
        // stop and detach it even when the activity finishes early.
        presenter = new DevicePresenterImpl();
        presenter.attachView(this);
        presenter.onCreate(appInterface, intent);

        if (intent != null) {
            Bundle b = intent.getExtras();
            b.putBoolean("IsBack", true);
            Bundle forward = b.getBundle("extras");

            // Defaults to "0"; a forwarded extras bundle replaces it with its qfind_page value,
            // which is null when that key is absent.
            this.qfindPage = "0";

            if (forward != null) {
                this.qfindPage = forward.getString("qfind_page");
            }

            // 获取din和devicename
            din = String.valueOf(deviceInfo.din);
            deviceName = TencentIMEngine.getDisplayName(deviceInfo);

            serialNum = deviceInfo.serialNum;
            LogUtility.i(logTag, "onCreate mDin: " + din + " devname: "
                    + deviceName);

            // 获取加载页面的url
            if (!TextUtils.isEmpty(mSettingInfo.url)) {
                // 优先指定url
                loadUrl = mSettingInfo.url;
            } else if (isStandalone && !TextUtils.isEmpty(getCustomUrl())) {
                // 用户自定义的url
                loadUrl = getCustomUrl();
            } else if (!TextUtils.isEmpty(mSettingInfo.entryUrl)) {
                // 再是厂商轻应用入口url
                loadUrl = mSettingInfo.entryUrl;
            } else {
                // With no URL from any source there is nothing to show, so the user gets a toast
                // and the activity closes before any view is set up.
                ToastUtil.getInstance().show("无法获取设备控制页面信息");
                finish();
                return;
            }
            // 增加qfind等参数
            loadUrl = buildUrlWithParams(loadUrl, qfindPage, forceReload, pendingParam);

            // Views are set up before the load starts, so the title, back button and loading view
            // already exist.
            initViews();
            // 加载页面
            loadUrl(loadUrl);

            // Reports are sent only for device-bound apps. The first sends 5 when isAdmin is 1 and
            // 6 otherwise; the second sends 5 when userStatus is 10 and 6 otherwise.
            if (!isStandalone) {
                //打开轻应用页面
                SmartDeviceReport.report(null, deviceInfo.din, "Usr_LiteApp_Open",
                        deviceInfo.isAdmin == 1 ? 5 : 6, 0,
                        deviceInfo.productId);
                //访问轻应用页面时设备在线
                SmartDeviceReport.report(null, deviceInfo.din, "Usr_LiteApp_Open_Online",
                        deviceInfo.userStatus == 10 ? 5 : 6, 0,
                        deviceInfo.productId);
            }

        } else {
            finish();
        }

        // This line is also reached after finish() for a null intent, so webView must already
        // exist from the base class.
        webView.setOnLongClickListener(new LightAppLongClickListener(this));

        super.setFromAgent(true);
    }

    @Override
    public boolean handleMessage(Message msg) {
        // The presenter sees each message first. Codes 8 and 9 then show or hide the loading view,
        // and the base class decides the return value.
        presenter.handleMessage(msg);
        switch (msg.what) {
            case 8:
                if (loadingView != null) {
                    loadingView.setVisibility(View.VISIBLE);
                }
                break;
            case 9:
                if (loadingView != null) {
                    loadingView.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
        return super.handleMessage(msg);
    }

    /**
     * Reloads the URL chosen in onCreate, with its parameters, not whatever page the web view
     * shows now.
     */
    protected void reloadPage() {
        LogUtility.i(logTag, "enter loadurl = " + loadUrl);
        loadUrl(loadUrl);
    }

    /**
     * giveUpCache is ignored; both values load the url the same way.
     */
    protected void loadPage(String url, boolean giveUpCache) {
        loadUrl(url);
    }

    @Override
    public void setLoading(boolean b) {
        // The presenter's loading state is shown as the red dot on the more button.
        if (b) {
            showMsgIcon();
        } else {
            hideMsgIcon();
        }
    }

    private void showMsgIcon() {
        // The dot is built once and added to the more button's parent, so the ALIGN rules can
        // reference that sibling. If the parent is null, the dot is created but never attached,
        // and showing it has no visible effect.
        if (msgIcon == null) {
            msgIcon = new ImageView(LightAppActivity.this);
            RelativeLayout.LayoutParams rllp = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            rllp.addRule(RelativeLayout.ALIGN_TOP, R.id.img_showmoreAction);
            rllp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.img_showmoreAction);
            ImageView img = (ImageView) findViewById(R.id.img_showmoreAction);
            RelativeLayout r = (RelativeLayout) img.getParent();
            if (r != null) {
                r.addView(msgIcon, rllp);
                msgIcon.setImageResource(R.drawable.custom_bubble);
            }
        }
        if (msgIcon != null) {
            msgIcon.setVisibility(View.VISIBLE);
        }
    }
    
    /**
     * 隐藏右上角小红点
     */
    private void hideMsgIcon() {
        if (msgIcon != null) {
            msgIcon.setVisibility(View.GONE);
        }
    }

    public void showMessageButton() {
        // 调节右边距
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) msgButton.getLayoutParams();
        if (lp != null) {
            lp.rightMargin = (int) DisplayUtils
                    .dp2px(this, 10f);
            msgButton.setLayoutParams(lp);
        }
        msgButton.setVisibility(View.VISIBLE);
        msgButton.setImageDrawable(getResources().getDrawable(R.drawable.device_msg_aio));
        msgButton.setClickable(true);
        msgButton.setOnClickListener(new LightAppClickListener(this));
    }

    /*
     * 显示或隐藏右上角的更多按钮
     */
    private void initHeaderButton() {
        ImageView imgMore = (ImageView) findViewById(R.id.img_showmoreAction);
        // With a device, the button shows a back arrow for standalone apps and a more icon
        // otherwise; both get the same menu listener.
        if (this.deviceInfo != null) {
            if (imgMore != null) {
                imgMore.setImageResource(isStandalone ? R.drawable.header_btn_back
                        : R.drawable.header_btn_more);
                imgMore.setVisibility(View.VISIBLE);
                imgMore.setClickable(true);
                imgMore.setOnClickListener(new LightAppMenuClickListener(this));
            }
        } else {
            imgMore.setVisibility(View.GONE);
        }
    }

    @Override
    public void showDevices(String[] deviceNames) {
        ActionSheet actionSheet = (ActionSheet) ActionSheetHelper.createDialog(
                LightAppActivity.this, null);
        // Every name but the last is added with button type 1 and the last with type 3, so the
        // last entry is styled differently. An empty array gives a sheet with no buttons.
        for (int i = 0; i < deviceNames.length - 1; i++) {
            actionSheet.addButton(deviceNames[i], 1);
        }
        if (deviceNames.length > 0) {
            actionSheet.addButton(deviceNames[deviceNames.length - 1], 3);
        }
        actionSheet.setOnButtonClickListener(new LightAppActionSheetListener(this, actionSheet));
        // Showing is skipped while the activity finishes, and any exception from show is caught
        // and printed, so it does not propagate.
        try {
            if (!isFinishing()) {
                actionSheet.show();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 初始化所有VIEW
     */
    protected void initViews() {
    	//init菜单
    	initHeaderButton();
    	//轻应用back
        initBackButton();
        initMsgMode(this.getIntent());
        // Cached here so message codes 8 and 9 can toggle it; before this call it is null and
        // those codes change nothing.
        loadingView = this.findViewById(R.id.loadingView);
        //设置title
        setTitleText(deviceName);
    }

    @Override
    public void initWithBundle(Bundle savedInstanceState) {
        super.initWithBundle(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (presenter != null) {
            presenter.onResume();
        }
    }
    
    @Override
	public void onPause() {
		super.onPause();
		if (presenter != null) {
		      presenter.onPause();
        }
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
    }

    @Override
    public void onDestroy() {
        // The presenter is stopped and detached before the base class tears the activity down.
        if (presenter != null) {
            presenter.onDestroy();
            presenter.detachView();
        }
        LogUtility.i(logTag, "doOnDestroy mDin: " + din);
        super.onDestroy();
    }

    /**
     * Clicks go to the listener objects set on each button, so this method does nothing.
     */
    @Override
    public void onClick(View v) {
    	
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The base class and the presenter see every result first; the branches below then act on
        // specific request codes.
        super.onActivityResult(requestCode, resultCode, data);
        presenter.onActivityResult(requestCode, resultCode, data);

        if (requestCode == 0) { // 修改设备外号
            String data_result = null;
            if (data != null) {
                data_result = data
                        .getStringExtra("result");
            }

            // A missing result leaves the remark unchanged; an empty string is still sent.
            if (data_result != null) {
                TencentIMEngine.setRemark(serialNum, deviceInfo.productId, data_result);
            }
        } else if (requestCode == 83) { // 发送视频
            // The path comes through shared preferences rather than the result intent. The key is
            // removed at once with commit, so a later result cannot read a stale path.
            videoPath = PreferenceManager.getDefaultSharedPreferences(
                    getApplicationContext()).getString(
                    "device_video_path", "");
            PreferenceManager
                    .getDefaultSharedPreferences(getApplicationContext())
                    .edit()
                    .remove("device_video_path")
                    .commit();
            if (resultCode == RESULT_OK) {
                if (this.din == null || TextUtils.isEmpty(videoPath)) {
                    return;
                } else {
                    // The cancel and OK buttons get listener objects that can reach videoPath and
                    // sendVideoMessage through the static accessors.
                    QQCustomDialog dialog = DialogUtil.createCustomDialog(this, 230);
                    dialog.setNegativeButton(R.string.cancel,
                            new LightAppClearCacheListener(this));
                    dialog.setPositiveButton(R.string.ok,
                            new LightAppResetListener(this));
                    ShortVideoUtils.checkVideo(videoPath);
                    dialog.setTitle("提示");
                    // File.length() gives 0 if the file no longer exists, so the message then
                    // shows a zero size.
                    dialog.setMessage("视频大小为"
                            + ShortVideoUtils.formatFileSize(this,
                                    new File(videoPath).length()) + "，确定要发送吗？");
                    dialog.show();
                }
            } else if (!TextUtils.isEmpty(videoPath)) {
                // When recording did not return RESULT_OK, any file that was written is deleted.
                FileUtils.deleteFile(videoPath);
            }
        } else if (requestCode == 2) {
            // data may be null, so posturl is read defensively.
            String uploadUrl = data != null ? data.getStringExtra("posturl") : null;
            if (resultCode == RESULT_OK) {
                if (!TextUtils.isEmpty(uploadUrl)) {
                    // Each picked file is uploaded to the same post URL through the shared
                    // HttpUpload instance, one call per file.
                    List<FileInfo> list = data
                            .getParcelableArrayListExtra("fileinfo");
                    for (FileInfo l : list) {
                        HttpUpload.getInstance().upload(uploadUrl,
                                new File(l.getPath()));
                    }
                }
            }
        } else if (requestCode == DeviceSettingActivity.SETTING_APP_ID 
        		&& resultCode == DeviceSettingActivity.RESULT_REFRESH) { 
    		// 传递功能设置的刷新结果
    		setResult(DeviceSettingActivity.RESULT_REFRESH);
    		// Finishing here sends the refresh result on to the activity that opened this page.
    		finish();
        }
    }

    @Override
    public void showStatus(int status) {
        // Any positive status shows a red dot at the top-right of the device image, and zero or
        // negative hides it. The layout rules are applied again on every call.
        ImageView imgStatus = (ImageView) findViewById(R.id.img_showstatus);
        // 调整位置
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) imgStatus
                .getLayoutParams();
        lp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
        lp.height = RelativeLayout.LayoutParams.WRAP_CONTENT;
        lp.addRule(RelativeLayout.ALIGN_TOP, R.id.img_device);
        lp.addRule(RelativeLayout.ALIGN_RIGHT, R.id.img_device);
        if (status > 0) {
            imgStatus.setVisibility(View.VISIBLE);
            imgStatus.setImageResource(R.drawable.custom_bubble);
        } else {
            imgStatus.setVisibility(View.GONE);
        }
    }

    private void sendVideoMessage() {
        // The send happens through a remote IPC command. The bundle carries the command name, din
        // and videoPath, so videoPath must be set first.
        final Bundle bundle = new Bundle();
        bundle.putString("invoke_cmd",
                "invokeCmdStartVideoMessage");
        bundle.putString("din", din);
        bundle.putString("videoPath", videoPath);
        LightAppActivity.this.appInterface.getIpcRemote()
                .postInvokeRemoteCmd(bundle);

    }

    /**
     * 是否是包裹内容的样式
     */
    public boolean IIsWrapContent() {
        return false;
    }

    /**
     * 判断是否是连续的两次点击事件
     */
    private boolean isDoubleClick() {
        boolean isDoubleClick = false;
        long currentTime = System.currentTimeMillis();
        long diffTime = currentTime - lastClickTime;
        // True when under 2000 ms have passed since the previous call: calls at 10000 and 11500 ms
        // give true, and calls at 10000 and 12500 give false.
        if (diffTime < 2000) {
            isDoubleClick = true;
        } else {
            isDoubleClick = false;
        }
        // The time is stored on every call. Taps 1.5 s apart therefore all count as double clicks
        // after the first.
        lastClickTime = currentTime;
        return isDoubleClick;
    }

    @Override
    public void showToast(String msg) {
        // The tip bar is looked up and given its click listener on first use; later calls only
        // change the text and show the bar.
        if (tipLayout == null) {
            tipLayout = (RelativeLayout) findViewById(R.id.tip_layout);
            tipText = (TextView) tipLayout.findViewById(R.id.tip_text);
            tipLayout.setOnClickListener(new BluetoothFailedTipsListener(this));
        }
        tipLayout.setVisibility(View.VISIBLE);
        tipText.setText(msg);
    }

    @Override
    public void hideProgress() {
        // Hides the tip bar that showToast shows; before any toast it is null and nothing happens.
        if (tipLayout != null) {
            tipLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void showError(String deviceName) {
        // The name is kept for later page loads and shown now only while the device title is on.
        this.deviceName = deviceName;
        if (showDeviceTitle) {
            setTitleText(deviceName);
        }
    }

    @Override
    public void showEmpty() {
    }

    public void setDeviceTitle(String title) {
        // A page-set title applies only when the device title is off or the app is standalone, so
        // it never replaces a bound app's device name.
        if (!showDeviceTitle || isStandalone) {
            super.setTitleText(title);
        }
    }

    @Override
    protected void onPageLoaded(final WebView view, final String url) {
        super.onPageLoaded(view, url);
        // 独立轻应用不需要显示标题
        if (showDeviceTitle && !isStandalone) {
            // After each load the title goes back to the device name, replacing any title the page
            // set.
            setTitleText(deviceName);
        }
    }

    /**
     * 设置标题
     */
    @Override
    protected void onTitleReceived(final WebView view, final String url) {
        // The received title is shown only after navigating inside the web view; on the first page
        // the device title from initViews stays.
        if (view.canGoBack()) {
            setTitleText(url);
        }
    }

    @Override
    public void showProgress(int status) {
        if (QLog.isColorLevel()) {
            QLog.d(logTag, 2, "setOnlineStatus:"+status);
        }
        // 控制显示隐藏
        if (status == 3) {
            // 隐藏状态
            statusText.setVisibility(View.GONE);
        } else {
            // Besides 3, which hides the line, statuses 0, 1 and 2 select the online, offline and
            // connecting text.
            if (status == 0) {
                statusText
                        .setText(getString(R.string.status_online));
            } else if (status == 1) {
                statusText.setText(getString(R.string.status_offline));
            } else if (status == 2){
                statusText.setText(getString(R.string.status_connecting));
            } else {
                // Any status outside 0 to 3 returns here and leaves the line as it was, shown or
                // hidden.
                return;
            }
            statusText.setVisibility(View.VISIBLE);
        }

    }

    // A light app bound to a device (a standalone one, opened without a device, has its own URL).
    protected boolean isStandalone = false;
    // The device's name stays the title while pages load.
    protected boolean showDeviceTitle = true;
    // The online/offline/connecting line under the title.
    protected TextView statusText;

    // The page address a standalone light app was opened with.
    protected String getCustomUrl() {
        return getUrl();
    }

    /**
     * The status line and the message button are found with the title bar, so the presenter can
     * use them as soon as it starts.
     */
    @Override
    protected void initUi() {
        super.initUi();
        // msgButton is not declared in this class; it is filled here so initMsgMode and
        // showMessageButton can use it.
        statusText = (TextView) findViewById(R.id.lightapp_status_text);
        msgButton = (ImageView) findViewById(R.id.lightapp_msg_button);
    }

    // The title bar's back text closes the page.
    protected void initBackButton() {
        // Only makes the base class's leftView visible; any click handling stays with the base
        // class.
        if (leftView != null) {
            leftView.setVisibility(View.VISIBLE);
        }
    }

    // The message button stays hidden until the presenter shows it.
    protected void initMsgMode(Intent intent) {
        if (msgButton != null) {
            msgButton.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshView() {
        if (showDeviceTitle && deviceInfo != null) {
            // Re-reads the display name from deviceInfo so a renamed device shows its new name;
            // the deviceName field is not updated.
            setTitleText(TencentIMEngine.getDisplayName(deviceInfo));
        }
    }
}

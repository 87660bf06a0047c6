/*
 * Screen that scans for nearby devices, lists what is found and drives binding. onCreate builds
 * the list, registers a receiver for list-change and bind-flow broadcasts, and starts a scan with
 * a timeout task posted on uiHandler. Results travel from the receiver to uiHandler, and from
 * there to updateDeviceList and updateViewVisibility through the static access* methods, which let
 * outside listener and task classes call private methods. Binding connects through TaskManager,
 * and the receiver acts on bind results only while waitingBindResult is set and selectedDevice
 * names the device. onDestroy reports the search unless searchReported is set, then clears
 * uiHandler and unregisters the receiver, so code running later must check uiHandler for null.
 */
package com.tencent.device.activities;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.qqwifi.task.TaskManager;
import com.tencent.device.qqwifi.utils.QWifiUtils;
import com.tencent.device.qqwifi.wifi.WIFIStation;
import com.tencent.device.qqwifi.wifi.WIFIStorageDevice;
import com.tencent.device.utils.DeviceUtils;
import com.tencent.device.utils.SmartDeviceReport;
import com.tencent.image.URLDrawable;
import com.tencent.image.URLImageView;
import com.tencent.mobileqq.app.AppConstants;
import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.mobileqq.util.SystemUtil;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.QQCustomDialog;
import com.tencent.mobileqq.utils.QQCustomDialogWtihInput;
import com.tencent.mobileqq.utils.StringUtil;
import com.tencent.mobileqq.widget.QQProgressDialog;
import com.tencent.qphone.base.util.QLog;
import com.tencent.widget.XListView;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import unnamed.ScanButtonClickListener;
import unnamed.BindCancelListener2;
import unnamed.ShowBindingToastTask;
import unnamed.ShowNoPasswordDialogTask;
import unnamed.ShowConnectingTask;
import unnamed.LoadSellGifTask;
import unnamed.SellImageClickListener;
import unnamed.ScanQrcodeClickListener;
import unnamed.QrcodeScanButtonClickListener;
import unnamed.NfcScanClickListener;
import unnamed.ProgressDismissListener;
import unnamed.DialogNegativeListener;
import unnamed.SearchResultHandler;
import unnamed.SearchTimeoutTask;
import unnamed.BindConfirmListener;
import unnamed.BindTaskCallback;
import unnamed.BindWithProgressCallback;

/**
 * jni调用搜索设备，通过广播接收搜索结果，展示给用户，用户选择绑定或者sso连接
 *
 */
public class DeviceSearchActivity extends QQSmartDeviceBaseActivity
{
    /**
     * Blank footer that only adds vertical padding between the list and the tips below it.
     */
    View emptyFooterView;
    LinearLayout sellContainer;
    TextView listPromptView;
    URLImageView sellImageView;
    RelativeLayout noResultView;
    XListView deviceListView;
    TextView bottomTipView;

    /**
     * Created with a null list in initViews; it gets data only through updateDeviceList.
     */
    DeviceSearchActivity$DeviceAdapter deviceAdapter;
    DeviceSearchActivity$NotifyReceiver notifyReceiver;

    /**
     * Merged in place under the activity lock by mergeScanResults; the handler's refresh message
     * is sent only when it holds entries.
     */
    public List scanResults = new ArrayList();    //wifi扫描到的包含设备的列表
    /**
     * Counted by onDestroy and reportSearchResult; null means no search result has arrived yet.
     */
    public DeviceInfo[] foundDevices;    //搜索到的设备信息
    /**
     * Tied to the main looper, so messages sent from the receiver or worker threads run on the UI
     * thread; onDestroy sets it to null.
     */
    public Handler uiHandler = new SearchResultHandler(this, Looper.getMainLooper());
    public String bindTip;
    public QQProgressDialog progressDialog;
    /**
     * Gate for the receiver's bind-flow handling; the receiver clears it on a scan result and sets
     * it again only for result codes 1 and 2.
     */
    public boolean waitingBindResult = false;
    /**
     * Read in every bind-result branch and in showAlreadyBoundDialog, so it must be non-null
     * before a bind result can arrive.
     */
    public DeviceInfo selectedDevice = null;
    public QQCustomDialogWtihInput inputDialog = null;    //绑定设备时的密码输入框
    /**
     * Decides the timeout length in startSearch and which event reportSearchResult sends.
     */
    public boolean retrySearch = false;        //是否是重新搜索的流程，用于算法统计
    public boolean searchReported = false;    //为true时退出页面不再上报搜索结果
    /**
     * While true, updateViewVisibility hides both the list and the no-result panel and shows the
     * tip bar.
     */
    boolean searching = false;

    /**
     * Reposted on every startSearch and removed, together with all other messages, in onDestroy.
     */
    private Runnable searchTimeoutTask = new SearchTimeoutTask(this);
    /**
     * Sent by refreshScanResults to ask the handler to redraw the list.
     */
    public static final int MSG_REFRESH_LIST = 4;

    /**
     * Key in the qsmart_preference file under which the sale image address is stored.
     */
    private static final String KEY_SELL_GIF_URL = "dev_sell_gif_url";
    private static final String KEY_SELL_GIF_PATH = "dev_sell_gif_path";
    private static final String SELL_ENTRANCE_JS_URL = "http://static.example/open/appstore/adminupload/6_HARD_SALE_PRODUCT_ENTRANCE.js";

    public static final int STATE_IDLE = 0;
    public static final int STATE_SEARCHING = 1;
    public static final int STATE_BINDING = 3;

    public static String LOG_TAG = "smartdevice::ui.search_activity";

    // 供外部回调类调用私有方法的入口
    public static String accessLoadSellGifUrl(DeviceSearchActivity activity)
    {
        return activity.loadSellGifUrl();
    }

    public static void accessLaunchScannerActivity(DeviceSearchActivity activity)
    {
        activity.launchScannerActivity();
    }

    static void accessShowAlreadyBoundDialog(DeviceSearchActivity activity, long din)
    {
        activity.showAlreadyBoundDialog(din);
    }

    public static void accessBindDevice(DeviceSearchActivity activity, Context context, DeviceInfo device)
    {
        activity.bindDevice(context, device);
    }

    public static void accessShowBindConfirmDialog(DeviceSearchActivity activity, DeviceInfo device, Context context)
    {
        activity.showBindConfirmDialog(device, context);
    }

    public static void accessShowSellGif(DeviceSearchActivity activity, File gifFile)
    {
        activity.showSellGif(gifFile);
    }

    public static void accessSaveSellGifUrlPref(DeviceSearchActivity activity, String gifUrl)
    {
        activity.saveSellGifUrlPref(gifUrl);
    }

    public static void showMessageDialogFromActivity(DeviceSearchActivity activity, String title, String content)
    {
        activity.showMessageDialog(title, content);
    }

    public static void accessUpdateDeviceList(DeviceSearchActivity activity, DeviceInfo[] devices, List qqWifiResults)
    {
        activity.updateDeviceList(devices, qqWifiResults);
    }

    public static void accessStartSearch(DeviceSearchActivity activity)
    {
        activity.startSearch();
    }

    public static void accessBindDeviceWithProgress(DeviceSearchActivity activity, Context context, DeviceInfo device)
    {
        activity.bindDeviceWithProgress(context, device);
    }

    public static void accessUpdateViewVisibility(DeviceSearchActivity activity)
    {
        activity.updateViewVisibility();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        if (QLog.isColorLevel())
        {
            QLog.d("SDKQQAgentPerf", 2, "devicesearchShow:" + System.currentTimeMillis());
        }

        super.setContentView(R.layout.device_search);
        super.setTitle(R.string.device_searchdevice);

        // close button on the right of the title bar
        rightViewText.setText(2131365853);
        rightViewText.setOnClickListener(new ScanButtonClickListener(this));

        // 保存页面昵称
        Intent intent = getIntent();
        // The nickname is optional, and the bitmap extra is read only when a nickname is present.
        String nickName = intent.getStringExtra("nickname");
        if (nickName != null)
        {
            app.setNickName(nickName);
            app.setFaceBitmap((Bitmap)intent.getParcelableExtra("bitmap"));
        }

        // Must run before startSearch, because showSearchingState calls noResultView, which
        // initViews assigns.
        initViews();

        // 注册搜索结果接收器
        IntentFilter filter = new IntentFilter();
        filter.addAction("SmartDevice_nfcDevLstChange");
        filter.addAction("onBindFlowNotify");
        notifyReceiver = new DeviceSearchActivity$NotifyReceiver(this);
        // From API 33 a receiver registered at runtime must declare whether it is exported; not
        // exported means broadcasts from other apps are not delivered to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU)
        {
            super.registerReceiver(notifyReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        }
        else
        {
            super.registerReceiver(notifyReceiver, filter);
        }

        // 发起搜索
        startSearch();

        // Resets the shared report's serial number and product so the entrance event does not
        // carry the last device's values.
        SmartDeviceReport.getInstance().setSource(3);
        SmartDeviceReport.getInstance().serialNum = "";
        SmartDeviceReport.getInstance().productId = 0;
        SmartDeviceReport.getInstance().reportEvent(BaseApplicationImpl.getApplication().getRuntime(), "Usr_Entrance", 4);
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onResume()
    {
        super.onResume();

        // 恢复扫码按钮为可点击
        Button btnScan = (Button)super.findViewById(R.id.qrcode_scan_btn);
        // Runs on every resume, so both scan buttons are clickable again whatever state they were
        // left in.
        if (btnScan != null)
        {
            btnScan.setClickable(true);
        }

        btnScan = (Button)super.findViewById(R.id.scan_qrcode);
        if (btnScan != null)
        {
            btnScan.setClickable(true);
        }

        // 刷新扫描到的列表
        refreshScanResults();
    }

    private void initViews()
    {
        deviceListView = ((XListView)super.findViewById(R.id.device_list));
        deviceListView.setContentBackground(2130837706);
        // Append a footer to the list as a seperator to the bottom tips
        emptyFooterView = new View(this);
        // Converts 12 dp to pixels for the current screen, for example 36 px at a density of 3.0.
        int paddingTop = (int)TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12f, getResources()
                .getDisplayMetrics());
        emptyFooterView.setPadding(0, paddingTop, 0, 0);
        deviceListView.addFooter(emptyFooterView);
        // Rows stack from the bottom of the list view, so a short list sits next to the footer.
        deviceListView.setStackFromBottom(true);
        // With a null list the adapter reports zero rows until updateDeviceList supplies one.
        deviceAdapter = new DeviceSearchActivity$DeviceAdapter(this, this, null);
        deviceListView.setAdapter(deviceAdapter);

        // 下拉售卖页
        View viewAddInfo = LayoutInflater.from(getActivity()).inflate(2130903205, null);

        deviceListView.setOverscrollHeader(getActivity().getResources().getDrawable(2130840316));
        // Sets the view that appears when the list is pulled down past its top.
        deviceListView.setOverScrollHeader(viewAddInfo);

        noResultView = (RelativeLayout)super.findViewById(R.id.search_none);
        if (noResultView != null)
        {
            // Hidden at start; updateViewVisibility shows it only once a search ends with no rows.
            noResultView.setVisibility(View.GONE);
        }

        listPromptView = (TextView)super.findViewById(R.id.device_listprompt);

        Button btnScan = (Button)super.findViewById(R.id.scan_qrcode);
        if (btnScan != null)
        {
            btnScan.setOnClickListener(new ScanQrcodeClickListener(this, btnScan));
        }

        btnScan = (Button)super.findViewById(R.id.qrcode_scan_btn);
        if (btnScan != null)
        {
            btnScan.setOnClickListener(new QrcodeScanButtonClickListener(this, btnScan));
        }

        btnScan = (Button)super.findViewById(R.id.scan_nfc);
        if (btnScan != null)
        {
            btnScan.setOnClickListener(new NfcScanClickListener(this));
        }
    }

    /**
     * Synchronized on the activity so merges from different threads do not interleave on
     * scanResults.
     */
    private synchronized void mergeScanResults(List newScanResults)
    {
        WIFIStorageDevice.mergeDeviceLists(newScanResults, scanResults);
    }

    private void startSearch()
    {
        if (QLog.isColorLevel())
        {
            QLog.d("SDKQQAgentPerf", 2, "devicesearchStart:" + System.currentTimeMillis());
        }

        // Shows the searching state before the timeout and the scan start, so the UI changes
        // before any result can arrive.
        showSearchingState();

        // Removing the timeout before posting it keeps a single pending timeout when a search is
        // restarted.
        uiHandler.removeCallbacks(searchTimeoutTask);
        // A retry waits 25 seconds before timing out, a first search 5 seconds.
        int postTime = retrySearch ? 25000 : 5000;
        uiHandler.postDelayed(searchTimeoutTask, postTime);

        TencentIMEngine.scanNearByDevice(true);
    }

    /**
     * 拉起二维码扫码页
     */
    private void launchScannerActivity()
    {
        Intent intent = new Intent();
        // The target is named by package and class; the intent resolves only if that package is
        // installed.
        intent.setClassName("com.tencent.tim", "com.tencent.biz.qrcode.activity.ScannerActivity");
        intent.putExtra("from", "ScanSmartDevice");
        startActivity(intent);
    }

    /**
     * 显示正在搜索的状态
     */
    public void showSearchingState()
    {
        // The title-bar button stays unclickable during a search until hideSearchingState
        // re-enables it.
        rightViewText.setClickable(false);
        searching = true;
        TextView searchingText = (TextView)super.findViewById(R.id.searching);
        if (searchingText != null)
        {
            searchingText.setVisibility(View.VISIBLE);
        }
        noResultView.setVisibility(View.GONE);

        LinearLayout qrcodeTipsBar = (LinearLayout)super.findViewById(R.id.qrcode_tip_bar);
        if (qrcodeTipsBar != null)
        {
            qrcodeTipsBar.setVisibility(View.VISIBLE);
        }
    }

    /**
     * 显示关闭搜索状态
     */
    public void hideSearchingState()
    {
        rightViewText.setClickable(true);
        searching = false;
        TextView searchingText = (TextView)super.findViewById(R.id.searching);
        if (searchingText != null)
        {
            searchingText.setVisibility(View.GONE);
        }
    }

    /**
     * 显示绑定进度框
     */
    public void showProgressDialog()
    {
        // Builds and shows a new dialog only when none is showing, so repeated calls while one is
        // visible do nothing.
        if ((progressDialog == null) || (progressDialog != null && !progressDialog.isShowing()))
        {
            int height = getResources().getDimensionPixelSize(2131492899);
            progressDialog = new QQProgressDialog(this, height);
            progressDialog.setTipsText(getString(2131362280));
            progressDialog.setContentView(2130904678);
            progressDialog.setOnDismissListener(new ProgressDismissListener(this));
            progressDialog.show();
        }
    }

    public void dismissProgressDialog()
    {
        if (progressDialog != null && progressDialog.isShowing())
        {
            progressDialog.dismiss();
        }
        // The reference is cleared even when the dialog was not showing, so the next
        // showProgressDialog always builds a new one.
        progressDialog = null;
    }

    /**
     * 提示设备已被其他用户绑定
     * @param din 绑定者的号码
     */
    private void showAlreadyBoundDialog(long din)
    {
        String content;
        try
        {
            String deviceId = Long.toString(din);
            // The buddy name is looked up by the binder's number; when none is found the number
            // itself is shown.
            String name = DeviceUtils.getBuddyName(appInterface, deviceId);
            if (TextUtils.isEmpty(name))
            {
                name = deviceId;
            }

            String shortName;
            // A real name is cut with StringUtil.cutString(name, 0, 12) and gets "..." when the
            // cut shortened it; a bare number is shown whole.
            if (!name.equalsIgnoreCase(deviceId))
            {
                shortName = StringUtil.cutString(name, 0, 12);
                if (shortName.length() < name.length())
                {
                    shortName += "...";
                }
            }
            else
            {
                shortName = name;
            }

            content = String.format(getResources().getString(R.string.device_has_been_binded_content), shortName);
        }
        catch (Exception e)
        {
            // If the lookup or formatting throws, the content template is shown without the name
            // filled in.
            content = getResources().getString(R.string.device_has_been_binded_content);
        }

        showMessageDialog(getResources().getString(R.string.device_has_been_binded_title), content);

        // 上报WiFi存储设备已被他人绑定
        if (selectedDevice.productType == 16 || selectedDevice.productType == 17)
        {
            // Needs selectedDevice to be set; only product types 16 and 17 send this report.
            SmartDeviceReport.report(null, String.valueOf(1433748843314L), String.valueOf(selectedDevice.din),
                    0, 0, selectedDevice.productId, QWifiUtils.getAdminFlag(selectedDevice), "", "WIFISD");
        }
    }

    /**
     * 显示绑定提示对话框
     * @param content
     */
    private void showMessageDialog(String title, String content)
    {
        QQCustomDialog dialog = DialogUtil.createCustomDialog(this, 230);
        // The dialog has only a negative button.
        dialog.setNegativeButton(2131366476, new DialogNegativeListener(this));
        dialog.setTitle(title);
        dialog.setMessage(content);
        dialog.show();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Clears the searching flag and re-enables the title button while the activity is being
        // destroyed.
        hideSearchingState();
        if (inputDialog != null)
        {
            inputDialog.dismiss();
        }
        inputDialog = null;

        if (!searchReported)
        {
            int time;
            // The count reported is the number of devices found, or 0 when no result arrived.
            if (foundDevices == null)
            {
                time = 0;
            }
            else
            {
                time = foundDevices.length;
            }
            reportSearchResult(time);
        }

        // All pending messages and the timeout are removed before the handler is set to null, so
        // none of them runs after destroy.
        uiHandler.removeCallbacksAndMessages(null);
        uiHandler = null;
        // Pairs with the registration in onCreate.
        super.unregisterReceiver(notifyReceiver);
    }

    /**
     * 更新界面中显示的设备信息列表
     * @param devices
     */
    private void updateDeviceList(DeviceInfo[] devices, List qqWifiResults)
    {
        // Builds a new list on every call: native scan results first, then Wi-Fi station results,
        // with null inputs skipped.
        List allDevices = new ArrayList();
        if (devices != null)
        {
            for (int i = 0; i < devices.length; i++)
            {
                allDevices.add(devices[i]);
            }
        }
        if (qqWifiResults != null)
        {
            for (int i = 0; i < qqWifiResults.size(); i++)
            {
                DeviceInfo info = (DeviceInfo)qqWifiResults.get(i);
                // Each Wi-Fi station device is reported each time the list is rebuilt.
                SmartDeviceReport.report(null, String.valueOf(1430121357561L), String.valueOf(info.din),
                        0, QWifiUtils.getDeviceType(info), info.productId, QWifiUtils.getAdminFlag(info), "", "WIFISD");

                allDevices.add(info);
            }
        }
        deviceAdapter.setDevices(allDevices);
        deviceAdapter.notifyDataSetChanged();
    }

    /**
     * 更新界面中的控件进行可见性设置
     */
    private void updateViewVisibility()
    {
        // List rows, prompt and banner show only when rows exist and no search is running. The
        // no-result panel shows only when the list is empty and no search is running. The tip bar
        // shows whenever a search runs or the list is shown.
        int listVisible; //listPromptView, device_listbanner
        int noResultVisible; //noResultView
        int tipVisible; //qrcode_tip_bar

        if (deviceAdapter != null && deviceAdapter.getCount() != 0)
        {
            listVisible = View.VISIBLE;
            noResultVisible = View.GONE;
        }
        else
        {
            listVisible = View.GONE;
            noResultVisible = View.VISIBLE;
        }

        // For example, with 3 rows while searching, the list and the no-result panel are hidden
        // and the tip bar is shown.
        if (searching)
        {
            noResultVisible = View.GONE;
            listVisible = View.GONE;
        }

        if (searching)
        {
            tipVisible = View.VISIBLE;
        }
        else
        {
            tipVisible = listVisible;
        }

        noResultView.setVisibility(noResultVisible);
        LinearLayout qrcodeTipsBar = (LinearLayout)super.findViewById(R.id.qrcode_tip_bar);
        if (qrcodeTipsBar != null)
        {
            qrcodeTipsBar.setVisibility(tipVisible);
        }

        listPromptView.setVisibility(listVisible);

        View v = super.findViewById(R.id.device_listbanner);
        if (v != null)
        {
            v.setVisibility(listVisible);
        }
    }

    /**
     * 显示设备绑定二次确认对话框
     * @param device
     */
    private void showBindConfirmDialog(DeviceInfo device, Context context)
    {
        // Keeps to one password dialog at a time; a call while one is showing is ignored.
        if (inputDialog == null || !inputDialog.isShowing())
        {
            BindConfirmListener confirmListener = new BindConfirmListener(this, device, context);
            BindCancelListener2 cancelListener = new BindCancelListener2(this);

            // The returned dialog is kept so onDestroy can dismiss it.
            inputDialog = QWifiUtils.showPasswordDialog(context, device.name, null, confirmListener, cancelListener);
        }
    }

    private void bindDevice(final Context context, final DeviceInfo device)
    {
        // netType 0 connects right away with no password. Other types use the password saved in
        // app preferences under the device's netAddress and ask for one when none is saved.
        if (device.netType == 0)
        {
            // UI work goes through runOnUiThread, so this method may be called from any thread.
            runOnUiThread(new ShowBindingToastTask(this));
            TaskManager.getInstance().connectDevice(device, context, new BindTaskCallback(this), appInterface, null);
        }
        else
        {
            //如果存在保存过的密码就使用，不存在就弹出手动输入对话框
            String inputedPassword = app.getPreferences().getString(device.netAddress, "");

            if (TextUtils.isEmpty(inputedPassword))
            {
                runOnUiThread(new ShowNoPasswordDialogTask(this, device));
            }
            else
            {
                //准备开始连接
                runOnUiThread(new ShowConnectingTask(this));
                TaskManager.getInstance().connectDevice(device, context, new BindTaskCallback(this), appInterface, inputedPassword);
            }
        }
    }

    private void bindDeviceWithProgress(final Context context, final DeviceInfo device)
    {
        // The progress dialog appears before the connect call, so a fast callback can already find
        // it showing.
        showProgressDialog();
        TaskManager.getInstance().connectDevice(device, context, new BindWithProgressCallback(this), appInterface, null);
    }

    /**
     * 完成一轮扫描时调用，用于上报算法数据
     * @param deviceNum         扫描到的设备数量
     */
    public void reportSearchResult(int deviceNum)
    {
        if (retrySearch)
        {
            SmartDeviceReport.report(null, "Usr_LAN_Search_Retry", deviceNum, 0, 0);
        }
        else
        {
            SmartDeviceReport.report(null, "Usr_LAN_Search_First", deviceNum, 0, 0);
        }

        if (foundDevices != null)
        {
            int count = foundDevices.length;
            SmartDeviceReport.getInstance().reportEvent(null, "Net_SearchDevice_Result", count);

            for (int i = 0; i < count && i < 10; i++)
            {
                // The shared report's serial number and product are overwritten for each device
                // before its event, and keep the last device's values afterwards.
                SmartDeviceReport.getInstance().serialNum = foundDevices[i].serialNum;
                SmartDeviceReport.getInstance().productId = foundDevices[i].productId;

                SmartDeviceReport.getInstance().reportEvent(null, "Net_SearchDevice_DeviceItem", 0);
            }
        }
    }

    private String loadSellGifUrl()
    {
        // Returns null when no address has been saved yet.
        SharedPreferences perferences = getSharedPreferences("qsmart_preference", Context.MODE_PRIVATE);
        return perferences.getString(KEY_SELL_GIF_URL, null);
    }

    private void saveSellGifUrlPref(String gifUrl)
    {
        SharedPreferences perferences = getSharedPreferences("qsmart_preference", Context.MODE_PRIVATE);
        // commit writes to storage synchronously on the calling thread.
        perferences.edit().putString(KEY_SELL_GIF_URL, gifUrl).commit();
    }

    private void loadSellGif()
    {
        // sellContainer must be assigned before createSellImageView, which adds the image to it.
        sellContainer = (LinearLayout)findViewById(R.id.device_sell_container);
        createSellImageView();

        String cachePath = "";
        // The cache sits on external storage when the SD card is available, otherwise under the
        // app's internal files directory.
        if (SystemUtil.isSdCardAvailable())
        {
            cachePath = AppConstants.SDCARD_PATH + "smartdevice/resource/devsell";
        }
        else
        {
            cachePath = "/data/data/com.tencent.tim/files/smartdevice/resource/devsell";
        }
        if (QLog.isColorLevel())
        {
            QLog.d(LOG_TAG, 2, cachePath);
        }
        File gifFile = new File(cachePath);
        // A cached file is shown at once; otherwise the bundled image stays until the background
        // task provides a new one.
        if (gifFile.exists() == true)
        {
            if (QLog.isColorLevel())
            {
                QLog.d(LOG_TAG, 2, "sellgif use cache");
            }

            showSellGif(gifFile);
        }
        else
        {
            if (QLog.isColorLevel())
            {
                QLog.d(LOG_TAG, 2, "sellgif not cache");
            }
            sellImageView.setImageResource(R.drawable.device_sell);
        }

        // The background task runs whether or not a cached file exists, with the same file path.
        ThreadManager.executeOnSubThread(new LoadSellGifTask(this, gifFile));
    }

    private void showSellGif(File gifFile)
    {
        try
        {
            if (QLog.isColorLevel())
            {
                QLog.d(LOG_TAG, 2, "sellgif setgif path=" + gifFile.getAbsolutePath());
            }

            // Turns the absolute path into a file URL for URLDrawable.
            URL url = new URL("file:///" + gifFile.getAbsolutePath());
            URLDrawable.URLDrawableOptions options = URLDrawable.URLDrawableOptions.obtain();
            options.mPlayGifImage = true;
            int screenWidth = getResources().getDisplayMetrics().widthPixels;
            options.mRequestWidth = screenWidth;
            // The height is a quarter of the screen width, for example 1080 px wide gives 270 px
            // high.
            options.mRequestHeight = (int)(screenWidth / 4.0);
            // Dropping the memory cache entry makes a file replaced at the same path decode again
            // rather than show the old frames.
            URLDrawable.removeMemoryCacheByUrl(url.toString());
            URLDrawable drawable = URLDrawable.getDrawable(url, options);

            sellImageView.setImageDrawable(drawable);
        }
        catch (MalformedURLException e)
        {
            // If the URL cannot be built, the bundled image is shown instead.
            sellImageView.setImageResource(R.drawable.device_sell);
        }
    }

    private void createSellImageView()
    {
        sellImageView = new URLImageView(this);

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(screenWidth, (int)(screenWidth / 4.0));
        // Inserted at index 1, so sellContainer must already hold at least one child or addView
        // throws.
        sellContainer.addView(sellImageView, 1, layoutParams);

        sellImageView.setOnClickListener(new SellImageClickListener(this));
    }

    private void refreshScanResults()
    {
        mergeScanResults(WIFIStation.getStationList(getApplicationContext()));
        // The refresh message is sent only when there are merged results and the handler has not
        // been cleared by onDestroy.
        if (scanResults != null && scanResults.size() > 0 && uiHandler != null)
        {
            Message msg = new Message();
            msg.what = MSG_REFRESH_LIST;
            uiHandler.sendMessage(msg);
        }
    }
}

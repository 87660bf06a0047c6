/*
 * Shows nearby Wi-Fi networks in a grouped list with every group expanded, and returns the chosen
 * network's SSID to the caller. onCreate sets up the list view and starts a scan through
 * WifiDeviceBindHelper. onScanFinished copies the helper's grouped results and group types into
 * wifiList and cachedList, then attaches a fresh adapter. showConfirmDialog asks the user to
 * confirm a network, and finishWithResult, reachable through the static selectWifi, ends the
 * activity with that SSID.
 */
package com.tencent.device.activities;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.device.R;
import com.tencent.device.utils.WifiDeviceBindHelper;
import com.tencent.device.utils.WifiInfoEntity;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.QQCustomDialog;
import com.tencent.widget.XExpandableListView;

import java.util.ArrayList;
import java.util.List;

import unnamed.WifiSelectCancelClickListener;
import unnamed.WifiSelectConfirmClickListener;
import unnamed.WifiSelectGroupClickListener;
import unnamed.WifiSelectListAdapter;

/**
 * 选择加入的wifi
 */
public class DeviceWifiSelectActivity extends QQSmartDeviceBaseActivity
    implements WifiDeviceBindHelper.WifiScanFinishListener {
    
    private WifiDeviceBindHelper mBindHelper;
    private XExpandableListView wifiViewList;
    private WifiSelectListAdapter mAdater;
    private QQCustomDialog dialog;
    private ArrayList wifiList = new ArrayList();
    private List cachedList = new ArrayList();

    public static QQCustomDialog getDialog(DeviceWifiSelectActivity activity) {
        return activity.dialog;
    }

    public static QQCustomDialog setDialog(DeviceWifiSelectActivity activity, QQCustomDialog dialog) {
        activity.dialog = dialog;
        return dialog;
    }

    public static ArrayList getWifiList(DeviceWifiSelectActivity activity) {
        return activity.wifiList;
    }

    public static List getCachedList(DeviceWifiSelectActivity activity) {
        return activity.cachedList;
    }

    public static void selectWifi(DeviceWifiSelectActivity activity, WifiInfoEntity entity) {
        activity.finishWithResult(entity);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        super.setContentView(R.layout.device_wifi_select);
        super.setTitle("选择加入的网络");
        leftView.setText("返回");
        wifiViewList = (XExpandableListView)super.findViewById(R.id.wifi_list);
        wifiViewList.setContentBackground(2130837706);
        // A null indicator, a null divider of zero height and a zero cache color hint remove the
        // default group arrows and row separators.
        wifiViewList.setGroupIndicator(null);
        wifiViewList.setDivider(null);
        wifiViewList.setDividerHeight(0);
        wifiViewList.setCacheColorHint(0);
        wifiViewList.setOnGroupClickListener(new WifiSelectGroupClickListener(this));

        mBindHelper = new WifiDeviceBindHelper(this);
        // The listener is registered before startScan so that onScanFinished is told when the scan
        // ends.
        mBindHelper.setScanFinishListener(this);
        mBindHelper.startScan();
    }

    private void finishWithResult(WifiInfoEntity e) {
        Intent res = new Intent();
        res.putExtra("ssid", e.ssid);
        // -1 is Activity.RESULT_OK, and the caller reads the network name from the "ssid" extra.
        super.setResult(-1, res);
        super.finish();
    }

    public void showConfirmDialog(final WifiInfoEntity e)
    {
        // A second call while the dialog is showing closes it instead of building another, so at
        // most one confirmation dialog is shown at a time.
        if (dialog == null || !dialog.isShowing())
        {
            String message = getResources().getString(R.string.device_wifi_select_dialog_tips);
            String ssid = e.ssid;
            // The tips string is a format pattern whose placeholder is filled with the SSID, so a
            // network named "Home" appears inside the message text.
            dialog = DialogUtil.createCustomDialog(this, 230, 
                    getResources().getString(R.string.device_wifi_select_dialog_title),
                    String.format(message, ssid),
                    new WifiSelectConfirmClickListener(this, e),
                    new WifiSelectCancelClickListener(this));
            dialog.show();
        }
        else 
        {
            dialog.dismiss();
        }
    }
    
    public void dismissDialog() {
        if (dialog != null && dialog.isShowing())
        {
            dialog.dismiss();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check and the reset stop release from running twice and drop the helper
        // reference.
        if (mBindHelper != null) {
            mBindHelper.release();
            mBindHelper = null;
        }
    }

    @Override
    public void onScanFinished() {
        // refreshGroups runs first so that the grouped results and group types read next reflect
        // this scan.
        mBindHelper.refreshGroups();
        // Clearing before addAll makes each scan replace the earlier lists instead of adding
        // duplicates to them.
        wifiList.clear();
        wifiList.addAll(mBindHelper.getGroupedResults());
        cachedList.clear();
        cachedList.addAll(mBindHelper.getGroupTypes());
        // A new adapter is made for each scan, and every group is expanded, so all networks are
        // visible without tapping group headers.
        mAdater = new WifiSelectListAdapter(this);
        wifiViewList.setAdapter(mAdater);
        int grouCount = mAdater.getGroupCount();
        for (int i = 0; i < grouCount; i++) {
            wifiViewList.expandGroupAt(i);
        }
    }

}

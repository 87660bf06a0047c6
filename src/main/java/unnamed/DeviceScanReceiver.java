/*
 * Drives the device-scan screen's asynchronous steps from broadcasts: the product info fetch, NFC
 * device list changes, the bound-state query, the server MAC lookup, and the BLE scan found or
 * timeout events. Each action is handled only while the matching waiting flag on the activity is
 * set, and that flag is cleared once the broadcast is accepted, so later repeats are ignored. The
 * MAC branch chains into the bound-state query by setting its flag and issuing the query. Both the
 * NFC branch and the BLE branch end in startBindConfirm with a device record.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.activities.DeviceScanActivity;
import com.tencent.device.ble.ScanManager;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.datadef.ProductInfo;
import com.tencent.qphone.base.util.QLog;

public class DeviceScanReceiver extends BroadcastReceiver
    {
        final DeviceScanActivity activity;

        public DeviceScanReceiver(DeviceScanActivity activity)
        {
            super();
            this.activity = activity;
        }

        public void onReceive(Context context, Intent intent)
        {
            if(intent.getAction().equalsIgnoreCase("SmartDevice_ProductFetchRst"))
            {
                // Product info is handled only while it is awaited; pid and result default to 0
                // when missing from the bundle.
                if(DeviceScanActivity.getWaitingProductInfo(activity))
                {
                    Bundle bundle = intent.getExtras();
                    if(bundle != null)
                    {
                        long pid = bundle.getLong("deviceopdin", 0L);
                        int result = bundle.getInt("deviceoprstcode", 0);
                        if(QLog.isColorLevel())
                            QLog.d(DeviceScanActivity.getLogTag(), 2, (new StringBuilder("receive productinfo id: ")).append(pid).append("result:").append(result).append(" curId:").append(DeviceScanActivity.getDevicePid(activity)).toString());
                        // The broadcast is accepted only if its id, as a decimal string, matches
                        // the activity's pid ignoring case. For example, pid 1234 matches "1234".
                        // A result for another product leaves the flag set, and the screen keeps
                        // waiting.
                        if(DeviceScanActivity.getDevicePid(activity).equalsIgnoreCase(String.valueOf(pid)))
                        {
                            DeviceScanActivity.setWaitingProductInfo(activity, false);
                            // The long id is narrowed to int for the lookup; a non-zero result or
                            // a null product dismisses progress and shows the unrecognized-device
                            // error.
                            ProductInfo product = TencentIMEngine.getProductInfo((int)pid);
                            if(result == 0 && product != null)
                            {
                                activity.handleProductInfo(product);
                            } else
                            {
                                activity.dismissProgressDialog();
                                DeviceScanActivity.showErrorDialog(activity, activity.getResources().getString(R.string.device_unrecognize_device), activity.getResources().getString(R.string.device_invalid_fetch_info));
                            }
                        }
                    }
                }
            } else
            if(intent.getAction().equalsIgnoreCase("SmartDevice_nfcDevLstChange"))
            {
                // NFC list changes matter only during a search. The device must be found by the
                // activity's serial, match that serial ignoring case, and have status 1; otherwise
                // the search keeps running.
                if(DeviceScanActivity.isSearching(activity))
                {
                    DeviceInfo dev = TencentIMEngine.getDeviceInfoBySerialNumInNFCList(DeviceScanActivity.getDeviceSerialNum(activity));
                    if(dev != null && dev.serialNum.equalsIgnoreCase(DeviceScanActivity.getDeviceSerialNum(activity)) && dev.status == 1)
                    {
                        if(QLog.isColorLevel())
                            QLog.d(DeviceScanActivity.getLogTag(), 2, (new StringBuilder("receive nfc change, device sn: ")).append(DeviceScanActivity.getDeviceSerialNum(activity)).append(" name:").append(dev.name).toString());
                        DeviceScanActivity.setSearching(activity, false);
                        activity.dismissProgressDialog();
                        activity.startBindConfirm(dev);
                    }
                }
            } else
            if(intent.getAction().equalsIgnoreCase("SmartDevice_QueryIsDeviceBinded"))
            {
                // Without extras the flag stays set; absent values default to 0, and the result,
                // bound flag and admin uin are passed on unchanged.
                if(DeviceScanActivity.isWaitingBindQuery(activity))
                {
                    Bundle bundle = intent.getExtras();
                    if(bundle != null)
                    {
                        DeviceScanActivity.setWaitingBindQuery(activity, false);
                        int result = bundle.getInt("deviceoprstcode", 0);
                        int isBinded = bundle.getInt("IsDeviceBinded", 0);
                        long admin = bundle.getLong("AdminBinderUin", 0L);
                        DeviceScanActivity.handleQueryDeviceBinded(activity, result, isBinded, admin);
                    }
                }
            } else
            if(intent.getAction().equalsIgnoreCase("onServerQueryMac"))
            {
                if(DeviceScanActivity.isWaitingBlueToothMac(activity))
                {
                    Bundle bundle = intent.getExtras();
                    if(bundle != null)
                    {
                        DeviceScanActivity.setWaitingBlueToothMac(activity, false);
                        int result = bundle.getInt("deviceoprstcode", 0);
                        // On success the serial number is the MAC without colons plus "0000", so
                        // "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF0000". The bound-query flag is
                        // set before the query is sent so that its reply broadcast is accepted.
                        if(result == 0)
                        {
                            String macAddress = bundle.getString("macAddress");
                            DeviceScanActivity.setDeviceSerialNum(activity, (new StringBuilder(String.valueOf(macAddress.replaceAll(":", "")))).append("0000").toString());
                            DeviceScanActivity.setWaitingBindQuery(activity, true);
                            TencentIMEngine.queryIsDeviceHasBeenBinded(DeviceScanActivity.getProductInfo(activity).productId, DeviceScanActivity.getDeviceSerialNum(activity));
                            activity.showProgressDialog();
                        } else
                        if(result == -3)
                        {
                            activity.dismissProgressDialog();
                            DeviceScanActivity.showErrorDialog(activity, activity.getResources().getString(R.string.device_unauth_title), activity.getResources().getString(R.string.device_unauth_content));
                        } else
                        {
                            activity.dismissProgressDialog();
                            DeviceScanActivity.showErrorDialog(activity, activity.getResources().getString(R.string.device_unrecognize_device), activity.getResources().getString(R.string.device_invalid_fetch_info));
                        }
                    }
                }
            } else
            if(intent.getAction().equalsIgnoreCase("onScanFound"))
            {
                if(DeviceScanActivity.isBleScanning(activity))
                {
                    Bundle bundle = intent.getExtras();
                    // The "sn" extra must equal the activity's serial exactly, including case,
                    // unlike the case-insensitive action check.
                    if(bundle != null && bundle.getString("sn").equals(DeviceScanActivity.getDeviceSerialNum(activity)))
                    {
                        DeviceScanActivity.setBleScanning(activity, false);
                        activity.dismissProgressDialog();
                        // Scanning stops and the scan target is cleared before the record is
                        // built. The record uses din 0 and product type 2, and takes its name and
                        // product id from the product info fetched earlier.
                        ScanManager.getInstance().enableScan(false);
                        ScanManager.getInstance().scanTarget = null;
                        DeviceInfo dev = new DeviceInfo();
                        dev.din = 0L;
                        dev.name = DeviceScanActivity.getProductInfo(activity).deviceName;
                        dev.serialNum = DeviceScanActivity.getDeviceSerialNum(activity);
                        dev.productId = DeviceScanActivity.getProductInfo(activity).productId;
                        dev.productType = 2;
                        activity.startBindConfirm(dev);
                    }
                }
            } else
            if(intent.getAction().equalsIgnoreCase("onScanTimeout") && DeviceScanActivity.isBleScanning(activity))
            {
                ScanManager.getInstance().scanTarget = null;
                DeviceScanActivity.setBleScanning(activity, false);
                activity.dismissProgressDialog();
                activity.showBluetoothFailed(2);
            }
        }
    }

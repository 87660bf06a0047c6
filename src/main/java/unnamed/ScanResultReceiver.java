/*
 * Broadcast receiver for the device scan activity that dispatches on the intent action, compared
 * case-insensitively. BLE found and timeout broadcasts are acted on only while the activity's BLE
 * scan flag is set, and each clears that flag, so later duplicates are ignored. Bind-flow notices
 * need the scanning flag instead. Image updates refresh the device icon for the activity's product
 * id. Product-fetch results either fill in the device name or show an error dialog.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.device.DeviceHeadMgr;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.ble.ScanManager;
import com.tencent.device.datadef.ProductInfo;
import com.tencent.device.utils.SmartDeviceReport;

public class ScanResultReceiver extends BroadcastReceiver
{
    final com.tencent.device.activities.DeviceScanActivity activity;

    public ScanResultReceiver(com.tencent.device.activities.DeviceScanActivity devicescanactivity)
    {
        super();
        activity = devicescanactivity;
    }

    public void onReceive(Context context, Intent intent)
    {
        if (intent.getAction().equalsIgnoreCase("onScanFound"))
        {
            if (!com.tencent.device.activities.DeviceScanActivity.isBleScanActive(activity))
            {
                return;
            }
            Bundle bundle = intent.getExtras();
            if (bundle != null)
            {
                String s = bundle.getString("sn");
                // Only a found device whose serial number matches the activity's target is taken;
                // any other serial leaves the scan running.
                if (s.equals(com.tencent.device.activities.DeviceScanActivity.getSerialNumber(activity)))
                {
                    bundle.getInt("pid");
                    // The scan flag is cleared before anything else, so a second matching
                    // broadcast returns at the check above instead of binding twice.
                    com.tencent.device.activities.DeviceScanActivity.setBleScanActive(activity, false);
                    activity.dismissProgressDialog();
                    ScanManager.getInstance().toggleLeScan(false);
                    // The LE scan is stopped and the scan manager's target serial is cleared
                    // before bindDevice, so binding starts with scanning off.
                    ScanManager.getInstance().deviceSn = null;
                    SmartDeviceReport.getInstance().reportEvent(null, "Net_Bind_BLE_Search", 0);
                    activity.bindDevice();
                }
            }
        } else
        if (intent.getAction().equalsIgnoreCase("onScanTimeout"))
        {
            if (!com.tencent.device.activities.DeviceScanActivity.isBleScanActive(activity))
            {
                return;
            }
            ScanManager.getInstance().deviceSn = null;
            com.tencent.device.activities.DeviceScanActivity.setBleScanActive(activity, false);
            activity.dismissProgressDialog();
            SmartDeviceReport.getInstance().reportEvent(null, "Net_Bind_BLE_Search", 1);
            // After the same cleanup as the found path, the timeout reports a failed search and
            // this time-used record with the value 30. The extra text joins serial, brand and
            // model with underscores: serial SN1 on brand B and model M gives SN1_B_M. The
            // activity is then told the Bluetooth step failed with code 2.
            SmartDeviceReport.report(null, "Net_Bind_BLE_Scan_Time_Used", "", 1, 30, com.tencent.device.activities.DeviceScanActivity.getProductId(activity), 0, (new StringBuilder()).append(com.tencent.device.activities.DeviceScanActivity.getSerialNumber(activity)).append("_").append(Build.BRAND).append("_").append(Build.MODEL).toString(), "");
            activity.openBluetoothWorkFailed(2);
        } else
        if (intent.getAction().equalsIgnoreCase("onBindFlowNotify"))
        {
            if (!com.tencent.device.activities.DeviceScanActivity.isScanning(activity))
            {
                return;
            }
            Bundle bundle1 = intent.getExtras();
            if (bundle1 != null)
            {
                String s1 = bundle1.getString("cmd");
                // Only the scan step of the bind flow is handled. The scanning flag is cleared so
                // later notices are ignored, the bundle is kept in the engine's static field, and
                // bindStep moves to 1.
                if (s1.equalsIgnoreCase("SD_DEVICE_BIND_FLOW_SCAN"))
                {
                    com.tencent.device.activities.DeviceScanActivity.setScanning(activity, false);
                    TencentIMEngine.sDeviceScanResultData = bundle1;
                    activity.bindStep = 1;
                }
            }
        } else
        if (intent.getAction().equalsIgnoreCase("deviceImageUpdate"))
        {
            // Image broadcasts for other products are ignored; a missing productId extra reads as
            // 0.
            if (com.tencent.device.activities.DeviceScanActivity.getProductId(activity) == intent.getIntExtra("productId", 0))
            {
                ImageView imageview = (ImageView)activity.findViewById(R.id.device_icon);
                Bitmap bitmap = DeviceHeadMgr.getInstance().getDeviceHead(com.tencent.device.activities.DeviceScanActivity.getProductId(activity));
                // The icon is replaced only when both the cached head bitmap and the view exist.
                if (bitmap != null && imageview != null)
                {
                    imageview.setBackgroundDrawable(new BitmapDrawable(activity.getResources(), bitmap));
                }
            }
        } else
        if (intent.getAction().equalsIgnoreCase("SmartDevice_ProductFetchRst"))
        {
            Bundle bundle2 = intent.getExtras();
            if (bundle2 != null)
            {
                // Code 0 shows the product name and allows error dialogs again. Code 2 suppresses
                // them and shows a fixed error dialog. A missing code reads as 0 and takes the
                // success path, and other codes change nothing.
                int j = bundle2.getInt("deviceoprstcode", 0);
                if (j == 0)
                {
                    activity.suppressErrorDialog = false;
                    ProductInfo productinfo = TencentIMEngine.getProductInfo(com.tencent.device.activities.DeviceScanActivity.getProductId(activity));
                    if (productinfo != null)
                    {
                        TextView textview = (TextView)activity.findViewById(R.id.devicename);
                        textview.setText(productinfo.deviceName);
                    }
                } else
                if (j == 2)
                {
                    activity.suppressErrorDialog = true;
                    com.tencent.device.activities.DeviceScanActivity.showDialog(activity, activity.getResources().getString(2131362283), activity.getResources().getString(2131362284));
                    return;
                }
            }
        }
    }
}

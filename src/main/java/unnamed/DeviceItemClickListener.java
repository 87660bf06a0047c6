/*
 * Handles taps on a device row's button in the search list. The button's tag holds a DeviceInfo,
 * which becomes the activity's selected device. Product type 16 goes to a direct bind, type 17 to
 * a bind with progress, and any other type shows progress, starts a device scan and reports the
 * enable events. Types 16 and 17 also send one further report.
 */
package unnamed;

import android.view.View;
import android.widget.Button;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.qqwifi.utils.QWifiUtils;
import com.tencent.device.utils.SmartDeviceReport;

public class DeviceItemClickListener
    implements android.view.View.OnClickListener
{
    final com.tencent.device.activities.DeviceSearchActivity$DeviceAdapter adapter;

    public DeviceItemClickListener(com.tencent.device.activities.DeviceSearchActivity$DeviceAdapter deviceadapter)
    {
        super();
        adapter = deviceadapter;
    }

    public void onClick(View view)
    {
        // Clicks on any other view type are ignored; the tag is cast without a check, so each row
        // button must carry a DeviceInfo tag.
        if (view instanceof Button)
        {
            DeviceInfo deviceinfo = (DeviceInfo)((Button)view).getTag();
            adapter.activity.selectedDevice = deviceinfo;
            if (deviceinfo.productType == 16)
            {
                com.tencent.device.activities.DeviceSearchActivity.accessBindDevice(adapter.activity, com.tencent.device.activities.DeviceSearchActivity$DeviceAdapter.getAdapterContext(adapter), adapter.activity.selectedDevice);
            } else
            if (deviceinfo.productType == 17)
            {
                com.tencent.device.activities.DeviceSearchActivity.accessBindDeviceWithProgress(adapter.activity, com.tencent.device.activities.DeviceSearchActivity$DeviceAdapter.getAdapterContext(adapter), adapter.activity.selectedDevice);
            } else
            {
                adapter.activity.showProgressDialog();
                adapter.activity.waitingBindResult = true;
                TencentIMEngine.startDeviceScan(adapter.activity.selectedDevice.productId, adapter.activity.selectedDevice.serialNum, "");
                SmartDeviceReport.report(null, deviceinfo.din, "Usr_LAN_Enable", 0, 0, deviceinfo.productId);
                // The report singleton holds serial number and product id as state, so both are
                // set before reportEvent sends the enable event.
                SmartDeviceReport.getInstance().serialNum = adapter.activity.selectedDevice.serialNum;
                SmartDeviceReport.getInstance().productId = adapter.activity.selectedDevice.productId;
                SmartDeviceReport.getInstance().reportEvent(null, "Usr_Enable_Device", 0);
            }
            // Checked on the activity's selected device after the branch above, so only types 16
            // and 17 get this extra report.
            if (adapter.activity.selectedDevice.productType == 16 || adapter.activity.selectedDevice.productType == 17)
            {
                SmartDeviceReport.report(null, "1430121395535", String.valueOf(adapter.activity.selectedDevice.din), 0, QWifiUtils.getDeviceType(adapter.activity.selectedDevice), adapter.activity.selectedDevice.productId, QWifiUtils.getAdminFlag(adapter.activity.selectedDevice), "", "WIFISD");
            }
        }
    }
}

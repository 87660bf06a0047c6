/*
 * Opens a fixed list page in a browser activity named by explicit package and class, then reports
 * a sell-entry tap.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import com.tencent.device.utils.SmartDeviceReport;

public class SellImageClickListener
    implements android.view.View.OnClickListener
{
    final com.tencent.device.activities.DeviceSearchActivity activity;

    public SellImageClickListener(com.tencent.device.activities.DeviceSearchActivity devicesearchactivity)
    {
        super();
        activity = devicesearchactivity;
    }

    public void onClick(View view)
    {
        Intent intent = new Intent();
        intent.setClassName("com.tencent.tim", "com.tencent.mobileqq.activity.QQBrowserDelegationActivity");
        intent.putExtra("url", "http://mobile.example/open/mobile/yyb_hard_sale/html/list.html?from=ANDROID&_wv=1024");
        // By their names, these extras force the internal browser and enable read mode;
        // injectrecommend is passed as false.
        intent.putExtra("param_force_internal_browser", true);
        intent.putExtra("key_isReadModeEnabled", true);
        intent.putExtra("injectrecommend", false);
        activity.startActivity(intent);
        SmartDeviceReport.report(null, "Usr_Device_Sell", 1, 0, 0);
    }
}

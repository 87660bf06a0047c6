/*
 * Starts the device scan screen from a JSON description of a device. The caller must set json
 * before calling launchDeviceScan. The method reads the product id, serial and token, records a
 * report event, and then starts the scan activity by explicit package and class name.
 */
package unnamed;

import android.content.Intent;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.lightapp.webViewPlugin.JumperWebviewPlugin;
import com.tencent.device.utils.SmartDeviceReport;

import org.json.JSONObject;

public class DeviceScanLauncher
{
  /**
   * JSON text that must hold string fields pid and sn and may hold token; it stays null until a
   * caller sets it.
   */
  public String json;
  final JumperWebviewPlugin plugin;
  
  public DeviceScanLauncher(JumperWebviewPlugin paramJumperWebviewPlugin)
  {
    this.plugin = paramJumperWebviewPlugin;
  }
  
  public void launchDeviceScan()
  {
    // Without a plugin activity or JSON text there is nothing to launch, so the call returns
    // silently.
    if ((this.plugin.activity == null) || (this.json == null)) {
      return;
    }
    try
    {
      JSONObject localJSONObject = new JSONObject(this.json);
      // getString throws when pid or sn is missing, and the outer catch then drops the whole
      // launch.
      String pid = localJSONObject.getString("pid");
      String sn = localJSONObject.getString("sn");
      // optString returns an empty string when token is absent, so the scan still starts with no
      // token.
      String token = localJSONObject.optString("token");
      int i = 0;
      try
      {
        i = Integer.parseInt(pid);
      }
      catch (Exception localException) {}
      TencentIMEngine.getProductInfo(i);
      SmartDeviceReport.getInstance().setSource(2);
      SmartDeviceReport.getInstance().serialNum = sn;
      SmartDeviceReport.getInstance().productId = i;
      // The report fields are filled in before the event is sent, so the event carries source 2,
      // this serial and this product id.
      SmartDeviceReport.getInstance().reportEvent(BaseApplicationImpl.getApplication().getRuntime(), "Usr_Entrance", 5);
      Intent localIntent = new Intent();
      localIntent.setClassName("com.tencent.tim", "com.tencent.device.activities.DeviceScanActivity");
      localIntent.putExtra("DevicePID", pid);
      localIntent.putExtra("DeviceSN", sn);
      localIntent.putExtra("DeviceToken", token);
      // Passes the report's sequence number along so the scan screen can continue the same report.
      localIntent.putExtra("DataReportSeq", SmartDeviceReport.getInstance().seq);
      this.plugin.mRuntime.getActivity().startActivity(localIntent);
    }
    catch (Throwable localThrowable) {}
  }
}

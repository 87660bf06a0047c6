/*
 * Runnable that sends one data point to the plugin's device through the GATT manager and reports
 * the outcome to the page through a JavaScript URL. Without a GATT manager it returns without
 * calling the page.
 */
package unnamed;

import com.tencent.device.JNICallCenter.DataPoint;
import com.tencent.device.ble.GattManager;
import com.tencent.device.lightapp.webViewPlugin.SmartDeviceWebviewPlugin;

import org.json.JSONObject;

/**
 * Sends a page's data point to the BLE device over GATT and tells the page whether it went out:
 * onSendDataPointResult({"cookie":..,"sendResult":1|0,"cc":0}).
 */
public class SendDataPointTask
  implements Runnable
{
  final SmartDeviceWebviewPlugin plugin;
  final DataPoint dataPoint;
  final int cookie;

  public SendDataPointTask(SmartDeviceWebviewPlugin paramSmartDeviceWebviewPlugin, DataPoint paramDataPoint, int paramInt)
  {
    this.plugin = paramSmartDeviceWebviewPlugin;
    this.dataPoint = paramDataPoint;
    this.cookie = paramInt;
  }

  public void run()
  {
    GattManager gattManager = GattManager.getInstance();
    if (gattManager == null)
      return;
    boolean sent = false;
    try
    {
      // A NumberFormatException from the send leaves sent false, so the page receives sendResult 0
      // instead of the task failing.
      sent = gattManager.sendDataPoint(this.dataPoint, SmartDeviceWebviewPlugin.getDeviceInfo(this.plugin).serialNum, 0);
    }
    catch (NumberFormatException localNumberFormatException) {}
    JSONObject result = new JSONObject();
    try
    {
      result.put("cookie", this.cookie);
      result.put("sendResult", sent ? 1 : 0);
      result.put("cc", 0);
    }
    catch (Exception localException) {}
    // The JSON is placed inside single quotes. For example, cookie 7 sent successfully gives
    // javascript:onSendDataPointResult('{"cookie":7,"sendResult":1,"cc":0}');void(0).
    this.plugin.loadJavascriptUrl("javascript:onSendDataPointResult('" + result.toString() + "');void(0)");
  }
}

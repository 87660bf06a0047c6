package unnamed;

import android.text.TextUtils;

import com.tencent.device.lightapp.webViewPlugin.SmartDeviceWebviewPlugin;
import com.tencent.device.utils.UniAgentHelper;

import org.json.JSONObject;

/**
 * The server's answer to IOT_Session.getDevInfo: a successful one (ssoRet and businessRet 0) sets
 * how many users the device may be shared with ("share_limit_count" of its data); the whole answer
 * goes to the page's callback when it named one.
 */
public class DeviceShareLimitCallback
  implements UniAgentHelper.UniAgentCallback
{
  final SmartDeviceWebviewPlugin plugin;
  final String callback;

  public DeviceShareLimitCallback(SmartDeviceWebviewPlugin paramSmartDeviceWebviewPlugin, String paramString)
  {
    this.plugin = paramSmartDeviceWebviewPlugin;
    this.callback = paramString;
  }

  public void onResult(JSONObject paramJSONObject)
  {
    if (paramJSONObject == null)
      return;
    // A missing code reads as -1, so it counts as a failure.
    if ((paramJSONObject.optInt("ssoRet", -1) == 0) && (paramJSONObject.optInt("businessRet", -1) == 0))
    {
      try
      {
        // "data" is JSON text inside the answer. A malformed one is ignored and the limit is kept.
        JSONObject data = new JSONObject(paramJSONObject.optString("data", "{}"));
        int limit = data.optInt("share_limit_count", 0);
        // A zero or missing limit leaves the earlier count in place.
        if (limit > 0)
          SmartDeviceWebviewPlugin.setShareLimitCount(this.plugin, limit);
      }
      catch (Exception localException) {}
    }
    if (!TextUtils.isEmpty(this.callback))
      this.plugin.loadJavascriptUrl("javascript:" + this.callback + "(" + paramJSONObject.toString() + ");void(0)");
  }
}

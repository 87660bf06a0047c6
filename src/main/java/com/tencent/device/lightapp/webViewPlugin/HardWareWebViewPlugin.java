/*
 * Answers page queries about the phone's network and location. Each method takes a callback name,
 * either bare or inside JSON, gathers data from Wi-Fi, connectivity or the location service, and
 * calls the callback through loadJavascriptUrl. Location is answered later: SosoLocationCallback
 * receives this plugin and the callback name so the result can be delivered once it arrives.
 */
package com.tencent.device.lightapp.webViewPlugin;

import android.app.Activity;
import android.text.TextUtils;

import com.tencent.device.qqwifi.wifi.WIFIStation;
import com.tencent.mobileqq.app.soso.SosoInterface;
import com.tencent.mobileqq.msf.sdk.AppNetConnInfo;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.open.base.LogUtility;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.SosoLocationCallback;

public class HardWareWebViewPlugin
  extends DeviceWebViewPlugin
{
  // Lets the location listener read this plugin's log tag.
  public static String getTag(HardWareWebViewPlugin paramHardWareWebViewPlugin)
  {
    return paramHardWareWebViewPlugin.TAG;
  }
  
  // 1 = wifi, 2/3/4 = mobile network types, 0 = not connected, -1 = unknown mobile type.
  private int getNetworkCode()
  {
    // Wi-Fi is checked first, so it wins when both links are up; for example, mobile info 1 with
    // no Wi-Fi gives 3.
    int i = 1;
    if (!AppNetConnInfo.isWifiConn())
    {
      if (AppNetConnInfo.isMobileConn())
      {
        switch (AppNetConnInfo.getMobileInfo())
        {
        case 0: 
          i = 2;
          break;
        case 1: 
          i = 3;
          break;
        case 2: 
          i = 4;
          break;
        default: 
          i = -1;
        }
      }
      else
      {
        i = 0;
      }
    }
    return i;
  }
  
  public void getAPInfo(String paramString)
  {
    String str2 = null;
    LogUtility.info(this.TAG, "jsonParams: " + paramString);
    if (!TextUtils.isEmpty(paramString))
    {
      String str3 = null;
      String str4 = null;
      try
      {
        JSONObject localJSONObject = new JSONObject(paramString);
        String str1 = localJSONObject.optString("callback");
        if (TextUtils.isEmpty(str1)) {
          return;
        }
        paramString = localJSONObject.optString("param");
        Activity localActivity = this.mRuntime.getActivity();
        // With no connection info, the three values stay null. JSONObject.put with a null value
        // stores nothing, so those keys are left out of the result.
        if (WIFIStation.getWifiManager(localActivity).getConnectionInfo() != null)
        {
          str3 = WIFIStation.getGatewayAddress(localActivity);
          str4 = WIFIStation.getBssid(localActivity);
          str2 = WIFIStation.getSsid(localActivity);
        }
        JSONObject localResult = new JSONObject();
        localResult.put("ap_ip", str3);
        localResult.put("bssid", str4);
        localResult.put("ssid", str2);
        // The caller's param is echoed back unchanged so the page can match the answer to its
        // request.
        localResult.put("param", paramString);
        str1 = "javascript:" + str1 + "(" + localResult.toString() + ");void(0)";
        LogUtility.info(this.TAG, "url: " + str1);
        loadJavascriptUrl(str1);
        return;
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
        return;
      }
    }
  }
  
  public void getLocation(String paramString)
  {
    Activity localActivity = this.mRuntime.getActivity();
    if ((localActivity == null) || (localActivity.isFinishing())) {
      return;
    }
    String str;
    long l = 0L;
    // The argument is either a JSON object starting with '{' or the bare callback name.
    if (paramString.charAt(0) == '{')
    {
      try
      {
        JSONObject localJSONObject = new JSONObject(paramString);
        // getString makes callback mandatory; if it is missing, the JSONException path returns
        // without answering.
        str = localJSONObject.getString("callback");
        // The cache allowance is given in seconds and converted to milliseconds, e.g. 30 becomes
        // 30000.
        l = localJSONObject.optLong("allowCacheTime", 0L) * 1000L;
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
        return;
      }
    }
    else
    {
      str = paramString;
    }
    if (!TextUtils.isEmpty(str)) {
      // The request starts asynchronously; the callback object carries the page callback name and
      // the cache allowance in milliseconds.
      SosoInterface.startLocation(new SosoLocationCallback(this, 0, true, true, l, false, false, "smartdevice:deviceinterface", str));
    }
  }
  
  public void getNetworkType(String paramString)
  {
    try
    {
      // For {"callback":"cb"} on Wi-Fi this runs javascript:cb(1);void(0); bad JSON or a missing
      // callback is swallowed below and nothing is sent.
      paramString = "javascript:" + new JSONObject(paramString).getString("callback") + "(" + getNetworkCode() + ");void(0)";
      loadJavascriptUrl(paramString);
      return;
    }
    catch (Exception localException) {}
  }
  
  public void isNetworkAvailable(String paramString)
  {
    if (!TextUtils.isEmpty(paramString))
    {
      // The argument is the bare callback name. The page receives 0 when a network is available
      // and -1 otherwise.
      int i = -1;
      if (NetworkUtil.isNetworkAvailable(this.mRuntime.getActivity())) {
        i = 0;
      }
      paramString = "javascript:" + paramString + "(" + i + ");void(0)";
      loadJavascriptUrl(paramString);
    }
  }
}

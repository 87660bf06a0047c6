/*
 * Answers a page's request to learn whether an app is installed. It parses the JSON argument and
 * takes the package name either from the hosting activity's settings or from the request. It then
 * calls the page's named callback with the check result.
 */
package com.tencent.device.lightapp.webViewPlugin;

import android.text.TextUtils;

import com.tencent.device.lightapp.DeviceWebViewActivity;
import com.tencent.mobileqq.utils.PackageUtil;

import org.json.JSONObject;

public class AppWebViewPlugin extends DeviceWebViewPlugin
{
    public void checkAppInstalled(String paramString)
    {
        try
        {
            JSONObject localJSONObject = new JSONObject(paramString);
            paramString = localJSONObject.optString("callback");
            // With no callback name there is nowhere to send the answer, so the request is dropped
            // silently.
            if (TextUtils.isEmpty(paramString)) {
                return;
            }
            String str;
            if (localJSONObject.optBoolean("checkDeviceApp", false))
            {
                // The cast assumes the host is a DeviceWebViewActivity; any exception here is
                // caught and printed below.
                str = PackageUtil.checkAppInstalled(this.activity, ((DeviceWebViewActivity)this.activity).getSettingInfo().packageName);
            }
            else
            {
                str = PackageUtil.checkAppInstalled(this.activity, localJSONObject.optString("packageName"));
            }
            // The result is passed as a double-quoted string, e.g. callback "cb" with result "x"
            // runs javascript:cb("x");void(0).
            loadJavascriptUrl("javascript:" + paramString + "(\"" + str + "\");void(0)");
        }
        catch (Exception localException)
        {
            localException.printStackTrace();
        }
    }
}

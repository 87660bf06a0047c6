/*
 * Forwards a page's report fields to SmartDeviceReport.report; as a RestrictDeviceWebViewPlugin it
 * answers only methods that isAllowedUrl accepts.
 */
package com.tencent.device.lightapp.webViewPlugin;

import com.tencent.device.utils.SmartDeviceReport;
import com.tencent.open.base.LogUtility;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportWebViewPlugin extends RestrictDeviceWebViewPlugin
{

    /**
     * 进行日志上报
     */
    public void doReport(String jsonStr)
    {
        try
        {
            LogUtility.logInfo(TAG, "doReport");
            JSONObject jsonObject = new JSONObject(jsonStr);
            // optString and optInt give "" and 0 for missing keys, so a partial report is still
            // sent; only text that fails to parse is dropped, silently.
            String actionName = jsonObject.optString("actionName");
            int fromType = jsonObject.optInt("fromType");
            int actionResult = jsonObject.optInt("actionResult");
            int ext2 = jsonObject.optInt("ext2");
            SmartDeviceReport.report(null, actionName, fromType, actionResult, ext2);
        }
        catch (JSONException jsonexception)
        {
        }
    }
}

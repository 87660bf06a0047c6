/*
 * Gives page scripts read access to a metadata JSON string supplied when the hosting activity was
 * launched. initDevicePlugin captures the string once from the launching intent. getMetaData then
 * answers key lookups against it through a named JavaScript callback.
 */
package com.tencent.device.lightapp.webViewPlugin;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.biz.pubaccount.CustomWebView;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.lightapp.CommonWebViewActivity;

import org.json.JSONException;
import org.json.JSONObject;

public class MiscWebviewPlugin extends DeviceWebViewPlugin
{
  private String metaData;

  @Override
  protected void initDevicePlugin(SmartDeviceAppInterface paramSmartDeviceAppInterface, Activity paramActivity, CustomWebView paramCustomWebView)
  {
    super.initDevicePlugin(paramSmartDeviceAppInterface, paramActivity, paramCustomWebView);
    // The direct intent extra wins; only when it is absent is the same key read from a nested
    // extras bundle, and metaData stays null if both are missing.
    this.metaData = this.activity.getIntent().getStringExtra(CommonWebViewActivity.PARAM_META_DATA_KEY);
    if (this.metaData == null) {
      Bundle localBundle = this.activity.getIntent().getBundleExtra("extras");
      if (localBundle != null)
        this.metaData = localBundle.getString(CommonWebViewActivity.PARAM_META_DATA_KEY);
    }
  }

  /**
   * Answers with code 0 and the value under data when the key exists in the metadata, otherwise
   * code 1 with no data. For example, metadata {"a":5} and key "a" give code 0 and data 5. A null
   * request, malformed request JSON or empty callback sends nothing.
   */
  public void getMetaData(String paramString) {
    if (paramString != null)
      try {
        JSONObject localJSONObject1 = new JSONObject(paramString);
        String str1 = localJSONObject1.optString("key", null);
        String str2 = localJSONObject1.optString("callback");
        if (TextUtils.isEmpty(str2))
          return;
        int i = 1;
        JSONObject localJSONObject2 = new JSONObject();
        if (!TextUtils.isEmpty(str1) && this.metaData != null) {
          try {
            // JSONObject.get throws for a missing key, and malformed metadata throws while
            // parsing; both are caught here, so the reply keeps code 1.
            Object localObject = new JSONObject(this.metaData).get(str1);
            if (localObject != null) {
              i = 0;
              localJSONObject2.put("data", localObject);
            }
          } catch (JSONException localJSONException) {
            localJSONException.printStackTrace();
          }
        }
        localJSONObject2.put("code", i);
        loadJavascriptUrl("javascript:" + str2 + "(" + localJSONObject2.toString() + ");" + "void(0)");
      } catch (JSONException localJSONException1) {
        localJSONException1.printStackTrace();
      }
  }
}

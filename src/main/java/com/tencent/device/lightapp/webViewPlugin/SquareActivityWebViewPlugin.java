/*
 * Handlers that a web page calls by name to open the device message settings screen, create a
 * home-screen shortcut, and read or set per-key "shown" flags. The handlers other than
 * squareMsgSetting parse their argument as JSON, and any exception inside them is caught with no
 * reply. isNewShowed and setNewShowed share the injected RedDotManager, both under the id string
 * "9971".
 */
package com.tencent.device.lightapp.webViewPlugin;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;

import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.msg.activities.DeviceMsgSettingActivity;
import com.tencent.device.utils.DeviceUtils;
import com.tencent.device.utils.RedDotManager;
import com.tencent.mobileqq.app.AppConstants;

import org.json.JSONObject;

public class SquareActivityWebViewPlugin extends RestrictDeviceWebViewPlugin
{
  private RedDotManager redDotManager;
  private SmartDeviceAppInterface squareAppInterface;
  
  public SquareActivityWebViewPlugin(SmartDeviceAppInterface appInterface, RedDotManager redDotManager)
  {
    this.squareAppInterface = appInterface;
    this.redDotManager = redDotManager;
  }
  
  public void squareMsgSetting(String arg)
  {
    // Does nothing when there is no host activity, and the argument is never read.
    if (this.activity != null)
    {
      Intent intent = new Intent(this.activity.getOutActivity(), DeviceMsgSettingActivity.class);
      intent.putExtra("din", AppConstants.DEVICE_SQUARE_DIN);
      intent.putExtra("pid", 9971);
      this.activity.startActivity(intent);
    }
  }
  
  public void createSquareShortcut(String param)
  {
    try
    {
      // Falls back to a fixed label when param is empty or has no shortcutName. Invalid JSON
      // throws, and the catch then skips the shortcut.
      String shortcutName = "";
      if (!TextUtils.isEmpty(param))
      {
        JSONObject json = new JSONObject(param);
        shortcutName = json.optString("shortcutName");
      }
      if (TextUtils.isEmpty(shortcutName)) {
        shortcutName = "QQ物联商城";
      }
      // From API 23 on, the permission is checked at runtime, where 0 means granted. If it is not
      // granted, only the request is made, with request code 1, so the page must call again once
      // permission is granted.
      if (Build.VERSION.SDK_INT >= 23)
      {
        boolean hasInstallShortcutPermission = this.activity.checkSelfPermission("com.android.launcher.permission.INSTALL_SHORTCUT") == 0;
        if (hasInstallShortcutPermission) {
          DeviceUtils.createShortcut(this.activity, shortcutName, 9971L, 9971, this.squareAppInterface);
        } else {
          this.activity.requestPermissions(new String[] { "com.android.launcher.permission.INSTALL_SHORTCUT" }, 1);
        }
      }
      else
      {
        DeviceUtils.createShortcut(this.activity, shortcutName, 9971L, 9971, this.squareAppInterface);
      }
    }
    catch (Exception e) {}
  }
  
  public void isNewShowed(String param)
  {
    try
    {
      JSONObject json = new JSONObject(param);
      String callback = json.getString("callback");
      String newkey = json.getString("newkey");
      // A true result yields retCode 1, meaning the key was already marked, and false yields 0.
      boolean hasReaded = this.redDotManager.hasShowed(9971 + "", newkey);
      JSONObject rspJson = new JSONObject();
      if (hasReaded) {
        rspJson.put("retCode", 1);
      } else {
        rspJson.put("retCode", 0);
      }
      // The reply is run as script in the page. A callback "cb" gives
      // javascript:cb({"retCode":1});void(0). A missing callback or newkey makes getString throw,
      // so no reply is sent.
      loadJavascriptUrl("javascript:" + callback + "(" + rspJson.toString() + ");void(0)");
    }
    catch (Exception e) {}
  }
  
  public void setNewShowed(String param)
  {
    try
    {
      JSONObject json = new JSONObject(param);
      String newkey = json.getString("newkey");
      // This uses the same id string that isNewShowed reads, so a later query for this key returns
      // retCode 1.
      this.redDotManager.markShowed(9971 + "", newkey);
    }
    catch (Exception e) {}
  }
}

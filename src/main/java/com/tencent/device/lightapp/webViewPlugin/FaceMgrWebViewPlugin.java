/*
 * Bridge plugin for a device's face-management pages. It keeps the device info and light-app
 * settings given to its constructor. Some methods call fixed global functions in the page, some
 * answer a named callback, and others start FaceManagementActivity or FaceRegisterActivity with
 * extras that set the page URL and title code. The activity-starting methods need activity set,
 * which initDevicePlugin does.
 */
package com.tencent.device.lightapp.webViewPlugin;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.device.DeviceHeadMgr;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.face.FaceManagementActivity;
import com.tencent.device.face.FaceRegisterActivity;
import com.tencent.device.utils.LightAppSettingInfo;
import com.tencent.device.utils.SmartDeviceUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class FaceMgrWebViewPlugin
  extends RestrictDeviceWebViewPlugin
{
  /**
   * Supplies din and productId for intents and lookups; every method that reads it needs a
   * non-null value.
   */
  private DeviceInfo deviceInfo;
  private LightAppSettingInfo settingInfo;
  
  public FaceMgrWebViewPlugin(DeviceInfo paramDeviceInfo, LightAppSettingInfo paramLightAppSettingInfo)
  {
    this.deviceInfo = paramDeviceInfo;
    this.settingInfo = paramLightAppSettingInfo;
  }
  
  public void actionFinish(String paramString)
  {
    // The argument is spliced inside single quotes, e.g. actionFinish("7") runs ActionFinish('7').
    loadJavascriptUrl("javascript:ActionFinish('" + paramString + "');void(0)");
  }
  
  public void addToPerson(String paramString)
  {
    loadJavascriptUrl("javascript:AddToPerson('" + paramString + "');void(0)");
  }
  
  public void bindPerson()
  {
    loadJavascriptUrl("javascript:BindPerson();void(0)");
  }
  
  public void deleteFinish()
  {
    // Acts only when hosted by a FaceManagementActivity that is not finishing; otherwise nothing
    // happens.
    if ((this.activity != null) && (!this.activity.isFinishing()) && ((this.activity instanceof FaceManagementActivity))) {
      ((FaceManagementActivity)this.activity).handleBack();
    }
  }
  
  public void editFinish()
  {
    loadJavascriptUrl("javascript:EditFinish();void(0)");
  }
  
  public void getDeviceHeader(String paramString)
  {
    // The head URL is looked up by the product id rendered as a decimal string.
    String str = DeviceHeadMgr.getDeviceHeadUrl(String.valueOf(this.deviceInfo.productId));
    JSONObject localJSONObject = new JSONObject();
    try
    {
      localJSONObject.put("deviceHeadUrl", str);
    }
    catch (JSONException localJSONException)
    {
      // If put fails, the object stays empty and the callback still runs with {}.
      localJSONException.printStackTrace();
    }
    // For callback "cb" this runs javascript:cb({"deviceHeadUrl":"..."});void(0).
    loadJavascriptUrl("javascript:" + paramString + "(" + localJSONObject.toString() + ");void(0)");
  }
  
  public void getDeviceName(String paramString)
  {
    if (!TextUtils.isEmpty(paramString)) {
      try
      {
        JSONObject localJSONObject = new JSONObject(paramString);
        // din arrives as a decimal string and is parsed to a long to fetch that device's display
        // name.
        paramString = localJSONObject.optString("din");
        String str = localJSONObject.optString("callback");
        if ((!TextUtils.isEmpty(str)) && (!TextUtils.isEmpty(paramString)))
        {
          paramString = TencentIMEngine.getDisplayName(TencentIMEngine.getDeviceInfoByDin(Long.parseLong(paramString)));
          // JSONObject.quote escapes the name into a valid double-quoted JavaScript string
          // literal.
          loadJavascriptUrl("javascript:" + str + "(" + JSONObject.quote(paramString) + ");void(0)");
        }
        // A missing callback or din ends the call without any answer to the page.
        return;
      }
      catch (JSONException localJSONException)
      {
        localJSONException.printStackTrace();
      }
    }
  }
  
  public void mergeToPerson(String paramString)
  {
    loadJavascriptUrl("javascript:MergePerson('" + paramString + "');void(0)");
  }
  
  public void openFaceDeleteActivity()
  {
    Intent localIntent = new Intent();
    localIntent.setClass(this.activity, FaceManagementActivity.class);
    Bundle localBundle = new Bundle();
    // The same din, device and settings extras are built in each delete, edit and select launcher;
    // only the page URL and title code differ.
    localBundle.putString("din", this.deviceInfo.din + "");
    localBundle.putParcelable("device_info", this.deviceInfo);
    localBundle.putParcelable("lightapp_setting", this.settingInfo);
    localBundle.putString("pageurl", "http://static.vendor.example/open/mobile/iot_face_recognition_2/html/faceDelList.html");
    localBundle.putInt("pagetitle", 0);
    localIntent.putExtras(localBundle);
    this.activity.startActivity(localIntent);
  }
  
  public void openFaceEditActivity(String paramString)
  {
    if (TextUtils.isEmpty(paramString)) {
      return;
    }
    try
    {
      JSONObject localJSONObject = new JSONObject(paramString);
      String str1 = localJSONObject.optString("personId");
      String str2 = localJSONObject.optString("personName");
      // Both person fields are required; if either is empty, no activity is started.
      if ((TextUtils.isEmpty(str1)) || (TextUtils.isEmpty(str2))) {
        return;
      }
      Intent localIntent = new Intent();
      localIntent.setClass(this.activity, FaceManagementActivity.class);
      Bundle localBundle = new Bundle();
      localBundle.putString("din", this.deviceInfo.din + "");
      localBundle.putParcelable("device_info", this.deviceInfo);
      localBundle.putParcelable("lightapp_setting", this.settingInfo);
      localBundle.putString("pageurl", "http://static.vendor.example/open/mobile/iot_face_recognition_2/html/faceEdit.html");
      localBundle.putInt("pagetitle", 3);
      localBundle.putString("personId", str1);
      localBundle.putString("personName", str2);
      localIntent.putExtras(localBundle);
      this.activity.startActivity(localIntent);
    }
    catch (JSONException localJSONException)
    {
      localJSONException.printStackTrace();
    }
  }
  
  public void openFaceRegisterActivity(String paramString)
  {
    if (TextUtils.isEmpty(paramString)) {
      return;
    }
    try
    {
      JSONObject localJSONObject = new JSONObject(paramString);
      // Fields are optional: a missing from gives 0, and missing person fields give empty strings.
      int i = localJSONObject.optInt("from");
      paramString = localJSONObject.optString("personId");
      String str = localJSONObject.optString("personName");
      Intent localIntent = new Intent();
      localIntent.setClass(this.activity, FaceRegisterActivity.class);
      Bundle localBundle = new Bundle();
      // The register screen takes the din under "device_id" instead of the "din" key used by the
      // other launchers.
      localBundle.putString("device_id", this.deviceInfo.din + "");
      localBundle.putParcelable("lightapp_setting", this.settingInfo);
      localBundle.putInt("from", i);
      localBundle.putString("personId", paramString);
      localBundle.putString("personName", str);
      localIntent.putExtras(localBundle);
      this.activity.startActivity(localIntent);
    }
    catch (Exception localException) {}
  }
  
  public void openFaceSelectActivity()
  {
    Intent localIntent = new Intent();
    localIntent.setClass(this.activity, FaceManagementActivity.class);
    Bundle localBundle = new Bundle();
    localBundle.putString("din", this.deviceInfo.din + "");
    localBundle.putParcelable("device_info", this.deviceInfo);
    localBundle.putParcelable("lightapp_setting", this.settingInfo);
    localBundle.putString("pageurl", "http://static.vendor.example/open/mobile/iot_face_recognition_2/html/faceSelList.html");
    localBundle.putInt("pagetitle", 2);
    // Only the select page passes a from value.
    localBundle.putInt("from", 2);
    localIntent.putExtras(localBundle);
    this.activity.startActivity(localIntent);
  }
  
  public void reLoad()
  {
    // Reloads the current page in place.
    loadJavascriptUrl("javascript:window.location.reload();void(0)");
  }
  
  public void toFinishActivity()
  {
    // Like deleteFinish, this needs a live FaceManagementActivity host, but it closes the screen
    // with finishWithOk.
    if ((this.activity != null) && (!this.activity.isFinishing()) && ((this.activity instanceof FaceManagementActivity))) {
      ((FaceManagementActivity)this.activity).finishWithOk();
    }
  }
  
  public void unbindPerson()
  {
    loadJavascriptUrl("javascript:UnbindPerson();void(0)");
  }
}

/*
 * Hosts the device settings web page. start checks that the device is still in the server device
 * list and then launches this activity. onCreate fills in the light-app setting info, attaches a
 * presenter and loads a page URL that buildUrlWithParams extends with device flags such as lock,
 * update, group chat and face management. Later changes reach the page by evaluating
 * onDeviceStatusChange with a small JSON object, from onResume, the presenter callbacks and
 * showError. The inherited deviceInfo and mSettingInfo drive both the URL flags and the intents
 * for remark editing, face management and returning to the video screen.
 */
package com.tencent.device.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.av.VideoActivity;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.face.FaceManagementActivity;
import com.tencent.device.lightapp.DeviceWebViewActivity;
import com.tencent.device.lightapp.webViewPlugin.SettingActivityWebViewPlugin;
import com.tencent.device.ota.DeviceCheckUpgrade;
import com.tencent.device.ota.entity.LocalUpdateState;
import com.tencent.device.presenter.DevicePresenter;
import com.tencent.device.presenter.DeviceSettingPresenterImpl;
import com.tencent.device.utils.DeviceUtils;
import com.tencent.device.utils.LightAppSettingInfo;
import com.tencent.device.utils.LightAppUtil;
import com.tencent.device.utils.SmartDeviceUtil;
import com.tencent.mobileqq.msf.sdk.SettingCloneUtil;
import com.tencent.open.base.LogUtility;
import com.tencent.open.base.ToastUtil;
import com.tencent.util.URLUtil;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class DeviceSettingActivity extends DeviceWebViewActivity
  implements DeviceSettingView
{
  /**
   * Result codes handed back to the caller of start: 11 after face management is first opened, and
   * 10 after request code 1 returns RESULT_OK.
   */
  public static int RESULT_FACE_MANAGE = 11;
  public static int RESULT_REFRESH = 10;
  private static String TAG = "smartdevice::ui.setting_activity";
  public static int SETTING_APP_ID = 100100;
  /**
   * Every instance loads this page, because prepareLightAppSetting writes it into the intent's
   * settingUrl and onCreate prefers settingUrl.
   */
  private static String settingPageUrl = "https://pages.example/open/mobile/iot_menu/setting.html";
  /**
   * Key of the optional extras bundle passed to start; FROM_VIDEO_ACTIVITY and
   * SHOW_DEVICE_LOCK_DOT are boolean keys inside that bundle.
   */
  private static String EXTRA_DEVICE_BUNDLE = "EXTRA_DEVICE_INFO";
  public static String FROM_VIDEO_ACTIVITY = "FROM_VIDEO_ACTIVITY";
  public static String SHOW_DEVICE_LOCK_DOT = "SHOW_DEVICELOCK_DOT";
  /**
   * Set by the first openFaceManagement call, so the broadcast and RESULT_FACE_MANAGE happen once;
   * the back key also checks it before reopening the video screen.
   */
  private boolean faceManagementOpened;
  private DeviceSettingPresenterImpl presenter;
  /**
   * Set by buildUrlWithParams; openFaceManagement does nothing until the URL has been built with
   * this true.
   */
  private boolean supportFaceManage;
  private String currentUrl;

  /**
   * Asks the remote side for the lock state through an invoke_cmd bundle and returns -1 when no
   * reply bundle comes back. Callers treat only 0 as deviceLock=1, so -1 is reported as 0.
   */
  private int getLockState()
  {
    Bundle localBundle = new Bundle();
    localBundle.putString("invoke_cmd", "invokeCmdGetLockState");
    Bundle localResult = this.appInterface.getIpcRemote().invokeRemoteCmd(localBundle);
    return localResult != null ? localResult.getInt("LockState") : -1;
  }

  /**
   * Admins read their name from the URL's userName parameter. Others use the admin id that
   * onAdminChanged cached per din, shown as the buddy name or, if that is empty, as the id itself.
   * With nothing cached it starts a binding query and returns null, so the URL gets no adminName.
   */
  private String getAdminName(String paramString)
  {
    String str;
    if (this.deviceInfo.isAdmin == 1)
    {
      str = (String)URLUtil.parseUrlParams(paramString).get("userName");
    }
    else
    {
      long l = getSharedPreferences("qsmart_preference", 0).getLong("adminName_" + this.deviceInfo.din, 0L);
      if (l == 0L)
      {
        // no cached admin yet: query the binding info instead
        TencentIMEngine.queryIsDeviceHasBeenBinded(this.deviceInfo.productId, this.deviceInfo.serialNum);
        str = null;
      }
      else
      {
        str = DeviceUtils.getBuddyName(this.appInterface, "" + l);
        if (TextUtils.isEmpty(str))
          str = "" + l;
      }
    }
    return str;
  }

  /**
   * True only when start was given an extras bundle with SHOW_DEVICE_LOCK_DOT set.
   */
  private boolean hasDeviceLockDot()
  {
    Bundle localBundle = (Bundle)getIntent().getParcelableExtra(EXTRA_DEVICE_BUNDLE);
    return (localBundle != null) && (localBundle.getBoolean(SHOW_DEVICE_LOCK_DOT));
  }

  /**
   * Linear scan of the server device list by din; a null list counts as not found, which start and
   * showEmpty treat as a lost binding.
   */
  private static boolean isDeviceInServerList(long paramLong)
  {
    DeviceInfo[] arrayOfDeviceInfo = TencentIMEngine.getServerDeviceList();
    if (arrayOfDeviceInfo != null)
    {
      int j = arrayOfDeviceInfo.length;
      int i = 0;
      while (i < j)
      {
        if (arrayOfDeviceInfo[i].din == paramLong)
          return true;
        i += 1;
      }
      return false;
    }
    return false;
  }

  /**
   * Ensures the intent carries a LightAppSettingInfo whose settingUrl is settingPageUrl; onCreate
   * calls this before super.onCreate, so the rewritten extra is in place before the parent sets
   * up.
   */
  private void prepareLightAppSetting()
  {
    Intent localIntent = getIntent();
    LightAppSettingInfo localLightAppSettingInfo = (LightAppSettingInfo)localIntent.getParcelableExtra("lightapp_setting");
    if (localLightAppSettingInfo != null)
    {
      // A passed-in info keeps all its other fields; only the URL is replaced and the object is
      // put back into the intent.
      localLightAppSettingInfo.settingUrl = settingPageUrl;
      localIntent.putExtra("lightapp_setting", localLightAppSettingInfo);
      return;
    }
    DeviceInfo localDeviceInfo = (DeviceInfo)localIntent.getParcelableExtra("device_info");
    localLightAppSettingInfo = new LightAppUtil(this).getSettingInfo(localDeviceInfo);
    // When no info can be derived from the device, an empty object keeps later reads such as
    // supportedFeatures from being null.
    if (localLightAppSettingInfo == null)
    {
      localLightAppSettingInfo = new LightAppSettingInfo();
      localLightAppSettingInfo.iconUrl = "";
      localLightAppSettingInfo.appId = "";
      localLightAppSettingInfo.description = "";
      localLightAppSettingInfo.supportedFeatures = new ArrayList();
    }
    localLightAppSettingInfo.settingUrl = settingPageUrl;
    localIntent.putExtra("lightapp_setting", localLightAppSettingInfo);
  }

  // face management needs an admin and either the face property or an earlier face registration
  private boolean supportsFaceManage()
  {
    // The null checks come first, so a missing feature list yields false instead of throwing.
    return (this.deviceInfo != null) && (this.mSettingInfo != null) && (this.mSettingInfo.supportedFeatures != null) && (this.deviceInfo.isAdmin == 1) && (this.mSettingInfo.productType == 2) && ((this.mSettingInfo.supportedFeatures.contains(Integer.valueOf(200023))) || (SettingCloneUtil.readValue(this, String.valueOf(this.deviceInfo.din), null, "device_face_register", false)));
  }

  /**
   * Opens the edit screen with request code 0, and onActivityResult passes the returned text to
   * setRemark. When the current remark is empty, canPostNull is false.
   */
  public void editRemark()
  {
    String str = this.deviceInfo.remark;
    boolean bool = !TextUtils.isEmpty(str);
    Intent localIntent = new Intent();
    localIntent.putExtra("title", 2131366783);
    localIntent.putExtra("limit", 96);
    localIntent.putExtra("current", str);
    localIntent.putExtra("canPostNull", bool);
    localIntent.putExtra("multiLine", false);
    localIntent.setClassName("com.tencent.tim", "com.tencent.mobileqq.activity.EditActivity");
    startActivityForResult(localIntent, 0);
  }

  public boolean IIsWrapContent()
  {
    return false;
  }

  /**
   * Appends query flags to the parent's URL. For example, an admin with updateType 2, a pending
   * new version, lock state 0 and no group chat gets
   * &supportDeviceUpdate=1&newVersion=1&deviceLock=1&supportGroupChat=0. An exception stops the
   * appending but keeps what was built so far. Returns "" when deviceInfo is null.
   */
  @Override
  public String buildUrlWithParams(String paramString1, String paramString2, boolean paramBoolean, String paramString3)
  {
    if (this.deviceInfo == null)
      return "";
    this.currentUrl = super.buildUrlWithParams(paramString1, paramString2, paramBoolean, paramString3);
    StringBuffer localStringBuffer = new StringBuffer(this.currentUrl);
    try
    {
      if (this.deviceInfo.isAdmin == 1)
      {
        // updateType 4 means no update support; in that case newVersion is left out.
        boolean supportUpdate = this.mSettingInfo.updateType != 4;
        localStringBuffer.append("&").append("supportDeviceUpdate=").append(supportUpdate ? 1 : 0);
        if (supportUpdate)
        {
          LocalUpdateState localState = DeviceCheckUpgrade.getInstance().getUpdateState(this.deviceInfo.din);
          localStringBuffer.append("&").append("newVersion=").append((localState != null) && (localState.hasNewVersion()) ? 1 : 0);
        }
      }
      int deviceLock = getLockState() == 0 ? 1 : 0;
      localStringBuffer.append("&").append("deviceLock=").append(deviceLock);
      // deviceLockNew is sent only while the lock is off and the caller asked for the dot.
      if ((deviceLock == 0) && (hasDeviceLockDot()))
        localStringBuffer.append("&").append("deviceLockNew=").append(1);
      boolean supportGroupChat = SettingActivityWebViewPlugin.isDeviceSupportGroupChat(this, this.deviceInfo, TencentIMEngine.getProductInfo(this.deviceInfo.productId));
      localStringBuffer.append("&").append("supportGroupChat=").append(supportGroupChat ? 1 : 0);
      if (supportGroupChat)
      {
        boolean vasFlagEnable = TencentIMEngine.isVasFlagEnable(this.deviceInfo.din, 0);
        localStringBuffer.append("&").append("groupChatStatus=").append(vasFlagEnable ? 1 : 0);
      }
      // Stored here because openFaceManagement relies on it later.
      this.supportFaceManage = supportsFaceManage();
      if (this.supportFaceManage)
        localStringBuffer.append("&").append("supportFaceManage=").append(1);
      if ((!TextUtils.isEmpty(this.mSettingInfo.appId)) && (!TextUtils.isEmpty(this.mSettingInfo.appName)))
        localStringBuffer.append("&").append("appMenuText=").append(URLEncoder.encode(LightAppUtil.getMenuText(getResources(), this.mSettingInfo, this.mSettingInfo.menuConfig)));
      // Parsed from the parent's URL, which does not yet contain the parameters appended here.
      String adminName = getAdminName(this.currentUrl);
      if (!TextUtils.isEmpty(adminName))
        localStringBuffer.append("&").append("adminName=").append(URLEncoder.encode(adminName, "UTF-8"));
      if (!TextUtils.isEmpty(this.deviceInfo.SSOBid_Version))
        localStringBuffer.append("&").append("sdkVersion=").append(URLEncoder.encode(this.deviceInfo.SSOBid_Version, "UTF-8"));
    }
    catch (Exception localException)
    {
      LogUtility.error(TAG, "initUrlParams, Exception >>>", localException);
    }
    this.currentUrl = localStringBuffer.toString();
    // the page reads its parameters from the fragment
    this.currentUrl = this.currentUrl.replace("?", "#");
    return this.currentUrl;
  }

  /**
   * Shows the new admin on the page and caches the id per din for getAdminName; an id of 0 is
   * ignored.
   */
  @Override
  public void onAdminChanged(long paramLong)
  {
    if (paramLong != 0L)
    {
      String str = DeviceUtils.getBuddyName(this.appInterface, "" + paramLong);
      if (TextUtils.isEmpty(str))
        str = "" + paramLong;
      if (!TextUtils.isEmpty(str))
      {
        sendStatus("adminName", str);
        getSharedPreferences("qsmart_preference", 0).edit().putLong("adminName_" + this.deviceInfo.din, paramLong).commit();
      }
    }
  }

  @Override
  public void onGroupChatStatusChanged(int paramInt)
  {
    // Forwarded under groupChatStatus, the same key the URL carries.
    sendStatus("groupChatStatus", paramInt);
  }

  /**
   * Does nothing unless buildUrlWithParams found face management supported. The first call also
   * broadcasts onFaceManagementOpen with a permission and sets RESULT_FACE_MANAGE; later calls
   * only open the screen.
   */
  public void openFaceManagement()
  {
    if (this.supportFaceManage)
    {
      Intent localIntent = new Intent();
      Bundle localBundle = new Bundle();
      localIntent.setClass(this, FaceManagementActivity.class);
      localBundle.putString("din", "" + this.deviceInfo.din);
      localBundle.putParcelable("device_info", this.deviceInfo);
      localBundle.putParcelable("lightapp_setting", this.mSettingInfo);
      localBundle.putString("pageurl", "https://pages.example/open/mobile/iot_face_recognition_2/html/faceManagement.html");
      localBundle.putInt("pagetitle", 1);
      localIntent.putExtras(localBundle);
      startActivity(localIntent);
      if (!this.faceManagementOpened)
      {
        localIntent = new Intent();
        localIntent.setAction("onFaceManagementOpen");
        BaseApplicationImpl.getApplication().sendBroadcast(localIntent, "com.tencent.tim.smartdevice.permission.broadcast");
        this.faceManagementOpened = true;
        setResult(RESULT_FACE_MANAGE);
      }
    }
  }

  @Override
  public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    // The presenter sees every result first; request 1 with RESULT_OK (-1) tells the caller to
    // refresh.
    this.presenter.onActivityResult(paramInt1, paramInt2, paramIntent);
    if ((paramInt1 == 1) && (paramInt2 == -1))
    {
      setResult(RESULT_REFRESH);
    }
    else if (paramInt1 == 0)
    {
      // result of editRemark()
      String str = null;
      if (paramIntent != null)
        str = paramIntent.getStringExtra("result");
      // A cancelled edit or missing result text returns early, skipping super.onActivityResult.
      if (str == null)
        return;
      TencentIMEngine.setRemark(this.deviceInfo.serialNum, this.deviceInfo.productId, str);
    }
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
  }

  @Override
  public void onCreate(Bundle paramBundle)
  {
    // Must run before super.onCreate so the intent already holds the rewritten setting info.
    prepareLightAppSetting();
    super.onCreate(paramBundle);
    ImageView localImageView = (ImageView)findViewById(2131297843);
    if (localImageView != null)
      localImageView.setVisibility(8);
    updateTitleView("设置");
    this.presenter = new DeviceSettingPresenterImpl();
    this.presenter.attachView(this);
    this.presenter.onCreate(this.appInterface, getIntent());
    // settingUrl is preferred over entryUrl; with neither, a toast is shown and finish() is
    // requested.
    if (!TextUtils.isEmpty(this.mSettingInfo.settingUrl))
    {
      this.currentUrl = this.mSettingInfo.settingUrl;
    }
    else if (!TextUtils.isEmpty(this.mSettingInfo.entryUrl))
    {
      this.currentUrl = this.mSettingInfo.entryUrl;
    }
    else
    {
      ToastUtil.getInstance().showToast("无法获取设备控制页面信息");
      finish();
    }
    paramBundle = getIntent().getExtras().getBundle("extras");
    // Defaults used when no extras bundle is present: page "0", no h5 login and an empty source.
    String str1 = "0";
    boolean bool = false;
    String str2 = "";
    if (paramBundle != null)
    {
      str1 = paramBundle.getString("qfind_page");
      bool = paramBundle.getBoolean("device_h5_login_param");
      str2 = paramBundle.getString("device_h5_param_login_from");
    }
    this.currentUrl = buildUrlWithParams(this.currentUrl, str1, bool, str2);
    loadUrl(this.currentUrl);
  }

  @Override
  public void onDestroy()
  {
    if (this.presenter != null)
    {
      this.presenter.onDestroy();
      this.presenter.detachView();
    }
    super.onDestroy();
  }

  @Override
  public boolean onKeyDown(int paramInt, KeyEvent paramKeyEvent)
  {
    // 4 is KEYCODE_BACK. Web history is walked back first; only when it is exhausted does the
    // activity leave, after reopening the video screen if needed. The key is consumed in every
    // back-key case.
    if (paramInt == 4)
    {
      if ((!isFinishing()) && (!goBackIfPossible()))
      {
        openVideoActivity();
        finish();
      }
      return true;
    }
    return super.onKeyDown(paramInt, paramKeyEvent);
  }

  // returns to the video screen when the face management was opened from there
  private void openVideoActivity()
  {
    if (this.faceManagementOpened)
    {
      Bundle localExtras = (Bundle)getIntent().getParcelableExtra(EXTRA_DEVICE_BUNDLE);
      if ((localExtras != null) && (localExtras.getBoolean(FROM_VIDEO_ACTIVITY)))
      {
        Bundle localBundle = new Bundle();
        localBundle.putParcelable("device_info", this.deviceInfo);
        localBundle.putParcelable("lightapp_setting", this.mSettingInfo);
        Intent localIntent = new Intent();
        localIntent.putExtra("uin", String.valueOf(this.deviceInfo.din));
        if (!TextUtils.isEmpty(this.deviceInfo.displayName))
          localIntent.putExtra("uinname", this.deviceInfo.displayName);
        else
          localIntent.putExtra("uinname", TencentIMEngine.getDisplayName(this.deviceInfo));
        localIntent.putExtra("account", this.deviceInfo.serialNum);
        localIntent.putExtra("pid", this.deviceInfo.productId);
        localIntent.putExtras(localBundle);
        localIntent.setClass(this, VideoActivity.class);
        startActivity(localIntent);
        // Zero animations make the switch back to the video screen appear instant.
        overridePendingTransition(0, 0);
      }
    }
  }

  @Override
  public void onPause()
  {
    super.onPause();
    if (this.presenter != null)
      this.presenter.onPause();
  }

  @Override
  public void onResume()
  {
    super.onResume();
    if (this.presenter != null)
      this.presenter.onResume();
    // Lock and update flags are re-sent on each resume under the same keys as the URL parameters,
    // so the page reflects changes made on other screens.
    sendStatus("deviceLock", getLockState() == 0 ? 1 : 0);
    if ((this.deviceInfo.isAdmin == 1) && (this.mSettingInfo.updateType != 4))
    {
      LocalUpdateState localState = DeviceCheckUpgrade.getInstance().getUpdateState(this.deviceInfo.din);
      sendStatus("newVersion", (localState != null) && (localState.hasNewVersion()) ? 1 : 0);
    }
  }

  public void refreshPresenter()
  {
    DeviceSettingPresenterImpl localDeviceSettingPresenterImpl = (DeviceSettingPresenterImpl)this.presenter;
    if (localDeviceSettingPresenterImpl != null)
      localDeviceSettingPresenterImpl.refreshDeviceInfo();
  }

  /**
   * Both overloads wrap one key and value in JSON for the page; JSON errors are swallowed so a
   * status update never throws to the caller.
   */
  protected void sendStatus(String paramString1, String paramString2)
  {
    try
    {
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put(paramString1, paramString2);
      dispatchStatusChange(localJSONObject);
    }
    catch (Exception localException)
    {
      // ignored
    }
  }

  protected void sendStatus(String paramString, int paramInt)
  {
    try
    {
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put(paramString, paramInt);
      dispatchStatusChange(localJSONObject);
    }
    catch (Exception localException)
    {
      // ignored
    }
  }

  private void dispatchStatusChange(JSONObject paramJSONObject)
  {
    // For example, {"deviceLock":1} becomes
    // javascript:onDeviceStatusChange({"deviceLock":1});void(0). A '%' is escaped to '%25' so it
    // is not read as a percent escape when the string is loaded as a URL, and void(0) keeps the
    // call's result from replacing the page.
    loadUrl("javascript:onDeviceStatusChange(" + paramJSONObject.toString().replace("%", "%25") + ");void(0)");
  }

  /**
   * Launch helper. A null device or activity does nothing, and a device missing from the server
   * list shows a toast instead of launching. The result comes back to paramActivity with request
   * code paramInt.
   */
  public static void start(Activity paramActivity, DeviceInfo paramDeviceInfo, LightAppSettingInfo paramLightAppSettingInfo, int paramInt, Bundle paramBundle)
  {
    if ((paramDeviceInfo == null) || (paramActivity == null))
      return;
    if (!isDeviceInServerList(paramDeviceInfo.din))
    {
      ToastUtil.getInstance().showToast("无法获取设备信息，设备可能已经失去绑定关系，请重新再试");
      return;
    }
    Intent localIntent = new Intent();
    localIntent.putExtra("device_info", paramDeviceInfo);
    // Only devices that are not public have this settings page.
    localIntent.putExtra("isPublicDevice", false);
    if (paramLightAppSettingInfo != null)
      localIntent.putExtra("lightapp_setting", paramLightAppSettingInfo);
    if (paramBundle != null)
      localIntent.putExtra(EXTRA_DEVICE_BUNDLE, paramBundle);
    localIntent.setClassName(paramActivity, "com.tencent.device.activities.DeviceSettingActivity");
    paramActivity.startActivityForResult(localIntent, paramInt);
  }

  @Override
  public void showEmpty()
  {
    // Finishes the screen only when the device has left the server list.
    if ((this.deviceInfo != null) && (!isDeviceInServerList(this.deviceInfo.din)))
    {
      ToastUtil.getInstance().showToast("无法获取设备信息，设备可能已经失去绑定关系，请重新再试");
      finish();
    }
  }

  @Override
  public void showError(String paramString)
  {
    // Pushes paramString to the page as deviceRemark, after syncing the local remark from the
    // engine; remarkClean is added when that fresh remark is empty.
    DeviceInfo localDeviceInfo = null;
    if (this.deviceInfo != null)
    {
      localDeviceInfo = TencentIMEngine.getDeviceInfoByDin(this.deviceInfo.din);
      if (localDeviceInfo != null)
        this.deviceInfo.remark = localDeviceInfo.remark;
    }
    try
    {
      JSONObject localJSONObject = new JSONObject();
      localJSONObject.put("deviceRemark", paramString);
      if ((localDeviceInfo != null) && (TextUtils.isEmpty(localDeviceInfo.remark)))
        localJSONObject.put("remarkClean", true);
      dispatchStatusChange(localJSONObject);
    }
    catch (Exception localException)
    {
      // ignored
    }
  }

  /**
   * These view callbacks have no effect on this screen.
   */
  @Override
  public void showProgress(int paramInt)
  {
  }

  @Override
  public void showStatus(int paramInt)
  {
  }

  @Override
  public void showToast(String paramString)
  {
  }

  protected boolean shouldShowTitleBar()
  {
    return true;
  }

  @Override
  public void addPlugins(List paramList)
  {
    super.addPlugins(paramList);
    // The settings plugin is added after the parent's plugins and is built from the current
    // device, product and setting info.
    paramList.add(new SettingActivityWebViewPlugin(this.deviceInfo, getProductInfo(), this.mSettingInfo));
  }

  @Override
  public void hideProgress()
  {
  }

  @Override
  public void refreshView()
  {
  }

  @Override
  public void showDevices(String[] paramArrayOfString)
  {
  }

  @Override
  public void setLoading(boolean paramBoolean)
  {
  }
}

/*
 * A screen for a smart device's group chat setting that lists the device's members and offers one
 * action button. onCreate takes the device uin and name from the intent, sets up the views and
 * grid adapter, starts a head loader on a worker thread and initialises the binder-list helper for
 * that device. Every onResume shows a progress dialog and fetches the binders again. Results reach
 * onMembersLoaded, which replaces the member list, sets the count text and sends message 0 to the
 * handler. With no members the button opens member management; otherwise it sets a device flag and
 * closes. Other helpers build an SDK authorize request and add login token fields to params.
 */
package com.tencent.device.activities;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.datamodel.DeviceBinderListHelper;
import com.tencent.device.utils.SmartDeviceReport;
import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.mobileqq.utils.DeviceInfoUtil;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.mobileqq.widget.MyGridView;
import com.tencent.mobileqq.widget.QQProgressDialog;
import com.tencent.open.agent.datamodel.ImageLoader;
import com.tencent.open.appcommon.OpensdkServlet;
import com.tencent.open.base.LogUtility;
import com.tencent.open.base.ToastUtil;
import com.tencent.open.settings.OpensdkPreference;
import com.tencent.protofile.sdkauthorize.SdkAuthorize;
import com.tencent.qphone.base.util.QLog;
import com.tencent.widget.immersive.ImmersiveUtils;

import java.util.ArrayList;

import mqq.app.NewIntent;
import mqq.manager.WtloginManager;
import mqq.observer.SSOAccountObserver;

import unnamed.AuthorizeObserver;
import unnamed.ChatModeHandler;
import unnamed.DeviceHeadLoader;
import unnamed.GroupChatBinderListListener;
import unnamed.GroupChatSsoObserver;
import unnamed.ChildBitmapUpdater;

public class DeviceGroupChatConfirmActivity extends QQSmartDeviceBaseActivity implements View.OnClickListener, ImageLoader.ImageLoadListener
{
  /**
   * Same value as the literal 16 passed to IsNeedLoginWithPasswd in doLogin.
   */
  public static final long LOGIN_PASSWD_FLAG = 16L;
  /**
   * Matches the client_id of the authorize request and the "appid" string passed to
   * SmartHardwareActivity.
   */
  protected static final int APP_ID = 1300000607;
  /**
   * Same string as the "cmd" extra sent in requestAuthorize.
   */
  protected static final String SDK_AUTH_CMD = "ConnAuthSvr.sdk_auth_api";
  public static String TAG = "smartdevice::ui.group_chat_confirm";
  /**
   * Set from the intent in onCreate and later extended by putLoginParams.
   */
  public Bundle params;
  protected WtloginManager wtloginManager;
  private ImageView guideImage;
  private RelativeLayout shareMemberSymbol;
  protected LayoutInflater inflater;
  private MyGridView gridView;
  public DeviceGroupChatConfirmActivity$FriendListAdapter friendListAdapter;
  /**
   * Shared with the adapter and callbacks; onMembersLoaded replaces the reference, while
   * GetDeviceUsersCallback clears and refills it in place.
   */
  public ArrayList members = new ArrayList();
  private String deviceUin;
  private String deviceName;
  private ImageView deviceIcon;
  private TextView hintText;
  private Button openChatButton;
  public QQProgressDialog progressDialog2;
  TextView memberNumber;
  /**
   * Released and set to null in onDestroy.
   */
  private DeviceBinderListHelper binderListHelper = new DeviceBinderListHelper();
  /**
   * Receives the result of the no-password ticket request in doLogin.
   */
  protected SSOAccountObserver ssoObserver = new GroupChatSsoObserver(this);
  private SmartDeviceAppInterface appInterface2;
  private String hopenId;
  public String openId;
  protected final int defaultMode = 0;
  protected final int altMode = 1;
  /**
   * Receives message 0 after members load and runs the bitmap updates posted by onImageLoaded.
   */
  private final Handler handler = new ChatModeHandler(this);

  // Static accessors for the activity's helper classes.
  public static Handler getHandler(DeviceGroupChatConfirmActivity activity)
  {
    return activity.handler;
  }

  public static Button getOpenChatButton(DeviceGroupChatConfirmActivity activity)
  {
    return activity.openChatButton;
  }

  public static ImageView getDeviceIcon(DeviceGroupChatConfirmActivity activity)
  {
    return activity.deviceIcon;
  }

  public static RelativeLayout getShareMemberSymbol(DeviceGroupChatConfirmActivity activity)
  {
    return activity.shareMemberSymbol;
  }

  public static TextView getHintText(DeviceGroupChatConfirmActivity activity)
  {
    return activity.hintText;
  }

  public static MyGridView getGridView(DeviceGroupChatConfirmActivity activity)
  {
    return activity.gridView;
  }

  public static String getDeviceUin(DeviceGroupChatConfirmActivity activity)
  {
    return activity.deviceUin;
  }

  /**
   * Returns the stored value, so a caller can assign and use it in one expression.
   */
  public static String setHopenId(DeviceGroupChatConfirmActivity activity, String hopenId)
  {
    activity.hopenId = hopenId;
    return hopenId;
  }

  /**
   * Lets the binder-list listener, a separate class, reach the private onMembersLoaded.
   */
  public static void notifyMembersLoaded(DeviceGroupChatConfirmActivity activity, int retCode, boolean finished, ArrayList users)
  {
    activity.onMembersLoaded(retCode, finished, users);
  }

  public static void applyLoginParams(DeviceGroupChatConfirmActivity activity, String token, String authId)
  {
    activity.putLoginParams(token, authId);
  }

  public static void startAuthorize(DeviceGroupChatConfirmActivity activity)
  {
    activity.requestAuthorize();
  }

  /**
   * Once authorized, the member list is fetched as on resume.
   */
  public void onAuthorizeSuccess()
  {
    loadDeviceUsers();
  }

  public static String getHopenId(DeviceGroupChatConfirmActivity activity)
  {
    return activity.hopenId;
  }

  protected void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    super.setContentView(R.layout.device_openchat);
    super.setTitle(R.string.device_groupchat);
    this.appInterface2 = ((SmartDeviceAppInterface)super.getAppRuntime());
    this.wtloginManager = ((WtloginManager)this.appInterface2.getManager(1));
    // Parameters come from the nested "key_params" bundle when present, else from the plain
    // extras; with neither, the activity toasts, finishes and returns before any field that needs
    // params is read.
    this.params = super.getIntent().getBundleExtra("key_params");
    if (this.params == null) {
      this.params = getIntent().getExtras();
      if (this.params == null)
      {
        ToastUtil.getInstance().showToast(2131362226);
        finish();
        return;
      }
    }
    // This uin is later parsed with Long.parseLong, so it must hold a decimal number.
    this.deviceUin = this.params.getString("uin");
    this.deviceName = this.params.getString("uinname");

    this.guideImage = ((ImageView)findViewById(R.id.guideimage));
    this.hintText = ((TextView)findViewById(R.id.textView1));
    this.deviceIcon = ((ImageView)findViewById(R.id.device_icon));
    RelativeLayout.LayoutParams rl = (RelativeLayout.LayoutParams)this.guideImage.getLayoutParams();
    guideImage.setImageResource(R.drawable.device_chatmode_guide);
    // Rule 3 is RelativeLayout.BELOW, which places the guide image under textView1.
    rl.addRule(3, R.id.textView1);
    this.guideImage.setLayoutParams(rl);

    this.openChatButton = ((Button)findViewById(R.id.openchat_button));
    this.shareMemberSymbol = ((RelativeLayout)super.findViewById(R.id.share_member_symbol));
    this.inflater = getLayoutInflater();
    this.gridView = ((MyGridView)super.findViewById(R.id.gridview));
    this.gridView.init();

    // The adapter is created once and reads members live, so later changes to the list need no new
    // adapter.
    if (this.friendListAdapter == null)
    {
      friendListAdapter = new DeviceGroupChatConfirmActivity$FriendListAdapter(this);
      gridView.setAdapter(friendListAdapter);
    }
    // members is still its empty initial list here, so this branch runs on every create: the share
    // symbol becomes INVISIBLE (4), the grid GONE (8), and the button shows the member-management
    // text.
    if (this.members.size() == 0)
    {
      this.shareMemberSymbol.setVisibility(4);
      this.gridView.setVisibility(8);

      this.openChatButton.setText(this.getResources().getText(R.string.device_manager_member));
      this.hintText.setText(R.string.device_chatmode_guide2);
    }
    memberNumber = ((TextView)findViewById(R.id.member_number));
    openChatButton.setOnClickListener(this);
    shareMemberSymbol.setOnClickListener(this);

    ThreadManager.executeOnSubThread(new DeviceHeadLoader(this));

    // The helper must be initialised here, before onResume calls startFetch through
    // loadDeviceUsers.
    this.binderListHelper.init(this, this.appInterface2, Long.parseLong(deviceUin));
  }

  protected void onResume()
  {
    // A new dialog is made on each resume; the load callbacks dismiss whichever one this field
    // holds at that time.
    this.progressDialog2 = new QQProgressDialog(this, getTitleBarHeight());

    progressDialog2.setTipsText(getResources().getString(2131367871));
    progressDialog2.show();

    // Undoes the 0.5 alpha that onClick gives the button.
    ImmersiveUtils.setAlpha(openChatButton, 1.0F);

    // Fetching on each resume refreshes the list after returning from SmartHardwareActivity.
    loadDeviceUsers();

    super.onResume();
  }

  protected void onDestroy()
  {
    super.onDestroy();

    if (binderListHelper != null)
    {
      // Releasing the helper after super.onDestroy frees its resources; the field is then nulled.
      binderListHelper.release();
      binderListHelper = null;
    }
  }

  private void loadDeviceUsers()
  {
    binderListHelper.startFetch(new GroupChatBinderListListener(this));
  }

  private void onMembersLoaded(int retCode, boolean finished, ArrayList users)
  {
    // A non-zero code shows a toast and closes the screen instead of updating the list.
    if (retCode != 0)
    {
      ToastUtil.getInstance().showToast(2131362815);
      LogUtility.error(TAG, "get_authorize_member_failed:" + retCode);
      finish();
    }
    else
    {
      // The new list replaces the old one by reference; the adapter reads this field on each call,
      // so it sees the new list.
      members = users;
      String number = String.format(this.getResources().getString(R.string.device_member_number), new Object[] { Integer.valueOf(this.members.size()) });
      this.memberNumber.setText(number);
      this.progressDialog2.dismiss();

      handler.sendEmptyMessage(0);
    }
  }

  public void onClick(View v)
  {
    switch (v.getId())
    {
    case R.id.openchat_button:
      // Halved alpha shows the press; it goes back to 1.0 on the no-network path or on the next
      // onResume.
      ImmersiveUtils.setAlpha(v, 0.5F);
      // With no members the button opens SmartHardwareActivity with the same extras as the share
      // symbol.
      if (this.members.size() == 0)
      {
        Intent intent = new Intent();
        intent.setClass(this.getOutActivity(), SmartHardwareActivity.class);
        Bundle b = new Bundle();
        b.putString("appid", "1300000607");
        // Concatenating with "" turns the uin into a string extra.
        b.putString("device_id", "" + this.deviceUin);
        b.putString("device_name", this.deviceName);
        intent.putExtras(b);
        startActivity(intent);
        break;
      }

      // Without a network connection the flag is not set and the button is restored so it can be
      // pressed again.
      if (!NetworkUtil.isNetworkAvailable(this))
      {
        ToastUtil.getInstance().showToast(2131362235);
        ImmersiveUtils.setAlpha(v, 1.0F);
      }
      else
      {
        TencentIMEngine.setDeviceVasFlag(Long.parseLong(this.deviceUin), 0, 1, 1);
        DeviceInfo deviceInfo = TencentIMEngine.getDeviceInfoByDin(Long.parseLong(this.deviceUin));
        // The report is sent only when the engine returns device info, because it needs the
        // productId.
        if (deviceInfo != null)
          SmartDeviceReport.report(this.appInterface, Long.parseLong(this.deviceUin), "Usr_AIO_Menu", 4, 0, deviceInfo.productId);
        this.finish();
      }
      break;
    case R.id.share_member_symbol:
      Intent intent = new Intent();
      intent.setClass(this.getOutActivity(), SmartHardwareActivity.class);
      Bundle b = new Bundle();
      b.putString("appid", "1300000607");
      b.putString("device_id", "" + this.deviceUin);
      b.putString("device_name", this.deviceName);
      intent.putExtras(b);
      startActivity(intent);
    }
  }

  public void onImageLoaded(String paramString, Bitmap drawable)
  {
    // The bitmap is handed to the handler, so the cell update runs from the handler's queue rather
    // than inside the loader callback.
    this.handler.post(new ChildBitmapUpdater(this, paramString, drawable));
  }

  public void doLogin()
  {
    String account = getAppRuntime().getAccount();
    if (TextUtils.isEmpty(account))
    {
      ToastUtil.getInstance().showToast(2131367878);
      if (QLog.isColorLevel())
      {
        QLog.d(TAG, 2, "-->doLogin--no account to get Vkey");
        QLog.d("SDKQQAgentPref", 2, "FirstLaunch_AGENT:" + SystemClock.elapsedRealtime());
      }
      finish();
    }
    // With a value of 16 (LOGIN_PASSWD_FLAG), a ticket is requested without a password only when
    // the manager says no password login is needed; the result goes to ssoObserver.
    if (!this.wtloginManager.IsNeedLoginWithPasswd(account, 16))
    {
      this.appInterface2.ssoGetTicketNoPasswd(account, 131072, ssoObserver);
    }
  }

  private void requestAuthorize()
  {
    // Builds the authorize request, which is serialised to bytes and sent through OpensdkServlet;
    // AuthorizeObserver receives the reply.
    SdkAuthorize.AuthorizeRequest authorizeReq = new SdkAuthorize.AuthorizeRequest();
    authorizeReq.client_id.set(1300000607L);
    authorizeReq.need_pay.set(1);
    authorizeReq.openapi.add(Integer.valueOf(1001));
    // Build.VERSION.RELEASE is replaced by an empty string when null, so the os field is always
    // set.
    String os = Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE;
    authorizeReq.os.set(os);
    authorizeReq.qqv.set(DeviceInfoUtil.getQQVersion());
    authorizeReq.pf.set("openmobile_android");

    authorizeReq.sdkp.set("android");
    authorizeReq.sdkv.set("1.5.9");
    authorizeReq.response_type.set("token");
    // The skey field is filled with the current account uin.
    authorizeReq.skey.set(this.appInterface.getCurrentAccountUin());
    NewIntent intent = new NewIntent(getActivity().getApplicationContext(), OpensdkServlet.class);
    intent.setWithouLogin(true);
    intent.putExtra("uin", this.appInterface.getCurrentAccountUin());
    intent.putExtra("data", authorizeReq.toByteArray());
    intent.putExtra("cmd", "ConnAuthSvr.sdk_auth_api");
    AuthorizeObserver cgiListener = new AuthorizeObserver(this);
    intent.setObserver(cgiListener);
    this.appInterface.startServlet(intent);
  }

  private void putLoginParams(String token, String authId)
  {
    // hopenId must already be stored through setHopenId; otherwise null is written under
    // "hopenid".
    this.params.putString("hopenid", this.hopenId);
    this.params.putString("encrytoken", token);
    this.params.putString("keystr", authId);
    this.params.putString("keytype", "0x80");
    this.params.putString("pf", "openmobile_android");
    this.params.putString("sdkp", "a");
    this.params.putString("platform", "androidqz");
  }

  public static void saveUinOpenIdStore(Context context, String uin, String openId, String appId)
  {
    // Maps uin to openId and, in reverse, "appId:openId" to uin: uin 123, openId "abc", appId
    // "1300000607" gives 123→"abc" and "1300000607:abc"→123.
    SharedPreferences.Editor sp = OpensdkPreference.getSharedPreferences(context, "uin_openid_store").edit();
    sp.putString(uin, openId);
    // The commit happens only inside this branch, so when appId or openId is empty the pending uin
    // entry is not committed.
    if ((!TextUtils.isEmpty(appId)) && (!TextUtils.isEmpty(openId)))
    {
      sp.putString(appId + ":" + openId, uin);
      sp.commit();
    }
  }
}

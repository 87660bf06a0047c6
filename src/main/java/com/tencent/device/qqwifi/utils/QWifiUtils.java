/*
 * Helpers for role and product lookups on the device held by the TaskManager singleton, plus two
 * dialog builders. The three getCurrent methods resolve the same DeviceInfo through
 * TencentIMEngine, using the current device's serial number and its pid parsed as an int. Each
 * falls back to a fixed default when the manager, its device or the looked-up record is missing.
 * Role codes are the Wifisd_Admin_Flag values and device types are the Wifisd_Type values declared
 * at the bottom.
 */
package com.tencent.device.qqwifi.utils;

import android.content.Context;
import android.content.DialogInterface;
import android.text.TextWatcher;
import android.widget.RelativeLayout;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.qqwifi.task.TaskManager;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.QQCustomDialog;
import com.tencent.mobileqq.utils.QQCustomDialogWtihInput;
import com.tencent.mobileqq.widget.ClearableEditText;

import unnamed.DismissDialogListener;

public class QWifiUtils
{
  public static final String LOG_TAG = "WIFISD";

  /**
   * Maps the raw isAdmin value to a Wifisd_Admin_Flag: 1 gives ADMIN (1), 0 gives NON_ADMIN (2)
   * and 2 gives OTHER_ROLE (3). Any other value, or a null device, gives NONE (4). For example,
   * isAdmin 0 returns 2.
   */
  public static int getAdminFlag(DeviceInfo paramDeviceInfo)
  {
    return (paramDeviceInfo != null) ? ((paramDeviceInfo.isAdmin == 1) ? 1 : (paramDeviceInfo.isAdmin == 0) ? 2 : (paramDeviceInfo.isAdmin == 2) ? 3 : 4) : 4;
  }

  /**
   * Applies the same mapping as getAdminFlag to the record of the device TaskManager currently
   * holds. Returns NONE (4) when there is no manager, no device or no matching record.
   */
  public static int getCurrentAdminFlag()
  {
    if ((TaskManager.getInstance() != null) && (TaskManager.getInstance().qwifiDevice != null))
    {
      // Integer.parseInt throws NumberFormatException when pid is null or not a decimal integer,
      // so a malformed pid ends with that exception instead of the default; the same holds in
      // getCurrentProductId and getCurrentDin.
      DeviceInfo localDeviceInfo = TencentIMEngine.getDeviceInfoBySerialNum(TaskManager.getInstance().qwifiDevice.sn, Integer.parseInt(TaskManager.getInstance().qwifiDevice.pid));
      if (localDeviceInfo != null)
        return (localDeviceInfo.isAdmin == 1) ? 1 : (localDeviceInfo.isAdmin == 0) ? 2 : (localDeviceInfo.isAdmin == 2) ? 3 : 4;
    }
    return 4;
  }

  /**
   * Returns 0 when the current device or its record cannot be found, so a real product id of 0
   * looks the same as "not found".
   */
  public static int getCurrentProductId()
  {
    if ((TaskManager.getInstance() != null) && (TaskManager.getInstance().qwifiDevice != null))
    {
      DeviceInfo localDeviceInfo = TencentIMEngine.getDeviceInfoBySerialNum(TaskManager.getInstance().qwifiDevice.sn, Integer.parseInt(TaskManager.getInstance().qwifiDevice.pid));
      if (localDeviceInfo != null)
        return localDeviceInfo.productId;
    }
    return 0;
  }

  /**
   * Returns the record's din, or 0L under the same conditions that make getCurrentProductId return
   * 0.
   */
  public static long getCurrentDin()
  {
    if ((TaskManager.getInstance() != null) && (TaskManager.getInstance().qwifiDevice != null))
    {
      DeviceInfo localDeviceInfo = TencentIMEngine.getDeviceInfoBySerialNum(TaskManager.getInstance().qwifiDevice.sn, Integer.parseInt(TaskManager.getInstance().qwifiDevice.pid));
      if (localDeviceInfo != null)
        return localDeviceInfo.din;
    }
    return 0L;
  }

  /**
   * Only productType 16 gives TYPE_16_PRODUCT (1); every other type gives OTHER_PRODUCT (2). A
   * null device throws NullPointerException.
   */
  public static int getDeviceType(DeviceInfo paramDeviceInfo)
  {
    return paramDeviceInfo.productType == 16 ? 1 : 2;
  }

  /**
   * Shows a title and a message with a single negative button handled by a DismissDialogListener.
   * The dialog is not returned, so callers keep no handle to it.
   */
  public static void showDialog(String paramString1, String paramString2, Context paramContext)
  {
    QQCustomDialog localQQCustomDialog = DialogUtil.createCustomDialog(paramContext, 230);
    localQQCustomDialog.setNegativeButton(2131366476, new DismissDialogListener());
    localQQCustomDialog.setTitle(paramString1);
    localQQCustomDialog.setMessage(paramString2);
    localQQCustomDialog.show();
  }

  /**
   * Builds and shows a password prompt. The first listener goes to the positive button and the
   * second to the negative one. The dialog is returned so the caller can read the typed text.
   */
  public static QQCustomDialogWtihInput showPasswordDialog(Context paramContext, String paramString, TextWatcher paramTextWatcher, DialogInterface.OnClickListener paramOnClickListener1, DialogInterface.OnClickListener paramOnClickListener2)
  {
    QQCustomDialogWtihInput localQQCustomDialogWtihInput = new QQCustomDialogWtihInput(paramContext, 2131558917);
    localQQCustomDialogWtihInput.setContentView(2130903245);
    ClearableEditText localClearableEditText = (ClearableEditText)localQQCustomDialogWtihInput.findViewById(2131297081);
    // 129 is InputType.TYPE_CLASS_TEXT (1) plus TYPE_TEXT_VARIATION_PASSWORD (128), so typed
    // characters are masked.
    localClearableEditText.setInputType(129);
    localClearableEditText.setHint(paramContext.getString(R.string.qm_ssid_pwd_hint));
    // Converts 6 dp to pixels and truncates the result: density 1.5 gives 9 px, and density 2.75
    // gives 16 px (16.5 truncated).
    int i = (int)(6.0F * paramContext.getResources().getDisplayMetrics().density);
    // The cast requires the edit text's parent to be a RelativeLayout; any other parent makes it
    // throw ClassCastException.
    RelativeLayout.LayoutParams localLayoutParams = (RelativeLayout.LayoutParams)localClearableEditText.getLayoutParams();
    localLayoutParams.topMargin = i;
    localClearableEditText.setLayoutParams(localLayoutParams);
    localQQCustomDialogWtihInput.setTitle(paramString);
    localQQCustomDialogWtihInput.setMessage(paramContext.getString(R.string.qm_ssid_user_manual));
    // Touches outside the dialog are ignored, but the back key still cancels it because cancelable
    // stays true.
    localQQCustomDialogWtihInput.setCanceledOnTouchOutside(false);
    localQQCustomDialogWtihInput.setCancelable(true);
    localQQCustomDialogWtihInput.setTextWatcher(paramTextWatcher);
    localQQCustomDialogWtihInput.setInputText((String)null);
    localQQCustomDialogWtihInput.setNegativeButton(2131366475, paramOnClickListener2);
    localQQCustomDialogWtihInput.setPositiveButton(2131366476, paramOnClickListener1);
    localQQCustomDialogWtihInput.show();
    return localQQCustomDialogWtihInput;
  }

  public static abstract interface ActionName
  {
    public static final String FIRST_ACTION = "";
    public static final String SECOND_ACTION = "";
    public static final String THIRD_ACTION = "";
    public static final String FOURTH_ACTION = "";
    public static final String FIFTH_ACTION = "";
    public static final String SIXTH_ACTION = "";
    public static final String SEVENTH_ACTION = "";
    public static final String EIGHTH_ACTION = "";
    public static final String NINTH_ACTION = "";
  }

  /**
   * Groups the integer codes returned by the lookup helpers above.
   */
  public static abstract interface ActionResult
  {
    // Values returned by the admin flag lookups
    public static abstract interface Wifisd_Admin_Flag
    {
      public static final int ADMIN = 1;
      public static final int NON_ADMIN = 2;
      public static final int OTHER_ROLE = 3;
      public static final int NONE = 4;
    }

    // Values returned by getDeviceType
    public static abstract interface Wifisd_Type
    {
      public static final int TYPE_16_PRODUCT = 1;
      public static final int OTHER_PRODUCT = 2;
    }
  }
}

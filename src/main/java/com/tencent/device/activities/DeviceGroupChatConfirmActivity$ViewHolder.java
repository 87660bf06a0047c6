/*
 * Holds one grid cell's views, kept in the cell's tag so the cell can be reused.
 */
package com.tencent.device.activities;

import android.widget.ImageView;
import android.widget.TextView;

public class DeviceGroupChatConfirmActivity$ViewHolder
{
  public String remark;
  public String uin;
  public ImageView icon;
  public TextView nameText;
}

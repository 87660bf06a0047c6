/*
 * Holds one row's icon, name and bind-button views, so getView looks them up only once per
 * inflated row.
 */
package com.tencent.device.activities;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

public class DeviceSearchActivity$ViewHolder
{
    final DeviceSearchActivity activity;
    // 设备头像
    ImageView iconView;
    // 设备昵称
    TextView nameView;
    // 绑定按钮
    Button bindButton;

    public DeviceSearchActivity$ViewHolder(DeviceSearchActivity activity)
    {
        this.activity = activity;
    }
}

// Stand-in for the host app's device friend list page: only the row view holder the plug-in's
// friend lists fill.
package com.tencent.open.agent;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DeviceFriendListOpenFrame {
    public static class ViewHolder {
        public RelativeLayout itemLayout;
        public TextView titleCharText;
        public CheckBox checkBox;
        public ImageView avatar;
        public TextView nameText;
    }
}

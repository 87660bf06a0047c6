/*
 * Shows the device_sharefailed layout and title. It wires the right title-bar text to
 * ShareFailedClickListener and reports the Usr_Share_Confirm event with the din and pid extras
 * from the intent.
 */
package com.tencent.device.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.device.R;
import com.tencent.device.utils.SmartDeviceReport;

import unnamed.ShareFailedClickListener;

public class DeviceShareFailedActivity extends QQSmartDeviceBaseActivity {
    public static String TAG = "smartdevice::ui.share_failed_activity";

    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.device_sharefailed);
        setTitle(R.string.device_sharefailed);

        TextView ownerNickName = (TextView) findViewById(R.id.bindsuccess_devname);
        TextView devIdText = (TextView) findViewById(R.id.bindsuccess_devid);

        // setOnClickListener below makes the view clickable again, so a tap closes the screen.
        rightViewText.setText(2131367464);
        rightViewText.setClickable(false);
        rightViewText.setVisibility(View.VISIBLE);
        rightViewText.setOnClickListener(new ShareFailedClickListener(this));
        Intent intent = getIntent();
        // Missing din or pid extras are reported as 0; the value 3 here sits where the found path
        // of DeviceShareConfirmActivity passes 2.
        SmartDeviceReport.report(null, intent.getLongExtra("din", 0L), "Usr_Share_Confirm", 0,
            3, intent.getIntExtra("pid", 0));
    }

    protected void onDestroy() {
        super.onDestroy();
    }
}

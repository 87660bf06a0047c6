/*
 * Shows one of two Bluetooth failure screens, chosen by the "tipsType" intent extra. The first is
 * a network-failure layout with a title-bar button wired to a FinishActivityClickListener. The
 * second is a search-failure layout whose message, and whether an open-Bluetooth button appears,
 * depend on the "subTipsType" extra. onCreate picks the screen and hands the search-failure case
 * to initImmersive, which fills in the text.
 */
package com.tencent.device.ble;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.device.R;
import com.tencent.device.activities.QQSmartDeviceBaseActivity;

import unnamed.FinishActivityClickListener;
import unnamed.OpenBluetoothClickListener;

public class BluetoothWorkFailedActivity extends QQSmartDeviceBaseActivity {
    public static final String TIPS_TYPE_KEY = "tipsType";
    public static final String SUB_TIPS_TYPE_KEY = "subTipsType";
    public static final int TIPS_TYPE_NET_FAILED = 0;
    public static final int TIPS_TYPE_SEARCH_FAILED = 1;
    public static final int SUB_TIPS_NO_SUPPORT = 0;
    public static final int SUB_TIPS_NOT_OPEN = 1;
    public static final int SUB_TIPS_CONNECT_FAILED = 2;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // A missing extra defaults to 0, so the network-failure screen is the fallback; any value
        // other than 0 or 1 leaves the activity with no content view at all.
        final int tipsType = getIntent().getIntExtra(TIPS_TYPE_KEY, 0);
        switch (tipsType) {
            case TIPS_TYPE_NET_FAILED:
                setContentView(R.layout.bluetooth_net_failed);
                setTitle(R.string.buletooth_netfailed_title);
                this.setTitleBarButton(2131367464, new FinishActivityClickListener(this));
                break;

            case TIPS_TYPE_SEARCH_FAILED:
                // The sub-type also defaults to 0, which selects the no-support message.
                initImmersive(getIntent().getIntExtra(SUB_TIPS_TYPE_KEY, 0));
                break;
        }
    }

    private void initImmersive(int subTipsType) {
        setContentView(R.layout.bluetooth_search_failed);
        setTitle(R.string.bluetooth_searchfailed_title);

        // The lookup only works after setContentView above, because the view lives in the
        // search-failure layout.
        TextView textview = (TextView) findViewById(R.id.buletooth_searchfailed_text);

        switch (subTipsType) {
            case SUB_TIPS_NO_SUPPORT:
                textview.setText(getString(R.string.bluetooth_searchfailed_no_support));
                break;

            case SUB_TIPS_NOT_OPEN:
                // Only the not-open case makes this button visible; the other cases leave it as
                // the layout defines it.
                Button open_bluetooth_button = (Button) findViewById(R.id.open_bluetooth);
                open_bluetooth_button.setVisibility(View.VISIBLE);
                open_bluetooth_button.setOnClickListener(new OpenBluetoothClickListener(this));
                textview.setText(getString(R.string.bluetooth_searchfailed_no_open));
                break;

            case SUB_TIPS_CONNECT_FAILED:
                textview.setText(getString(R.string.bluetooth_searchfailed_connct));
                break;
        }
    }
}

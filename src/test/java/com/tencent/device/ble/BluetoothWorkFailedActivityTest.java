/*
 * Opens the Bluetooth failure screen with the tipsType and subTipsType extras and checks two
 * variants. With 1/1 and Bluetooth off, it must show the not-open text and a button that enables
 * the adapter, with the screen staying open. With 0/0, the connection-failed screen must finish
 * when its title bar button is clicked. The bluetooth property sets the adapter's starting state
 * before TestPhone.boot.
 */
package com.tencent.device.ble;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.device.R;
import com.tencent.device.TestPhone;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class BluetoothWorkFailedActivityTest {

    @After
    public void clear() {
        TestPhone.leave("bluetooth");
    }

    private static BluetoothWorkFailedActivity open(int tipsType, int subTipsType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BluetoothWorkFailedActivity.class);
        intent.putExtra("tipsType", tipsType);
        intent.putExtra("subTipsType", subTipsType);
        // setup() takes the activity through create, start and resume, so its title and views can
        // be read.
        return Robolectric.buildActivity(BluetoothWorkFailedActivity.class, intent).setup().get();
    }

    @Test
    public void bluetoothOffScreenTellsSoAndItsButtonTurnsTheAdapterOn() {
        System.setProperty("bluetooth", "off");
        TestPhone.boot("10001");
        BluetoothAdapter adapter = ((BluetoothManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        BluetoothWorkFailedActivity screen = open(1, 1);

        assertEquals(screen.getString(R.string.bluetooth_searchfailed_title), screen.getTitle().toString());
        assertEquals(screen.getString(R.string.bluetooth_searchfailed_no_open),
                ((TextView) screen.findViewById(R.id.buletooth_searchfailed_text)).getText().toString());
        Button open = screen.findViewById(R.id.open_bluetooth);
        assertEquals(View.VISIBLE, open.getVisibility());
        // The adapter starts disabled because the property was set to off before boot.
        assertFalse(adapter.isEnabled());

        open.performClick();

        assertTrue(adapter.isEnabled());
        // Enabling the adapter must not close the screen.
        assertFalse(screen.isFinishing());
    }

    @Test
    public void connectionFailedScreenClosesFromItsTitleBarButton() {
        TestPhone.boot("10001");
        BluetoothWorkFailedActivity screen = open(0, 0);
        assertEquals(screen.getString(R.string.buletooth_netfailed_title), screen.getTitle().toString());

        // The close button is found by its displayed text, the string resource 0x7f0a1628, by
        // searching the window's whole view tree.
        TextView close = find(screen.getWindow().getDecorView(), screen.getString(0x7f0a1628));
        close.performClick();

        assertTrue(screen.isFinishing());
    }

    private static TextView find(View view, String text) {
        // contentEquals compares against any CharSequence, so styled or spanned text still
        // matches.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        // Searches depth-first with children in index order; the first match wins, and null means
        // no TextView in that subtree shows the text.
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}

package com.tencent.device.activities;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.device.R;
import com.tencent.device.TestPhone;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.standin.ShadowTencentIMEngine;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DeviceSearchTest {

    @After
    public void clear() {
        TestPhone.leave("products", "nearby");
    }

    private static DeviceSearchActivity search() {
        TestPhone.boot("10001");
        ShadowTencentIMEngine.selfUin = 10001;
        DeviceSearchActivity page = Robolectric.buildActivity(DeviceSearchActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(6));
        return page;
    }

    /** The listed devices' bind buttons. */
    private static void bindButtons(View view, List<View> found) {
        if (view.getId() == R.id.bind_btn && view.getTag() instanceof DeviceInfo) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            bindButtons(((ViewGroup) view).getChildAt(i), found);
        }
    }

    private static List<View> listed(DeviceSearchActivity page) {
        List<View> found = new ArrayList<>();
        View list = page.findViewById(R.id.device_list);
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        bindButtons(list, found);
        return found;
    }

    @Test
    public void nearbyDevicesAreListedAndOnePickedGoesToConfirm() throws Exception {
        System.setProperty("products", "1700001:1:1:Camera,1700003:1:5:Box");
        System.setProperty("nearby", "1700001:sn9:Cam:lan,1700003:box1:Box");
        DeviceSearchActivity page = search();
        List<View> rows = listed(page);
        assertEquals(2, rows.size());

        for (View bind : rows) {
            if ("sn9".equals(((DeviceInfo) bind.getTag()).serialNum)) {
                bind.performClick();
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
        Intent confirm = shadowOf(page).getNextStartedActivity();
        assertEquals(DeviceBindConfirmActivity.class.getName(), confirm.getComponent().getClassName());
        assertEquals("sn9", confirm.getStringExtra("serialNumber"));
    }

    @Test
    public void noDeviceShowsTheEmptyStateAndRetrySearchesAgain() {
        System.setProperty("products", "1700001:1:1:Camera");
        DeviceSearchActivity page = search();
        assertEquals(View.VISIBLE, page.findViewById(R.id.search_none).getVisibility());

        ShadowTencentIMEngine.nearby.add(new ShadowTencentIMEngine.Nearby());
        ShadowTencentIMEngine.nearby.get(0).productId = 1700001;
        ShadowTencentIMEngine.nearby.get(0).serialNum = "sn9";
        page.findViewById(R.id.scan_nfc).performClick();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(26));

        assertEquals(2, ShadowTencentIMEngine.requests.stream().filter(r -> r.startsWith("scanNearByDevice")).count());
        assertEquals(1, listed(page).size());
        assertEquals(View.GONE, page.findViewById(R.id.search_none).getVisibility());
    }

    @Test
    public void qrCodeButtonOpensTheHostsScanner() {
        DeviceSearchActivity page = search();
        page.findViewById(R.id.qrcode_scan_btn).performClick();
        Intent scanner = shadowOf(page).getNextStartedActivity();
        assertEquals("com.tencent.biz.qrcode.activity.ScannerActivity", scanner.getComponent().getClassName());
        assertEquals("ScanSmartDevice", scanner.getStringExtra("from"));
    }
}

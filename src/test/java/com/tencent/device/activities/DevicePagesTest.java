package com.tencent.device.activities;

import static com.tencent.device.activities.DeviceManageTest.boot;
import static com.tencent.device.activities.DeviceManageTest.find;
import static com.tencent.device.activities.DeviceManageTest.hostLightApp;
import static com.tencent.device.activities.DeviceManageTest.idle;
import static com.tencent.device.activities.DeviceManageTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.TestPhone;
import com.tencent.device.utils.LightAppSettingInfo;
import com.tencent.device.utils.LightAppUtil;
import com.tencent.device.widget.CommentDialog;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;

/** The device's web pages ("More") and the comment dialog the video screen shows over them. */
@RunWith(RobolectricTestRunner.class)
public class DevicePagesTest {

    @Before
    public void settings() {
        System.setProperty("products", "1700001:2:1:Door");
        System.setProperty("devices", "1001:1700001:sn1:Door");
    }

    @After
    public void clear() {
        TestPhone.leave("products", "devices");
    }

    private static LightAppMoreActivity openMore() {
        hostLightApp(boot());
        LightAppSettingInfo setting = new LightAppUtil(null).getSettingInfo(TencentIMEngine.getDeviceInfoByDin(1001));
        Intent intent = new Intent().putExtra("device_info", TencentIMEngine.getDeviceInfoByDin(1001))
                .putExtra("lightapp_setting", setting).putExtra("more_url", "https://pages.example/more.html");
        return open(LightAppMoreActivity.class, intent);
    }

    @Test
    public void morePageLoadsWithTheDeviceAndReturnsTheRefreshFlag() {
        LightAppMoreActivity page = openMore();
        String url = find(page.getWindow().getDecorView(), WebView.class).getLoadedUrls().get(0);
        assertTrue(url, url.startsWith("https://pages.example/more.html?online=0&din=1001&deviceName=Door&"));

        page.setRefreshResult(true);
        page.onClick(null);

        assertEquals(10002, shadowOf(page).getResultCode());
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("refresh", false));
    }

    @Test
    public void commentDialogSendsTheTextWithTheScreenshotUnlessItIsToggledOff() throws Exception {
        LightAppMoreActivity page = openMore();
        File shot = new File(page.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CommentDialog dialog = new CommentDialog(page);
        Bundle[] sent = new Bundle[1];
        dialog.setClickListener(v -> sent[0] = (Bundle) v.getTag());
        dialog.show();
        dialog.loadCapture(shot.getPath());
        for (int i = 0; i < 100 && !CommentDialog.isCaptured(dialog); i++) {
            Thread.sleep(20);
            idle();
        }
        CommentDialog.getCommentEdit(dialog).setText(new String(new char[200]).replace('\0', 'a'));

        dialog.findViewById(R.id.dialogRightBtn).performClick();
        assertEquals(150, sent[0].getString("text").length());
        assertNotNull(sent[0].getParcelable("bitmap"));

        dialog.findViewById(R.id.capture_check).performClick();
        dialog.findViewById(R.id.dialogRightBtn).performClick();
        assertFalse(sent[0].containsKey("bitmap"));
    }
}

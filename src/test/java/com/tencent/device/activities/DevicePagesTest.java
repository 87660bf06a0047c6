/*
 * Drives the device's web-backed pages using helpers from DeviceManageTest. boot and hostLightApp
 * prepare the phone, open launches an activity from an intent, and find locates the WebView under
 * a decor view. pageCalls invokes one of a page's script bridge methods and returns the
 * javascript: URLs it loaded in reply. The tests check the URL each page first loads, its scripted
 * replies, and the result or activity it produces. The connecting-page test walks the bind flow
 * through DeviceBindFlowTest and advances time with DeviceScanTest.pass. The comment-dialog test
 * writes a real PNG screenshot and checks what the dialog sends.
 */
package com.tencent.device.activities;

import static com.tencent.device.activities.DeviceManageTest.boot;
import static com.tencent.device.activities.DeviceManageTest.find;
import static com.tencent.device.activities.DeviceManageTest.hostLightApp;
import static com.tencent.device.activities.DeviceManageTest.idle;
import static com.tencent.device.activities.DeviceManageTest.open;
import static com.tencent.device.activities.DeviceManageTest.pageCalls;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.TestPhone;
import com.tencent.device.utils.LightAppSettingInfo;
import com.tencent.device.utils.LightAppUtil;
import com.tencent.device.msg.activities.DeviceMsgSettingActivity;
import com.tencent.device.widget.CommentDialog;
import com.tencent.device.widget.ProgressCircle;
import com.tencent.device.widget.Wave;
import com.tencent.mobileqq.filemanager.data.FileInfo;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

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
        // Removes the properties the tests here set or the bind-flow helpers may read, so none
        // reaches the next test.
        TestPhone.leave("products", "devices", "nearby", "wifi");
    }

    private static LightAppMoreActivity openMore() {
        hostLightApp(boot());
        // The light-app setting for device 1001 is built the same way the app builds it and passed
        // along as "lightapp_setting".
        LightAppSettingInfo setting = new LightAppUtil(null).getSettingInfo(TencentIMEngine.getDeviceInfoByDin(1001));
        Intent intent = new Intent().putExtra("device_info", TencentIMEngine.getDeviceInfoByDin(1001))
                .putExtra("lightapp_setting", setting).putExtra("more_url", "file:///android_asset/more.html");
        return open(LightAppMoreActivity.class, intent);
    }

    @Test
    public void morePageLoadsWithTheDeviceAndReturnsTheRefreshFlag() {
        LightAppMoreActivity page = openMore();
        String url = find(page.getWindow().getDecorView(), WebView.class).getLoadedUrls().get(0);
        // The page appends the device state to the given URL; only the leading online, din and
        // deviceName parameters are fixed here, so the rest is left open with startsWith.
        assertTrue(url, url.startsWith("file:///android_asset/more.html?online=0&din=1001&deviceName=Door&"));

        // The page itself asks to refresh through the bridge, and the later close must carry that
        // flag back.
        pageCalls(page, "moreSetRefresh", "{\"bRefresh\":\"yes\"}");
        // onClick(null) closes the page, returning result code 10002 with refresh set from the
        // earlier bridge call.
        page.onClick(null);

        assertEquals(10002, shadowOf(page).getResultCode());
        assertTrue(shadowOf(page).getResultIntent().getBooleanExtra("refresh", false));
    }

    @Test
    public void squarePageShowsItsMenuAndItsSettingsPageKeepsWhatWasShown() {
        boot();
        // showmenubar=1 and title=Square are read from the URL: the title fills the device_name
        // label and the menu bar makes the back image open the page's action sheet.
        Intent intent = new Intent().putExtra("url", "file:///android_asset/sq.html?showmenubar=1&title=Square").putExtra("nickname", "Bob");
        DeviceSquareActivity square = open(DeviceSquareActivity.class, intent);
        assertEquals("Square", ((TextView) square.findViewById(R.id.device_name)).getText().toString());
        square.findViewById(R.id.lightapp_back_image).performClick();
        assertTrue(find(square.getWindow().getDecorView(), WebView.class).getLoadedUrls().contains("javascript:window.showActionSheet();void(0)"));

        DeviceSquareSettingActivity settings = open(DeviceSquareSettingActivity.class, new Intent().putExtra("url", "file:///android_asset/sqset.html"));
        pageCalls(settings, "setNewShowed", "{\"newkey\":\"n1\"}");
        // After setNewShowed stored key n1, isNewShowed answers through the named callback cb with
        // retCode 1.
        assertEquals(List.of("javascript:cb({\"retCode\":1});void(0)"), pageCalls(settings, "isNewShowed", "{\"callback\":\"cb\",\"newkey\":\"n1\"}"));
        pageCalls(settings, "squareMsgSetting", "{}");
        assertEquals(DeviceMsgSettingActivity.class.getName(), shadowOf(settings).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void printerOptionsPageLoadsWithTheDeviceAndTheFileTypeAndCloses() {
        hostLightApp(boot());
        LightAppSettingInfo setting = new LightAppUtil(null).getSettingInfo(TencentIMEngine.getDeviceInfoByDin(1001));
        Intent intent = new Intent().putExtra("device_info", TencentIMEngine.getDeviceInfoByDin(1001)).putExtra("lightapp_setting", setting)
                .putExtra("url", "file:///android_asset/p.html").putExtra("filetype", "pdf")
                .putParcelableArrayListExtra("sFilesSelected", new java.util.ArrayList<>(List.of(new FileInfo())));
        LightPinterOptionActivity page = open(LightPinterOptionActivity.class, intent);
        String url = find(page.getWindow().getDecorView(), WebView.class).getLoadedUrls().get(0);
        // The same device query as the More page begins the URL; isAdmin=1 and type=pdf, taken
        // from the "filetype" extra, end it.
        assertTrue(url, url.startsWith("file:///android_asset/p.html?online=0&din=1001&deviceName=Door&") && url.endsWith("&isAdmin=1&type=pdf"));

        page.rightViewText.performClick();
        assertTrue(page.isFinishing());
    }

    /** The bind flow up to its connecting page, the Wi-Fi password typed wrong so the device never joins. */
    private static DeviceBindConnectingAC connectWithAWrongPassword(String pid, String sn) throws Exception {
        // The third product field is 8 for 1700006, giving it the voice-link path the wave check
        // expects, and 1 otherwise, giving the Wi-Fi path; the password "wrong999" keeps the
        // device from ever joining, so the connecting page stays up.
        Activity next = DeviceBindFlowTest.follow(DeviceBindFlowTest.sendWifiKey(
                pid + ":1:" + ("1700006".equals(pid) ? 8 : 1) + ":Gadget", pid + ":" + sn + ":Gadget", "wrong999"));
        if (next instanceof DeviceBindPrepareRemaindAC) {
            // a voice-link device first shows how to listen
            next.findViewById(R.id.remain_confirm).performClick();
            // Follows the activity the confirm button started, which is the connecting page.
            next = DeviceBindFlowTest.follow(next);
        }
        return (DeviceBindConnectingAC) next;
    }

    @Test
    public void bindConnectingPageCountsOnItsCircleOrPlaysItsWave() throws Exception {
        DeviceBindConnectingAC wifi = connectWithAWrongPassword("1700004", "plug1");
        // Three seconds of real and looper time; the circle must show at least 3 and match the
        // page's progressPercent field.
        DeviceScanTest.pass(3);
        ProgressCircle circle = wifi.findViewById(R.id.circle_progress);
        assertTrue(String.valueOf(circle.getProgress()), circle.getProgress() >= 3 && circle.getProgress() == wifi.progressPercent);
        // A Wi-Fi device uses the circle only, so the wave stays hidden.
        assertEquals(View.GONE, wifi.findViewById(R.id.wave_progress).getVisibility());

        DeviceBindConnectingAC voice = connectWithAWrongPassword("1700006", "spk1");
        Wave wave = voice.findViewById(R.id.wave_progress);
        assertEquals(View.GONE, voice.findViewById(R.id.circle_progress).getVisibility());
        assertEquals(View.VISIBLE, wave.getVisibility());
        // Clearing the flag first means the later check proves the wave redraws while time passes,
        // not just once on showing.
        shadowOf(wave).clearWasInvalidated();
        DeviceScanTest.pass(1);
        assertTrue(shadowOf(wave).wasInvalidated());
    }

    @Test
    public void commentDialogSendsTheTextWithTheScreenshotUnlessItIsToggledOff() throws Exception {
        LightAppMoreActivity page = openMore();
        File shot = new File(page.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            // A 1280x720 bitmap saved as PNG gives loadCapture a real file to decode.
            Bitmap.createBitmap(1280, 720, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        CommentDialog dialog = new CommentDialog(page);
        Bundle[] sent = new Bundle[1];
        // The one-element array lets the lambda store the clicked view's Bundle tag, since a
        // captured local must be effectively final.
        dialog.setClickListener(v -> sent[0] = (Bundle) v.getTag());
        dialog.show();
        dialog.loadCapture(shot.getPath());
        // The capture loads off the main thread, so this polls up to 100 times 20 ms (about 2 s),
        // idling the looper so the result can land.
        for (int i = 0; i < 100 && !CommentDialog.isCaptured(dialog); i++) {
            Thread.sleep(20);
            idle();
        }
        // Builds 200 'a' characters: new char[200] holds only '\0', and each is replaced.
        CommentDialog.getCommentEdit(dialog).setText(new String(new char[200]).replace('\0', 'a'));

        dialog.findViewById(R.id.dialogRightBtn).performClick();
        // The sent text is cut to 150 of the 200 typed characters.
        assertEquals(150, sent[0].getString("text").length());
        assertNotNull(sent[0].getParcelable("bitmap"));

        // The capture check toggles the screenshot off, so the next send leaves out "bitmap".
        dialog.findViewById(R.id.capture_check).performClick();
        dialog.findViewById(R.id.dialogRightBtn).performClick();
        assertFalse(sent[0].containsKey("bitmap"));
    }
}

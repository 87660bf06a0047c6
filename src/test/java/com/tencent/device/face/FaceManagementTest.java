/*
 * Drives the face management screen under Robolectric, opened as a web page for device 1001 with
 * the extras that the register screen or the video menu send. open boots the signed-in host
 * runtime through FaceRegisterTest, builds the activity and lets pending work settle. webView
 * reaches the page view, which the CommonWebViewActivity superclass holds, by reflection. The
 * tests check the parameters added to the first loaded URL. They also check that a page asking for
 * a done button gets one whose click runs a script with the person id, and that pressing back on a
 * screen opened from video restarts VideoActivity.
 */
package com.tencent.device.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.TestPhone;
import com.tencent.device.av.VideoActivity;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FaceManagementTest {
    static final String PAGE = "http://faces.example/html/faceSelList.html";

    @Before
    public void settings() {
        // The expected URL below carries this device entry's din, serial and product id.
        System.setProperty("products", "1700001:2:1:Camera");
        System.setProperty("devices", "1001:1700001:sn1:Door");
    }

    @After
    public void clear() {
        // Removes the host interface that boot installed, so the next test starts without one.
        com.tencent.mobileqq.pluginsdk.PluginInterfaceHelper.setPluginInterface(null);
        TestPhone.leave("products", "devices");
    }

    /** The screen as the register screen's add button or the video menu opens it. */
    static FaceManagementActivity open(String url, boolean fromVideo) {
        FaceRegisterTest.boot();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceManagementActivity.class)
                .putExtra("din", "1001").putExtra("device_info", TencentIMEngine.getDeviceInfoByDin(1001))
                .putExtra("pageurl", url).putExtra("pagetitle", 2).putExtra("personId", "1001_7")
                .putExtra("from", 1).putExtra("from_video", fromVideo);
        FaceManagementActivity screen = Robolectric.buildActivity(FaceManagementActivity.class, intent).setup().get();
        FaceRegisterTest.settle();
        return screen;
    }

    static WebView webView(FaceManagementActivity screen) throws Exception {
        // getDeclaredField only finds fields declared on the class it is asked of, so it must be
        // asked of CommonWebViewActivity rather than FaceManagementActivity.
        Field f = com.tencent.device.lightapp.CommonWebViewActivity.class.getDeclaredField("webView");
        f.setAccessible(true);
        return (WebView) f.get(screen);
    }

    @Test
    public void thePageGetsTheDeviceParameters() throws Exception {
        FaceManagementActivity screen = open(PAGE, false);
        // The parameters are checked on the first URL the view loaded, in exactly this order.
        assertEquals(PAGE + "?online=0&din=1001&dname=Camera&deviceRemark=&serialNum=sn1&productid=1700001&isAdmin=1"
                + "&uin=10001&appid=YOUR_APP_ID&username=10001&fromPage=1", webView(screen).getLoadedUrls().get(0));
    }

    @Test
    public void theDoneButtonEndsThePageAction() throws Exception {
        FaceManagementActivity screen = open(PAGE + "?showMenuDone=yes", false);
        WebView web = webView(screen);
        String url = web.getLoadedUrls().get(0);
        // No page really loads under Robolectric, so the page-finished callback is replayed by
        // hand through the shadow's WebViewClient before the done button is looked for.
        shadowOf(web.getView()).getWebViewClient().onPageFinished(web.getView(), url);
        View done = screen.findViewById(0x7f0903c3);
        assertEquals(View.VISIBLE, done.getVisibility());
        done.performClick();
        FaceRegisterTest.settle();
        List<String> loaded = web.getLoadedUrls();
        // The click's effect is the last URL loaded: a javascript: call that passes the personId
        // extra, 1001_7.
        assertEquals("javascript:ActionFinish('1001_7');void(0)", loaded.get(loaded.size() - 1));
    }

    @Test
    public void backReopensTheVideoScreenItCameFrom() {
        FaceManagementActivity screen = open(PAGE, true);
        // With from_video true, back must finish the screen and start VideoActivity with the din
        // as uin and the serial sn1 as account.
        screen.handleBack();
        assertTrue(screen.isFinishing());
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(VideoActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1001", next.getStringExtra("uin"));
        assertEquals("sn1", next.getStringExtra("account"));
    }
}

/*
 * Drives the light-app screens under Robolectric as the host would open them, and plays their
 * pages' bridge calls, checking what each screen shows, starts and sends back to its page. Each
 * test builds a start intent with intent(), which boots and logs in the phone, hands the plug-in
 * its light-app settings through the bound service and attaches the device and setting; open()
 * then creates, resumes and idles the screen. The page's side is played by go() and call(), which
 * hand a bridge URL to the web view's client and collect the scripts the view loaded once the main
 * looper has run. Work done on the plug-in's own threads is polled for by await() and
 * awaitStarted(). The system properties a test sets are cleared in clear().
 */
package com.tencent.device.lightapp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.TestPhone;
import com.tencent.device.ipc.QQSmartDeviceService;
import com.tencent.device.standin.ShadowTencentIMEngine;
import com.tencent.device.standin.WifiInRange;
import com.tencent.device.utils.LightAppSettingInfo;
import com.tencent.mobileqq.pluginsdk.PluginInterface;
import com.tencent.mobileqq.pluginsdk.PluginInterfaceHelper;
import com.tencent.mobileqq.pluginsdk.ipc.RemoteResultCallback;
import com.tencent.smtt.sdk.WebView;

import cooperation.smartdevice.ipc.ISmartDeviceService;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.URLEncoder;
import java.util.List;

/** The light-app screens as the host opens them, and their pages' calls over the JS bridge. */
@RunWith(RobolectricTestRunner.class)
public class LightAppPageTest {
    /**
     * Entry URL put into the setting that intent() builds; the control page's first loaded URL
     * must start with it, followed by the device's query.
     */
    private static final String PAGE = "file:///android_asset/kettle.html";

    /**
     * Runs before each test, so every screen's lookups find product 1700001 and the device with
     * din 1001 that intent() and the assertions rely on.
     */
    @Before
    public void settings() {
        System.setProperty("products", "1700001:2:1:Kettle");
        System.setProperty("devices", "1001:1700001:sn1:Door");
    }

    /**
     * Runs after each test, even a failed one, so no plug-in interface or property reaches the
     * next test.
     */
    @After
    public void clear() {
        PluginInterfaceHelper.setPluginInterface(null);
        // The list names every property any test here sets, including the Wi-Fi ones the disk
        // tests use.
        TestPhone.leave("products", "devices", "dpinterval", "location", "sharelimit", "wifi", "wifistorage", "wifistoragesession");
    }

    @Test
    public void commonPageLoadsItsUrlAndRunsTheInitScriptWhenLoaded() {
        Intent intent = intent(CommonWebViewActivity.class);
        intent.putExtra("url", PAGE);
        Bundle extras = new Bundle();
        // The init script travels as JSON under lightapp_init inside the extras bundle, not as a
        // plain extra.
        extras.putString("lightapp_init", "{\"script\":\"init()\"}");
        intent.putExtra("extras", extras);
        CommonWebViewActivity screen = open(CommonWebViewActivity.class, intent);
        finishLoading(screen);

        // Exactly two loads are expected, in this order: the page itself, then the init script as
        // a javascript: URL after the page reported loaded.
        assertEquals(java.util.Arrays.asList(PAGE, "javascript:init()"), view(screen).getLoadedUrls());
    }

    @Test
    public void controlPageShowsTheDeviceAndLoadsTheAppWithItsParameters() {
        LightAppActivity screen = open(LightAppActivity.class, intent(LightAppActivity.class));

        assertFalse(screen.isFinishing());
        String url = view(screen).getLoadedUrls().get(0);
        // The query's start is fixed up to deviceType, here empty, with the device offline and din
        // 1001. Later parameters are checked only as present, each bounded by & so that, for
        // example, productId=1700001 can't match a longer value.
        assertTrue(url, url.startsWith(PAGE + "?online=0&din=1001&deviceType=&"));
        assertTrue(url, url.contains("&deviceName=Kettle&") && url.contains("&productId=1700001&")
                && url.contains("&appId=1&openId=o&") && url.contains("&openkey=k&"));
        assertTrue(shows(screen.getWindow().getDecorView(), "Kettle"));
        // The device begins offline, so the status text must be the offline string from the
        // plug-in's resources.
        assertTrue(shows(screen.getWindow().getDecorView(), screen.getString(com.tencent.device.R.string.status_offline)));

        // Tapping the more-action image must start the device settings screen, read back from
        // Robolectric's started-activity queue.
        screen.findViewById(com.tencent.device.R.id.img_showmoreAction).performClick();
        assertEquals("com.tencent.device.activities.DeviceSettingActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pageSetsTheTitleAndShowsAToast() throws Exception {
        LightAppActivity screen = open(LightAppActivity.class, intent(LightAppActivity.class));
        // A plain string argument reaches the bridge only URL-encoded; setTitle and showToast take
        // no JSON.
        call(screen, "setTitle", "Tea time");
        call(screen, "showToast", "Boiled");

        assertTrue(shows(screen.getWindow().getDecorView(), "Tea time"));
        // ShadowToast keeps the latest toast's text, so the page's toast is read from there.
        assertEquals("Boiled", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void actionSheetClickIsAnsweredToThePage() throws Exception {
        LightAppActivity screen = open(LightAppActivity.class, intent(LightAppActivity.class));
        call(screen, "showActionSheet", "{\"items\":[\"Boil\",\"Keep warm\"],\"cancel\":\"No\",\"onclick\":\"pick\"}");
        Dialog sheet = ShadowDialog.getLatestDialog();
        // Scripts are counted before the tap so the answer is read at that index. The click goes
        // to the parent of the item's text view rather than to the text itself.
        int seen = view(screen).getLoadedUrls().size();
        ((View) textView(sheet.getWindow().getDecorView(), "Keep warm").getParent()).performClick();

        // The answer calls the page's onclick name pick with two numbers; tapping the second item,
        // Keep warm, gives 1 as the second.
        assertEquals("javascript:pick(0,1);void(0)", view(screen).getLoadedUrls().get(seen));
        // The sheet must close once an item is chosen.
        assertFalse(sheet.isShowing());
    }

    @Test
    public void goBindFetchesTheProductAndOpensTheScanScreen() throws Exception {
        LightAppActivity screen = open(LightAppActivity.class, intent(LightAppActivity.class));
        // goBind carries pid, sn and token; the scan screen must get the sn as DeviceSN, and the
        // engine's request log must hold a product-info fetch for pid 1700001.
        call(screen, "goBind", "{\"pid\":\"1700001\",\"sn\":\"sn9\",\"token\":\"t9\"}");

        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.tencent.device.activities.DeviceScanActivity", next.getComponent().getClassName());
        assertEquals("sn9", next.getStringExtra("DeviceSN"));
        assertTrue(ShadowTencentIMEngine.requests.contains("fetchProductInfo 1700001"));

        // openWifiSettings answers cb at once with err 0, and then the system's Wi-Fi settings
        // action must be the next started intent.
        assertEquals("javascript:cb({\"err\":0});void(0)", call(screen, "openWifiSettings", "{\"callback\":\"cb\"}").get(0));
        assertEquals("android.settings.WIFI_SETTINGS", shadowOf(screen).getNextStartedActivity().getAction());
        // An empty JSON object is enough for the search screen to start.
        call(screen, "openDeviceSearchActivy", "{}");
        assertEquals("com.tencent.device.activities.DeviceSearchActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Opening a light app for a named device starts another LightAppActivity, not a different
        // screen class.
        call(screen, "openLightApp", "{\"deviceName\":\"Door\",\"din\":\"1001\",\"productId\":\"1700001\",\"serialNum\":\"sn1\"}");
        assertEquals(LightAppActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void screenShotAndFilesForTheDeviceReachThePage() throws Exception {
        LightAppActivity screen = open(LightAppActivity.class, intent(LightAppActivity.class));
        // The crop box is given with left, top, width and height, plus innerWidth and innerHeight;
        // the answer passes 0, then a JPEG data URL.
        String shot = call(screen, "screenShot",
                "{\"callback\":\"shot\",\"left\":0,\"top\":0,\"width\":50,\"height\":50,\"innerWidth\":100,\"innerHeight\":100}").get(0);
        assertTrue(shot, shot.startsWith("javascript:shot(0,\"data:image/jpeg;base64,"));

        // A three-byte file in app storage whose full path becomes the fileID of the send request.
        java.io.File file = new java.io.File(screen.getFilesDir(), "note.txt");
        java.nio.file.Files.write(file.toPath(), "abc".getBytes());
        // The answers are kept so the last one can be checked after the next call; the item is
        // type 2 on channel 1.
        List<String> sent = call(screen, "operateSendFile",
                "{\"callback\":\"sf\",\"content\":[{\"type\":2,\"channel\":1,\"fileID\":\"" + file + "\"}]}");
        // saveScreenShot answers ss(0) and then starts a VIEW intent for the saved picture.
        assertEquals("javascript:ss(0);void(0)", call(screen, "saveScreenShot",
                "{\"callback\":\"ss\",\"left\":0,\"top\":0,\"width\":50,\"height\":50,\"innerWidth\":100,\"innerHeight\":100}").get(0));
        assertEquals(Intent.ACTION_VIEW, shadowOf(screen).getNextStartedActivity().getAction());
        // The last script sent for the file must carry the expected file key and a file count of
        // 1.
        String last = sent.get(sent.size() - 1);
        assertTrue(last, last.contains("\"filekey\":\"900150983cd24fb0d6963f7d28e17f72\"") && last.contains("\"filecount\":1"));
    }

    @Test
    public void uniAgentAnswersAMissingCommandATooLargeRequestAndNoNetworkItself() throws Exception {
        LightAppActivity screen = open(LightAppActivity.class, intent(LightAppActivity.class));
        // An empty cmd is refused with ssoRet 255 before any request leaves the screen.
        assertEquals("javascript:cb({\"ssoRet\":255,\"businessRet\":0,\"msg\":\"缺少命令字参数\"});void(0)",
                call(screen, "uniAgent", "{\"cmd\":\"\",\"callback\":\"cb\"}").get(0));

        // 10241 characters of x, made by replacing each NUL of a fresh char array; with the JSON
        // around it, the request is larger than 10 * 1024 characters and is answered ssoRet 101.
        String large = new String(new char[10241]).replace('\0', 'x');
        assertTrue(call(screen, "uniAgent", "{\"cmd\":\"a.b\",\"callback\":\"cb\",\"d\":\"" + large + "\"}").get(0)
                .startsWith("javascript:cb({\"ssoRet\":101,"));

        // With no active network the phone counts as offline, and uniAgent answers ssoRet 103
        // itself.
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        assertTrue(call(screen, "uniAgent", "{\"cmd\":\"a.b\",\"callback\":\"cb\"}").get(0)
                .startsWith("javascript:cb({\"ssoRet\":103,"));
    }

    @Test
    public void requestsGoOverTheHostChannelAndItsAnswerReachesThePage() throws Exception {
        LightAppActivity screen = open(LightAppActivity.class, intent(LightAppActivity.class));
        String sso = "{\"cmd\":\"IOT.echo\",\"callback\":\"cb\"}";
        // The first request gets no script at once: it goes out over the host channel and awaits
        // an answer.
        assertTrue(call(screen, "uniAgent", sso).isEmpty());
        // A second identical request while the first is unanswered is refused at once with ssoRet
        // 102.
        assertTrue(call(screen, "uniAgent", sso).get(0).startsWith("javascript:cb({\"ssoRet\":102,"));
        // The CGI proxy call goes out too and is likewise left waiting.
        call(screen, "postCgiProxy", "{\"name\":\"echo\",\"params\":{\"a\":1},\"callback\":\"cgi\"}");

        // No server here answers these: the channel times them out.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(31));
        // After 31 seconds of looper time both callbacks carry their timeout answers: ssoRet 202
        // for uniAgent and code 1002 for the CGI call.
        List<String> loaded = view(screen).getLoadedUrls();
        assertTrue(loaded.contains("javascript:cb({\"ssoRet\":202,\"businessRet\":0,\"msg\":\"MSF返回:超时\"});void(0)"));
        assertTrue(loaded.contains("javascript:cgi({\"code\":1002});void(0)"));
    }

    @Test
    public void pageReadsThePhonesFacts() throws Exception {
        // The location property seeds the position the page reads back, here latitude 22.5 and
        // longitude 114.0.
        System.setProperty("location", "22.5,114.0");
        Intent intent = intent(LightAppActivity.class);
        // Metadata is passed as JSON, so getMetaData can look up key shop and answer its value s1.
        intent.putExtra("param_meta_data", "{\"shop\":\"s1\"}");
        LightAppActivity screen = open(LightAppActivity.class, intent);

        // isNetworkAvailable takes the callback name itself as its argument, not JSON, and answers
        // 0 while the network is up.
        assertEquals("javascript:cb(0);void(0)", call(screen, "isNetworkAvailable", "cb").get(0));
        assertEquals("javascript:loc(0,22.5,114.0);void(0)", call(screen, "getLocation", "{\"callback\":\"loc\"}").get(0));
        assertEquals("javascript:cb({\"data\":\"s1\",\"code\":0});void(0)",
                call(screen, "getMetaData", "{\"key\":\"shop\",\"callback\":\"cb\"}").get(0));
        // The server time varies, so only its form is checked: the callback with digits only.
        assertTrue(call(screen, "getServerTime", "{\"callback\":\"cb\"}").get(0).matches("javascript:cb\\(\\d+\\);void\\(0\\)"));
    }

    @Test
    public void dataPointGoesToTheDeviceAndItsResultAndAckToThePageUnlessTooFrequent() throws Exception {
        // With dpinterval at 60000, a repeat of the same point right after the first is answered
        // sendResult 2 instead of 1.
        System.setProperty("dpinterval", "60000");
        LightAppActivity screen = open(LightAppActivity.class, intent(LightAppActivity.class));
        String point = "{\"cookie\":5,\"ack\":1,\"datapoint\":[{\"id\":100001,\"value\":\"1\"}]}";

        // The first send yields two scripts in order: the send result with sendResult 1 and cc 1,
        // then the ack for the point, ret 0.
        List<String> answers = call(screen, "sendDataPoint", point);
        assertEquals("javascript:onSendDataPointResult('{\"cookie\":5,\"sendResult\":1,\"cc\":1}');void(0)", answers.get(0));
        assertEquals("javascript:onAckDataPoint({\"cookie\":5,\"datapoint\":[{\"value\":\"1\",\"id\":100001,\"ret\":0}]});void(0)",
                answers.get(1));
        // The engine's request log must hold the array send to device 1001 with id 100001 set to
        // 1.
        assertTrue(ShadowTencentIMEngine.requests.contains("sendCCDataPointArrayMsg 1001 tunnel 1 100001=1"));
        assertEquals("javascript:onSendDataPointResult('{\"cookie\":5,\"sendResult\":2,\"cc\":1}');void(0)",
                call(screen, "sendDataPoint", point).get(0));

        // The device reports a value: the SDK pushes it, and it reaches the page.
        com.tencent.device.JNICallCenter.DataPoint report = new com.tencent.device.JNICallCenter.DataPoint("report", 100002, "int", "80");
        // The report is addressed to din 1001, the open screen's device, so it reaches this page.
        report.mDin = 1001;
        int seen = view(screen).getLoadedUrls().size();
        TencentIMEngine.OnReceiveDPMsg(report);
        // The push reaches the page only after the main looper runs what was posted.
        shadowOf(Looper.getMainLooper()).idle();
        // Only the start is compared, since the fields after id are not fixed here.
        assertTrue(view(screen).getLoadedUrls().get(seen).startsWith("javascript:onReceiveDataPoint({\"value\":\"80\",\"apiName\":\"report\",\"id\":100002,"));
    }

    @Test
    public void serverDataPointIsAnsweredToThePageUnlessThePhoneIsOffline() throws Exception {
        LightAppActivity screen = open(LightAppActivity.class, intent(LightAppActivity.class));
        // A point carrying cs and its own cookie 6, with no ack field; the same point is sent
        // online, then offline.
        String point = "{\"datapoint\":[{\"id\":100003,\"value\":\"7\",\"cs\":1,\"cookie\":6}]}";
        call(screen, "sendDataPoint", point);
        ConnectivityManager cm = (ConnectivityManager) screen.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        call(screen, "sendDataPoint", point);

        // The online send must be logged as a server data-point request for id 100003 on device
        // 1001 with value 7.
        assertTrue(ShadowTencentIMEngine.requests.contains("sendCSDataPointMsg 100003 1001 7 0 0"));
        // Only the send-result scripts are collected, so other loads don't shift the comparison.
        List<String> results = new java.util.ArrayList<>();
        for (String url : view(screen).getLoadedUrls()) {
            if (url.startsWith("javascript:onSendDataPointResult(")) {
                results.add(url);
            }
        }
        // Online gives sendResult 1 and offline 0, both with cc 0 and the point's cookie 6.
        assertEquals(java.util.Arrays.asList("javascript:onSendDataPointResult('{\"cookie\":6,\"sendResult\":1,\"cc\":0}');void(0)",
                "javascript:onSendDataPointResult('{\"cookie\":6,\"sendResult\":0,\"cc\":0}');void(0)"), results);
    }

    @Test
    public void chatOperationsGoToTheHost() throws Exception {
        final List<Bundle> host = new java.util.ArrayList<>();
        // A plug-in interface that records each async transfer's bundle, so the host calls the
        // screen makes can be read back; sync transfers answer null.
        PluginInterfaceHelper.setPluginInterface(new PluginInterface() {
            public Bundle transfer(String cmd, Bundle b) {
                return null;
            }

            public void transferAsync(String cmd, Bundle b, RemoteResultCallback callback) {
                host.add(b);
            }
        });
        LightAppActivity screen = open(LightAppActivity.class, intent(LightAppActivity.class));
        call(screen, "openDeviceMsg", "{}");
        call(screen, "startVideoChat", "{}");

        // Reading from the end keeps any transfers made while opening the screen from shifting the
        // indices; the second-to-last is the chat call, with operType 0 for din 1001.
        Bundle chat = host.get(host.size() - 2);
        assertEquals("invokeCmdOpenChatMsgActivity", chat.getString("invoke_cmd"));
        assertEquals("1001", chat.getString("din"));
        assertEquals(0, chat.getInt("operType"));
        assertEquals("invokeCmdStartVideoChat", host.get(host.size() - 1).getString("invoke_cmd"));
    }

    @Test
    public void shareSheetItemsReachTheirHostPaths() throws Exception {
        LightAppActivity screen = open(LightAppActivity.class, intent(LightAppActivity.class));
        call(screen, "sendShareMsg", "{\"title\":\"Tea\",\"summary\":\"Hot\",\"targetUrl\":\"https://a.vendor.example/t\"}");
        Dialog sheet = ShadowDialog.getLatestDialog();
        // The share sheet's targets sit in a grid, which tapItem taps by position.
        android.widget.GridView grid = find(sheet.getWindow().getDecorView(), android.widget.GridView.class);

        // Position 1 starts the device share screen with title and target URL in its data bundle,
        // where the URL is named detail_url.
        tapItem(grid, 1);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.tencent.device.msg.activities.DeviceShareAgentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Tea", next.getBundleExtra("data").getString("title"));
        assertEquals("https://a.vendor.example/t", next.getBundleExtra("data").getString("detail_url"));

        // Position 0 forwards to recent chats; that start comes from the plug-in's threads, so it
        // is polled for.
        tapItem(grid, 0);
        next = awaitStarted(screen);
        assertEquals(com.tencent.mobileqq.activity.ForwardRecentActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("https://a.vendor.example/t", next.getStringExtra("detail_url"));

        // No WeChat on the phone: a tip, and nothing is sent; with it, the share goes to WeChat.
        tapItem(grid, 2);
        // With the package not installed, position 2 only shows the uninstalled tip.
        assertEquals(screen.getString(com.tencent.device.R.string.wx_uninstalled_tips), ShadowToast.getTextOfLatestToast());
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing a package under that name lets position 3 send the share there, with scene 1
        // and the target URL at the end of the text.
        shadowOf(screen.getPackageManager()).installPackage(wechat);
        tapItem(grid, 3);
        next = awaitStarted(screen);
        assertEquals("com.tencent.mm", next.getPackage());
        assertEquals(1, next.getIntExtra("scene", -1));
        assertTrue(next.getStringExtra(Intent.EXTRA_TEXT).endsWith("https://a.vendor.example/t"));
    }

    @Test
    public void shareLimitComesFromTheCloudAndGoesWithTheShare() throws Exception {
        System.setProperty("sharelimit", "3");
        LightAppActivity screen = open(LightAppActivity.class, intent(LightAppActivity.class));
        String limit = call(screen, "getDeviceShareLimit", "{\"callback\":\"lim\"}").get(0);
        // The limit sits inside an escaped JSON string in the answer, hence the backslashed quotes
        // around share_limit_count.
        assertTrue(limit, limit.startsWith("javascript:lim({\"ssoRet\":0,\"businessRet\":0,")
                && limit.contains("\\\"share_limit_count\\\":3"));

        // shareDevice must start the authorize screen with the fetched limit 3 and the device's
        // din as device_id.
        call(screen, "shareDevice", "{}");
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(com.tencent.device.activities.DevShareAuthorizeActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(3, next.getIntExtra("share_limit_count", 0));
        assertEquals("1001", next.getStringExtra("device_id"));
    }

    @Test
    public void pageGetsPicturesFromTheCameraTheAlbumAndTheFileManager() throws Exception {
        // Built as a controller rather than through open(), so the album's answer can be delivered
        // later with newIntent.
        org.robolectric.android.controller.ActivityController<LightAppActivity> host =
                Robolectric.buildActivity(LightAppActivity.class, intent(LightAppActivity.class)).setup();
        LightAppActivity screen = host.get();
        // An 8 by 8 red JPEG reused as the camera shot, the album pick and the file pick.
        java.io.File photo = picture(screen);

        // Source 1 asks for the camera; the image-capture intent carries the output URI it must
        // write to.
        call(screen, "getPicture", "{\"callback\":\"pic\",\"source\":1}");
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        // The camera app saves its shot where it was asked to.
        android.net.Uri output = camera.getParcelableExtra("output");
        // The copy puts the picture at the asked-for path.
        java.nio.file.Files.copy(photo.toPath(), new java.io.File(output.getPath()).toPath());
        // The page gets code 0 and an array with the shot as a JPEG data URL, plus its path with
        // slashes escaped as JSON writes them.
        String shot = answer(screen, () -> shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, new Intent()));
        assertTrue(shot, shot.startsWith("javascript:pic(0,[{\"data\":\"data:image\\/jpeg;base64,")
                && shot.contains(output.getPath().replace("/", "\\/")));

        // Source 0 with max 2 opens the host's album screen.
        call(screen, "getPicture", "{\"callback\":\"pic\",\"source\":0,\"max\":2}");
        assertEquals("com.tencent.mobileqq.activity.photo.PhotoListActivity",
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The host's album comes back to the screen with the chosen pictures.
        Intent back = new Intent(screen, LightAppActivity.class);
        // The chosen paths come back under PhotoConst.PHOTO_PATHS in a new intent to the screen
        // itself.
        back.putStringArrayListExtra("PhotoConst.PHOTO_PATHS", new java.util.ArrayList<>(java.util.Arrays.asList(photo.getPath())));
        String album = answer(screen, () -> host.newIntent(back));
        assertTrue(album, album.startsWith("javascript:pic(0,[{\"data\":\"data:image\\/jpeg;base64,"));

        // Source 2 opens the host's file manager.
        call(screen, "getPicture", "{\"callback\":\"pic\",\"source\":2}");
        Intent files = shadowOf(screen).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq.filemanager.activity.FMActivity", files.getComponent().getClassName());
        com.tencent.mobileqq.filemanager.data.FileInfo info = new com.tencent.mobileqq.filemanager.data.FileInfo();
        info.setPath(photo.getPath());
        // The key is spelled exactly as the screen reads it.
        Intent picked = new Intent().putParcelableArrayListExtra("reslut_select_file_info_list", new java.util.ArrayList<>(java.util.Arrays.asList(info)));
        // A file-manager pick gives empty data, the path as imageID and match 0, not a data URL.
        assertEquals("javascript:pic(0,[{\"data\":\"\",\"imageID\":\"" + photo.getPath().replace("/", "\\/") + "\",\"match\":0}]);void(0)",
                answer(screen, () -> shadowOf(screen).receiveResult(files, Activity.RESULT_OK, picked)));
    }

    @Test
    public void cancelledCameraShotAnswersThePageWithNoPicture() throws Exception {
        LightAppActivity screen = open(LightAppActivity.class, intent(LightAppActivity.class));
        call(screen, "getPicture", "{\"callback\":\"pic\",\"source\":1}");
        Intent camera = shadowOf(screen).getNextStartedActivity();
        // A cancelled shot with no data answers code 1 and an empty array.
        assertEquals("javascript:pic(1,[]);void(0)",
                answer(screen, () -> shadowOf(screen).receiveResult(camera, Activity.RESULT_CANCELED, null)));
    }

    @Test
    public void pageSavesAFileFromTheDiskAndPostsOneToItWithProgress() throws Exception {
        System.setProperty("wifi", "Disk/02:11:22:33:44:55/127.0.8.1");
        System.setProperty("wifistorage", "1000000523:11223344551000:Disk:2.1");
        System.setProperty("wifistoragesession", "10001:s1");
        LightAppActivity screen = open(LightAppActivity.class, intent(LightAppActivity.class));
        // The disk's base URL, on whatever port the in-range device listens on.
        String disk = "http://127.0.8.1:" + WifiInRange.device.port() + "/";
        // A 50000-byte file of zeros on the disk, to be fetched by saveFile.
        java.nio.file.Files.write(new java.io.File(WifiInRange.device.files, "song.bin").toPath(), new byte[50000]);

        call(screen, "saveFile", "{\"urlPath\":\"" + disk + "song.bin\",\"fileName\":\"song.bin\",\"session\":\"s1\"}");
        // Waits for the progress script whose current count reaches the full 50000 bytes, then
        // reads its JSON argument.
        org.json.JSONObject saved = progress(await(screen, "\"current\":50000"));
        assertEquals(0, saved.getInt("err"));
        // The saved copy, found from filepath and filename, must be as long as the source.
        assertEquals(50000, new java.io.File(saved.getString("filepath"), saved.getString("filename")).length());

        java.io.File note = new java.io.File(screen.getFilesDir(), "note.txt");
        java.nio.file.Files.write(note.toPath(), "abc".getBytes());
        // Posting answers first with a progress script; completion comes later from the upload
        // thread.
        assertTrue(postFile(screen, disk + "qqiot?cmd=upload&path=/&session=s1", note).startsWith("javascript:onSendFileProgress("));
        org.json.JSONObject done = progress(await(screen, "javascript:onSendFileComplete("));
        // The complete script's content is Base64 of the disk's JSON reply; code 0 there and the
        // bytes on the disk confirm the upload.
        assertEquals(0, new org.json.JSONObject(new String(android.util.Base64.decode(done.getString("content"), 0))).getInt("code"));
        assertEquals("abc", new String(java.nio.file.Files.readAllBytes(new java.io.File(WifiInRange.device.files, "note.txt").toPath())));
    }

    @Test
    public void pagePicksAFileAndPlaysVideoFullScreen() {
        LightAppActivity screen = open(LightAppActivity.class, intent(LightAppActivity.class));
        android.webkit.WebView inner = view(screen).getView();
        // A one-slot holder, since the lambda can only write through an effectively final
        // reference.
        final android.net.Uri[][] picked = new android.net.Uri[1][];
        // The chooser is opened with no parameters; the callback stores the URIs it receives.
        shadowOf(inner).getWebChromeClient().onShowFileChooser(inner, uris -> picked[0] = uris, null);
        Intent chooser = shadowOf(screen).getNextStartedActivityForResult().intent;
        // The pick comes back as the result intent's data URI, which the callback must receive
        // unchanged.
        shadowOf(screen).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(android.net.Uri.parse("content://files/1")));
        assertEquals("content://files/1", picked[0][0].toString());

        View video = new View(screen);
        // Showing a custom view must put the video into the video_container view.
        shadowOf(inner).getWebChromeClient().onShowCustomView(video, () -> { });
        View container = screen.getWindow().getDecorView().findViewById(com.tencent.device.R.id.video_container);
        assertEquals(container, video.getParent());
        shadowOf(inner).getWebChromeClient().onHideCustomView();
        // Hiding it must leave the container's parent GONE.
        assertEquals(View.GONE, ((View) container.getParent()).getVisibility());
    }

    /**
     * Calls the grid's listener directly with a fresh item view from its adapter, the position
     * doubling as the id, then runs whatever the tap posted to the main looper.
     */
    private static void tapItem(android.widget.GridView grid, int position) {
        grid.getOnItemClickListener().onItemClick(grid, grid.getAdapter().getView(position, null, grid), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The next screen started, waiting for the plug-in's threads. */
    private static Intent awaitStarted(Activity screen) throws InterruptedException {
        // Up to 200 tries 25 ms apart, about 5 seconds of sleep; each try idles the main looper so
        // work posted from other threads runs.
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Intent next = shadowOf(screen).getNextStartedActivity();
            if (next != null) {
                return next;
            }
            Thread.sleep(25);
        }
        throw new AssertionError("nothing started");
    }

    /** The first script the page got that holds the text, waiting for the plug-in's threads. */
    private static String await(Activity screen, String text) throws InterruptedException {
        // Up to 400 tries 25 ms apart, about 10 seconds of sleep, idling the main looper before
        // each scan.
        for (int i = 0; i < 400; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            // Scans a copy of the list, so loads added by other threads during the scan don't
            // disturb it.
            for (String url : view(screen).getLoadedUrls().toArray(new String[0])) {
                if (url.contains(text)) {
                    return url;
                }
            }
            Thread.sleep(25);
        }
        // The failure lists every loaded URL to show what the page got instead.
        throw new AssertionError("the page got no " + text + ": " + view(screen).getLoadedUrls());
    }

    /**
     * Takes the text from after the first '(' up to the last ')' and parses a JSON object from its
     * start, the argument of a progress or complete script.
     */
    private static org.json.JSONObject progress(String script) throws org.json.JSONException {
        return new org.json.JSONObject(script.substring(script.indexOf('(') + 1, script.lastIndexOf(')')));
    }

    /** What the page got after the host's or system's answer. */
    private static String answer(Activity screen, Runnable host) {
        // Counting first makes the returned script the first one loaded after the host's answer;
        // with none loaded, get() fails with an index error.
        int seen = view(screen).getLoadedUrls().size();
        host.run();
        shadowOf(Looper.getMainLooper()).idle();
        return view(screen).getLoadedUrls().get(seen);
    }

    /** A picture file in the app's storage. */
    private static java.io.File picture(Activity screen) throws java.io.IOException {
        // The bitmap is compressed at quality 90 into red.jpg, which each call overwrites.
        android.graphics.Bitmap bitmap = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(android.graphics.Color.RED);
        java.io.File file = new java.io.File(screen.getFilesDir(), "red.jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(file)) {
            bitmap.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        return file;
    }

    @Test
    public void pageCancelsASaveAndAPostAtOnce() throws Exception {
        System.setProperty("wifi", "Disk/02:11:22:33:44:55/127.0.8.1");
        System.setProperty("wifistorage", "1000000523:11223344551000:Disk:2.1");
        System.setProperty("wifistoragesession", "10001:s1");
        LightAppActivity screen = open(LightAppActivity.class, intent(LightAppActivity.class));
        String disk = "http://127.0.8.1:" + WifiInRange.device.port() + "/";
        // 8 MiB of zeros, large enough that the save is still running when the cancel arrives.
        byte[] big = new byte[8 * 1024 * 1024];
        java.nio.file.Files.write(new java.io.File(WifiInRange.device.files, "film.bin").toPath(), big);

        // go() instead of call(): the cancel is handed over before the looper runs anything the
        // save posted.
        go(screen, "saveFile", "{\"urlPath\":\"" + disk + "film.bin\",\"fileName\":\"film.bin\",\"session\":\"s1\"}");
        go(screen, "cancelSave", disk + "film.bin");
        // The cancelled save reports err -1, and its partial file must be gone.
        org.json.JSONObject saved = progress(await(screen, "\"err\":-1"));
        assertFalse(new java.io.File(saved.getString("filepath"), saved.getString("filename")).exists());

        // A film large enough that the cancel reaches the upload before its last chunk, even on a busy machine.
        java.io.File film = new java.io.File(screen.getFilesDir(), "film2.bin");
        // 64 MiB of zeros for the upload that is cancelled.
        java.nio.file.Files.write(film.toPath(), new byte[64 * 1024 * 1024]);
        String post = disk + "qqiot?cmd=upload&path=/&session=s1";
        // The post's first progress script carries the upload's url, which cancelPost takes to
        // name the upload.
        go(screen, "cancelPost", progress(postFile(screen, post, film)).getString("url"));
        // A later post goes through; the cancelled one never lands on the disk.
        java.io.File note = new java.io.File(screen.getFilesDir(), "note.txt");
        java.nio.file.Files.write(note.toPath(), "abc".getBytes());
        postFile(screen, post, note);
        await(screen, "javascript:onSendFileComplete(");
        // The later note lands on the disk while the cancelled film does not.
        assertTrue(new java.io.File(WifiInRange.device.files, "note.txt").exists());
        assertFalse(new java.io.File(WifiInRange.device.files, "film2.bin").exists());
    }

    /** The page posts a file: the host's file manager hands back the file with the address it was given. */
    private static String postFile(Activity screen, String post, java.io.File file) throws Exception {
        // The post must open the host's file manager with the post URL passed on as posturl.
        call(screen, "postFile", "{\"session\":\"s1\",\"postUrl\":\"" + post + "\"}");
        Intent files = shadowOf(screen).getNextStartedActivity();
        assertEquals(post, files.getStringExtra("posturl"));
        com.tencent.mobileqq.filemanager.data.FileInfo info = new com.tencent.mobileqq.filemanager.data.FileInfo();
        info.setPath(file.getPath());
        // The file manager's result carries the post URL back with the chosen file, and the first
        // script the page gets is returned.
        return answer(screen, () -> shadowOf(screen).receiveResult(files, Activity.RESULT_OK, new Intent().putExtra("posturl", post)
                .putParcelableArrayListExtra("fileinfo", new java.util.ArrayList<>(java.util.Arrays.asList(info)))));
    }

    /** The host's setting for the product and the device, as HostExample passes them. */
    private static Intent intent(Class<? extends Activity> screen) {
        // Boots the phone as user 10001 and logs in, before the service and device lookup below
        // need them.
        TestPhone.boot("10001");
        TencentIMEngine.login(0, 10001, null, "", "");
        LightAppSettingInfo setting = new LightAppSettingInfo();
        setting.productId = 1700001;
        setting.entryUrl = PAGE;
        setting.appId = "1";
        setting.openId = "o";
        setting.openKey = "k";
        // The host hands the plug-in its light-app settings through the service.
        Bundle list = new Bundle();
        list.putString("notify_cmd", "transferLiteAppSettingList");
        list.putParcelableArrayList("settinglist", new java.util.ArrayList<>(java.util.Arrays.asList(setting)));
        // The service is created and bound in-process, and the settings go through its transfer
        // call as a notify_cmd bundle.
        QQSmartDeviceService service = Robolectric.buildService(QQSmartDeviceService.class).create().get();
        // RemoteException is checked, so it is rethrown unchecked to keep the helper's callers
        // free of it.
        try {
            ISmartDeviceService.Stub.asInterface(service.onBind(new Intent())).transfer("notify_cmd", list);
        } catch (android.os.RemoteException e) {
            throw new IllegalStateException(e);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), screen);
        // The device extra is looked up by din 1001, the device the settings property seeds.
        intent.putExtra("device_info", TencentIMEngine.getDeviceInfoByDin(1001));
        intent.putExtra("lightapp_setting", setting);
        return intent;
    }

    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setup() runs the screen through create, start and resume before it is returned.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        // Runs what the screen posted while starting, such as its first page load.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    private static WebView view(Activity screen) {
        // The first WebView in the screen's view tree, found depth first.
        return find(screen.getWindow().getDecorView(), WebView.class);
    }

    private static <T> T find(View view, Class<T> type) {
        // Depth-first, pre-order search: the view itself first, then each child in order; null
        // when nothing matches.
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            T found = find(((ViewGroup) view).getChildAt(i), type);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** The browser reports the page loaded. */
    private static void finishLoading(Activity screen) {
        android.webkit.WebView inner = view(screen).getView();
        // Reports the view's current URL as finished through its client, then runs what that
        // posted.
        shadowOf(inner).getWebViewClient().onPageFinished(inner, inner.getUrl());
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The page calls the bridge; returns the scripts the view ran in answer. */
    private static List<String> call(Activity screen, String method, String arg) throws Exception {
        WebView view = view(screen);
        // Counting first makes the returned list hold only the scripts loaded in answer to this
        // call.
        int seen = view.getLoadedUrls().size();
        go(screen, method, arg);
        shadowOf(Looper.getMainLooper()).idle();
        List<String> loaded = view.getLoadedUrls();
        // The returned list is a subList view over the loaded list, starting at the counted index.
        return loaded.subList(seen, loaded.size());
    }

    /** The page goes to the bridge URL (the call runs; what it posts waits for the looper). */
    private static void go(Activity screen, String method, String arg) throws Exception {
        WebView view = view(screen);
        String url = "jsbridge://deviceapp/" + method + "?p=" + URLEncoder.encode(arg, "UTF-8") + "#1";
        assertTrue(shadowOf(view.getView()).getWebViewClient().shouldOverrideUrlLoading(view.getView(), url));
    }

    private static TextView textView(View view, String text) {
        // contentEquals compares the text as a CharSequence, so styled text with the same
        // characters matches; only an exact match counts.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            TextView found = textView(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static boolean shows(View view, String text) {
        // A view that is INVISIBLE or GONE hides its whole subtree, so text inside it counts as
        // not shown.
        if (view.getVisibility() != View.VISIBLE) {
            return false;
        }
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return true;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            if (shows(((ViewGroup) view).getChildAt(i), text)) {
                return true;
            }
        }
        return false;
    }
}

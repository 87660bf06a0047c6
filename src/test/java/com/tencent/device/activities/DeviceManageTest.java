/*
 * Drives the device management screens through Robolectric: the settings web page, unbinding,
 * transfer to a friend, group chat confirmation and the friend chooser pages. Each test seeds its
 * data through system properties, boots and logs in with boot(), then opens a screen with open(),
 * which launches the activity and runs the main looper. pageCalls plays the page's script: it
 * hands a bridge URL to the web view client and returns the scripts the view loaded in reply.
 * Results are read from the engine's devices and binders maps, the latest toast, and the
 * activity's result code and finishing state.
 */
package com.tencent.device.activities;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.device.R;
import com.tencent.device.TestPhone;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.standin.ShadowTencentIMEngine;
import com.tencent.device.utils.LightAppSettingInfo;
import com.tencent.open.agent.datamodel.Friend;
import com.tencent.qphone.base.remote.FromServiceMsg;
import com.tencent.smtt.sdk.WebView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import mqq.app.Packet;

/** Device settings page, unbinding and handing a device to a friend, from the start. */
@RunWith(RobolectricTestRunner.class)
public class DeviceManageTest {

    @Before
    public void settings() {
        // By default each test has device 1001 of product 1700001 with serial sn1 and one binder
        // 20002; some tests overwrite a key before calling boot().
        System.setProperty("products", "1700001:2:1:Door");
        System.setProperty("devices", "1001:1700001:sn1:Door");
        System.setProperty("binders", "1001:20002");
    }

    @After
    public void clear() {
        // Every key that any test here sets is listed, so no test inherits another's settings.
        TestPhone.leave("products", "devices", "binders", "shared", "webviewdebug", "msgtypes", "cameras");
    }

    /** The runtime started and logged in, as the host does. */
    static SmartDeviceAppInterface boot() {
        SmartDeviceAppInterface runtime = TestPhone.boot("10001");
        Bundle login = new Bundle();
        // The same "notify_cmd" login notice the host sends; without it the runtime stays logged
        // out.
        login.putString("notify_cmd", "login");
        login.putLong("uin", 10001L);
        runtime.getIpcRemote().handleRemoteCmd("notify_cmd", login);
        return runtime;
    }

    /** The light-app setting of product 1700001 as the host has it. */
    static LightAppSettingInfo lightApp() {
        LightAppSettingInfo app = new LightAppSettingInfo();
        app.productId = 1700001;
        app.appId = "1";
        app.openId = "o";
        app.openKey = "k";
        return app;
    }

    /** The host hands the plug-in the light-app setting of product 1700001. */
    static void hostLightApp(SmartDeviceAppInterface runtime) {
        // Most tests use this default setting; the debug test passes its own.
        hostLightApp(runtime, lightApp());
    }

    static void hostLightApp(SmartDeviceAppInterface runtime, LightAppSettingInfo app) {
        Bundle apps = new Bundle();
        apps.putString("notify_cmd", "transferLiteAppSettingList");
        // putParcelableArrayList takes an ArrayList, so the immutable List.of result is copied
        // into one.
        apps.putParcelableArrayList("settinglist", new java.util.ArrayList<>(java.util.List.of(app)));
        runtime.getIpcRemote().handleRemoteCmd("notify_cmd", apps);
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        // setClass replaces any component already in the intent, so an intent taken from
        // getNextStartedActivity can be launched as the real screen.
        intent.setClass(RuntimeEnvironment.getApplication(), screen);
        // setup() takes the screen through create, start and resume, and idle() then runs the work
        // those steps posted.
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle();
        return activity;
    }

    /** The page's script calls the bridge (jsbridge://deviceapp/<method>); returns the scripts the view ran in answer. */
    static java.util.List<String> pageCalls(Activity page, String method, String argument) {
        WebView view = find(page.getWindow().getDecorView(), WebView.class);
        // URLs loaded before this call are counted, so the result holds only the scripts this
        // bridge call caused.
        int seen = view.getLoadedUrls().size();
        // The method goes in the path and the URI-encoded argument in the "p" parameter, followed
        // by a "#1" fragment; the client is called directly, as the view would call it on
        // navigation.
        shadowOf(view.getView()).getWebViewClient().shouldOverrideUrlLoading(view.getView(),
                "jsbridge://deviceapp/" + method + "?p=" + android.net.Uri.encode(argument) + "#1");
        idle();
        java.util.List<String> loaded = view.getLoadedUrls();
        return loaded.subList(seen, loaded.size());
    }

    /**
     * Depth-first search that checks the view itself before its children, in child order; returns
     * the first match or null.
     */
    static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void settingsPageLoadsWithTheDeviceAndAsksForARefreshAfterAnUnbind() {
        hostLightApp(boot());
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        // start does not open the page; it leaves an intent on the caller, which open() then
        // launches.
        DeviceSettingActivity.start(caller, TencentIMEngine.getDeviceInfoByDin(1001), null, 5, null);
        DeviceSettingActivity page = open(DeviceSettingActivity.class, shadowOf(caller).getNextStartedActivity());

        String url = find(page.getWindow().getDecorView(), WebView.class).getLoadedUrls().get(0);
        // The page URL carries din, serial, product and admin flag taken from the seeded device
        // records.
        assertTrue(url, url.startsWith("https://pages.example/open/mobile/iot_menu/setting.html#online=0&din=1001&"));
        assertTrue(url, url.contains("&serialNum=sn1&productId=1700001&isAdmin=1&") && url.contains("&supportDeviceUpdate=1&newVersion=0&deviceLock=0"));

        // Request code 1 with RESULT_OK is how an unbind result comes back, and the page passes
        // RESULT_REFRESH on to its caller.
        page.onActivityResult(1, Activity.RESULT_OK, null);
        assertEquals(DeviceSettingActivity.RESULT_REFRESH, shadowOf(page).getResultCode());
    }

    @Test
    public void settingsPageIsRefusedForADeviceNoLongerBound() {
        boot();
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceInfo gone = TencentIMEngine.getDeviceInfoByDin(1001);
        // Din 1009 matches no seeded device, so start must refuse.
        gone.din = 1009;
        DeviceSettingActivity.start(caller, gone, null, 5, null);
        idle();
        // No screen is started; only the toast whose expected prefix is checked below.
        assertNull(shadowOf(caller).getNextStartedActivity());
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("无法获取设备信息"));
    }

    @Test
    public void unbindRemovesTheDeviceAndReturnsOk() {
        boot();
        Intent intent = new Intent().putExtra("device_info", TencentIMEngine.getDeviceInfoByDin(1001));
        DeviceUnBindActivity screen = open(DeviceUnBindActivity.class, intent);
        // The click does its work on the main looper, hence idle() before the checks.
        screen.findViewById(R.id.device_unbind_button).performClick();
        idle();

        // The unbind takes din 1001 out of the engine's device map.
        assertFalse(ShadowTencentIMEngine.devices.containsKey(1001L));
        assertEquals(screen.getString(R.string.unbind_success), ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void transferHandsTheDeviceToThePickedBinder() {
        boot();
        Bundle params = new Bundle();
        params.putString("device_id", "1001");
        params.putString("device_name", "Door");
        // An empty pre-selection, so the list shows only the device's binders: one row for 20002.
        params.putParcelableArrayList("RESULT_BUDDIES_SELECTED", new java.util.ArrayList<android.os.Parcelable>());
        DeviceTransferFriendActivity screen = open(DeviceTransferFriendActivity.class, new Intent().putExtra("key_params", params));
        ListView list = screen.findViewById(R.id.character_devided_list_view);
        assertEquals(1, list.getAdapter().getCount());
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        // rightViewText is the confirm button in the title bar.
        screen.rightViewText.performClick();
        idle();

        // After the transfer binder 20002 maps to 1 and the current user's isAdmin on the device
        // becomes 0.
        assertEquals(Integer.valueOf(1), ShadowTencentIMEngine.binders.get(1001L).get(20002L));
        assertEquals(0, ShadowTencentIMEngine.devices.get(1001L).isAdmin);
        assertEquals(screen.getString(R.string.device_transfer_success), ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void groupChatConfirmCountsTheMembersAndTurnsTheGroupChatOn() {
        boot();
        Intent intent = new Intent().putExtra("uin", "1001").putExtra("uinname", "Door");
        DeviceGroupChatConfirmActivity screen = open(DeviceGroupChatConfirmActivity.class, intent);
        // With the seeded data the member count shown is 1.
        assertEquals(screen.getString(R.string.device_member_number, 1),
                ((TextView) screen.findViewById(R.id.member_number)).getText().toString());

        screen.findViewById(R.id.openchat_button).performClick();

        // Confirming sets flag 0 of device 1001.
        assertTrue(TencentIMEngine.isVasFlagEnable(1001, 0));
        assertTrue(screen.isFinishing());
    }

    @Test
    public void anAuthorizeReplyWithoutOpenIdClosesTheWaitAndTheScreen() {
        boot();
        Intent intent = new Intent().putExtra("uin", "1001").putExtra("uinname", "Door");
        DeviceGroupChatConfirmActivity screen = open(DeviceGroupChatConfirmActivity.class, intent);
        // The dialog is shown first so the test can see the reply close it.
        screen.progressDialog2.show();
        DeviceGroupChatConfirmActivity.startAuthorize(screen);
        Packet request = Packet.pollSent();
        // Packets from boot and from opening the screen are still queued, so those are skipped
        // until the auth request turns up.
        while (!"ConnAuthSvr.sdk_auth_api".equals(request.getSSOCommand())) {
            request = Packet.pollSent();
        }
        FromServiceMsg reply = new FromServiceMsg("10001", "ConnAuthSvr.sdk_auth_api");
        reply.setResultCode(1000);
        // An empty body is a reply without an open id.
        reply.putWupBuffer(new byte[0]);
        request.answer(reply);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(screen.progressDialog2.isShowing());
        assertTrue(screen.isFinishing());
    }

    private static DeviceSettingActivity openSettings() {
        Activity caller = Robolectric.buildActivity(Activity.class).setup().get();
        DeviceSettingActivity.start(caller, TencentIMEngine.getDeviceInfoByDin(1001), null, 5, null);
        return open(DeviceSettingActivity.class, shadowOf(caller).getNextStartedActivity());
    }

    @Test
    public void remarkEditedOnTheHostScreenReachesTheDeviceAndThePage() {
        hostLightApp(boot());
        DeviceSettingActivity page = openSettings();
        // The remark is edited on the host's EditActivity; its text comes back as the "result"
        // extra of request code 0.
        page.editRemark();
        assertEquals("com.tencent.mobileqq.activity.EditActivity", shadowOf(page).getNextStartedActivity().getComponent().getClassName());

        page.onActivityResult(0, Activity.RESULT_OK, new Intent().putExtra("result", "Hall"));
        idle();

        assertEquals("Hall", ShadowTencentIMEngine.devices.get(1001L).remark);
        java.util.List<String> urls = find(page.getWindow().getDecorView(), WebView.class).getLoadedUrls();
        // The page is told of the new remark through a script call.
        assertTrue(urls.toString(), urls.contains("javascript:onDeviceStatusChange({\"deviceRemark\":\"Hall\"});void(0)"));
    }

    @Test
    public void settingsPageActionsRunFromThePageWhenTheHostDebugsWebViews() {
        // Web view debugging plus message-type and camera records; clear() removes all three
        // again.
        System.setProperty("webviewdebug", "on");
        System.setProperty("msgtypes", "1700001:1");
        System.setProperty("cameras", "1001:10:1.1:109");
        LightAppSettingInfo app = lightApp();
        app.productType = 2;
        app.supportedFeatures.add(200023);
        app.lightAppId = 7;
        app.entryUrl = "file:///android_asset/x.html";
        app.description = "Front door";
        hostLightApp(boot(), app);
        DeviceSettingActivity page = openSettings();

        pageCalls(page, "remarkDevice", "{}");
        Intent edit = shadowOf(page).getNextStartedActivity();
        assertEquals("com.tencent.mobileqq.activity.EditActivity", edit.getComponent().getClassName());
        // receiveResult delivers the edit result as the framework would, unlike the direct
        // onActivityResult call in the test above.
        shadowOf(page).receiveResult(edit, Activity.RESULT_OK, new Intent().putExtra("result", "Hall"));
        idle();
        assertEquals("Hall", ShadowTencentIMEngine.devices.get(1001L).remark);
        // The reply calls the named callback "des" with retCode 0 and the light app's description.
        assertEquals(java.util.List.of("javascript:des({\"retCode\":0,\"deviceDes\":\"Front door\"});void(0)"),
                pageCalls(page, "getDeviceDes", "{\"callback\":\"des\"}"));

        java.util.List<String> opened = new java.util.ArrayList<>();
        // Each call must start exactly one screen; a call that starts nothing leaves next null and
        // fails the test.
        for (String call : new String[] {"deviceMsgSetting", "openGroupChat", "unBindDevice", "transferDevice", "openFaceManager", "openDeviceApp", "lockDevice"}) {
            pageCalls(page, call, "{}");
            Intent next = shadowOf(page).getNextStartedActivity();
            // lockDevice starts an intent with no component, so its scheme is recorded.
            opened.add(next.getComponent() != null ? next.getComponent().getShortClassName() : next.getScheme());
        }
        assertEquals(java.util.List.of(".msg.activities.DeviceMsgSettingActivity", ".activities.DeviceGroupChatConfirmActivity",
                ".activities.DeviceUnBindActivity", ".activities.DeviceTransferFriendActivity", ".face.FaceManagementActivity",
                ".lightapp.LightAppActivity", "mqqdevlock"), opened);
        // openFaceManager sets RESULT_FACE_MANAGE and no later call in the loop replaces it.
        assertEquals(DeviceSettingActivity.RESULT_FACE_MANAGE, shadowOf(page).getResultCode());
    }

    private static Friend friend(String uin, String name) {
        Friend f = new Friend();
        f.uin = uin;
        f.name = name;
        return f;
    }

    private static DeviceDeleteFriendChooserActivity openDeleteChooser() {
        Bundle params = new Bundle();
        params.putString("device_id", "1001");
        params.putParcelableArrayList("RESULT_BUDDIES_SELECTED",
                new java.util.ArrayList<>(java.util.List.of(friend("20002", "ann"), friend("20003", "bob"))));
        return open(DeviceDeleteFriendChooserActivity.class, new Intent().putExtra("key_params", params));
    }

    @Test
    public void chooserSearchesByNameAndUinWithExactMatchesFirst() {
        boot();
        DeviceDeleteFriendChooserActivity screen = openDeleteChooser();
        ListView list = screen.findViewById(R.id.character_devided_list_view);

        // "b" matches only bob's name; "2000" matches both uins.
        screen.searchEditText.setText("b");
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("20003", ((Friend) list.getAdapter().getItem(0)).uin);
        screen.searchEditText.setText("2000");
        assertEquals(2, list.getAdapter().getCount());
        // An exact uin match must come first.
        screen.searchEditText.setText("20003");
        assertEquals("20003", ((Friend) list.getAdapter().getItem(0)).uin);
        // An empty search shows the whole list again.
        screen.searchEditText.setText("");
        assertEquals(2, list.getAdapter().getCount());
    }

    @Test
    public void removingSharedFriendsTakesThemOffTheDevice() throws InterruptedException {
        // Two binders for device 1001, separated by a slash.
        System.setProperty("binders", "1001:20002/20003");
        boot();
        // Loads device 1001's binder list into the engine before the chooser opens.
        TencentIMEngine.fetchBinderList(1001, 0, 0, 100);
        DeviceDeleteFriendChooserActivity screen = openDeleteChooser();
        ListView list = screen.findViewById(R.id.character_devided_list_view);
        // Picks ann, uin 20002.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        assertEquals(1, screen.getSelectedFriends().size());

        screen.rightViewText.performClick();
        // The request reaches the host channel from the plug-in's own thread.
        for (int i = 0; i < 100 && !screen.isFinishing(); i++) {
            Thread.sleep(20);
            idle();
        }

        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        // The result lists 20002 as deleted and the unpicked 20003 as kept.
        assertEquals("20002", result.<Friend>getParcelableArrayListExtra("result_buddies_deleted").get(0).uin);
        assertEquals("20003", result.<Friend>getParcelableArrayListExtra("result_buddies_undeleted").get(0).uin);
        // Only the picked friend is taken off the device.
        assertFalse(ShadowTencentIMEngine.binders.get(1001L).containsKey(20002L));
    }

    @Test
    public void sharedWithListShowsTheFriendsPicksNoneAndCloses() {
        boot();
        Bundle params = new Bundle();
        params.putString("device_id", "1001");
        params.putParcelableArrayList("RESULT_BUDDIES_SELECTED", new java.util.ArrayList<>(java.util.List.of(friend("20002", "ann"))));
        DeviceAllShareFriendActivity screen = open(DeviceAllShareFriendActivity.class, new Intent().putExtra("key_params", params));
        ListView list = screen.findViewById(R.id.character_devided_list_view);
        // On the shared-with list a click selects nothing, and confirming just closes it.
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);

        assertEquals(0, screen.getSelectedFriends().size());
        screen.rightViewText.performClick();
        assertTrue(screen.isFinishing());
    }

    @Test
    public void transferPicksOneFriendOnly() {
        System.setProperty("binders", "1001:20002/20003");
        boot();
        Bundle params = new Bundle();
        params.putString("device_id", "1001");
        params.putParcelableArrayList("RESULT_BUDDIES_SELECTED", new java.util.ArrayList<android.os.Parcelable>());
        DeviceTransferFriendActivity screen = open(DeviceTransferFriendActivity.class, new Intent().putExtra("key_params", params));
        ListView list = screen.findViewById(R.id.character_devided_list_view);
        list.performItemClick(list.getAdapter().getView(0, null, list), 0, 0);
        // The second pick must be refused: a transfer goes to one friend only.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);

        assertEquals(1, screen.getSelectedFriends().size());
        // The refusal toast carries the limit of 1.
        assertEquals(screen.getString(R.string.device_bonding_select_friends_reach_limit, 1), ShadowToast.getTextOfLatestToast());
    }
}

/*
 * Exercises face registration on FaceRegisterActivity, both from a photo file and from a device's
 * live video, against the face service and file transfer that boot installs. The faceregion
 * property sets where the service finds a face, as left,top,right,bottom; the rect extra in
 * openFromPhoto uses the same numbers. Clearing faceregion leaves the picture with no face. The
 * other face tests share boot and settle. boot signs the runtime in and installs the host end of
 * the plug-in channel; settle alternates real sleeps with main-looper time, so that background
 * threads and posted answers both make progress. Results are read from toasts, from view states,
 * and from FaceCloud's persons, files and bindings.
 */
package com.tencent.device.face;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.device.R;
import com.tencent.device.TestPhone;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.av.DeviceSharpMsgReceiver;
import com.tencent.device.av.DeviceVideoController;
import com.tencent.device.standin.FaceCloud;
import com.tencent.device.standin.HostRemoteCalls;
import com.tencent.mobileqq.pluginsdk.PluginInterfaceHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class FaceRegisterTest {
    /**
     * Recreated by every settings call and deleted in clear; openFromPhoto passes its path as the
     * filepath extra.
     */
    static File photo;

    @Before
    public void settings() throws Exception {
        System.setProperty("products", "1700001:2:1:Camera");
        System.setProperty("devices", "1001:1700001:sn1:Door");
        System.setProperty("faceregion", "100,50,200,250");
        photo = File.createTempFile("face", ".jpg");
        // A blank 400 x 300 JPEG: the face position comes from faceregion, so the picture only has
        // to exist at a size that contains that region.
        ImageIO.write(new BufferedImage(400, 300, BufferedImage.TYPE_INT_RGB), "jpg", photo);
    }

    @After
    public void clear() throws ReflectiveOperationException {
        PluginInterfaceHelper.setPluginInterface(null);
        photo.delete();
        // faceregion, facepersons and cameras are set by only some tests, but all of them are
        // listed here.
        TestPhone.leave("products", "devices", "faceregion", "facepersons", "cameras");
        // The video controller and the sharp-message relay are the process's singletons.
        for (Class<?> c : new Class<?>[] {DeviceVideoController.class, DeviceSharpMsgReceiver.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            // Nulling the static instance field makes the next test build a new controller and
            // relay instead of reusing this test's.
            instance.set(null, null);
        }
    }

    /** The host's part: the runtime, signed in, with its end of the plug-in channel. */
    public static SmartDeviceAppInterface boot() {
        SmartDeviceAppInterface runtime = TestPhone.boot("10001");
        Bundle login = new Bundle();
        login.putString("notify_cmd", "login");
        login.putLong("uin", 10001L);
        // The login goes through the same notify_cmd path the host uses and signs in uin 10001
        // before the host interface is set.
        runtime.getIpcRemote().handleRemoteCmd("notify_cmd", login);
        PluginInterfaceHelper.setPluginInterface(new HostRemoteCalls(RuntimeEnvironment.getApplication()));
        settle();
        return runtime;
    }

    /** Lets the screen's upload thread and the answers land. */
    public static void settle() {
        // Ten rounds of 30 ms real sleep plus 100 ms of looper time: about 0.3 s of wall clock and
        // 1 s of main-looper time per call.
        for (int i = 0; i < 10; i++) {
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static FaceRegisterActivity openFromPhoto() {
        boot();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceRegisterActivity.class)
                .putExtra("device_id", "1001").putExtra("from", 0).putExtra("filepath", photo.getPath())
                .putExtra("rect", "{\"b\":250,\"l\":100,\"r\":200,\"t\":50}");
        FaceRegisterActivity screen = Robolectric.buildActivity(FaceRegisterActivity.class, intent).setup().get();
        settle();
        return screen;
    }

    static void commit(FaceRegisterActivity screen, String name) {
        ((TextView) screen.findViewById(R.id.username_editText)).setText(name);
        // Settling after the click lets the upload and the service's answer land before the caller
        // reads the toast.
        screen.findViewById(R.id.name_commit).performClick();
        settle();
    }

    @Test
    public void registersAFaceFromAPhoto() {
        FaceRegisterActivity screen = openFromPhoto();
        // When the photo has a face, the screen asks for a user name straight away and leaves the
        // commit button enabled.
        assertEquals("请输入用户名。", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.findViewById(R.id.name_commit).isEnabled());
        commit(screen, "Tom");
        assertEquals("恭喜你，注册成功！！", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        FaceCloud.Person tom = FaceCloud.persons.values().iterator().next();
        assertEquals("Tom", tom.name);
        // the photo and its head icon went up through the host's file transfer
        assertEquals(2, tom.media.size() + (tom.cover == null ? 0 : 1));
        assertTrue(FaceCloud.bound.get("1001").contains(tom.personId));
    }

    @Test
    public void aFaceAtThePhotosEdgeGetsAHeadIconCutInsideThePhoto() {
        // A left edge of 0 puts the face against the photo's border; registration must still
        // succeed, with the icon cut and uploaded.
        System.setProperty("faceregion", "0,50,100,250");
        commit(openFromPhoto(), "Tom");
        assertEquals("恭喜你，注册成功！！", ShadowToast.getTextOfLatestToast());
        FaceCloud.Person tom = FaceCloud.persons.values().iterator().next();
        assertEquals(2, tom.media.size() + (tom.cover == null ? 0 : 1));
    }

    @Test
    public void namesAreCheckedAndCut() {
        FaceRegisterActivity screen = openFromPhoto();
        commit(screen, "a.b");
        // A name containing a dot is refused with the toast that allows only Chinese, English
        // letters and digits.
        assertEquals("只允许输入中文、英文和数字!", ShadowToast.getTextOfLatestToast());
        commit(screen, "张三abcdefghijklmnopqrstu");
        // The 23-character name (2 Chinese characters and 21 letters) is stored as its first 20:
        // 张三 followed by a through r.
        assertEquals("张三abcdefghijklmnopqr", FaceCloud.persons.values().iterator().next().name);
    }

    @Test
    public void aNameTakenOnTheDeviceShowsTheTip() {
        // Tom is already a person on device 1001, so committing the same name hits the taken-name
        // case.
        System.setProperty("facepersons", "1001:Tom");
        FaceRegisterActivity screen = openFromPhoto();
        commit(screen, "Tom");
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tip_text).getVisibility());
        // The screen stays open with commit enabled, so another name can be tried.
        assertFalse(screen.isFinishing());
        assertTrue(screen.findViewById(R.id.name_commit).isEnabled());
    }

    @Test
    public void aPhotoWithoutAFaceEndsTheScreen() {
        System.clearProperty("faceregion");
        FaceRegisterActivity screen = openFromPhoto();
        // With no faceregion the service finds no face; the screen shows the cannot-register toast
        // and finishes right after opening.
        assertEquals("人脸无法注册！", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
    }

    @Test
    public void addingToAPersonCapturesTheLiveFaceAndMergesItIntoThem() {
        // Two-party SDK (below 1.4); Tom is the device's person 1001_1.
        System.setProperty("facepersons", "1001:Tom");
        // from 2 adds faces to the existing person 1001_1, given in the extras, rather than
        // creating a new one.
        FaceRegisterActivity screen = playLive("1001:10:1.3:109", 2);
        // In add mode the name is shown read-only: the text view holds Tom, and the editor, the
        // add button and the capture area are hidden.
        assertEquals("Tom", ((TextView) screen.findViewById(R.id.username_text)).getText().toString());
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.username_editText).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.person_add).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.capture_container).getVisibility());
        // Adding waits only for the scan-finished toast; unlike registration, no name prompt
        // follows.
        until("扫描完毕。");
        screen.findViewById(R.id.name_commit).performClick();
        settle();
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertTrue(screen.isFinishing());
        // the captures went to Tom; the person made for them is gone
        assertEquals(1, FaceCloud.persons.size());
        // At least ten captures now belong to 1001_1.
        assertTrue(FaceCloud.persons.get("1001_1").media.size() >= 10);
    }

    static FaceRegisterActivity playLive(String camera, int from) {
        System.setProperty("cameras", camera);
        // the face the service finds, within the live video's 320 x 240 picture
        System.setProperty("faceregion", "120,60,200,160");
        boot();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FaceRegisterActivity.class)
                .putExtra("device_id", "1001").putExtra("from", from).putExtra("personId", "1001_1").putExtra("personName", "Tom");
        FaceRegisterActivity screen = Robolectric.buildActivity(FaceRegisterActivity.class, intent).setup().get();
        // Pressing play starts the video, and settle gives it time to connect before the caller
        // checks the screen.
        screen.findViewById(R.id.camera_video_play).performClick();
        settle();
        return screen;
    }

    /** The capture timer runs in real time (a capture a second): lets it work until the toast shows, at most 40 s. */
    static void until(String toast) {
        // Runs at most 400 rounds of 100 ms real sleep plus 100 ms of looper time and stops as
        // soon as the latest toast matches; the final assert fails the test if the toast never
        // showed.
        for (int i = 0; i < 400 && !toast.equals(ShadowToast.getTextOfLatestToast()); i++) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
        assertEquals(toast, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void liveVideoRegistrationCapturesTheFaceAndRegistersItOrShowsWhyNot() {
        // Multi-party SDK: the room is created, the logo gives way to the video; its first frame
        // starts a capture a second (each a blank picture of the 320 x 240 video, where the face
        // service finds -Dfaceregion), then the name can be sent.
        FaceRegisterActivity live = playLive("1001:10:1.4:1028", 1);
        assertTrue(live.isVideoReady);
        assertEquals(View.GONE, live.findViewById(R.id.camera_video_bg_logo).getVisibility());
        // Sending a name is blocked while the captures run.
        assertFalse(live.findViewById(R.id.name_commit).isEnabled());
        until("扫描完毕。请输入用户名。");
        // The combined toast both ends the scan and asks for a name, and only then is commit
        // enabled.
        assertTrue(live.findViewById(R.id.name_commit).isEnabled());
        commit(live, "Tom");
        assertEquals("恭喜你，注册成功！！", ShadowToast.getTextOfLatestToast());
        assertTrue(live.isFinishing());
        FaceCloud.Person tom = FaceCloud.persons.values().iterator().next();
        assertEquals("Tom", tom.name);
        assertTrue(tom.media.size() >= 10);
        // The cover names a file FaceCloud holds, so the head icon was uploaded as well as the
        // captures.
        assertTrue(tom.cover != null && FaceCloud.files.containsKey(tom.cover));
        assertTrue(FaceCloud.bound.get("1001").contains(tom.personId));

        // Two-party SDK, camera offline: the device never confirms, the close reason is shown.
        FaceRegisterActivity offline = playLive("1001:0:1.3:109", 1);
        assertFalse(offline.isVideoReady);
        // The reason is taken from the latest dialog: the first child of its content view, whose
        // second child holds the message text.
        ViewGroup dialog = (ViewGroup) ((ViewGroup) ShadowDialog.getLatestDialog().findViewById(android.R.id.content)).getChildAt(0);
        assertEquals("连接失败，原因：智能设备未接收到来自QQ的视频请求，手机QQ等待设备确认超时",
                ((TextView) dialog.getChildAt(1)).getText().toString());
    }
}

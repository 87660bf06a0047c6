package com.tencent.device.qqwifi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import android.util.Base64;

import com.tencent.device.TestPhone;
import com.tencent.device.qqwifi.data.QWIFIAttachInfo;
import com.tencent.device.qqwifi.data.QWIFIDeviceInfo;
import com.tencent.device.qqwifi.data.QWIFIOwninfo;
import com.tencent.device.qqwifi.data.QWIFIResponse;
import com.tencent.device.qqwifi.task.HttpDownload;
import com.tencent.device.qqwifi.task.HttpDownload$DownloadListener;
import com.tencent.device.qqwifi.task.HttpDownload$DownloadTask;
import com.tencent.device.qqwifi.task.HttpTask;
import com.tencent.device.qqwifi.task.HttpUpload;
import com.tencent.device.qqwifi.task.TaskManager;
import com.tencent.device.qqwifi.task.UploadTask;
import com.tencent.device.qqwifi.task.interfaces.IHttp;
import com.tencent.device.qqwifi.wifi.WIFIStation;
import com.tencent.device.standin.WifiInRange;
import com.tencent.mobileqq.app.AppConstants;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

/** The device's HTTP API (TaskManager) and the light app's file transfers, against the storage device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class WifiStorageHttpTest {
    /**
     * The in-range network, given as SSID/BSSID/address/capabilities/password.
     */
    static final String WIFI = "PISEN_Disk_01/02:11:22:33:44:55/127.0.8.1/[WPA2-PSK-CCMP][ESS]/secret123";
    static final String DEVICE = "1000000523:11223344551000:PISEN_Disk_01:2.1";

    /** What reaches an IHttp callback: the parsed reply, or the error code as an Integer. */
    static final class Replies implements IHttp {
        /**
         * Callbacks come from TaskManager's worker threads. The blocking queue hands each one to
         * the test thread in order.
         */
        final BlockingQueue<Object> got = new LinkedBlockingQueue<>();

        public void onHttpComplete(HttpTask task, String url, long total, long done, long speed) {
        }

        public void onHttpError(HttpTask task, int code, String message) {
            // Errors are queued as the bare Integer code. This lets a test compare next() directly
            // with a number such as -6.
            got.add(code);
        }

        public void onHttpProgress(HttpTask task, long progress) {
        }

        public void onHttpResponse(HttpTask task, QWIFIResponse response) {
            got.add(response);
        }

        Object next() throws InterruptedException {
            // Waits up to 20 s and returns null on timeout, so a missing callback fails the
            // assertion that follows.
            return got.poll(20, TimeUnit.SECONDS);
        }

        QWIFIResponse ok() throws InterruptedException {
            // If an error code arrived instead of a response, the cast throws and the test fails
            // there.
            QWIFIResponse r = (QWIFIResponse) next();
            assertEquals(0, r.code);
            return r;
        }
    }

    @Before
    public void settings() {
        // The properties must be set before TestPhone.boot, which builds the phone from them.
        System.setProperty("wifi", WIFI);
        System.setProperty("wifistorage", DEVICE);
        TestPhone.boot("10001");
        // Drops any TaskManager left from an earlier test, so serverAddress, session and status
        // start unset.
        TaskManager.resetInstance();
        // Requests go to the gateway address that WIFIStation reports for the current network.
        TaskManager.getInstance().serverAddress = WIFIStation.getGatewayAddress(RuntimeEnvironment.getApplication());
    }

    @After
    public void clear() {
        TaskManager.resetInstance();
        TestPhone.leave("wifi", "wifistorage");
    }

    private static String attach(Replies replies) throws InterruptedException {
        // The attach info in the nickname reply carries a token, which the callers use as the
        // session for later requests.
        TaskManager.getInstance().requestUpdateNickname(replies, "10001", "utoken", "me");
        return ((QWIFIAttachInfo) replies.ok().response).token;
    }

    @Test
    public void requestsReachTheDeviceAndComeBackParsed() throws Exception {
        TaskManager tm = TaskManager.getInstance();
        Replies replies = new Replies();

        tm.requestDeviceList(replies);
        QWIFIDeviceInfo info = (QWIFIDeviceInfo) replies.ok().response;
        // The sn and pid come straight from the DEVICE property: 11223344551000 and 1000000523.
        assertEquals("11223344551000", info.sn);
        assertEquals("1000000523", info.pid);
        assertEquals("", info.owner);

        tm.requestBindUser(replies, "10001", "me", "utoken");
        // Binding the user makes 10001 the owner. The device bind that follows records din 1001 as
        // user type 1 and moves tm.status to 1.
        assertEquals("10001", ((QWIFIOwninfo) replies.ok().response).owner);
        tm.requestBindDevice(replies, "10001", "utoken", "1001", "token");
        QWIFIOwninfo owner = (QWIFIOwninfo) replies.ok().response;
        assertEquals("1001", owner.din);
        assertEquals(1, owner.userType);
        assertEquals(1, tm.status);

        tm.session = attach(replies);
        Map<String, Object> user = new HashMap<>();
        user.put("uin", "10002");
        user.put("per", 1);
        user.put("nickname", "Bob");
        List<Object> users = new ArrayList<>();
        users.add(user);
        tm.requestSetUsers(replies, null, new ArrayList<>(users));
        assertNull(replies.ok().response);
        // 10002, per 1 and Bob become the single entry "10002,1,Bob".
        assertEquals(List.of("10002,1,Bob"), WifiInRange.device.users);

        tm.requestSession(replies, tm.session);
        replies.ok();
        tm.requestUnbindAdmin(replies, "10001", "utoken", "10001");
        assertEquals(1, replies.ok().unbind);
        // Unbinding the admin 10001 leaves the device with an empty owner.
        assertEquals("", WifiInRange.device.owner);
    }

    @Test
    public void errorRepliesAndUnreachableDeviceReachOnHttpError() throws Exception {
        Replies replies = new Replies();
        // The device does not know the session: HTTP 403.
        TaskManager.getInstance().requestSession(replies, "nosuchsession");
        // An HTTP 403 reply comes back as error code -6.
        assertEquals(-6, replies.next());

        WifiInRange.device.close();
        TaskManager.getInstance().requestDeviceList(replies);
        assertEquals(-7, replies.next());
    }

    @Test
    public void fileGoesUpToTheDeviceAndComesBack() throws Exception {
        String session = attach(new Replies());
        File file = File.createTempFile("photo", ".bin");
        byte[] bytes = new byte[100 * 1024];
        // The fixed seed 8 gives the same 100 KiB of content on every run.
        new java.util.Random(8).nextBytes(bytes);
        Files.write(file.toPath(), bytes);
        BlockingQueue<String> ended = new LinkedBlockingQueue<>();
        HttpUpload.getInstance().setUploadListener(new HttpUpload.UploadListener() {
            public void onProgress(UploadTask task, long fileSize, long totalSize, int resultCode) {
            }

            public void onTaskEnd(String response, String url) {
                // LinkedBlockingQueue rejects null, so a null response is queued as "".
                ended.add(response == null ? "" : response);
            }
        });

        // The session travels as a URL parameter, and path=/ places the file at the device's root.
        HttpUpload.getInstance().upload("http://127.0.8.1/qqiot?cmd=upload&path=/&session=" + session, file);

        // The upload reply is Base64-encoded JSON. Flag 0 is Base64.DEFAULT.
        JSONObject reply = new JSONObject(new String(Base64.decode(ended.poll(20, TimeUnit.SECONDS), 0)));
        assertEquals(0, reply.getInt("code"));
        assertArrayEquals(bytes, Files.readAllBytes(new File(WifiInRange.device.files, file.getName()).toPath()));

        BlockingQueue<Long> done = new LinkedBlockingQueue<>();
        HttpDownload.getInstance().startDownload("http://127.0.8.1/" + file.getName(), "copy.bin", session,
                new HttpDownload$DownloadListener() {
                    public void onComplete(HttpDownload$DownloadTask task, long total, long got, int code) {
                    }

                    public void onProgress(HttpDownload$DownloadTask task, long total, long got, int code) {
                        // Only the progress call where got equals total is recorded. Its code
                        // tells whether the whole file arrived.
                        if (got == total) {
                            done.add((long) code);
                        }
                    }
                });
        assertEquals(Long.valueOf(0), done.poll(20, TimeUnit.SECONDS));
        // Downloads are written to AppConstants.DEVICE_FILE_DIR under the local name passed to
        // startDownload.
        assertArrayEquals(bytes, Files.readAllBytes(new File(AppConstants.DEVICE_FILE_DIR, "copy.bin").toPath()));
    }

    @Test
    public void cancelledDownloadStopsAndReportsFailure() throws Exception {
        String session = attach(new Replies());
        // 1 MiB of zeros is large enough that the download is still running when the cancel lands.
        Files.write(new File(WifiInRange.device.files, "movie.bin").toPath(), new byte[1024 * 1024]);
        final String url = "http://127.0.8.1/movie.bin";
        BlockingQueue<Integer> result = new LinkedBlockingQueue<>();

        HttpDownload.getInstance().startDownload(url, "movie-copy.bin", session, new HttpDownload$DownloadListener() {
            public void onComplete(HttpDownload$DownloadTask task, long total, long got, int code) {
                // The user cancels as soon as the download starts.
                HttpDownload.getInstance().cancel(url);
            }

            public void onProgress(HttpDownload$DownloadTask task, long total, long got, int code) {
                // Every progress code is queued, but only the first is checked. It must be -1, the
                // failure reported for the cancelled task.
                result.add(code);
            }
        });

        assertEquals(Integer.valueOf(-1), result.poll(20, TimeUnit.SECONDS));
        // The copy must be shorter than the source, which shows the transfer stopped early.
        assertFalse(new File(AppConstants.DEVICE_FILE_DIR, "movie-copy.bin").length() == 1024 * 1024);
    }
}

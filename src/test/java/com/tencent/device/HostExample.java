package com.tencent.device;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.bluetooth.BluetoothManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.ble.BluetoothLeService;
import com.tencent.device.ipc.QQSmartDeviceService;
import com.tencent.device.utils.LightAppSettingInfo;
import com.tencent.device.standin.ShadowJNIEngine;
import com.tencent.device.standin.ShadowTencentIMEngine;

import cooperation.smartdevice.ipc.ISmartDeviceService;

import mqq.app.Packet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.time.Duration;
import java.util.ArrayList;

/**
 * The start: the host's part of loading the plug-in, and the phone's and the user's. It creates the
 * runtime for an account, binds the plug-in's service, logs the account in, hands it the light-app
 * settings, sends it one command (-Dcmd, -Dargs) and prints the answer; with -Dscreen it opens that
 * screen with the extras the host passes (-Dextras), plays the user's taps and waits (-Dtaps,
 * -Dscreenwait), opens the screens it starts, and prints what each shows. README.md ("The start")
 * gives every setting and value form.
 * mvn -q test -Dtest=HostExample [-Dcmd=getselfuin] [-Dscreen=<Activity> -Dextras=device_info=din:1001]
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        BaseApplicationImpl app = (BaseApplicationImpl) RuntimeEnvironment.getApplication();
        setUpPhone(app);
        hostBleService(app);
        // The account must be all digits, because the login below parses it as a long. Without
        // -Daccount it is 10001.
        SmartDeviceAppInterface runtime = new SmartDeviceAppInterface(app, System.getProperty("account", "10001"));
        runtime.onCreate(null);
        // The host's end of the plug-in channel (its file transfer, the chat calls, ...): it prints each call it gets.
        com.tencent.mobileqq.pluginsdk.PluginInterfaceHelper.setPluginInterface(new com.tencent.device.standin.HostRemoteCalls(app) {
            public Bundle transfer(String cmd, Bundle b) {
                System.out.println("  host got: " + b.getString("invoke_cmd") + " " + b);
                return super.transfer(cmd, b);
            }

            public void transferAsync(String cmd, Bundle b, com.tencent.mobileqq.pluginsdk.ipc.RemoteResultCallback callback) {
                System.out.println("  host got: " + b.getString("invoke_cmd") + " " + b);
                super.transferAsync(cmd, b, callback);
            }
        });
        System.out.println("runtime started for account " + runtime.getCurrentAccountUin());

        QQSmartDeviceService service = Robolectric.buildService(QQSmartDeviceService.class).create().get();
        ISmartDeviceService binder = ISmartDeviceService.Stub.asInterface(service.onBind(new Intent()));
        Bundle login = new Bundle();
        login.putString("notify_cmd", "login");
        login.putLong("uin", Long.parseLong(runtime.getCurrentAccountUin()));
        binder.transfer("notify_cmd", login);
        Bundle lightApps = new Bundle();
        lightApps.putString("notify_cmd", "transferLiteAppSettingList");
        lightApps.putParcelableArrayList("settinglist", lightApps(System.getProperty("lightapps", "")));
        binder.transfer("notify_cmd", lightApps);
        Bundle command = new Bundle();
        command.putString("notify_cmd", System.getProperty("cmd", "getselfuin"));
        // Each name=value pair takes putExtra's value forms; for example -Dargs=din=42,name=x
        // gives a long din 42 and a String name. An empty -Dargs splits into one empty pair, which
        // has no '=' and is skipped.
        for (String pair : System.getProperty("args", "").split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                Intent args = new Intent();
                putExtra(args, kv[0], kv[1]);
                command.putAll(args.getExtras());
            }
        }
        System.out.println("service answered " + command.getString("notify_cmd") + ": " + describe(binder.transfer("notify_cmd", command)));
        // Without -Dwait (0), no phone time passes here and none of the requests and broadcasts
        // below are printed.
        int wait = Integer.parseInt(System.getProperty("wait", "0"));
        if (wait > 0) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(wait));
            // A broadcast of the host's (-Dbroadcast=<action>) once that time passed; it passes again after it, in real time too.
            if (System.getProperty("broadcast") != null) {
                app.sendBroadcast(new Intent(System.getProperty("broadcast")));
                System.out.println("host broadcast " + System.getProperty("broadcast"));
                // This runs wait*10 rounds of 100 ms phone time and 100 ms real time. For example
                // -Dwait=3 gives 30 rounds, 3 s of each, so threads that keep real time see the
                // same span as the looper.
                for (int tenth = 0; tenth < wait * 10; tenth++) {
                    Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    Thread.sleep(100);
                }
            }
            // Iterates a snapshot, so the list may grow while it prints.
            for (String request : ShadowTencentIMEngine.requests.toArray(new String[0])) {
                System.out.println("  device SDK got: " + request);
            }
            for (String request : ShadowJNIEngine.requests.toArray(new String[0])) {
                System.out.println("  BLE SDK got: " + request);
            }
            for (Intent broadcast : Shadows.shadowOf(app).getBroadcastIntents()) {
                System.out.println("  broadcast: " + broadcast.getAction() + " " + describe(broadcast.getExtras()));
            }
            // The plug-in's requests reach the host channel from its own thread.
            for (int i = 0; i < 50; i++) {
                Thread.sleep(20);
                // 50 rounds of 20 ms give the plug-in's thread about a second; each round drains
                // every packet sent so far.
                for (Packet packet = Packet.pollSent(); packet != null; packet = Packet.pollSent()) {
                    System.out.println("  host channel got: " + packet.getSSOCommand());
                }
            }
        }

        String screen = System.getProperty("screen");
        // Counted before the screen opens, so the broadcast list at the end starts from those the
        // screens sent.
        int broadcasts = Shadows.shadowOf(app).getBroadcastIntents().size();
        if (screen == null || screen.isEmpty()) {
            return;
        }
        Intent intent = new Intent(app, Class.forName(screen));
        String extras = System.getProperty("extras", "");
        // A comma inside {...} (a JSON value) does not split the extras.
        for (String pair : extras.split(",(?![^{]*})")) {
            String[] kv = pair.split("=", 2);
            // din:<number> asks the service for that device's info and puts it as the extra. The
            // extra is null when the service gives no answer.
            if (kv.length == 2 && kv[1].startsWith("din:")) {
                Bundle byDin = new Bundle();
                byDin.putString("notify_cmd", "getinfobydin");
                byDin.putLong("din", Long.parseLong(kv[1].substring(4)));
                Bundle answer = binder.transfer("notify_cmd", byDin);
                intent.putExtra(kv[0], answer == null ? null : (android.os.Parcelable) answer.getParcelable("deviceinfo"));
            } else if (kv.length == 2 && kv[1].startsWith("pid:")) {
                Bundle query = new Bundle();
                query.putString("notify_cmd", "getLiteAppSettingList");
                // Every setting whose productId matches is put, so the last match is the extra.
                for (LightAppSettingInfo setting : binder.transfer("notify_cmd", query).<LightAppSettingInfo>getParcelableArrayList("settinglist")) {
                    if (setting.productId == Integer.parseInt(kv[1].substring(4))) {
                        intent.putExtra(kv[0], setting);
                    }
                }
            } else if (kv.length == 2 && kv[0].contains(".")) {
                // bundle.key=value: a value of the Bundle extra named bundle
                String[] k = kv[0].split("\\.", 2);
                // Pairs naming the same outer key add to one Bundle; for example b.x=1,b.y=str:2
                // gives b={x=1, y="2"}.
                Bundle inner = intent.hasExtra(k[0]) ? intent.getBundleExtra(k[0]) : new Bundle();
                Intent value = new Intent();
                putExtra(value, k[1], kv[1]);
                inner.putAll(value.getExtras());
                intent.putExtra(k[0], inner);
            } else if (kv.length == 2) {
                putExtra(intent, kv[0], kv[1]);
            }
        }
        // The sound the phone plays (its speaker).
        final long[] played = new long[1];
        // Counts every PCM byte written to an audio track while the screens run.
        org.robolectric.shadows.ShadowAudioTrack.addAudioDataListener((track, pcm, format) -> played[0] += pcm.length);
        // Requests the device SDK got before the screen opens are not printed again by heard().
        heard = ShadowTencentIMEngine.requests.size();
        screenController = Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), intent).setup();
        settle();
        follow();
        heard();
        // The user's taps, -Dtaps=viewId[=text],...: types the text into the view, or clicks it;
        // viewId@seconds holds the view pressed that long (push-to-talk); text:<text> touches what
        // shows the text (a popup's, a dialog's or the screen's); swipe:viewId:dx:dy swipes across
        // the view; pinch:viewId:d spreads two fingers on it by d px; back presses Back. The taps go
        // to the screen on top.
        String held = null;
        android.app.Dialog shown = null;
        // An empty -Dtaps yields one empty tap. No branch acts on it, but the heard(), follow()
        // and dialog checks still run once.
        for (String tap : System.getProperty("taps", "").split(",")) {
            String[] kv = tap.split("=", 2);
            String[] hold = kv[0].split("@", 2);
            Activity activity = screenController.get();
            // "wait" still lets time pass after the last screen closed, and the empty tap still
            // runs its checks.
            if (activity.isDestroyed() && !tap.isEmpty() && !kv[0].equals("wait")) {
                // the last screen closed: no finger can touch it
                System.out.println("  no screen shows for " + tap);
                continue;
            }
            // The prefixed forms are matched before the '=' and '@' forms, so their text may
            // contain those characters.
            if (tap.startsWith("text:")) {
                tapText(activity, tap.substring(5));
                settle();
            } else if (tap.startsWith("swipe:")) {
                String[] swipe = tap.split(":");
                View view = byId(activity, swipe[1]);
                float[] at = centre(view);
                System.out.println("  user swipes " + swipe[1] + " by " + swipe[2] + "," + swipe[3]);
                touch(view.getRootView(), at[0], at[1], at[0] + Float.parseFloat(swipe[2]), at[1] + Float.parseFloat(swipe[3]));
                settle();
            } else if (tap.startsWith("pinch:")) {
                String[] pinch = tap.split(":");
                View view = byId(activity, pinch[1]);
                float[] at = centre(view);
                System.out.println("  user spreads two fingers on " + pinch[1] + " by " + pinch[2]);
                pinch(view.getRootView(), at[0], at[1], Float.parseFloat(pinch[2]));
                settle();
            } else if (tap.equals("back")) {
                System.out.println("  user presses Back");
                activity.onBackPressed();
                settle();
            } else if (kv[0].equals("wait") && kv.length == 2) {
                // wait=<seconds>: the user waits that long before the next tap
                userAndTime(Integer.parseInt(kv[1]), null);
            } else if (hold.length == 2) {
                // Kept for the audio report after the taps; with several holds it names the last.
                held = hold[0];
                View view = byId(activity, hold[0]);
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, 1, 1, 0));
                // The view is held for that many seconds of real time, with the looper advancing
                // 100 ms per 100 ms slept. Down and up land at (1, 1) in the view's own
                // coordinates.
                for (long end = System.currentTimeMillis() + Long.parseLong(hold[1]) * 1000; System.currentTimeMillis() < end; ) {
                    Thread.sleep(100);
                    Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                }
                view.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_UP, 1, 1, 0));
                settle();
            } else if (!kv[0].isEmpty()) {
                View view = byId(activity, kv[0]);
                // A value typed into the view needs the view to be a TextView.
                if (kv.length == 2) {
                    ((TextView) view).setText(kv[1]);
                } else {
                    view.performClick();
                }
                settle();
            }
            heard();
            follow();
            // a dialog the tap opened
            android.app.Dialog opened = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            // A dialog is printed once, not again after each later tap while it stays up.
            if (opened != null && opened.isShowing() && opened != shown) {
                System.out.println("  dialog shows:");
                printTexts((shown = opened).getWindow().getDecorView());
            }
        }
        // With screenwait 0 the user still gets one round (100 ms), so a -Dtype text can go into a
        // dialog already showing.
        userAndTime(Integer.parseInt(System.getProperty("screenwait", "0")), System.getProperty("type"));
        heard();
        Activity activity = screenController.get();
        android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            System.out.println("dialog:");
            printTexts(dialog.getWindow().getDecorView());
        }
        System.out.println("screen " + activity.getClass().getName() + (activity.isFinishing() ? " finished" : " open") + ", title: " + activity.getTitle());
        if (activity.isFinishing()) {
            System.out.println("  its result: " + Shadows.shadowOf(activity).getResultCode() + " " + describe(Shadows.shadowOf(activity).getResultIntent() == null ? null : Shadows.shadowOf(activity).getResultIntent().getExtras()));
        }
        printTexts(activity.getWindow().getDecorView());
        // with -Dwait, the broadcasts sent while the screens were used
        for (Intent broadcast : Shadows.shadowOf(app).getBroadcastIntents().subList(wait > 0 ? broadcasts : 0, wait > 0 ? Shadows.shadowOf(app).getBroadcastIntents().size() : 0)) {
            System.out.println("  broadcast: " + broadcast.getAction() + " " + describe(broadcast.getExtras()));
        }
        if (played[0] > 0) {
            System.out.println("sound played: " + played[0] + " bytes of PCM");
        }
        // Reads the public long audioBytesSent of both engine fields through reflection. An engine
        // field left null counts 0, and a missing field name throws.
        if (held != null && activity instanceof com.tencent.device.av.VideoActivity) {
            // What the AV engine stand-in was handed to send (multi-party or two-party).
            Object video = com.tencent.device.av.DeviceVideoController.getInstance();
            long sent = 0;
            for (String engine : new String[] {"gAudioCtrl", "vcController"}) {
                java.lang.reflect.Field f = video.getClass().getDeclaredField(engine);
                f.setAccessible(true);
                Object e = f.get(video);
                sent += e == null ? 0 : e.getClass().getField("audioBytesSent").getLong(e);
            }
            System.out.println("after holding " + held + ", audio sent to the device: " + sent + " bytes");
        }
        playPage(activity.getWindow().getDecorView(), System.getProperty("page", ""));
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        System.out.println("started next: " + (next == null ? "nothing" : next + " " + next.getExtras()));
    }

    /** Lets the screen's own threads and the host's answers land (a second of phone time). */
    private static void settle() throws InterruptedException {
        // Ten rounds of 30 ms real time and 100 ms phone time: one second for the looper, 0.3 s
        // for the other threads.
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            // The phone draws the screen's frame: a view that scrolls (a pager turning to its page) moves on.
            ArrayList<View> views = new ArrayList<>();
            collect(screenController.get().getWindow().getDecorView(), views);
            for (View v : views) {
                v.computeScroll();
            }
            // toasts keeps the count across calls, so each toast shown is reported once. When
            // several came in one round, only the latest text prints.
            if (org.robolectric.shadows.ShadowToast.shownToastCount() > toasts) {
                toasts = org.robolectric.shadows.ShadowToast.shownToastCount();
                System.out.println("  toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
            }
        }
    }

    private static int toasts;
    private static int heard;

    /** Prints what the device SDK stand-in was asked since the last print. */
    private static void heard() {
        // heard keeps the index across calls, so each request prints once.
        for (; heard < ShadowTencentIMEngine.requests.size(); heard++) {
            System.out.println("  device SDK got: " + ShadowTencentIMEngine.requests.get(heard));
        }
    }

    /** The screen on top, and the screens below it. */
    private static org.robolectric.android.controller.ActivityController<? extends Activity> screenController;
    /**
     * A stack: pushed when a screen opens over another, popped when the one on top closes.
     */
    private static final java.util.ArrayDeque<org.robolectric.android.controller.ActivityController<? extends Activity>> below = new java.util.ArrayDeque<>();

    /**
     * Android's part: the plug-in screen that the screen on top started opens over it; a screen that
     * finished closes, hands its result to the screen below, and that one comes back.
     */
    private static void follow() throws Exception {
        Activity top = screenController.get();
        // The phone turns when the screen on top asks for the other orientation.
        int turn = top.getRequestedOrientation();
        // Only the two fixed orientations turn the phone; Configuration's orientation 2 is
        // landscape and 1 is portrait. configurationChange may recreate the activity, so top is
        // fetched again.
        if ((turn == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || turn == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                && top.getResources().getConfiguration().orientation != (turn == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? 2 : 1)) {
            System.out.println("  the phone turns " + (turn == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "landscape" : "portrait"));
            RuntimeEnvironment.setQualifiers(turn == android.content.pm.ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE ? "+land" : "+port");
            screenController.configurationChange();
            settle();
            top = screenController.get();
        }
        Intent next = Shadows.shadowOf(top).peekNextStartedActivity();
        if (next != null && next.getComponent() != null && next.getComponent().getClassName().startsWith("com.tencent.device.")) {
            // peek leaves screens of other packages queued for later getNextStartedActivity calls;
            // only a com.tencent.device. screen is taken here.
            Shadows.shadowOf(top).getNextStartedActivity();
            System.out.println("  screen opens: " + next.getComponent().getClassName() + " " + describe(next.getExtras()));
            // a screen that finished as it started the next one is gone
            below.push(top.isFinishing() ? screenController.pause().stop().destroy() : screenController.pause().stop());
            screenController = Robolectric.buildActivity(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next).setup();
            settle();
            follow();
        } else if (top.isFinishing() && !top.isDestroyed()) {
            System.out.println("  screen closes: " + top.getClass().getName());
            screenController.pause().stop().destroy();
            // The closing screen's intent is what the screen below started, so receiveResult can
            // match it to its request code.
            Intent asked = screenController.getIntent();
            // Screens that finished when they started the next were pushed destroyed and are
            // skipped. When none is left, the destroyed screen stays on top, and later taps report
            // that no screen shows.
            while (screenController.get().isDestroyed() && !below.isEmpty()) {
                screenController = below.pop();
            }
            if (!screenController.get().isDestroyed()) {
                try {
                    // receiveResult throws when the intent was not started for a result; that is
                    // caught below.
                    Shadows.shadowOf(screenController.get()).receiveResult(asked, Shadows.shadowOf(top).getResultCode(), Shadows.shadowOf(top).getResultIntent());
                } catch (RuntimeException notForResult) {
                    // it was not started for a result
                }
                screenController.restart().resume();
            }
            settle();
            // The screen that came back may itself finish or start another at once.
            follow();
        }
    }

    /** The screen's view with that id name. */
    private static View byId(Activity activity, String name) {
        // An unknown id name resolves to 0.
        return activity.findViewById(activity.getResources().getIdentifier(name, "id", activity.getPackageName()));
    }

    /** The view's centre in its window. */
    private static float[] centre(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // For example, a 101 x 40 view at (10, 20) gives (60.5, 40.0).
        return new float[] {at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f};
    }

    /** A finger on the window: down at (x, y), moving to (toX, toY), up there. */
    private static void touch(View root, float x, float y, float toX, float toY) {
        long down = android.os.SystemClock.uptimeMillis();
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        // Ten moves 20 ms apart, each a tenth of the way; for example (0, 0) to (100, 0) moves to
        // x = 10, 20, ..., 100. A tap (same start and end) sends no move.
        for (int i = 1; (toX != x || toY != y) && i <= 10; i++) {
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + i * 20, android.view.MotionEvent.ACTION_MOVE,
                    x + (toX - x) * i / 10, y + (toY - y) * i / 10, 0));
        }
        // Up comes 220 ms after down, after the last move at 200 ms.
        root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + 220, android.view.MotionEvent.ACTION_UP, toX, toY, 0));
    }

    /** Two fingers on the window, 100 px apart across (x, y), moving apart by spread (together when negative). */
    private static void pinch(View root, float x, float y, float spread) {
        long down = android.os.SystemClock.uptimeMillis();
        android.view.MotionEvent.PointerProperties[] ids = {new android.view.MotionEvent.PointerProperties(), new android.view.MotionEvent.PointerProperties()};
        ids[1].id = 1;
        android.view.MotionEvent.PointerCoords[] at = {new android.view.MotionEvent.PointerCoords(), new android.view.MotionEvent.PointerCoords()};
        // Puts pointer index 1 into the action, so POINTER_DOWN and POINTER_UP name the second
        // finger.
        int second = 1 << android.view.MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        for (int i = 0; i < 14; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i == 1 ? android.view.MotionEvent.ACTION_POINTER_DOWN | second
                    : i < 12 ? android.view.MotionEvent.ACTION_MOVE : i == 12 ? android.view.MotionEvent.ACTION_POINTER_UP | second : android.view.MotionEvent.ACTION_UP;
            // Events: 0 is the first finger down, 1 the second down, 2 to 11 moves, 12 the second
            // up, 13 the first up. The half gap grows over moves 2 to 11 and then stays. For
            // example, spread 60 gives half 50 at events 0 and 1, 53 at 2, and 80 from 11 on, so
            // the fingers end 160 px apart.
            float half = 50 + spread / 2 * Math.min(10, Math.max(0, i - 1)) / 10;
            at[0].x = x - half;
            at[1].x = x + half;
            at[0].y = at[1].y = y;
            // Pointer count is 1 for the first and last event and 2 between; the single pointer is
            // at[0].
            root.dispatchTouchEvent(android.view.MotionEvent.obtain(down, down + i * 20, action, i == 0 || i == 13 ? 1 : 2, ids, at, 0, 0, 1, 1, 0, 0, 0, 0));
        }
    }

    /**
     * The user's part while a screen works with a device (its threads run in real time):
     * -Dscreenwait=<seconds> lets that much time pass; -Dtype=<text>,... is what the user types into
     * the input dialog the screen shows, then confirms (its last button), text after text. Prints the last toast.
     */
    private static void userAndTime(int seconds, String typing) throws Exception {
        java.util.ArrayDeque<String> typed = new java.util.ArrayDeque<>();
        for (String text : typing == null ? new String[0] : typing.split(",")) {
            typed.add(text);
        }
        // At least one round runs, even for 0 seconds. Each round types at most one text, so texts
        // go into successive dialogs (or one dialog shown again).
        for (int tenth = 0; tenth < Math.max(1, seconds * 10); tenth++) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            android.app.Dialog dialog = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            ArrayList<View> views = new ArrayList<>();
            if (!typed.isEmpty() && dialog != null && dialog.isShowing()) {
                collect(dialog.getWindow().getDecorView(), views);
                android.widget.EditText input = null;
                View confirm = null;
                // The input is the first EditText in the dialog; the confirm is the last visible
                // Button.
                for (View v : views) {
                    input = input == null && v instanceof android.widget.EditText ? (android.widget.EditText) v : input;
                    confirm = v instanceof android.widget.Button && v.getVisibility() == View.VISIBLE ? v : confirm;
                }
                if (input != null && confirm != null) {
                    System.out.println("  user types into the dialog: " + typed.peek());
                    input.setText(typed.poll());
                    confirm.performClick();
                }
            }
            follow();
            Thread.sleep(100);
        }
        // Runs what the last rounds posted before the toast is read.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        if (org.robolectric.shadows.ShadowToast.shownToastCount() > 0) {
            System.out.println("  last toast: " + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        }
    }

    private static void collect(View view, ArrayList<View> views) {
        views.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), views);
            }
        }
    }

    /**
     * The phone (Robolectric's): Bluetooth LE, with the permissions its user granted, switched on
     * unless -Dbluetooth=off, a last known location when -Dlocation=lat,lon is given, and the apps -Dapps.
     */
    public static void setUpPhone(Application app) {
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // Wi-Fi access points in range and the storage device behind one (-Dwifi, -Dwifistorage).
        com.tencent.device.standin.WifiInRange.setUp(app);
        // Its AMR-NB codec and microphone (silence).
        com.tencent.device.standin.PhoneAudio.install();
        // The host's developer switch for web view debugging (-Dwebviewdebug=on), kept in its preferences.
        if ("on".equals(System.getProperty("webviewdebug"))) {
            // Mode 4 is MODE_MULTI_PROCESS. commit writes synchronously, before the runtime and
            // the plug-in start.
            app.getSharedPreferences("mobileQQ", 4).edit().putBoolean("enableWebviewDebug", true).commit();
        }
        // Its media player knows each sound's length (the raw sounds last 0.1 s), so they play.
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> sound());
        BluetoothManager bluetooth = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        Shadows.shadowOf(bluetooth.getAdapter()).setEnabled(!"off".equals(System.getProperty("bluetooth", "on")));
        // The other apps on the phone, -Dapps=<package>,... (WeChat is com.tencent.mm).
        for (String pkg : System.getProperty("apps", "").split(",")) {
            // Empty entries, as from an empty -Dapps or a trailing comma, are skipped.
            if (!pkg.isEmpty()) {
                android.content.pm.PackageInfo installed = new android.content.pm.PackageInfo();
                installed.packageName = pkg;
                Shadows.shadowOf(app.getPackageManager()).installPackage(installed);
            }
        }
        String[] where = System.getProperty("location", "").split(",");
        // Needs exactly lat,lon; an empty -Dlocation splits into one part and sets nothing.
        if (where.length == 2) {
            Location location = new Location(LocationManager.GPS_PROVIDER);
            location.setLatitude(Double.parseDouble(where[0]));
            location.setLongitude(Double.parseDouble(where[1]));
            location.setTime(System.currentTimeMillis());
            LocationManager lm = (LocationManager) app.getSystemService(Context.LOCATION_SERVICE);
            Shadows.shadowOf(lm).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
            Shadows.shadowOf(lm).setLastKnownLocation(LocationManager.GPS_PROVIDER, location);
        }
    }

    /**
     * A sound of 0.1 s: at its end it stops, then starts over when looping or tells its completion
     * listener (Robolectric's own end would schedule each next loop twice).
     */
    private static org.robolectric.shadows.ShadowMediaPlayer.MediaInfo sound() {
        // Duration 100 ms, no preparation delay.
        org.robolectric.shadows.ShadowMediaPlayer.MediaInfo info = new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(100, 0);
        // Drops the default end event, so only the one below runs at 100 ms.
        info.events.clear();
        info.scheduleEventAtOffset(100, (player, shadow) -> {
            shadow.doStop();
            shadow.setCurrentPosition(0);
            // Posted to the player's handler, so the restart or completion runs after this event
            // returns.
            shadow.getHandler().post(player.isLooping() ? shadow::doStart : shadow::invokeCompletionListener);
        });
        return info;
    }

    /** The host's BLE proxy service hosts the plug-in's BluetoothLeService: binding it gets that service's binder. */
    public static void hostBleService(Application app) {
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        Intent intent = new Intent().setClassName(app, BluetoothLeService.class.getName());
        // Binding an intent with BluetoothLeService's class name hands back this instance's
        // binder.
        Shadows.shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent,
                new ComponentName(app, BluetoothLeService.class), service.onBind(intent));
    }

    /**
     * The host's light-app settings, -Dlightapps=app,app: each app is field=value;field=value over
     * LightAppSettingInfo's fields (supportedFeatures as id/id, functionParams as param<id>=value).
     */
    private static ArrayList<LightAppSettingInfo> lightApps(String spec) throws Exception {
        ArrayList<LightAppSettingInfo> list = new ArrayList<>();
        for (String app : spec.split(",")) {
            if (app.isEmpty()) {
                continue;
            }
            LightAppSettingInfo setting = new LightAppSettingInfo();
            for (String pair : app.split(";")) {
                String[] kv = pair.split("=", 2);
                // param<id>=value puts the value under the integer id, for example param3=on under
                // 3. Every pair needs '='. An example spec:
                // productId=12;supportedFeatures=1/4;param3=on.
                if (kv[0].startsWith("param")) {
                    setting.functionParams.put(Integer.valueOf(kv[0].substring(5)), kv[1]);
                } else if (kv[0].equals("supportedFeatures")) {
                    for (String id : kv[1].split("/")) {
                        setting.supportedFeatures.add(Integer.valueOf(id));
                    }
                } else {
                    java.lang.reflect.Field field = LightAppSettingInfo.class.getField(kv[0]);
                    // An int field gets the parsed number and any other field the text; the field
                    // must be public.
                    field.set(setting, field.getType() == int.class ? (Object) Integer.valueOf(kv[1]) : kv[1]);
                }
            }
            list.add(setting);
        }
        return list;
    }

    /** A bundle's values, with the project's own parcelables and the host's friends shown by their set public fields, a list by its items. */
    private static String describe(Object value) throws IllegalAccessException {
        // A list is shown as an array, item by item.
        value = value instanceof java.util.List ? ((java.util.List<?>) value).toArray() : value;
        if (value instanceof Bundle) {
            StringBuilder s = new StringBuilder("{");
            for (String key : ((Bundle) value).keySet()) {
                s.append(s.length() > 1 ? ", " : "").append(key).append('=').append(describe(((Bundle) value).get(key)));
            }
            return s.append('}').toString();
        }
        if (value != null && value.getClass().isArray()) {
            StringBuilder s = new StringBuilder("[");
            for (int i = 0; i < java.lang.reflect.Array.getLength(value); i++) {
                s.append(s.length() > 1 ? ", " : "").append(describe(java.lang.reflect.Array.get(value, i)));
            }
            return s.append(']').toString();
        }
        if (value == null || !value.getClass().getName().startsWith("com.tencent.device.") && !(value instanceof com.tencent.open.agent.datamodel.Friend)) {
            return String.valueOf(value);
        }
        StringBuilder s = new StringBuilder(value.getClass().getSimpleName()).append('(');
        for (java.lang.reflect.Field field : value.getClass().getFields()) {
            Object v = java.lang.reflect.Modifier.isStatic(field.getModifiers()) ? null : field.get(value);
            // Null, zero and empty-string fields are left out; static fields are never read.
            if (v != null && !"0".equals(v.toString()) && !"".equals(v)) {
                s.append(s.charAt(s.length() - 1) == '(' ? "" : " ").append(field.getName()).append('=').append(v);
            }
        }
        return s.append(')').toString();
    }

    /**
     * Value forms: str:, long:, bytes: (UTF-8), dp:<din>:<property id>:<value>,
     * friends:uin:name/..., and [] for an empty list. Anything else is a number, true or false, or
     * plain text.
     */
    private static void putExtra(Intent intent, String key, String value) {
        if (value.startsWith("str:")) {
            intent.putExtra(key, value.substring(4));
            return;
        } else if (value.startsWith("long:")) {
            intent.putExtra(key, Long.parseLong(value.substring(5)));
            return;
        } else if (value.startsWith("bytes:")) {
            intent.putExtra(key, value.substring(6).getBytes(java.nio.charset.StandardCharsets.UTF_8));
            return;
        } else if (value.startsWith("dp:")) {
            // dp:<din>:<property id>:<value>, a data point
            String[] dp = value.split(":", 4);
            com.tencent.device.JNICallCenter.DataPoint point = new com.tencent.device.JNICallCenter.DataPoint();
            point.mDin = Long.parseLong(dp[1]);
            point.mProperityId = Integer.parseInt(dp[2]);
            point.mValueType = "string";
            point.mValue = dp[3];
            intent.putExtra(key, point);
            return;
        } else if (value.startsWith("friends:")) {
            // the host's friends, uin:name/uin:name, as its friend lists hand them
            ArrayList<com.tencent.open.agent.datamodel.Friend> friends = new ArrayList<>();
            for (String f : value.substring(8).split("/")) {
                com.tencent.open.agent.datamodel.Friend friend = new com.tencent.open.agent.datamodel.Friend();
                friend.uin = f.split(":", 2)[0];
                friend.name = f.split(":", 2)[1];
                friends.add(friend);
            }
            intent.putParcelableArrayListExtra(key, friends);
            return;
        } else if (value.equals("[]")) {
            intent.putParcelableArrayListExtra(key, new ArrayList<android.os.Parcelable>());
            return;
        }
        try {
            long number = Long.parseLong(value);
            // A number that fits an int is an int, except under a key ending in "din" (any case),
            // which always gets a long. For example 5 is int 5, din=5 is long 5, and 3000000000 is
            // a long.
            if (number == (int) number && !key.toLowerCase().endsWith("din")) {
                intent.putExtra(key, (int) number);
            } else {
                intent.putExtra(key, number);
            }
        } catch (NumberFormatException e) {
            // Only the exact lower-case words become booleans; "True" stays a String.
            if ("true".equals(value) || "false".equals(value)) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
    }

    /**
     * Plays the page of the screen's web view (-Dpage=<bridge url>|<bridge url>...): the page goes to
     * each URL, as a page's script does to call the bridge, and the scripts the view then ran are printed.
     */
    private static void playPage(View decor, String page) throws Exception {
        com.tencent.smtt.sdk.WebView view = find(decor, com.tencent.smtt.sdk.WebView.class);
        if (page.isEmpty() || view == null) {
            return;
        }
        Activity activity = (Activity) view.getContext();
        // The page finished loading (the browser tells the screen).
        Shadows.shadowOf(view.getView()).getWebViewClient().onPageFinished(view.getView(), view.getView().getUrl());
        // The screen's client is told the page finished before the bridge calls, as the browser
        // would after loading.
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        for (String url : page.split("\\|")) {
            int seen = view.getLoadedUrls().size();
            if (url.startsWith("tap:")) {
                // The user taps what shows the text (on the latest dialog, else on the screen).
                tapText(activity, url.substring(4));
            } else if (!url.startsWith("jsbridge:")) {
                // Entries that are neither tap: nor jsbridge: are skipped without output.
                continue;
            } else {
                Shadows.shadowOf(view.getView()).getWebViewClient().shouldOverrideUrlLoading(view.getView(), url);
            }
            // Answers may come from the plug-in's or the host channel's threads.
            for (int i = 0; i < 50 && view.getLoadedUrls().size() == seen; i++) {
                // Waits at most 50 rounds of 20 ms, stopping at the first script the view loads.
                Thread.sleep(20);
                Shadows.shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println((url.startsWith("tap:") ? "user " : "page called ") + url);
            for (String loaded : view.getLoadedUrls().subList(seen, view.getLoadedUrls().size())) {
                System.out.println("  page got: " + loaded);
            }
            for (Intent next = Shadows.shadowOf(activity).getNextStartedActivity(); next != null;
                    next = Shadows.shadowOf(activity).getNextStartedActivity()) {
                System.out.println("  started: " + next + " " + next.getExtras());
                int before = view.getLoadedUrls().size();
                if (answerPicker(activity, next, System.getProperty("pick", ""))) {
                    // The answer may travel on (an upload): let the page's answers come in.
                    for (int i = 0, size = -1; i < 100 && (size != view.getLoadedUrls().size() || i < 10); i++) {
                        // Runs at least 10 rounds (0.5 s), then goes on until a round adds no
                        // script, for at most 100 rounds (5 s).
                        size = view.getLoadedUrls().size();
                        Thread.sleep(50);
                        Shadows.shadowOf(Looper.getMainLooper()).idle();
                    }
                    for (String loaded : view.getLoadedUrls().subList(before, view.getLoadedUrls().size())) {
                        System.out.println("  page got: " + loaded);
                    }
                }
                // The host's edit screen hands back what the user entered there (-Dedit=<text>).
                if (next.getComponent() != null && next.getComponent().getClassName().endsWith(".EditActivity")
                        && System.getProperty("edit") != null) {
                    // The host's edit screen answers only when -Dedit is given; otherwise the
                    // screen gets no result.
                    Shadows.shadowOf(activity).receiveResult(next, Activity.RESULT_OK, new Intent().putExtra("result", System.getProperty("edit")));
                    Shadows.shadowOf(Looper.getMainLooper()).idle();
                    System.out.println("  the host's edit screen returned: " + System.getProperty("edit"));
                }
            }
            heard();
            android.app.Dialog shown = org.robolectric.shadows.ShadowDialog.getLatestDialog();
            if (shown != null && shown.isShowing()) {
                System.out.println("  dialog shown (" + shown.getClass().getSimpleName() + "):");
                printTexts(shown.getWindow().getDecorView());
            }
        }
        System.out.println("scripts the page ran: " + view.getLoadedUrls());
        System.out.println("screen then: title " + activity.getTitle() + ", toast "
                + org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        printTexts(decor);
    }

    /**
     * The host's and the system's pickers answer a screen that started one, with the user's choice
     * -Dpick=<file>,<file>...: the camera writes the first file's picture where it was asked to and
     * answers OK; the host's file manager answers OK with the files (and the upload address it was
     * given); the host's album goes back to the plug-in's screen with the files' paths. False when the
     * intent is no picker or nothing is picked.
     */
    private static boolean answerPicker(Activity activity, Intent started, String pick) throws java.io.IOException {
        if (pick.isEmpty()) {
            return false;
        }
        String[] files = pick.split(",");
        String target = started.getComponent() == null ? "" : started.getComponent().getClassName();
        if ("android.media.action.IMAGE_CAPTURE".equals(started.getAction())) {
            android.net.Uri output = started.getParcelableExtra("output");
            // The first picked file becomes the picture at the output URI's path, replacing what
            // is there; the URI must carry a file path.
            java.nio.file.Files.copy(new java.io.File(files[0]).toPath(), new java.io.File(output.getPath()).toPath(),
                    java.nio.file.StandardCopyOption.REPLACE_EXISTING);
            System.out.println("  the camera took " + output.getPath());
            Shadows.shadowOf(activity).receiveResult(started, Activity.RESULT_OK, new Intent());
        } else if (target.endsWith(".FMActivity")) {
            ArrayList<com.tencent.mobileqq.filemanager.data.FileInfo> chosen = new ArrayList<>();
            for (String file : files) {
                com.tencent.mobileqq.filemanager.data.FileInfo info = new com.tencent.mobileqq.filemanager.data.FileInfo();
                info.setPath(file);
                chosen.add(info);
            }
            Intent result = new Intent();
            // The same files go under both keys.
            result.putParcelableArrayListExtra("reslut_select_file_info_list", chosen);
            result.putParcelableArrayListExtra("fileinfo", chosen);
            result.putExtra("posturl", started.getStringExtra("posturl"));
            System.out.println("  the host's file manager picked " + pick);
            Shadows.shadowOf(activity).receiveResult(started, Activity.RESULT_OK, result);
        } else if (target.endsWith(".PhotoListActivity")) {
            Intent back = new Intent(activity, activity.getClass());
            back.putStringArrayListExtra("PhotoConst.PHOTO_PATHS", new ArrayList<>(java.util.Arrays.asList(files)));
            System.out.println("  the host's album picked " + pick);
            // The album answers with a new intent to the screen on top, not with a result.
            screenController.newIntent(back);
        } else {
            return false;
        }
        return true;
    }

    /** Touches what shows the text, in the screen's window on top that shows it (a popup, a dialog, the screen). */
    private static void tapText(Activity activity, String text) {
        // the windows shown are laid out by the next frame
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        // WindowManagerGlobal keeps the windows in the order they were added, so walking from the
        // end looks at the top one first.
        java.util.List<View> windows = org.robolectric.util.ReflectionHelpers.getField(android.view.WindowManagerGlobal.getInstance(), "mViews");
        for (int w = windows.size() - 1; w >= 0; w--) {
            android.content.Context owner = windows.get(w).getContext();
            while (!(owner instanceof Activity) && owner instanceof android.content.ContextWrapper) {
                owner = ((android.content.ContextWrapper) owner).getBaseContext();
            }
            ArrayList<View> views = new ArrayList<>();
            // A window whose owning context unwraps to another activity is searched as an empty
            // view, so only this screen's windows can be touched.
            collect(owner == activity || windows.get(w) == activity.getWindow().getDecorView() ? windows.get(w) : new View(activity), views);
            for (View v : views) {
                if (v instanceof TextView && v.isShown() && text.contentEquals(((TextView) v).getText())) {
                    System.out.println("  user taps: " + text);
                    for (View item = v; item.getParent() instanceof View; item = (View) item.getParent()) {
                        if (item.getParent() instanceof android.widget.AdapterView) {
                            // an item of a list or grid: a row with its own click listener takes the
                            // touch, else the list takes it as its item's click
                            android.widget.AdapterView<?> list = (android.widget.AdapterView<?>) item.getParent();
                            int position = list.getPositionForView(item);
                            if (item.hasOnClickListeners()) {
                                item.performClick();
                            } else {
                                list.performItemClick(item, position, list.getItemIdAtPosition(position));
                            }
                            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                            return;
                        }
                    }
                    // Not inside a list: a tap (down and up, no move) at its centre through its
                    // window.
                    float[] at = centre(v);
                    touch(windows.get(w), at[0], at[1], at[0], at[1]);
                    Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
                    return;
                }
            }
        }
        System.out.println("  nothing shows " + text);
    }

    /**
     * Depth first; the first match in child order wins, and the result is null when none matches.
     */
    private static <T extends View> T find(View view, Class<T> type) {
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

    private static void printTexts(View view) {
        // A view that is GONE or INVISIBLE is skipped along with all its children.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof com.tencent.smtt.sdk.WebView) {
            for (String url : ((com.tencent.smtt.sdk.WebView) view).getLoadedUrls()) {
                System.out.println("  page: " + url);
            }
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}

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
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.ble.BluetoothLeService;
import com.tencent.device.ble.ScanManager;
import com.tencent.device.ipc.QQSmartDeviceService;
import com.tencent.device.utils.LightAppSettingInfo;
import com.tencent.device.ota.DeviceCheckUpgrade;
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
 * The host's part of loading the plug-in, and no more: it creates the runtime for an account,
 * binds the plug-in's service, logs the account in, sends it one command and, when asked, opens a
 * screen. An extra given as din:<din> is the DeviceInfo that the service's getinfobydin answers;
 * a number is an int, or a long under a key ending in "din"; str:<text> stays text. -Dargs gives the command's arguments
 * the same way. The phone is Robolectric's: it has Bluetooth LE, switched on unless
 * -Dbluetooth=off, and its last known location is -Dlocation=lat,lon. The host's BLE proxy
 * service hosts the plug-in's BluetoothLeService. Before the command, the plug-in can do what its
 * screens that are not built yet do when they open: -Dotacheck=<din> checks the device for a
 * firmware update (the device page), -Dbleconnect=<serial> keeps a bound BLE device connected (the
 * device page), -Dblefind=<serial> looks for a device to bind (the scan screen). -Dwait=<seconds>
 * lets that much phone time pass after the command and prints what the device SDK stand-in was
 * asked, the broadcasts sent and what reached the host's server channel.
 * After login the host hands the plug-in its light-app settings (-Dlightapps, see lightApps); an
 * extra given as pid:<productId> is that product's setting.
 * mvn -q test -Dtest=HostExample [-Daccount=10001] [-Dcmd=getselfuin] [-Dargs=din=1001] [-Ddevices=... -Dproducts=...]
 *     [-Dscreen=com.tencent.device.activities.DeviceOTAActivity -Dextras=device_info=din:1001,key=value]
 */
@RunWith(RobolectricTestRunner.class)
public class HostExample {

    @Test
    public void run() throws Exception {
        BaseApplicationImpl app = (BaseApplicationImpl) RuntimeEnvironment.getApplication();
        setUpPhone(app);
        hostBleService(app);
        SmartDeviceAppInterface runtime = new SmartDeviceAppInterface(app, System.getProperty("account", "10001"));
        runtime.onCreate(null);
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
        // What the plug-in's own screens that are not built yet do when they open.
        String otaCheck = System.getProperty("otacheck", "");
        if (!otaCheck.isEmpty()) {
            DeviceCheckUpgrade.getInstance().queryUpgrade(Long.parseLong(otaCheck), true);
            Shadows.shadowOf(Looper.getMainLooper()).idle();
        }
        String bleConnect = System.getProperty("bleconnect", "");
        if (!bleConnect.isEmpty()) {
            ScanManager.getInstance().addScan(bleConnect);
        }
        String bleFind = System.getProperty("blefind", "");
        if (!bleFind.isEmpty()) {
            ScanManager.getInstance().deviceSn = bleFind;
            ScanManager.getInstance().toggleLeScan(true);
        }
        Bundle command = new Bundle();
        command.putString("notify_cmd", System.getProperty("cmd", "getselfuin"));
        for (String pair : System.getProperty("args", "").split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2) {
                Intent args = new Intent();
                putExtra(args, kv[0], kv[1]);
                command.putAll(args.getExtras());
            }
        }
        System.out.println("service answered " + command.getString("notify_cmd") + ": " + describe(binder.transfer("notify_cmd", command)));
        int wait = Integer.parseInt(System.getProperty("wait", "0"));
        if (wait > 0) {
            Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(wait));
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
                for (Packet packet = Packet.pollSent(); packet != null; packet = Packet.pollSent()) {
                    System.out.println("  host channel got: " + packet.getSSOCommand());
                }
            }
        }

        String screen = System.getProperty("screen");
        if (screen == null || screen.isEmpty()) {
            return;
        }
        Intent intent = new Intent(app, Class.forName(screen));
        String extras = System.getProperty("extras", "");
        for (String pair : extras.split(",")) {
            String[] kv = pair.split("=", 2);
            if (kv.length == 2 && kv[1].startsWith("din:")) {
                Bundle byDin = new Bundle();
                byDin.putString("notify_cmd", "getinfobydin");
                byDin.putLong("din", Long.parseLong(kv[1].substring(4)));
                Bundle answer = binder.transfer("notify_cmd", byDin);
                intent.putExtra(kv[0], answer == null ? null : (android.os.Parcelable) answer.getParcelable("deviceinfo"));
            } else if (kv.length == 2 && kv[1].startsWith("pid:")) {
                Bundle query = new Bundle();
                query.putString("notify_cmd", "getLiteAppSettingList");
                for (LightAppSettingInfo setting : binder.transfer("notify_cmd", query).<LightAppSettingInfo>getParcelableArrayList("settinglist")) {
                    if (setting.productId == Integer.parseInt(kv[1].substring(4))) {
                        intent.putExtra(kv[0], setting);
                    }
                }
            } else if (kv.length == 2) {
                putExtra(intent, kv[0], kv[1]);
            }
        }
        Activity activity = Robolectric.buildActivity(Class.forName(screen).asSubclass(Activity.class), intent).setup().get();
        Shadows.shadowOf(Looper.getMainLooper()).idle();
        System.out.println("screen " + screen + (activity.isFinishing() ? " finished" : " open") + ", title: " + activity.getTitle());
        printTexts(activity.getWindow().getDecorView());
        Intent next = Shadows.shadowOf(activity).getNextStartedActivity();
        System.out.println("started next: " + (next == null ? "nothing" : next + " " + next.getExtras()));
    }

    /**
     * The phone (Robolectric's): Bluetooth LE, with the permissions its user granted, switched on
     * unless -Dbluetooth=off, and a last known location when -Dlocation=lat,lon is given.
     */
    public static void setUpPhone(Application app) {
        Shadows.shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_BLUETOOTH_LE, true);
        Shadows.shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        BluetoothManager bluetooth = (BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE);
        Shadows.shadowOf(bluetooth.getAdapter()).setEnabled(!"off".equals(System.getProperty("bluetooth", "on")));
        String[] where = System.getProperty("location", "").split(",");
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

    /** The host's BLE proxy service hosts the plug-in's BluetoothLeService: binding it gets that service's binder. */
    public static void hostBleService(Application app) {
        BluetoothLeService service = Robolectric.buildService(BluetoothLeService.class).create().get();
        Intent intent = new Intent().setClassName(app, BluetoothLeService.class.getName());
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
                if (kv[0].startsWith("param")) {
                    setting.functionParams.put(Integer.valueOf(kv[0].substring(5)), kv[1]);
                } else if (kv[0].equals("supportedFeatures")) {
                    for (String id : kv[1].split("/")) {
                        setting.supportedFeatures.add(Integer.valueOf(id));
                    }
                } else {
                    java.lang.reflect.Field field = LightAppSettingInfo.class.getField(kv[0]);
                    field.set(setting, field.getType() == int.class ? (Object) Integer.valueOf(kv[1]) : kv[1]);
                }
            }
            list.add(setting);
        }
        return list;
    }

    /** A bundle's values, with the project's own parcelables shown by their set public fields. */
    private static String describe(Object value) throws IllegalAccessException {
        if (value instanceof Bundle) {
            StringBuilder s = new StringBuilder("{");
            for (String key : ((Bundle) value).keySet()) {
                s.append(s.length() > 1 ? ", " : "").append(key).append('=').append(describe(((Bundle) value).get(key)));
            }
            return s.append('}').toString();
        }
        if (value instanceof Object[]) {
            StringBuilder s = new StringBuilder("[");
            for (Object item : (Object[]) value) {
                s.append(s.length() > 1 ? ", " : "").append(describe(item));
            }
            return s.append(']').toString();
        }
        if (value == null || !value.getClass().getName().startsWith("com.tencent.device.")) {
            return String.valueOf(value);
        }
        StringBuilder s = new StringBuilder(value.getClass().getSimpleName()).append('(');
        for (java.lang.reflect.Field field : value.getClass().getFields()) {
            Object v = java.lang.reflect.Modifier.isStatic(field.getModifiers()) ? null : field.get(value);
            if (v != null && !"0".equals(v.toString()) && !"".equals(v)) {
                s.append(s.charAt(s.length() - 1) == '(' ? "" : " ").append(field.getName()).append('=').append(v);
            }
        }
        return s.append(')').toString();
    }

    private static void putExtra(Intent intent, String key, String value) {
        if (value.startsWith("str:")) {
            // The host hands some numbers as text (the camera screen's "uin").
            intent.putExtra(key, value.substring(4));
            return;
        }
        try {
            long number = Long.parseLong(value);
            if (number == (int) number && !key.toLowerCase().endsWith("din")) {
                intent.putExtra(key, (int) number);
            } else {
                intent.putExtra(key, number);
            }
        } catch (NumberFormatException e) {
            if ("true".equals(value) || "false".equals(value)) {
                intent.putExtra(key, Boolean.parseBoolean(value));
            } else {
                intent.putExtra(key, value);
            }
        }
    }

    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  text: " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                printTexts(group.getChildAt(i));
            }
        }
    }
}

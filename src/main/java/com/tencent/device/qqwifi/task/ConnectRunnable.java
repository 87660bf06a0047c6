/*
 * Runs one attempt to join a device's network and reports the outcome through an IAction callback.
 * run checks its inputs, marks the device as current and calls connect. For product type 16,
 * connect joins the device as an access point through WifiManager; for type 17, it uses Wi-Fi
 * Direct through WIFIDirectManager. Failures go through reportResult, which may call connect once
 * more per mode, and success goes through onConnectSuccess, which refreshes the server address and
 * requests the device list. stop clears running, and the steps check running so that a stopped
 * task ends quietly.
 */
package com.tencent.device.qqwifi.task;

import android.content.Context;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.net.wifi.p2p.WifiP2pDevice;
import android.text.TextUtils;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.qqwifi.task.interfaces.IAction;
import com.tencent.device.qqwifi.wifi.WIFIDirectManager;
import com.tencent.device.qqwifi.wifi.WIFIEntity;
import com.tencent.device.qqwifi.wifi.WIFIStation;
import com.tencent.device.qqwifi.wifi.WIFIStorageDevice;
import com.tencent.device.qqwifi.wifi.WiFiDirectBroadcastReceiver;
import com.tencent.open.base.LogUtility;

import unnamed.ConnectActionListener;
import unnamed.DeviceInfoHttpCallback;

public class ConnectRunnable implements Runnable {
    public static final int MODE_WIFI = 1;
    public static final int MODE_DIRECT = 1;

    public static final int STATE_NONE = 0; // 初始状态
    /**
     * Used both as a sleep in milliseconds after an old configuration is removed and as a result
     * code sent to onResult.
     */
    public static final int WAIT_200 = 200;
    public static final int WAIT_100 = 100;
    public static final int WAIT_300 = 300;
    public static final int ERROR_AUTH = -3;
    public static final int RESULT_OK = 0;
    /**
     * wifiAttempts and directAttempts count connect calls in the type 16 and type 17 branches;
     * reportResult compares them with 1 to allow one repeat.
     */
    private volatile int wifiAttempts;
    private volatile int directAttempts;
    public Context context;
    public DeviceInfo device;
    private IAction callback;
    private SmartDeviceAppInterface appInterface;
    /**
     * Set true by run and false by stop; connect and reportResult test it so that a stopped task
     * neither continues nor reports.
     */
    public volatile boolean running;
    private String password;
    /**
     * True after a type 17 success through an already discovered peer; reportResult disconnects
     * that peer before retrying.
     */
    private boolean directConnected;
    /**
     * Fetched at the start of every connect call and later handed to DeviceBinder by bindDevice.
     */
    private DeviceInfo[] serverDevices;

    @Override
    public void run()
    {
        running = true;

        // A missing device or context is reported as -8 and no connection is tried.
        if ((this.device == null) || (this.context == null)) {
            if (this.callback != null) {
                this.callback.onResult(-8);
            }
        } else {
            // Devices of types other than 16 and 17 are bound in WIFIStorageDevice first; then the
            // device is made current and retryCount is reset before connect.
            if (this.device.productType != 16 && this.device.productType != 17) {
                WIFIStorageDevice.bindDevice(this.context, this.device);
            }
            TaskManager.getInstance().setCurrentDevice(this.context, this.device);
            this.retryCount = 0;
            connect(device);
        }
    }

    public ConnectRunnable(Context context, DeviceInfo deviceInfo, IAction callback, SmartDeviceAppInterface appInterface, String password) {
        this.context = context;
        this.device = deviceInfo;
        this.callback = callback;
        this.appInterface = appInterface;
        this.password = password;
    }

    public void stop()
    {
        this.running = false;
        // running is cleared before notifyAll, so a woken waiter sees the stop; holding this
        // object's monitor is required for notifyAll.
        synchronized (this) {
            notifyAll();
        }
    }

    /**
     * The return value does not carry the outcome: the 200 report returns true, and the Wi-Fi
     * Direct success when retryCount is 1 falls through to false, so the callback holds the real
     * result.
     */
    public boolean connect(DeviceInfo desTarget){
        
        // Cleared on the first attempt only. It is set again only when an unrelated network is
        // currently joined.
        if (wifiAttempts == 0 && directAttempts == 0)
            TaskManager.getInstance().lastToken = null;

        serverDevices = TencentIMEngine.getServerDeviceList();
        WifiManager wifiManager = WIFIStation.getWifiManager(this.context);
        // Without a WifiManager, -1 is reported and nothing else runs.
        if (wifiManager == null) {
            if (this.callback != null)
                this.callback.onResult(-1);
        } else {
            if(!running) return false;
            if (desTarget.productType == 16) {
                wifiAttempts++;
                WifiConfiguration wifiConfig = null;
                WifiInfo wifiInfo = wifiManager.getConnectionInfo();
                LogUtility.c("WIFIX", "getConnectionInfo:" + wifiInfo + " device:" + desTarget);
                // Already connected to the target, with a non-zero IP and a BSSID equal to
                // netAddress, counts as success with no reconfiguration.
                if (wifiInfo != null && wifiInfo.getIpAddress() != 0 && wifiInfo.getBSSID() != null && wifiInfo.getBSSID().equals(desTarget.netAddress)) {
                    onConnectSuccess();
                    return true;
                }
                // contains also matches the SSID in the quoted form that WifiInfo.getSSID returns.
                if (wifiInfo != null && wifiInfo.getIpAddress() != 0 && wifiInfo.getSSID() != null && (wifiInfo.getSSID().equals(desTarget.name) || wifiInfo.getSSID().contains(desTarget.name))) {
                    onConnectSuccess();
                    return true;
                }
                
                WIFIStorageDevice bindedDevice = null;
                    if (wifiInfo != null)
                        bindedDevice = WIFIStorageDevice.findDeviceBySsid(wifiInfo.getSSID(), wifiInfo.getBSSID(), null);
                 
                if (wifiInfo != null && wifiInfo.getIpAddress() != 0 && bindedDevice == null) {
                    TaskManager.getInstance().lastToken = wifiInfo.getSSID();
                    // The current network id is stored together with lastToken.
                    TaskManager.getInstance().stationIndex = wifiInfo.getNetworkId();
                }
                
                // A null password is accepted only for netType 0; otherwise 200 is reported
                // without retry, and true is returned.
                if (this.password == null && desTarget.netType != 0) {
                    this.reportResult(false, 200);
                    return true;
                }
                // A saved configuration with the device name is disabled and removed, followed by
                // a 200 ms pause, so the network is always rebuilt with this task's password.
                WifiConfiguration config = WIFIStation.findConfiguration(wifiManager, this.device.name);
                if (config != null) {
                    wifiManager.disableNetwork(config.networkId);
                    WIFIStation.removeConfiguration(wifiManager, this.device.name);
                    try {
                        Thread.sleep(WAIT_200);
                    } catch (Throwable e) {
                        e.printStackTrace();
                    }
                    config = null;
                }
                if (config == null) {
                    
                    wifiConfig = WIFIStation.createConfiguration(device.name,device.netAddress,this.password,device.netType);
                    
                    if (wifiConfig == null) {
                        // -2 when no configuration can be built and -12 when addNetwork gives a
                        // negative id; both ask reportResult to retry.
                        reportResult(true, -2);
                        return false;
                    }else{
                        wifiConfig.networkId = wifiManager.addNetwork(wifiConfig);
                        
                        if (wifiConfig.networkId < 0) {
                            reportResult(true, -12);
                            return false;
                        }
                        
                    }
                } 
                
                if(!running) return false;
                
                boolean enabled = false;
                
                // Any non-negative network id, including 0 from addNetwork, is enabled and
                // selected.
                if (wifiConfig.networkId >= 0) {
                    enabled = wifiManager.enableNetwork(wifiConfig.networkId, true);
                    WIFIStation.selectNetwork(wifiManager, wifiConfig.networkId);
                }
                boolean connected = false;
                SupplicantState lastSuppState = SupplicantState.INVALID;
                if (enabled) {
                    // Waits with a timeout of 280 for this network id to connect, then waits with
                    // 1500 for the network, passing this runnable.
                    connected = WIFIStation.waitForConnection(wifiManager, wifiConfig.networkId, 280);
                    
                    WIFIStation.waitForNetwork(context, 1500, ConnectRunnable.this);

                }
                wifiManager.getWifiState();
                WifiInfo localWifiInfo = wifiManager.getConnectionInfo();
                if (localWifiInfo != null) {
                    lastSuppState = localWifiInfo.getSupplicantState();
                }
                
                // Success needs both a true wait result and supplicant state COMPLETED.
                if (connected) {
                    if (lastSuppState == SupplicantState.COMPLETED){
                        
                        onConnectSuccess();
                        return true;
                    }
                } else if (!TextUtils.isEmpty(password) && (lastSuppState == SupplicantState.SCANNING || lastSuppState == SupplicantState.INACTIVE)) {
                    reportResult(false, 300);
                    return false;
                }
                reportResult(true, -3);
                return false;

            } else if (this.device.productType == 17) {
                directAttempts++;
                WIFIDirectManager manager = WIFIDirectManager.getInstance();

                if (manager==null) {
                    reportResult(true, -4);
                } else {
                    // Cleared first; the branches below set it from the peer's connection info or
                    // the Wi-Fi gateway, and the code after the wait tests it for null.
                    WiFiDirectBroadcastReceiver.currentDeviceAddress = null;

                    WifiP2pDevice discoverDevice = manager.findFirstPeer();

                    // A first peer whose address matches netAddress or whose name matches the
                    // device name is treated as already connected.
                    if ((discoverDevice != null) && (discoverDevice.deviceAddress.equals(this.device.netAddress) || discoverDevice.deviceName.equals(this.device.name))) {
                        WiFiDirectBroadcastReceiver.currentDeviceAddress = manager.requestConnectionInfo();
                        this.directConnected = true;
                        onConnectSuccess();
                        return true;

                    } else {
                        if (discoverDevice != null) {
                            manager.disconnect();
                        }
                        String discoverDeviceName = discoverDevice != null ? discoverDevice.deviceAddress : null;

                        WifiInfo wifiinfo = wifiManager.getConnectionInfo();
                        // The device may also be joined as an ordinary access point: if the
                        // current network builds a DeviceInfo with the same productId and a name
                        // ending in the target name, the gateway address is used.
                        if ((wifiinfo != null) && (wifiinfo.getBSSID() != null)) {
                            DeviceInfo descovered = WIFIStorageDevice.buildDeviceInfo(wifiinfo.getSSID(), wifiinfo.getBSSID(), null, null);
                            if ((descovered != null) && (descovered.productId == device.productId) && (descovered.name.endsWith(desTarget.name))) {
                                WiFiDirectBroadcastReceiver.currentDeviceAddress = WIFIStation.getGatewayAddress(this.context);
                                onConnectSuccess();
                                return true;
                            }
                        }
                        // Any non-zero result from connectWithRetry ends with -5 and a retry
                        // request.
                        this.retryCount = manager.connectWithRetry(this, 7550, desTarget);

                        if (this.retryCount != 0) {
                            reportResult(true, -5);
                            return false;
                        }

                        // From here retryCount is the outcome flag: 1 means connected, -5 reports
                        // -5, and any other value reports -6. It becomes 1 at once when an address
                        // appeared during the 450 wait; otherwise a connect is started and the
                        // wait runs 250 more.
                        this.retryCount = STATE_NONE;
                        manager.waitForPeer(this, 450);
                        if (WiFiDirectBroadcastReceiver.currentDeviceAddress == null) {
                            manager.connect(desTarget,new ConnectActionListener(this));
                            manager.waitForPeer(this, 250);
                        } else {
                            this.retryCount = 1;
                        }
                        if (this.retryCount == 1) {
                            onConnectSuccess();
                        } else if (this.retryCount == -5) {
                            reportResult(true, -5);
                        } else {
                            reportResult(true, -6);
                        }
                    }
                }
            }
        }
        return false;
    }

    /**
     * Volatile so that writes made through setRetryCount are visible to the thread running
     * connect.
     */
    private volatile int retryCount;

    /**
     * Nothing is reported without a callback or after stop; a zero result or a null device goes
     * straight to onResult.
     */
    public void reportResult(boolean needretry, int result)
    {
        if (this.callback == null)
            return;
        LogUtility.c("WIFIX","connect  :" + needretry + ">" + result);
        if(!this.running) {
            return;
        }
        if ((this.device != null) && (result != 0)) {
            // Without a wifiEntity, the result is reported as is. Otherwise each mode calls
            // connect again while its count is at most 1, so there is one retry; for example, a
            // type 16 failure with wifiAttempts 1 retries, and one with 2 reports. The retry is a
            // nested call, so the outer connect finishes after the inner one.
            if ((needretry) && (this.callback != null)){
                WIFIEntity wifiEntity = TaskManager.getInstance().wifiEntity;
                if(wifiEntity == null) {
                    this.callback.onResult(result);
                    return;
                }
                if ((this.device.productType == 16) && (this.wifiAttempts <= 1)) {//重试一次
                    connect(this.device);
                    return;
                }
                if ((this.device.productType == 17) && (this.directAttempts <= 1)) {
                    if (this.directConnected) {
                        WIFIDirectManager.getInstance().disconnect();
                        this.directConnected = false;
                    }
                    connect(this.device);
                    return;
                }
                if (this.device.productType == 16 && this.wifiAttempts >= 1) {
                    this.callback.onResult(result);
                } else if ((this.device.productType == 17) && (this.directAttempts >= 1)) {
                    // When the direct retries are used up, a target in wifiEntity with no station
                    // attempt yet turns the result into 200.
                    if((wifiEntity.targetDeviceInfo != null && this.wifiAttempts < 1)) {
                        this.callback.onResult(WAIT_200);
                    } else {
                        this.callback.onResult(result);
                    }
                }
                return;
            }
    
            this.callback.onResult(result);
            return;
        }
        
        this.callback.onResult(result);
    }

    public void onConnectSuccess()
    {
        finishConnection(true);
        // A null server address, or one starting with 0.0., counts as not ready and is reported as
        // -10 with retry; otherwise the device list reply goes to a DeviceInfoHttpCallback for
        // this runnable.
        if (TaskManager.getInstance().serverAddress == null || TaskManager.getInstance().serverAddress.startsWith("0.0.")) {
            reportResult(true, -10);
            return;
        }

        TaskManager.getInstance().requestDeviceList(new DeviceInfoHttpCallback(this));
    }

    public void bindDevice()
    {
          // Uses the server device list captured by the most recent connect.
          DeviceBinder binder = new DeviceBinder(this);
          binder.bindDevice(context,appInterface,serverDevices);
    }

    public void finishConnection(boolean success)
    {
        // The server address is always refreshed; binding runs only when success is false, and
        // onConnectSuccess passes true.
        TaskManager.getInstance().updateServerAddress(this.context);
        if (!success)
            bindDevice();
    }

    public WifiConfiguration createWifiConfiguration()
    {
        // Same configuration call as in connect, built from this task's device and password.
        return WIFIStation.createConfiguration(this.device.name, this.device.netAddress, this.password, this.device.netType);
    }

    /**
     * Static accessor that lets code outside this class set retryCount; it returns the value it
     * stored.
     */
    public static int setRetryCount(ConnectRunnable runnable, int value) {
        runnable.retryCount = value;
        return value;
    }
}

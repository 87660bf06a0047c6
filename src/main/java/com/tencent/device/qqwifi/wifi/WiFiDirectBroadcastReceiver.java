/*
 * Listens for Wi-Fi Direct system broadcasts and turns them into asynchronous WifiP2pManager
 * requests. A peers-changed broadcast asks for the peer list, and a connection-state change that
 * reports a connection asks for connection info. The peer list lives as long as the receiver and
 * is emptied only by clearPeers. The static accessors expose the private peer list and callback to
 * other classes. currentDeviceAddress is process-wide, and getConnectedDeviceName reads it for
 * Wi-Fi Direct devices.
 */
package com.tencent.device.qqwifi.wifi;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Build;

import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;

import unnamed.BroadcastConnectionInfoListener;
import unnamed.BroadcastPeerListListener;

public class WiFiDirectBroadcastReceiver extends BroadcastReceiver {
    /**
     * Volatile so a value written on one thread is seen by readers on other threads without
     * locking.
     */
    public static volatile String currentDeviceAddress;
    private WifiP2pManager manager;
    private WifiP2pManager.Channel channel;
    private ArrayList peers;
    private WifiP2pManager.PeerListListener peerListListener;
    private WiFiDirectBroadcastReceiver$Callback callback;

    public static WiFiDirectBroadcastReceiver$Callback getCallback(WiFiDirectBroadcastReceiver receiver) {
        return receiver.callback;
    }

    public static ArrayList getPeers(WiFiDirectBroadcastReceiver receiver) {
        return receiver.peers;
    }

    public WiFiDirectBroadcastReceiver(WifiP2pManager manager, WifiP2pManager.Channel channel, WiFiDirectBroadcastReceiver$Callback callback) {
        this.manager = manager;
        this.channel = channel;
        this.callback = callback;
        this.peers = new ArrayList();
        // One listener instance, holding this receiver, is reused for every peer request.
        this.peerListListener = new BroadcastPeerListListener(this);
    }

    public void clearPeers() {
        if (QLog.isColorLevel()) {
            QLog.d("WIFI", 2, "reset  list ");
        }

        this.peers.clear();
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Wi-Fi P2P broadcasts and APIs exist from API level 14, so older systems ignore every
        // intent.
        if (Build.VERSION.SDK_INT >= 14) {
            String action = intent.getAction();
            // P2P state changes and this-device changes arrive here but are not acted on.
            if (!"android.net.wifi.p2p.STATE_CHANGED".equals(action)) {
                if ("android.net.wifi.p2p.PEERS_CHANGED".equals(action)) {
                    if ((this.manager != null) && (this.channel != null)) {
                        this.manager.requestPeers(this.channel, this.peerListListener);
                    }
                } else if ("android.net.wifi.p2p.CONNECTION_STATE_CHANGE".equals(action)) {
                    NetworkInfo networkInfo = (NetworkInfo) intent.getParcelableExtra("networkInfo");
                    // Connection info is requested only once the P2P connection is up;
                    // disconnection broadcasts are ignored.
                    if ((networkInfo != null) && (networkInfo.isConnected())) {
                        this.manager.requestConnectionInfo(this.channel, new BroadcastConnectionInfoListener(this));
                        if (QLog.isColorLevel()) {
                            QLog.d("WIFI", 2, "WIFI_P2P_CONNECTION_CHANGED_ACTION " + networkInfo);
                        }
                    }
                } else if ("android.net.wifi.p2p.THIS_DEVICE_CHANGED".equals(action)) {
                }
            }
        }
    }
}

/*
 * Stand-in for the phone's Wi-Fi Direct radio, over Robolectric's ShadowWifiP2pManager (registered
 * with shadows= in robolectric.properties). The peers in range are a setting,
 * -Dp2p=<deviceName>/<MAC>/<address>,... (read when the manager is set up): discovering finds them
 * (a PEERS_CHANGED broadcast), a peer list request answers them, connecting to one's MAC makes it
 * the connected group owner at its address (CONNECTION_STATE_CHANGE broadcast, connection info);
 * an unknown MAC fails. Cancelling or removing the group ends the link. Listeners are answered on
 * the main looper, as the system answers on the channel's looper.
 */
package com.tencent.device.standin;

import android.content.Intent;
import android.net.NetworkInfo;
import android.net.wifi.p2p.WifiP2pConfig;
import android.net.wifi.p2p.WifiP2pDevice;
import android.net.wifi.p2p.WifiP2pDeviceList;
import android.net.wifi.p2p.WifiP2pInfo;
import android.net.wifi.p2p.WifiP2pManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Parcel;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiP2pManager;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.List;

@Implements(WifiP2pManager.class)
public class ShadowP2pRadio extends ShadowWifiP2pManager {
    /** The peers in range, and the address each takes as group owner. */
    public static final List<WifiP2pDevice> peers = new ArrayList<>();
    public static final List<String> addresses = new ArrayList<>();
    private static final Handler main = new Handler(Looper.getMainLooper());

    /** Loads -Dp2p: the peers in range, none connected. */
    public static synchronized void load() {
        peers.clear();
        addresses.clear();
        for (String spec : System.getProperty("p2p", "").split(",")) {
            String[] f = spec.split("/");
            if (f.length == 3) {
                WifiP2pDevice peer = new WifiP2pDevice();
                peer.deviceName = f[0];
                peer.deviceAddress = f[1];
                peer.status = WifiP2pDevice.AVAILABLE;
                peers.add(peer);
                addresses.add(f[2]);
            }
        }
    }

    @Implementation
    protected void discoverPeers(WifiP2pManager.Channel channel, final WifiP2pManager.ActionListener listener) {
        main.post(() -> {
            if (listener != null) {
                listener.onSuccess();
            }
            if (!peers.isEmpty()) {
                // This broadcast lacks Android's EXTRA_P2P_DEVICE_LIST; receivers get the peers
                // only through requestPeers.
                RuntimeEnvironment.getApplication().sendBroadcast(new Intent(WifiP2pManager.WIFI_P2P_PEERS_CHANGED_ACTION));
            }
        });
    }

    @Implementation
    protected void requestPeers(WifiP2pManager.Channel channel, final WifiP2pManager.PeerListListener listener) {
        final WifiP2pDeviceList list = deviceList();
        main.post(() -> listener.onPeersAvailable(list));
    }

    @Implementation
    @Override
    protected void connect(WifiP2pManager.Channel channel, WifiP2pConfig config, final WifiP2pManager.ActionListener listener) {
        final WifiP2pDevice peer = find(config.deviceAddress);
        main.post(() -> {
            if (peer == null) {
                if (listener != null) {
                    listener.onFailure(WifiP2pManager.ERROR);
                }
                return;
            }
            peer.status = WifiP2pDevice.CONNECTED;
            if (listener != null) {
                listener.onSuccess();
            }
            // Only EXTRA_NETWORK_INFO is attached; Android also sends EXTRA_WIFI_P2P_INFO and
            // EXTRA_WIFI_P2P_GROUP, so the group owner's address comes only from
            // requestConnectionInfo.
            Intent changed = new Intent(WifiP2pManager.WIFI_P2P_CONNECTION_CHANGED_ACTION);
            changed.putExtra(WifiP2pManager.EXTRA_NETWORK_INFO, ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                    13, 0, true, NetworkInfo.State.CONNECTED));
            RuntimeEnvironment.getApplication().sendBroadcast(changed);
        });
    }

    @Implementation
    @Override
    protected void requestConnectionInfo(WifiP2pManager.Channel channel, final WifiP2pManager.ConnectionInfoListener listener) {
        final WifiP2pInfo info = new WifiP2pInfo();
        synchronized (ShadowP2pRadio.class) {
            for (int i = 0; i < peers.size(); i++) {
                if (peers.get(i).status == WifiP2pDevice.CONNECTED) {
                    info.groupFormed = true;
                    try {
                        info.groupOwnerAddress = InetAddress.getByName(addresses.get(i));
                    } catch (java.io.IOException e) {
                        throw new IllegalStateException(e);
                    }
                }
            }
        }
        main.post(() -> listener.onConnectionInfoAvailable(info));
    }

    @Implementation
    @Override
    protected void removeGroup(WifiP2pManager.Channel channel, WifiP2pManager.ActionListener listener) {
        cancelConnect(channel, listener);
    }

    @Implementation
    protected void cancelConnect(WifiP2pManager.Channel channel, final WifiP2pManager.ActionListener listener) {
        // Unlike Android, ending the link broadcasts no connection change, so receivers still see
        // the last connected state.
        synchronized (ShadowP2pRadio.class) {
            for (WifiP2pDevice peer : peers) {
                peer.status = WifiP2pDevice.AVAILABLE;
            }
        }
        if (listener != null) {
            main.post(listener::onSuccess);
        }
    }

    private static synchronized WifiP2pDevice find(String address) {
        for (WifiP2pDevice peer : peers) {
            if (peer.deviceAddress.equalsIgnoreCase(String.valueOf(address))) {
                return peer;
            }
        }
        return null;
    }

    // WifiP2pDeviceList's public form: built from its parcel (a count, then each device).
    private static synchronized WifiP2pDeviceList deviceList() {
        Parcel parcel = Parcel.obtain();
        parcel.writeInt(peers.size());
        for (WifiP2pDevice peer : peers) {
            parcel.writeParcelable(new WifiP2pDevice(peer), 0);
        }
        parcel.setDataPosition(0);
        WifiP2pDeviceList list = WifiP2pDeviceList.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return list;
    }
}

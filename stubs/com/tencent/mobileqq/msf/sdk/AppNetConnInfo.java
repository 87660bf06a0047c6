// Stand-in for the host app's network watcher: listens to Android's connectivity broadcast and
// tells the registered handlers when the network type (none / Wi-Fi / mobile) changes.
package com.tencent.mobileqq.msf.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.tencent.mobileqq.msf.sdk.handler.INetEventHandler;
import com.tencent.mobileqq.msf.sdk.handler.INetInfoHandler;
import com.tencent.qphone.base.util.BaseApplication;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class AppNetConnInfo {
	private static final int NONE = 0;
	private static final int WIFI = 1;
	private static final int MOBILE = 2;

	private static final List<INetInfoHandler> infoHandlers = new CopyOnWriteArrayList<>();
	private static final List<INetEventHandler> eventHandlers = new CopyOnWriteArrayList<>();
	private static Context context;
	private static BroadcastReceiver receiver;
	private static int state;

	private AppNetConnInfo() {
	}

	public static void registerConnectionChangeReceiver(Context ctx, INetInfoHandler handler) {
		if (!infoHandlers.contains(handler)) {
			infoHandlers.add(handler);
		}
		listen(ctx);
	}

	public static void unregisterNetInfoHandler(INetInfoHandler handler) {
		infoHandlers.remove(handler);
		stopIfIdle();
	}

	public static void registerNetChangeReceiver(Context ctx, INetEventHandler handler) {
		if (!eventHandlers.contains(handler)) {
			eventHandlers.add(handler);
		}
		listen(ctx);
	}

	public static void unregisterNetEventHandler(INetEventHandler handler) {
		eventHandlers.remove(handler);
		stopIfIdle();
	}

	public static NetworkInfo getRecentNetworkInfo() {
		Context ctx = context != null ? context : BaseApplication.getContext();
		if (ctx == null) {
			return null;
		}
		ConnectivityManager cm = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
		return cm == null ? null : cm.getActiveNetworkInfo();
	}

	private static synchronized void listen(Context ctx) {
		if (receiver != null) {
			return;
		}
		context = ctx.getApplicationContext();
		state = stateOf(getRecentNetworkInfo());
		receiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context c, Intent intent) {
				onConnectivityChanged();
			}
		};
		context.registerReceiver(receiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
	}

	private static synchronized void stopIfIdle() {
		if (receiver != null && infoHandlers.isEmpty() && eventHandlers.isEmpty()) {
			context.unregisterReceiver(receiver);
			receiver = null;
		}
	}

	private static void onConnectivityChanged() {
		NetworkInfo info = getRecentNetworkInfo();
		int now = stateOf(info);
		int before = state;
		state = now;
		if (now == before) {
			return;
		}
		String extra = info == null ? null : info.getExtraInfo();
		for (INetEventHandler handler : eventHandlers) {
			handler.onNetChangeEvent(now != NONE);
		}
		for (INetInfoHandler handler : infoHandlers) {
			if (before == NONE) {
				if (now == WIFI) handler.onNetNone2Wifi(extra); else handler.onNetNone2Mobile(extra);
			} else if (before == WIFI) {
				if (now == NONE) handler.onNetWifi2None(); else handler.onNetWifi2Mobile(extra);
			} else {
				if (now == NONE) handler.onNetMobile2None(); else handler.onNetMobile2Wifi(extra);
			}
		}
	}

	private static int stateOf(NetworkInfo info) {
		if (info == null || !info.isConnected()) {
			return NONE;
		}
		return info.getType() == ConnectivityManager.TYPE_WIFI ? WIFI : MOBILE;
	}

	public static boolean isWifiConn() {
		NetworkInfo info = getRecentNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public static boolean isMobileConn() {
		NetworkInfo info = getRecentNetworkInfo();
		return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	// The mobile network's generation: 0 = 2G, 1 = 3G, 2 = 4G or later, -1 = unknown or none.
	public static int getMobileInfo() {
		NetworkInfo info = getRecentNetworkInfo();
		if (info == null || info.getType() != ConnectivityManager.TYPE_MOBILE) {
			return -1;
		}
		switch (info.getSubtype()) {
		case android.telephony.TelephonyManager.NETWORK_TYPE_GPRS:
		case android.telephony.TelephonyManager.NETWORK_TYPE_EDGE:
		case android.telephony.TelephonyManager.NETWORK_TYPE_CDMA:
		case android.telephony.TelephonyManager.NETWORK_TYPE_1xRTT:
		case android.telephony.TelephonyManager.NETWORK_TYPE_IDEN:
			return 0;
		case android.telephony.TelephonyManager.NETWORK_TYPE_UMTS:
		case android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_0:
		case android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_A:
		case android.telephony.TelephonyManager.NETWORK_TYPE_EVDO_B:
		case android.telephony.TelephonyManager.NETWORK_TYPE_HSDPA:
		case android.telephony.TelephonyManager.NETWORK_TYPE_HSUPA:
		case android.telephony.TelephonyManager.NETWORK_TYPE_HSPA:
		case android.telephony.TelephonyManager.NETWORK_TYPE_HSPAP:
		case android.telephony.TelephonyManager.NETWORK_TYPE_EHRPD:
			return 1;
		case android.telephony.TelephonyManager.NETWORK_TYPE_LTE:
		case android.telephony.TelephonyManager.NETWORK_TYPE_NR:
			return 2;
		default:
			return -1;
		}
	}
}

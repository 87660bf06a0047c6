// Stand-in for the host app's plug-in interface loader. The host side installs its
// PluginInterface with setPluginInterface; getPluginInterface delivers it to the listener on the
// main looper, at once if installed, otherwise when the host installs it.
package com.tencent.mobileqq.pluginsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public final class PluginInterfaceHelper {
	public interface OnPluginInterfaceLoadedListener {
		void onPluginInterfaceLoaded(PluginInterface pluginInterface);
	}

	private static PluginInterface installed;
	private static final List<OnPluginInterfaceLoadedListener> waiting = new ArrayList<>();

	private PluginInterfaceHelper() {
	}

	public static synchronized void getPluginInterface(Context context, OnPluginInterfaceLoadedListener listener) {
		if (installed != null) {
			deliver(installed, listener);
		} else {
			waiting.add(listener);
		}
	}

	/** Host side: installs the host's PluginInterface and hands it to waiting listeners. */
	public static synchronized void setPluginInterface(PluginInterface pluginInterface) {
		installed = pluginInterface;
		if (pluginInterface != null) {
			for (OnPluginInterfaceLoadedListener listener : waiting) {
				deliver(pluginInterface, listener);
			}
			waiting.clear();
		}
	}

	private static void deliver(PluginInterface pluginInterface, OnPluginInterfaceLoadedListener listener) {
		new Handler(Looper.getMainLooper()).post(() -> listener.onPluginInterfaceLoaded(pluginInterface));
	}
}

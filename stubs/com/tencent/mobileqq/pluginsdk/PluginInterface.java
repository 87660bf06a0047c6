// Stand-in for the host app's transfer endpoint into the host, which the host hands to the plug-in.
package com.tencent.mobileqq.pluginsdk;

import android.os.Bundle;

import com.tencent.mobileqq.pluginsdk.ipc.RemoteResultCallback;

public interface PluginInterface {
	Bundle transfer(String cmd, Bundle params);

	void transferAsync(String cmd, Bundle params, RemoteResultCallback callback);
}

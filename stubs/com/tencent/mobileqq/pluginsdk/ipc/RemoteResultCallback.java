// Stand-in for the host app's callback of an asynchronous transfer into the host.
package com.tencent.mobileqq.pluginsdk.ipc;

import android.os.Bundle;

public abstract class RemoteResultCallback {
	public abstract void onCallback(Bundle result);
}

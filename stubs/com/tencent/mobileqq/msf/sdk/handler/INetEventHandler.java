// Stand-in for the host app's network change listener: told whether a network is connected after
// each change.
package com.tencent.mobileqq.msf.sdk.handler;

public interface INetEventHandler {
	void onNetChangeEvent(boolean connected);
}

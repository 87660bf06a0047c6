// Stand-in for the host app's network-type change listener (none / Wi-Fi / mobile).
package com.tencent.mobileqq.msf.sdk.handler;

public interface INetInfoHandler {
	void onNetMobile2None();

	void onNetMobile2Wifi(String extraInfo);

	void onNetNone2Mobile(String extraInfo);

	void onNetNone2Wifi(String extraInfo);

	void onNetWifi2Mobile(String extraInfo);

	void onNetWifi2None();
}

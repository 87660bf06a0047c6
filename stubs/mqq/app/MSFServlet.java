// Stand-in for the host app's server-channel servlet: onSend fills a Packet, which the channel
// (Packet) carries; the reply or a timeout comes back through onReceive on the main looper.
package mqq.app;

import android.content.Intent;

import com.tencent.qphone.base.remote.FromServiceMsg;

public abstract class MSFServlet {
	private AppRuntime appRuntime;

	public AppRuntime getAppRuntime() {
		return appRuntime;
	}

	void setAppRuntime(AppRuntime appRuntime) {
		this.appRuntime = appRuntime;
	}

	void service(Intent intent) {
		Packet packet = new Packet(this, intent);
		onSend(intent, packet);
		packet.send();
	}

	public abstract void onSend(Intent intent, Packet packet);

	public abstract void onReceive(Intent intent, FromServiceMsg fromServiceMsg);
}

// Stand-in for the host app's outgoing server packet, and the host/server side of the channel
// stand-in. Each sent packet waits in a plain queue (pollSent) and is shown to the installed server
// stand-in (see com.tencent.device.standin.CloudServer), which answers the commands it serves; the
// host side (a test) may answer it too with a FromServiceMsg, which goes to the servlet's onReceive
// on the main looper. A packet that expects a response and gets none within its timeout is answered
// with result code 1002 (timeout), as the real channel does; a later answer is dropped.
package mqq.app;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.tencent.qphone.base.remote.FromServiceMsg;

import java.util.HashMap;
import java.util.Map;
import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

public class Packet {
	private static final long DEFAULT_TIMEOUT = 30000L;
	private static final Queue<Packet> SENT = new ConcurrentLinkedQueue<>();

	/** The server side, when one is installed: it sees each sent packet and may answer it. */
	public interface Server {
		void onPacket(Packet packet);
	}

	public static volatile Server server;

	private final MSFServlet servlet;
	private final Intent intent;
	private String ssoCommand;
	private byte[] sendData;
	private long timeout;
	private final Map<String, Object> attributes = new HashMap<>();
	private boolean noResponse;
	private boolean done;

	Packet(MSFServlet servlet, Intent intent) {
		this.servlet = servlet;
		this.intent = intent;
	}

	public void setSSOCommand(String command) {
		this.ssoCommand = command;
	}

	public void putSendData(byte[] data) {
		this.sendData = data;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public void setAttributes(Map<String, Object> attributes) {
		if (attributes != null) {
			this.attributes.putAll(attributes);
		}
	}

	public void setNoResponse() {
		this.noResponse = true;
	}

	/** A packet without a command has nothing to send. */
	void send() {
		if (ssoCommand == null) {
			return;
		}
		SENT.add(this);
		Server current = server;
		if (current != null) {
			new Handler(Looper.getMainLooper()).post(() -> current.onPacket(this));
		}
		if (!noResponse) {
			new Handler(Looper.getMainLooper()).postDelayed(() -> {
				AppRuntime runtime = servlet.getAppRuntime();
				FromServiceMsg timedOut = new FromServiceMsg(runtime == null ? null : runtime.getAccount(), ssoCommand);
				timedOut.setResultCode(1002);
				deliver(timedOut);
			}, timeout > 0 ? timeout : DEFAULT_TIMEOUT);
		}
	}

	private void deliver(FromServiceMsg reply) {
		synchronized (this) {
			if (done || noResponse) {
				return;
			}
			done = true;
		}
		servlet.onReceive(intent, reply);
	}

	// Host/server side.

	/** The oldest sent packet not yet taken, or null. */
	public static Packet pollSent() {
		return SENT.poll();
	}

	public String getSSOCommand() {
		return ssoCommand;
	}

	public byte[] getSendData() {
		return sendData;
	}

	public long getTimeout() {
		return timeout;
	}

	public Map<String, Object> getAttributes() {
		return attributes;
	}

	public boolean isNoResponse() {
		return noResponse;
	}

	/** Hands the reply to the servlet's onReceive on the main looper. */
	public void answer(FromServiceMsg reply) {
		new Handler(Looper.getMainLooper()).post(() -> deliver(reply));
	}
}

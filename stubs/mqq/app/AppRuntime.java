// Stand-in for the host app's runtime: the signed-in account, the application, lifecycle hooks,
// managers (1 = WtloginManager, 2 = TicketManager) and the server channel entry startServlet.
package mqq.app;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;

import com.tencent.qphone.base.util.BaseApplication;

import mqq.manager.Manager;
import mqq.manager.TicketManager;
import mqq.manager.WtloginManager;
import mqq.observer.SSOAccountObserver;

public class AppRuntime {
	private final BaseApplication application;
	private final String account;
	private final TicketManager ticketManager = new TicketManager();
	private final WtloginManager wtloginManager = new WtloginManager();

	protected AppRuntime(BaseApplication application, String account) {
		this.application = application;
		this.account = account;
	}

	public BaseApplication getApplication() {
		return application;
	}

	public String getAccount() {
		return account;
	}

	// The signed-in account's own preferences.
	public SharedPreferences getPreferences() {
		return application.getSharedPreferences(account, Context.MODE_PRIVATE);
	}

	public void onCreate(Bundle savedInstanceState) {
	}

	protected void onDestroy() {
	}

	protected void onRunningBackground() {
	}

	protected void onRunningForeground() {
	}

	public Manager getManager(int name) {
		if (name == 1) {
			return wtloginManager;
		}
		return name == 2 ? ticketManager : null;
	}

	/**
	 * Creates the servlet the intent names, binds it to this runtime and lets it send (see Packet).
	 */
	public void startServlet(NewIntent intent) {
		MSFServlet servlet;
		try {
			servlet = intent.getServletClass().getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new IllegalArgumentException("cannot create servlet " + intent.getServletClass(), e);
		}
		servlet.setAppRuntime(this);
		servlet.service(intent);
	}

	/**
	 * Asks for a ticket without the password. There is no sign-in here, so the observer is told at
	 * once that it failed.
	 */
	public void ssoGetTicketNoPasswd(String account, int ticketType, SSOAccountObserver observer) {
		if (observer != null) {
			observer.onFailed(account, -1, ticketType, null);
		}
	}
}

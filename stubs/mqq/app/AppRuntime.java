// Stand-in for the host app's runtime: the signed-in account, the application, lifecycle hooks,
// managers (2 = TicketManager) and the server channel entry startServlet.
package mqq.app;

import android.os.Bundle;

import com.tencent.qphone.base.util.BaseApplication;

import mqq.manager.Manager;
import mqq.manager.TicketManager;

public class AppRuntime {
	private final BaseApplication application;
	private final String account;
	private final TicketManager ticketManager = new TicketManager();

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

	public void onCreate(Bundle savedInstanceState) {
	}

	protected void onDestroy() {
	}

	protected void onRunningBackground() {
	}

	protected void onRunningForeground() {
	}

	public Manager getManager(int name) {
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
}

// Stand-in for the host app's servlet intent: names the servlet to run and carries its observer.
package mqq.app;

import android.content.Context;
import android.content.Intent;

import mqq.observer.BusinessObserver;

public class NewIntent extends Intent {
	private final Class<? extends MSFServlet> servletClass;
	private BusinessObserver observer;

	public NewIntent(Context context, Class<? extends MSFServlet> servletClass) {
		super(context, servletClass);
		this.servletClass = servletClass;
	}

	Class<? extends MSFServlet> getServletClass() {
		return servletClass;
	}

	public void setObserver(BusinessObserver observer) {
		this.observer = observer;
	}

	public BusinessObserver getObserver() {
		return observer;
	}

	private boolean withoutLogin;

	// Marks a request that may go out before sign-in.
	public void setWithouLogin(boolean withoutLogin) {
		this.withoutLogin = withoutLogin;
	}
}

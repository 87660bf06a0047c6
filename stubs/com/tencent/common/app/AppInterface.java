// Stand-in for the host app's AppInterface: a runtime bound to the application, which it
// registers itself with on construction.
package com.tencent.common.app;

import mqq.app.AppRuntime;

public abstract class AppInterface extends AppRuntime {
	protected final BaseApplicationImpl mApp;

	public AppInterface(BaseApplicationImpl app, String account) {
		super(app, account);
		this.mApp = app;
		app.setRuntime(this);
	}

	public abstract String getCurrentAccountUin();
}

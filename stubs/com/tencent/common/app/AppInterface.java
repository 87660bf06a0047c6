// Stand-in for the host app's AppInterface: a runtime bound to the application, which it
// registers itself with on construction.
package com.tencent.common.app;

import android.graphics.Bitmap;

import mqq.app.AppRuntime;

public abstract class AppInterface extends AppRuntime {
	protected final BaseApplicationImpl mApp;

	public AppInterface(BaseApplicationImpl app, String account) {
		super(app, account);
		this.mApp = app;
		app.setRuntime(this);
	}

	public abstract String getCurrentAccountUin();

	// The signed-in user's nickname and face as a launcher hands them over; kept for the screens
	// that show the user.
	private String nickName;
	private Bitmap faceBitmap;

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getCurrentNickname() {
		return nickName;
	}

	public void setFaceBitmap(Bitmap faceBitmap) {
		this.faceBitmap = faceBitmap;
	}

	public Bitmap getSelfFaceBitmap() {
		return faceBitmap;
	}
}

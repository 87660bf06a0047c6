package unnamed;

import android.os.Bundle;

import com.tencent.device.superav.ui.SuperVideoActivity;
import com.tencent.qphone.base.util.QLog;

import mqq.observer.BusinessObserver;

/**
 * Answer to the visit report sent when the screen closes; only logged, as the screen is gone.
 */
public class SuperVideoObserver implements BusinessObserver
{
	final SuperVideoActivity activity;

	public SuperVideoObserver(SuperVideoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(int type, boolean isSuccess, Bundle bundle)
	{
		// The answer changes no state; it only reaches the log when colour logging is on.
		if (QLog.isColorLevel())
		{
			// A missing bundle logs -1, the same as a bundle without cgiResultCode.
			QLog.d("SuperVideoActivity", 2, "app_set_ipc_visitor (close) success=" + isSuccess
					+ " cgiResultCode=" + (bundle == null ? -1 : bundle.getInt("cgiResultCode", -1)));
		}
	}
}

/*
 * When the query result dialog is dismissed, logs this at color level and clears the presenter's
 * stored progress dialog, so the presenter no longer refers to a closed dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.device.presenter.DevicePresenterImpl;
import com.tencent.qphone.base.util.QLog;

public class QueryDialogDismissListener implements DialogInterface.OnDismissListener
{

	public QueryDialogDismissListener(DevicePresenterImpl presenterImpl) {
		presenter = presenterImpl;
	}

	@Override
	public void onDismiss(DialogInterface dialoginterface) {
		if (QLog.isColorLevel()) {
			QLog.d("smartdevice::DevicePresenterImpl", 2, "finish query result dialog.");
		}
		DevicePresenterImpl.setProgressDialog(presenter, null);
	}

	final DevicePresenterImpl presenter;
}

/*
 * Dialog button listener that, for whatever button was pressed, dismisses the dialog, clears the
 * presenter's stored OTA force-update dialog and finishes the presenter's view.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.device.presenter.DevicePresenterImpl;

public class ExitDialogClickListener implements DialogInterface.OnClickListener
{

	public ExitDialogClickListener(DevicePresenterImpl presenterImpl) {
		presenter = presenterImpl;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
		DevicePresenterImpl.setOtaForceUpdateDialog(presenter, null);
		DevicePresenterImpl.getView(presenter).finish();
	}

	final DevicePresenterImpl presenter;
}

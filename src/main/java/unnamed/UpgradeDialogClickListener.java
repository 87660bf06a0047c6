/*
 * Dialog button listener that, for any button, dismisses the dialog, clears the presenter's stored
 * force-update dialog and opens the OTA activity from the view's activity for the current device's
 * din.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.device.ota.DeviceCheckUpgrade;
import com.tencent.device.presenter.DevicePresenterImpl;

public class UpgradeDialogClickListener implements DialogInterface.OnClickListener
{

	public UpgradeDialogClickListener(DevicePresenterImpl presenterImpl) {
		presenter = presenterImpl;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
		DevicePresenterImpl.setOtaForceUpdateDialog(presenter, null);
		DeviceCheckUpgrade.getInstance().openOtaActivity(DevicePresenterImpl.getView(presenter).getActivity(), DevicePresenterImpl.getDeviceInfo(presenter).din);
	}

	final DevicePresenterImpl presenter;
}

/*
 * Dialog button listener that only dismisses the clicked dialog, whatever button index it is
 * given.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.device.presenter.DevicePresenterImpl;

public class DismissClickListener implements DialogInterface.OnClickListener
{

	public DismissClickListener(DevicePresenterImpl presenterImpl) {
		presenter = presenterImpl;
	}

	@Override
	public void onClick(DialogInterface dialoginterface, int i) {
		dialoginterface.dismiss();
	}

	final DevicePresenterImpl presenter;
}

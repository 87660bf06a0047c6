/*
 * Adds the presenter's device serial number to the BLE ScanManager. When checkFeature for 11004
 * returns false and the view is not resumed, it instead sets the BLE disconnect state to 2.
 */
package unnamed;

import com.tencent.device.ble.ScanManager;
import com.tencent.device.presenter.DevicePresenterImpl;

public class ScanStartTask implements Runnable {

	public ScanStartTask(DevicePresenterImpl presenterImpl) {
		presenter = presenterImpl;
	}

	@Override
	public void run() {
		if (!DevicePresenterImpl.checkFeature(presenter, 11004, false)) {
			if (!DevicePresenterImpl.getView(presenter).isResume()) {
				DevicePresenterImpl.setBleDisconnectState(presenter, 2);
				return;
			}
		}
		ScanManager.getInstance().addScan(DevicePresenterImpl.getDeviceInfo(presenter).serialNum);
	}

	final DevicePresenterImpl presenter;
}

/*
 * Runnable that asks DeviceCheckUpgrade to query for an upgrade of the presenter's current device,
 * by its din, with the boolean argument set to true.
 */
package unnamed;

import com.tencent.device.ota.DeviceCheckUpgrade;
import com.tencent.device.presenter.DevicePresenterImpl;

public class UpgradeCheckTask implements Runnable {

	public UpgradeCheckTask(DevicePresenterImpl presenterImpl) {
		presenter = presenterImpl;
	}

	@Override
	public void run() {
		DeviceCheckUpgrade.getInstance().queryUpgrade(DevicePresenterImpl.getDeviceInfo(presenter).din, true);
	}

	final DevicePresenterImpl presenter;
}

/*
 * Runnable that makes the presenter refresh its lock state each time it runs, on whatever thread
 * runs it.
 */
package unnamed;

import com.tencent.device.presenter.DevicePresenterImpl;

public class PresenterStartTask implements Runnable {

	public PresenterStartTask(DevicePresenterImpl presenterImpl) {
		presenter = presenterImpl;
	}

	@Override
	public void run() {
		DevicePresenterImpl.refreshLockState(presenter);
	}

	final DevicePresenterImpl presenter;
}

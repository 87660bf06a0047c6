/*
 * Forwards every broadcast it receives, with context and intent unchanged, to the presenter's
 * onReceive method, which does all the handling.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.device.presenter.DevicePresenterImpl;

public class DevicePresenterReceiver extends BroadcastReceiver
{

	public DevicePresenterReceiver(DevicePresenterImpl presenterImpl) {
		presenter = presenterImpl;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		presenter.onReceive(context, intent);
	}

	final DevicePresenterImpl presenter;
}

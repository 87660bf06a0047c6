/*
 * Updates the presenter's device user status from cloud print job broadcasts. Only an intent whose
 * action matches "CloudPrintJobNotifyEvent", ignoring case, that has extras and an nType of 4
 * changes anything.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.device.presenter.DevicePresenterImpl;

public class CloudPrintJobReceiver extends BroadcastReceiver
{

	private CloudPrintJobReceiver(DevicePresenterImpl presenterImpl) {
		presenter = presenterImpl;
	}

	public CloudPrintJobReceiver(DevicePresenterImpl presenterImpl, DevicePresenterReceiver presenterReceiver) {
		this(presenterImpl);
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null || !intent.getAction().equalsIgnoreCase("CloudPrintJobNotifyEvent")) {
			return;
		}
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		int i = bundle.getInt("nType", 0);
		int j = bundle.getInt("nEventValue", 0);
		// Missing keys read as 0, so an event without nType changes nothing. For nType 4, an
		// nEventValue of 3 sets userStatus to 20, and any other value, including a missing one,
		// sets it to 10.
		switch (i) {
			case 4: {
				if (j == 3) {
					DevicePresenterImpl.getDeviceInfo(presenter).userStatus = 20;
					return;
				}
				DevicePresenterImpl.getDeviceInfo(presenter).userStatus = 10;
				return;
			}
		}
	}

	final DevicePresenterImpl presenter;
}

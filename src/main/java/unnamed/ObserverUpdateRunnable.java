package unnamed;

import com.tencent.device.superav.ui.SuperVideoActivity;

/**
 * On the UI thread after the host's IPC side changed (device list, unread messages): the online
 * subtitle and the red dot are brought up to date.
 */
public class ObserverUpdateRunnable implements Runnable
{
	final SuperVideoActivity activity;

	public ObserverUpdateRunnable(SuperVideoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void run()
	{
		// A post that arrives after the screen began closing does nothing.
		if (activity.isFinishing())
		{
			return;
		}
		SuperVideoActivity.refreshDeviceStatus(activity);
		// Public devices have no red dot, and the manager may not exist yet.
		if (!activity.isPublicDevice && SuperVideoActivity.getRedDotManager(activity) != null)
		{
			SuperVideoActivity.getRedDotManager(activity).updateRedDot(String.valueOf(SuperVideoActivity.getUin(activity)));
		}
	}
}

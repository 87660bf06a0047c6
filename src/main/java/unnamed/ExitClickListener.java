package unnamed;

import android.view.View;

import com.tencent.device.superav.ui.SuperVideoActivity;
import com.tencent.device.utils.SmartDeviceReport;

/**
 * The messages button: back to the device's chat when the screen was opened from it, else the
 * chat is opened.
 */
public class ExitClickListener implements View.OnClickListener
{
	final SuperVideoActivity activity;

	public ExitClickListener(SuperVideoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View view)
	{
		// Opened from chat, finishing goes back to that chat rather than opening another on top.
		if (activity.fromChatActivity)
		{
			activity.finish();
		}
		else
		{
			activity.appInterface.getIpcRemote().openChatMsgActivity(String.valueOf(SuperVideoActivity.getUin(activity)),
					SuperVideoActivity.getUinName(activity), Boolean.valueOf(true), 0);
		}
		// The report is sent on both paths.
		SmartDeviceReport.report(null, activity.deviceInfo.din, "Usr_AIO_Open", 1, 0, activity.deviceInfo.productId);
	}
}

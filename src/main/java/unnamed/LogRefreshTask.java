package unnamed;

import android.text.TextUtils;
import android.view.View;

import com.tencent.device.av.DeviceVideoController;
import com.tencent.device.superav.ui.AVLogInfoText;

/**
 * Once a second while the log panel is open: it shows the session's current quality figures.
 */
public class LogRefreshTask implements Runnable
{
	final AVLogInfoText view;

	public LogRefreshTask(AVLogInfoText view)
	{
		this.view = view;
	}

	@Override
	public void run()
	{
		// A hidden panel stops the loop, since nothing reposts. Reopening the panel must post the
		// task again.
		if (view.getVisibility() != View.VISIBLE)
		{
			return;
		}
		String quality = DeviceVideoController.getInstance().getAvgQuality();
		// An empty figure leaves the last text on screen.
		if (!TextUtils.isEmpty(quality))
		{
			AVLogInfoText.getLogText(view).setText(quality);
		}
		view.postDelayed(this, 1000L);
	}
}

/*
 * Closes the mobile-data prompt, then starts the video view's download.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.device.superav.ui.CloudVideoView1;
import com.tencent.mobileqq.app.ThreadManager;

/**
 * Confirm of "download over mobile data?": the download starts.
 */
public class DownloadConfirmListener implements DialogInterface.OnClickListener
{
	final CloudVideoView1 view;

	public DownloadConfirmListener(CloudVideoView1 view)
	{
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		dialog.dismiss();
		// The task is posted rather than run here, so the click thread does not wait for the
		// download.
		ThreadManager.post(new StartDownloadTask(view), 5, null, true);
	}
}

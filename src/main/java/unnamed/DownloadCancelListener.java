package unnamed;

import android.content.DialogInterface;

import com.tencent.device.superav.ui.CloudVideoView1;

/**
 * Cancel of "download over mobile data?": nothing is downloaded.
 */
public class DownloadCancelListener implements DialogInterface.OnClickListener
{
	final CloudVideoView1 view;

	public DownloadCancelListener(CloudVideoView1 view)
	{
		this.view = view;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Only the dialog closes. Unlike confirm, no download task is posted.
		dialog.dismiss();
	}
}

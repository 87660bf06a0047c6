package unnamed;

import android.content.DialogInterface;

import com.tencent.device.superav.ui.CloudPagerView;

/**
 * Cancel of the cloud page's "downloading, leave?" dialog: the download goes on.
 */
public class ExitCancelListener implements DialogInterface.OnClickListener
{
	final CloudPagerView page;

	public ExitCancelListener(CloudPagerView page)
	{
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Only the dialog closes. The page and its download go on.
		dialog.dismiss();
	}
}

package unnamed;

import android.content.DialogInterface;

import com.tencent.device.superav.ui.LivePagerView;

/**
 * Cancel of the live page's "downloading, leave?" dialog: the page stays.
 */
public class PagerDialogDismissListener implements DialogInterface.OnClickListener
{
	final LivePagerView page;

	public PagerDialogDismissListener(LivePagerView page)
	{
		this.page = page;
	}

	@Override
	public void onClick(DialogInterface dialog, int which)
	{
		// Only the dialog closes; the page and its download are left as they are.
		dialog.dismiss();
	}
}

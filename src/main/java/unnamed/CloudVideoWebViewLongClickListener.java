package unnamed;

import android.view.View;

import com.tencent.device.superav.ui.CloudVideoWebView;

/**
 * Long presses on the player page are taken, so the page shows no text or link menu.
 */
public class CloudVideoWebViewLongClickListener implements View.OnLongClickListener
{
	final CloudVideoWebView view;

	public CloudVideoWebViewLongClickListener(CloudVideoWebView view)
	{
		this.view = view;
	}

	@Override
	public boolean onLongClick(View v)
	{
		// true marks the press as handled, so no default long-press action runs.
		return true;
	}
}

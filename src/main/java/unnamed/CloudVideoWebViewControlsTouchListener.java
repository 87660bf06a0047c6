package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.device.superav.ui.CloudVideoWebView;

/**
 * A tap on the web player in landscape shows or hides the time line over it.
 */
public class CloudVideoWebViewControlsTouchListener implements View.OnTouchListener
{
	final CloudVideoWebView view;

	public CloudVideoWebViewControlsTouchListener(CloudVideoWebView view)
	{
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// Only in landscape with recordings loaded; otherwise the time line stays as it is.
		if (event.getActionMasked() == MotionEvent.ACTION_UP && !CloudVideoWebView.isPortrait(view)
				&& !CloudVideoWebView.getVideoList(view).isEmpty())
		{
			View timeLine = CloudVideoWebView.getTimeLineLayout(view);
			timeLine.setVisibility(timeLine.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE);
		}
		// Every touch is consumed, so the page under it gets none.
		return true;
	}
}

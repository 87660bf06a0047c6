package unnamed;

import android.view.MotionEvent;
import android.view.View;

import com.tencent.device.superav.ui.CloudVideoWebView;

/**
 * The player page gets no touches: it is driven from the native controls around it.
 */
public class CloudVideoWebViewConsumeTouchListener implements View.OnTouchListener
{
	final CloudVideoWebView view;

	public CloudVideoWebViewConsumeTouchListener(CloudVideoWebView view)
	{
		this.view = view;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		// true consumes every touch, so the page never gets one.
		return true;
	}
}

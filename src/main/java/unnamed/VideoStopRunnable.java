package unnamed;

import com.tencent.device.av.DeviceVideoController;
import com.tencent.device.superav.ui.LiveVideoView;

/**
 * 100 ms after the GL view was rebuilt: the renderer drops the ended session's last frame, so the
 * new view starts on its background.
 */
public class VideoStopRunnable implements Runnable
{
	final LiveVideoView view;

	public VideoStopRunnable(LiveVideoView view)
	{
		this.view = view;
	}

	/**
	 * Needs the view's device info to be set; din is read without a null check.
	 */
	@Override
	public void run()
	{
		// The key requestVideo registered the texture under: din + "_" + 1.
		DeviceVideoController.getInstance().flushGlRender(LiveVideoView.getDeviceInfo(view).din + "_1");
	}
}

package unnamed;

import com.tencent.device.superav.ui.CloudVideoView1;

/**
 * The download ended: 0 shows it done and sends the clip to the device's chat; a failure puts the
 * button back.
 */
public class DownloadFinishTask implements Runnable
{
	final CloudVideoView1 view;
	final int result;
	final String path;

	public DownloadFinishTask(CloudVideoView1 view, int result, String path)
	{
		this.view = view;
		this.result = result;
		this.path = path;
	}

	@Override
	public void run()
	{
		// The button shows the result first. Only result 0 sends the clip, together with the
		// view's capture path.
		CloudVideoView1.getDownloadButton(view).setVideoDownloadFinish(result);
		if (result == 0)
		{
			view.sendVideoToChat(path, CloudVideoView1.getCapturePath(view));
		}
	}
}

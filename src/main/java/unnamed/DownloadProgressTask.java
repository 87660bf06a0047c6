package unnamed;

import com.tencent.device.superav.ui.CloudVideoView1;

/**
 * The bytes downloaded so far, on the button's bar.
 */
public class DownloadProgressTask implements Runnable
{
	final CloudVideoView1 view;
	final int progress;

	public DownloadProgressTask(CloudVideoView1 view, int progress)
	{
		this.view = view;
		this.progress = progress;
	}

	@Override
	public void run()
	{
		// The progress is counted in bytes, against the size given at download start.
		CloudVideoView1.getDownloadButton(view).setVideoDownloading(progress);
	}
}

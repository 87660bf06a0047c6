package unnamed;

import com.tencent.device.superav.ui.CloudVideoView1;

/**
 * Runs the chosen clip's download on a worker thread (the download blocks until it ends).
 */
public class StartDownloadTask implements Runnable
{
	final CloudVideoView1 view;

	public StartDownloadTask(CloudVideoView1 view)
	{
		this.view = view;
	}

	@Override
	public void run()
	{
		// Blocks this thread until the download ends, so this must not run on the UI thread.
		CloudVideoView1.startDownload(view);
	}
}

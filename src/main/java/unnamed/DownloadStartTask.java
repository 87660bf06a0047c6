package unnamed;

import com.tencent.device.superav.ui.CloudVideoView1;

/**
 * The download's size is known: the button turns into a progress bar of that many bytes.
 */
public class DownloadStartTask implements Runnable
{
	final CloudVideoView1 view;
	final int size;

	public DownloadStartTask(CloudVideoView1 view, int size)
	{
		this.view = view;
		this.size = size;
	}

	@Override
	public void run()
	{
		// This size is the total that later progress counts are measured against.
		CloudVideoView1.getDownloadButton(view).setVideoDownloadStart(size);
	}
}

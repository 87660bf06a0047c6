package unnamed;

import android.graphics.Bitmap;

import com.tencent.device.superav.ui.CloudVideoWebView;
import com.tencent.mobileqq.app.AppConstants;
import com.tencent.mobileqq.filemanager.util.FileUtil;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.qphone.base.util.QLog;

import java.io.File;

/**
 * The web player's snapshot, taken on a worker thread: the recording's frame at the page's play
 * position, saved with the phone's screenshots and announced to the gallery.
 */
public class CloudVideoWebViewScreenshotTask implements Runnable
{
	final CloudVideoWebView view;

	public CloudVideoWebViewScreenshotTask(CloudVideoWebView view)
	{
		this.view = view;
	}

	@Override
	public void run()
	{
		// With no plugin or no frame, nothing is saved and nothing is reported.
		if (CloudVideoWebView.getVideoPlugin(view) == null)
		{
			return;
		}
		Bitmap frame = CloudVideoWebView.getVideoPlugin(view).createVideoThumbnail();
		if (frame == null)
		{
			return;
		}
		File dir = new File(AppConstants.SDCARD_ROOT + "/DCIM/Screenshots/");
		if (!dir.exists())
		{
			dir.mkdirs();
		}
		// Named by the current time in ms, as Screenshot_<ms>.jpg.
		String path = dir.getPath() + "/Screenshot_" + System.currentTimeMillis() + ".jpg";
		try
		{
			FileUtil.saveBitmapToFile(frame, path);
			// The gallery is told only after saveBitmapToFile returns. A failure in either is only
			// logged.
			ImageUtil.notifyGallery(CloudVideoWebView.getHostContext(view), path);
		}
		catch (Exception e)
		{
			QLog.e("CloudVideoWebView", 1, "snapshot not saved: " + e);
		}
	}
}

package unnamed;

import android.content.Intent;
import android.graphics.Bitmap;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.tencent.device.superav.ui.LiveVideoView;
import com.tencent.qphone.base.util.QLog;

import java.io.File;
import java.io.FileOutputStream;

/**
 * On a worker thread after a recording closed: its first frame is saved beside the MP4 as the
 * snapshot the finish tip shows ("SmartDevice_sendToMP4_Capture"), and the recording goes to the
 * device's chat with it.
 */
public class VideoSetupRunnable implements Runnable
{
	final LiveVideoView view;

	public VideoSetupRunnable(LiveVideoView view)
	{
		this.view = view;
	}

	@Override
	public void run()
	{
		String mp4Path = LiveVideoView.getMp4Path(view);
		// Without a recording file there is no snapshot and nothing is sent.
		if (TextUtils.isEmpty(mp4Path) || !new File(mp4Path).exists())
		{
			return;
		}
		// Example: /a/b/rec.mp4 gives /a/b/rec.jpg, next to the recording.
		String imagePath = mp4Path.substring(0, mp4Path.lastIndexOf('.')) + ".jpg";
		Bitmap frame = null;
		try
		{
			frame = ThumbnailUtils.createVideoThumbnail(mp4Path, MediaStore.Images.Thumbnails.MINI_KIND);
		}
		catch (Exception e)
		{
			QLog.e("LiveVideoView", 1, "thumbnail failed: " + e);
		}
		if (frame != null)
		{
			FileOutputStream out = null;
			try
			{
				out = new FileOutputStream(imagePath);
				frame.compress(Bitmap.CompressFormat.JPEG, 90, out);
			}
			catch (Exception e)
			{
				// A failed write sends a null path, so receivers show no snapshot.
				imagePath = null;
			}
			finally
			{
				if (out != null)
				{
					try
					{
						out.close();
					}
					catch (Exception e)
					{
						// written already
					}
				}
			}
		}
		else
		{
			// No frame could be read; the broadcast and the chat message go out without a
			// snapshot.
			imagePath = null;
		}

		Intent capture = new Intent("SmartDevice_sendToMP4_Capture");
		capture.putExtra("uin", String.valueOf(LiveVideoView.getDeviceInfo(view).din));
		capture.putExtra("path", imagePath);
		view.getContext().sendBroadcast(capture);

		// Only a broadcast: it may go from this thread.
		view.sendRecordToAIO(imagePath);
	}
}

/*
 * Adapter that keeps the recording player's state in the manager in step with the wrapper's
 * callbacks. Prepared, completion and error each set the manager's playing flag and button code
 * (1, 0 and 2). Completion then passes the current play parameters to a status listener,
 * preferring the manager's own listener over the one in the parameters. A captured frame is
 * written to disk and announced to the gallery; a failed capture or save is only logged.
 */
package unnamed;

import android.graphics.Bitmap;

import com.tencent.device.superav.module.CloudVideoPlayerManager;
import com.tencent.device.superav.module.CloudVideoPlayerManager$VideoPlayParam;
import com.tencent.device.superav.module.CloudVideoPlayerManager$VideoStatusListener;
import com.tencent.device.superav.module.VideoPlayerWrapper;
import com.tencent.device.superav.module.VideoPlayerWrapper$MediaPlayListenerAdapter;
import com.tencent.mobileqq.app.AppConstants;
import com.tencent.mobileqq.filemanager.util.FileUtil;
import com.tencent.mobileqq.utils.ImageUtil;
import com.tencent.qphone.base.util.QLog;

import java.io.File;

/**
 * The recording player's events: prepared starts playback, the end moves on through the status
 * listener, an error puts the play button back, and a captured frame is saved (to the requested
 * path, or with the phone's screenshots).
 */
public class PlayerMediaListener extends VideoPlayerWrapper$MediaPlayListenerAdapter
{
	final CloudVideoPlayerManager manager;

	public PlayerMediaListener(CloudVideoPlayerManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void onVideoPrepared(VideoPlayerWrapper wrapper, Object obj)
	{
		wrapper.start();
		CloudVideoPlayerManager.setPlaying(manager, true);
		manager.changePlayButton(1);
		CloudVideoPlayerManager.scheduleViewUpdate(manager);
	}

	@Override
	public void onCompletion(VideoPlayerWrapper wrapper)
	{
		CloudVideoPlayerManager.setPlaying(manager, false);
		manager.changePlayButton(0);
		CloudVideoPlayerManager$VideoPlayParam param = CloudVideoPlayerManager.getPlayParam(manager);
		CloudVideoPlayerManager$VideoStatusListener listener = CloudVideoPlayerManager.getStatusListener(manager);
		// The parameters' listener is the fallback, used only when the manager has none and
		// parameters exist. With a manager listener and no parameters, that listener receives
		// null.
		if (listener == null && param != null)
		{
			listener = param.statusListener;
		}
		if (listener != null)
		{
			listener.onVideoStatusChanged(param);
		}
	}

	@Override
	public boolean onError(VideoPlayerWrapper wrapper, int what, int extra, int internalCode, String errInfo, Object obj)
	{
		QLog.e("smartdevice:CloudVideoPlayerManager", 1, "player error " + what + "/" + extra + ": " + errInfo);
		CloudVideoPlayerManager.setPlaying(manager, false);
		manager.changePlayButton(2);
		return false;
	}

	@Override
	public void onCaptureImage(VideoPlayerWrapper wrapper, boolean success, int errcode, int ts, Bitmap bitmap)
	{
		if (!success || bitmap == null)
		{
			QLog.e("smartdevice:CloudVideoPlayerManager", 1, "capture failed: " + errcode);
			return;
		}
		// The current title serves as the target path. When it is null, the frame goes to
		// DCIM/Screenshots under the SD card root as Screenshot_<current millis>.jpg, with the
		// folders created first if absent.
		String path = CloudVideoPlayerManager.getCurrentTitle(manager);
		if (path == null)
		{
			File dir = new File(AppConstants.SDCARD_ROOT + "/DCIM/Screenshots/");
			if (!dir.exists())
			{
				dir.mkdirs();
			}
			path = dir.getPath() + "/Screenshot_" + System.currentTimeMillis() + ".jpg";
		}
		try
		{
			FileUtil.saveBitmapToFile(bitmap, path);
			// The gallery is notified only after the save returns without throwing, so a failed
			// write is logged and never announced.
			ImageUtil.notifyGallery(CloudVideoPlayerManager.getContext(manager), path);
		}
		catch (Exception e)
		{
			QLog.e("smartdevice:CloudVideoPlayerManager", 1, "capture not saved: " + e);
		}
	}
}

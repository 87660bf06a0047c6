package unnamed;

import android.os.Bundle;

import com.tencent.device.superav.ui.LiveVideoView;
import com.tencent.qphone.base.util.QLog;

import mqq.observer.BusinessObserver;

/**
 * Answer to the visit report sent when live video starts; the video does not wait on it.
 */
public class VideoIgnoreObserver implements BusinessObserver
{
	final LiveVideoView view;

	public VideoIgnoreObserver(LiveVideoView view)
	{
		this.view = view;
	}

	@Override
	public void onReceive(int type, boolean isSuccess, Bundle bundle)
	{
		if (QLog.isColorLevel())
		{
			// A missing bundle or code logs -1; nothing else depends on this answer.
			QLog.d("DeviceVideoView", 2, "app_set_ipc_visitor success=" + isSuccess
					+ " cgiResultCode=" + (bundle == null ? -1 : bundle.getInt("cgiResultCode", -1)));
		}
	}
}

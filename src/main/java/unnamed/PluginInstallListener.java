/*
 * Bridges the player SDK's install callbacks to the installer's handler. Success posts message 1,
 * and failure logs the error code and posts message 2, so the result is processed on the handler's
 * thread. Progress is only logged, and only at color level.
 */
package unnamed;

import com.tencent.device.superav.module.VideoPluginInstall;
import com.tencent.qphone.base.util.QLog;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;

/**
 * The SDK's install callbacks, handed to the installer's handler.
 */
public class PluginInstallListener implements TVK_SDKMgr.InstallListener
{
	final VideoPluginInstall install;

	public PluginInstallListener(VideoPluginInstall install)
	{
		this.install = install;
	}

	@Override
	public void onInstalledSuccessed()
	{
		VideoPluginInstall.handlerOf(install).sendEmptyMessage(1);
	}

	@Override
	public void onInstalledFailed(int errorCode)
	{
		QLog.e("VideoPluginInstall", 1, "player plug-in install failed: " + errorCode);
		VideoPluginInstall.handlerOf(install).sendEmptyMessage(2);
	}

	@Override
	public void onInstallProgress(float progress)
	{
		if (QLog.isColorLevel())
		{
			QLog.d("VideoPluginInstall", 2, "player plug-in install " + progress);
		}
	}
}

/*
 * Runnable that marks the install as requested, then asks the SDK to install the plug-in with the
 * installer's context and listener. The flag is cleared when the handler receives the result.
 */
package unnamed;

import com.tencent.device.superav.module.VideoPluginInstall;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;

/**
 * Installs the player plug-in on a worker thread.
 */
public class PluginInstallTask implements Runnable
{
	final VideoPluginInstall install;

	public PluginInstallTask(VideoPluginInstall install)
	{
		this.install = install;
	}

	@Override
	public void run()
	{
		VideoPluginInstall.setInstallRequested(install, true);
		TVK_SDKMgr.installPlugin(VideoPluginInstall.contextOf(install), VideoPluginInstall.installListenerOf(install));
	}
}

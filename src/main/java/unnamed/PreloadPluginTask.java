package unnamed;

import com.tencent.device.superav.module.VideoPluginInstall;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;

/**
 * Once per process, ahead of any playback: installs the player plug-in if it is missing.
 */
public class PreloadPluginTask implements Runnable
{
	final VideoPluginInstall install;

	public PreloadPluginTask(VideoPluginInstall install)
	{
		this.install = install;
	}

	@Override
	public void run()
	{
		// An installed plug-in is left alone. The requested flag is not set here, but results
		// still come back through the same install listener.
		if (!TVK_SDKMgr.isInstalled(VideoPluginInstall.contextOf(install)))
		{
			TVK_SDKMgr.installPlugin(VideoPluginInstall.contextOf(install), VideoPluginInstall.installListenerOf(install));
		}
	}
}

/*
 * Handler callback that finishes a plug-in install. For message 1 or 2 it clears the installer's
 * requested flag, then tells the installer's listener, if any, whether the install succeeded;
 * other messages are left unhandled.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.tencent.device.superav.module.VideoPluginInstall;
import com.tencent.device.superav.module.VideoPluginInstall$OnVideoPluginInstallListener;

/**
 * The install result on the installer's thread: 1 installed, 2 failed.
 */
public class PluginInstallHandler implements Handler.Callback
{
	final VideoPluginInstall install;

	public PluginInstallHandler(VideoPluginInstall install)
	{
		this.install = install;
	}

	@Override
	public boolean handleMessage(Message msg)
	{
		if (msg.what != 1 && msg.what != 2)
		{
			// Returning false lets the Handler go on to its own handling of the message.
			return false;
		}
		VideoPluginInstall.setInstallRequested(install, false);
		VideoPluginInstall$OnVideoPluginInstallListener listener = VideoPluginInstall.listenerOf(install);
		if (listener != null)
		{
			listener.onInstallFinished(msg.what == 1);
		}
		return true;
	}
}

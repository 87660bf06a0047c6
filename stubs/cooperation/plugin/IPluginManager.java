// Stand-in for the host app's plug-in manager. The plug-in runs in-process here, so binding a
// plug-in service binds the named service class directly, with the caller's intent extras.
package cooperation.plugin;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

public abstract class IPluginManager {
	public static class PluginParams {
		public final int pluginId;
		public String apkName;
		public String pluginName;
		public String serviceClassName;
		public Intent intent;
		public ServiceConnection serviceConnection;

		public PluginParams(int pluginId) {
			this.pluginId = pluginId;
		}
	}

	public static void bindPluginService(Context context, PluginParams params) {
		Intent intent = params.intent != null ? new Intent(params.intent) : new Intent();
		intent.setClassName(context, params.serviceClassName);
		context.bindService(intent, params.serviceConnection, Context.BIND_AUTO_CREATE);
	}
}

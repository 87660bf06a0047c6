// Stand-in for the host app's proxy service that hosts the plug-in's BLE service. Here the
// plug-in service is bound directly (IPluginManager.bindPluginService), so this class only names
// the proxy in the caller's intent and is never run.
package cooperation.smartdevice.ipc;

import android.app.Service;

public abstract class BluetoothLeProxyService extends Service {
}

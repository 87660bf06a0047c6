/*
 * Turns Bluetooth on or off through the ScanManager singleton when run, according to the action
 * string.
 */
package unnamed;

import com.tencent.device.ble.ScanManager;
import com.tencent.device.lightapp.webViewPlugin.SmartDeviceWebviewPlugin;

public class OpenBluetoothTask implements Runnable
{
    final String action;

    final SmartDeviceWebviewPlugin plugin;

    public OpenBluetoothTask(SmartDeviceWebviewPlugin plugin, String action)
    {
        this.plugin = plugin;
        this.action = action;
    }

    @Override
    public void run()
    {
        try
        {
            // Only exactly "on" or "off" act and any other value does nothing; a null action or
            // any error from ScanManager is caught and printed.
            if (action.equals("on"))
            {
                ScanManager.getInstance().enableBluetooth();
            }
            else if (action.equals("off"))
            {
                ScanManager.getInstance().disableBluetooth();
            }
        }
        catch(Throwable e)
        {
            e.printStackTrace();
        }
    }
}

/*
 * Calls a listener's onComplete, with no arguments, for an OTA notification Bundle whose "from" id
 * equals the din of the receiver's current upgrade. Only that id is read from the Bundle.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.device.ota.OTANotifyReceiver;
import com.tencent.device.ota.callback.DeviceDownloadFileSynListener;
import com.tencent.device.ota.callback.ICallbackHelper.Caller;

public class DownloadStartCaller
    implements Caller
{

    public DownloadStartCaller(OTANotifyReceiver otanotifyreceiver, Bundle bundle)
    {
        otaNotifyReceiver = otanotifyreceiver;
        args = bundle;
    }

    public void dispatchStart(DeviceDownloadFileSynListener devicedownloadfilesynlistener)
    {
        long l = 0L;
        // Without a Bundle the id stays 0, which matches only an upgrade whose din is 0.
        if(args != null)
            l = args.getLong("from");
        if(l == otaNotifyReceiver.upgrade.deviceDin)
            devicedownloadfilesynlistener.onComplete();
    }

    @Override
    public void call(Object obj)
    {
        dispatchStart((DeviceDownloadFileSynListener)obj);
    }

    final Bundle args;
    final OTANotifyReceiver otaNotifyReceiver;
}

/*
 * Passes the resultCode from an OTA notification Bundle to a DeviceDownloadFileSynListener's
 * onStateChanged. The listener is handed in as an Object through call, and is notified only when
 * the Bundle's "from" id equals the din of the receiver's upgrade.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.device.ota.OTANotifyReceiver;
import com.tencent.device.ota.callback.DeviceDownloadFileSynListener;
import com.tencent.device.ota.callback.ICallbackHelper.Caller;

public class DownloadFinishCaller
    implements Caller
{

    public DownloadFinishCaller(OTANotifyReceiver otanotifyreceiver, Bundle bundle)
    {
        otaNotifyReceiver = otanotifyreceiver;
        args = bundle;
    }

    public void dispatchFinish(DeviceDownloadFileSynListener devicedownloadfilesynlistener)
    {
        long l = 0L;
        int i = 0;
        // With no Bundle, from and resultCode stay 0, so the listener fires only for an upgrade
        // whose din is 0.
        if(args != null)
        {
            l = args.getLong("from");
            i = args.getInt("resultCode");
        }
        if(l == otaNotifyReceiver.upgrade.deviceDin)
            devicedownloadfilesynlistener.onStateChanged(i);
    }

    @Override
    public void call(Object obj)
    {
        dispatchFinish((DeviceDownloadFileSynListener)obj);
    }

    final Bundle args;
    final OTANotifyReceiver otaNotifyReceiver;
}

/*
 * Forwards resultCode and otaReplaceTimeout from an OTA notification Bundle to a listener's
 * onProgress when the Bundle's "from" id matches the din of the receiver's current upgrade.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.device.ota.OTANotifyReceiver;
import com.tencent.device.ota.callback.DeviceDownloadFileSynListener;
import com.tencent.device.ota.callback.ICallbackHelper.Caller;

public class ReplaceTimeoutCaller
    implements Caller
{

    public ReplaceTimeoutCaller(OTANotifyReceiver otanotifyreceiver, Bundle bundle)
    {
        otaNotifyReceiver = otanotifyreceiver;
        args = bundle;
    }

    public void dispatchTimeout(DeviceDownloadFileSynListener devicedownloadfilesynlistener)
    {
        long l = 0L;
        int i = 0;
        long l1 = 0L;
        if(args != null)
        {
            l1 = args.getLong("from");
            i = args.getInt("resultCode");
            l = args.getLong("otaReplaceTimeout");
        }
        if(l1 == otaNotifyReceiver.upgrade.deviceDin)
            devicedownloadfilesynlistener.onProgress(i, l);
    }

    @Override
    public void call(Object obj)
    {
        dispatchTimeout((DeviceDownloadFileSynListener)obj);
    }

    final Bundle args;
    final OTANotifyReceiver otaNotifyReceiver;
}

/*
 * Passes the resultCode and errorMsg of an OTA notification Bundle to a
 * DeviceDownloadFileSynListener's onFileReady. It does so only when the Bundle's "from" id matches
 * the din of the receiver's current upgrade.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.device.ota.OTANotifyReceiver;
import com.tencent.device.ota.callback.DeviceDownloadFileSynListener;
import com.tencent.device.ota.callback.ICallbackHelper.Caller;

public class DownloadErrorCaller
    implements Caller
{

    public DownloadErrorCaller(OTANotifyReceiver otanotifyreceiver, Bundle bundle)
    {
        otaNotifyReceiver = otanotifyreceiver;
        args = bundle;
    }

    public void dispatchError(DeviceDownloadFileSynListener devicedownloadfilesynlistener)
    {
        int i = 0;
        long l = 0L;
        String s = "";
        // A null Bundle leaves from and resultCode at 0 and the message empty, so the listener is
        // called only if the upgrade's din is also 0.
        if(args != null)
        {
            l = args.getLong("from");
            i = args.getInt("resultCode");
            s = args.getString("errorMsg");
        }
        if(l == otaNotifyReceiver.upgrade.deviceDin)
            devicedownloadfilesynlistener.onFileReady(i, s);
    }

    @Override
    public void call(Object obj)
    {
        dispatchError((DeviceDownloadFileSynListener)obj);
    }

    final Bundle args;
    final OTANotifyReceiver otaNotifyReceiver;
}

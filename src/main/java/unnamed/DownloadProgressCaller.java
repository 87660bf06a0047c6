/*
 * Forwards progress and progressMax from an OTA notification Bundle to a listener's
 * onBytesChanged, in that order, when the Bundle's "from" id matches the din of the receiver's
 * upgrade. call casts its argument to the listener type.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.device.ota.OTANotifyReceiver;
import com.tencent.device.ota.callback.DeviceDownloadFileSynListener;
import com.tencent.device.ota.callback.ICallbackHelper.Caller;

public class DownloadProgressCaller
    implements Caller
{

    public DownloadProgressCaller(OTANotifyReceiver otanotifyreceiver, Bundle bundle)
    {
        otaNotifyReceiver = otanotifyreceiver;
        args = bundle;
    }

    public void dispatchProgress(DeviceDownloadFileSynListener devicedownloadfilesynlistener)
    {
        long l = 0L;
        long l1 = 0L;
        long l2 = 0L;
        if(args != null)
        {
            l1 = args.getLong("from");
            l2 = args.getLong("progress");
            l = args.getLong("progressMax");
        }
        // For example, a from equal to the upgrade's din, progress 512 and progressMax 2048 call
        // onBytesChanged(512, 2048). A different from sends nothing.
        if(l1 == otaNotifyReceiver.upgrade.deviceDin)
            devicedownloadfilesynlistener.onBytesChanged(l2, l);
    }

    @Override
    public void call(Object obj)
    {
        dispatchProgress((DeviceDownloadFileSynListener)obj);
    }

    final Bundle args;
    final OTANotifyReceiver otaNotifyReceiver;
}

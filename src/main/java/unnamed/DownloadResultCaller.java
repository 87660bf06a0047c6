/*
 * Reports a result code from an OTA notification Bundle to a listener's onError when the Bundle's
 * "from" id is the din of the receiver's current upgrade. Any other sender is ignored.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.device.ota.OTANotifyReceiver;
import com.tencent.device.ota.callback.DeviceDownloadFileSynListener;
import com.tencent.device.ota.callback.ICallbackHelper.Caller;

public class DownloadResultCaller
    implements Caller
{

    public DownloadResultCaller(OTANotifyReceiver otanotifyreceiver, Bundle bundle)
    {
        otaNotifyReceiver = otanotifyreceiver;
        args = bundle;
    }

    public void dispatchResult(DeviceDownloadFileSynListener devicedownloadfilesynlistener)
    {
        long l = 0L;
        // Both values stay 0 when there is no Bundle.
        int i = 0;
        if(args != null)
        {
            l = args.getLong("from");
            i = args.getInt("resultCode");
        }
        if(l == otaNotifyReceiver.upgrade.deviceDin)
            devicedownloadfilesynlistener.onError(i);
    }

    @Override
    public void call(Object obj)
    {
        // Throws ClassCastException if the object is not a DeviceDownloadFileSynListener.
        dispatchResult((DeviceDownloadFileSynListener)obj);
    }

    final Bundle args;
    final OTANotifyReceiver otaNotifyReceiver;
}

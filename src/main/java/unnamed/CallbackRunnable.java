/*
 * Wraps one Caller so that running this Runnable, on whatever thread it is posted to, makes the
 * helper notify its callers with that Caller.
 */
package unnamed;

import com.tencent.device.ota.callback.ICallbackHelper;
import com.tencent.device.ota.callback.ICallbackHelper.Caller;

public class CallbackRunnable
    implements Runnable
{

    public CallbackRunnable(ICallbackHelper icallbackhelper, Caller caller1)
    {
        helper = icallbackhelper;
        caller = caller1;
    }

    @Override
    public void run()
    {
        helper.notifyCallers(caller);
    }

    final Caller caller;
    final ICallbackHelper helper;
}

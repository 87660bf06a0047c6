// Stand-in for the host app's MqqWeakReferenceHandler: an MqqHandler that hands each message to a
// weakly held Handler.Callback, so the handler does not keep its activity alive.
package com.tencent.util;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

import mqq.os.MqqHandler;

public class MqqWeakReferenceHandler extends MqqHandler {
    private final WeakReference<Handler.Callback> callback;

    // The host's third flag tuned its message bookkeeping; the plain handler needs none.
    public MqqWeakReferenceHandler(Looper looper, Handler.Callback callback, boolean flag) {
        super(looper);
        this.callback = new WeakReference<Handler.Callback>(callback);
    }

    @Override
    public void handleMessage(Message msg) {
        Handler.Callback cb = callback.get();
        if (cb != null) {
            cb.handleMessage(msg);
        }
    }
}

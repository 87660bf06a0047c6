/*
 * Keeps a list of weak references to callbacks, so registering a callback here does not keep it
 * alive. Notifications go out to each live callback through a Caller. addCallback first drops
 * references the garbage collector has queued, then skips a callback that is already registered.
 * notifyCallers skips cleared entries and catches exceptions, so one failing callback does not
 * stop the rest. postNotifyCallers wraps this helper and the Caller in a CallbackRunnable and
 * posts it to the handler that ThreadManager provides.
 */
package com.tencent.device.ota.callback;

import com.tencent.mobileqq.app.ThreadManager;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import unnamed.CallbackRunnable;

public class ICallbackHelper {

	protected ReferenceQueue referenceQueue;
	protected ArrayList callbackRefs;
	
	public ICallbackHelper()
	{
		referenceQueue = new ReferenceQueue();
		callbackRefs = new ArrayList();
	}

	public void addCallback(ICallback callback) {
		if (callback == null)
			return;
		
		// drop references whose callbacks have been collected
		Reference reference;
		while (true) {
			reference = referenceQueue.poll();
			if (reference == null)
				break;
			// This removal works because the polled object is the same WeakReference instance that
			// was stored in the list.
			callbackRefs.remove(reference);
		}

		Iterator iterator = callbackRefs.iterator();
		while (iterator.hasNext()) {
			// The check compares by identity, not equals, so two distinct but equal callbacks are
			// both kept.
			if (((WeakReference) iterator.next()).get() == callback)
				return;
		}

		WeakReference weakReference = new WeakReference(callback, referenceQueue);
		callbackRefs.add(weakReference);
	}

	public void removeCallback(ICallback cb) {
		if (cb == null) {
			return;
		}
		
		Iterator iterator = callbackRefs.iterator();
		while (iterator.hasNext()) {
			WeakReference weakReference = (WeakReference) iterator.next();
			if ((ICallback) weakReference.get() == cb) {
				// Returning right after the removal means the iterator is never advanced again
				// once the list has changed.
				callbackRefs.remove(weakReference);
				return;
			}
		}
	}

	public void clearCallbacks() {
		callbackRefs.clear();
	}

	public void notifyCallers(Caller caller) {
		Iterator iterator = callbackRefs.iterator();
		while (iterator.hasNext()) {
			ICallback callback = (ICallback) ((WeakReference) iterator.next()).get();
			// Cleared references stay in the list here; only the next addCallback purges them,
			// through the queue.
			if (callback == null) {
				continue;
			}
			try {
				caller.call(callback);
			} catch (Exception e) {
				e.printStackTrace();
			}

		}
	}
	
	public void postNotifyCallers(final Caller caller) {
		ThreadManager.getHandler().post(new CallbackRunnable(this, caller));
	}

	public static abstract interface Caller {
		public abstract void call(Object object);
	}
}

/*
 * Keeps weakly referenced response listeners and runs a Caller against each one, either directly
 * through notifyListeners or by posting a CallbackDispatchTask to the ThreadManager handler.
 * Registration does not keep a listener alive, so callers must hold their own strong reference for
 * as long as they want callbacks.
 */
package com.tencent.device.face.callback;

import com.tencent.mobileqq.app.ThreadManager;

import java.lang.ref.Reference;
import java.lang.ref.ReferenceQueue;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;

import unnamed.CallbackDispatchTask;

public class ICallbackHelper
{
  protected ArrayList<WeakReference<FaceRecognizeRspListener>> listenerRefs = new ArrayList();
  /**
   * References of collected listeners are enqueued here because each WeakReference is created with
   * this queue.
   */
  protected ReferenceQueue<FaceRecognizeRspListener> referenceQueue = new ReferenceQueue();

  public void addListener(FaceRecognizeRspListener paramFaceRecognizeRspListener)
  {
    if (paramFaceRecognizeRspListener == null)
      return;
    // drop references whose listeners have already been collected
    while (true)
    {
      Reference localObject1 = this.referenceQueue.poll();
      if (localObject1 == null)
        break;
      this.listenerRefs.remove(localObject1);
    }
    // Duplicates are checked by identity, so adding the same listener twice keeps one entry.
    Iterator localIterator = this.listenerRefs.iterator();
    while (localIterator.hasNext())
    {
      if ((FaceRecognizeRspListener)((WeakReference)localIterator.next()).get() == paramFaceRecognizeRspListener)
        return;
    }
    WeakReference<FaceRecognizeRspListener> localObject2 = new WeakReference<FaceRecognizeRspListener>(paramFaceRecognizeRspListener, this.referenceQueue);
    this.listenerRefs.add(localObject2);
  }

  public void clear()
  {
    // Queued references left after clear are no longer in the list, so removing them later changes
    // nothing.
    this.listenerRefs.clear();
  }

  public void dispatchAsync(ICallbackHelper$Caller paramCaller)
  {
    ThreadManager.getHandler().post(new CallbackDispatchTask(this, paramCaller));
  }

  public void notifyListeners(ICallbackHelper$Caller paramCaller)
  {
    Iterator localIterator = this.listenerRefs.iterator();
    while (true)
    {
      if (!localIterator.hasNext())
        return;
      FaceRecognizeRspListener localFaceRecognizeRspListener = (FaceRecognizeRspListener)((WeakReference)localIterator.next()).get();
      // Collected listeners are skipped but left in the list until the next addListener purges
      // them.
      if (localFaceRecognizeRspListener == null)
        continue;
      try
      {
        paramCaller.onCallback(localFaceRecognizeRspListener);
      }
      catch (Exception localException)
      {
        localException.printStackTrace();
      }
    }
  }

  public void removeListener(FaceRecognizeRspListener paramFaceRecognizeRspListener)
  {
    if (paramFaceRecognizeRspListener == null)
      return;
    Iterator localIterator = this.listenerRefs.iterator();
    while (localIterator.hasNext())
    {
      WeakReference localWeakReference = (WeakReference)localIterator.next();
      // Only the first entry matching by identity is removed; returning right away keeps the
      // iterator from being used after the list changes.
      if ((FaceRecognizeRspListener)localWeakReference.get() == paramFaceRecognizeRspListener)
      {
        this.listenerRefs.remove(localWeakReference);
        return;
      }
    }
  }
}

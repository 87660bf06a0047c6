/*
 * Defers one listener notification, so that helper.notifyListeners runs with the stored caller on
 * whatever thread or handler runs this task.
 */
package unnamed;

import com.tencent.device.face.callback.ICallbackHelper;
import com.tencent.device.face.callback.ICallbackHelper$Caller;

public class CallbackDispatchTask
  implements Runnable
{
  final ICallbackHelper helper;
  final ICallbackHelper$Caller caller;

  public CallbackDispatchTask(ICallbackHelper paramICallbackHelper, ICallbackHelper$Caller paramCaller)
  {
    this.helper = paramICallbackHelper;
    this.caller = paramCaller;
  }

  @Override
  public void run()
  {
    this.helper.notifyListeners(this.caller);
  }
}

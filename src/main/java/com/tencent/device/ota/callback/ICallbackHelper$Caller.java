/*
 * Declares a single operation that acts on one callback of type T.
 */
package com.tencent.device.ota.callback;

public interface ICallbackHelper$Caller<T> {
   void call(T callback);
}

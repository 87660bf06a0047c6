/*
 * Empty marker type: ICallbackHelper stores these weakly and passes them to each Caller.
 */
package com.tencent.device.ota.callback;

public interface ICallback {
}

// Stand-in for the X5 browser SDK's ValueCallback: the same one-method callback as android.webkit's.
package com.tencent.smtt.sdk;

public interface ValueCallback<T> {
    void onReceiveValue(T value);
}

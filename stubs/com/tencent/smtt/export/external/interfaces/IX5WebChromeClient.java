// Stand-in for the X5 browser SDK's chrome-client interface: only the full-screen view callback.
package com.tencent.smtt.export.external.interfaces;

public interface IX5WebChromeClient {
    interface CustomViewCallback {
        void onCustomViewHidden();
    }
}

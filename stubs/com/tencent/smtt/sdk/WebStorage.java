// Stand-in for the X5 browser SDK's WebStorage: only its quota updater, which the chrome client's
// quota callbacks hand over.
package com.tencent.smtt.sdk;

public class WebStorage {
    public interface QuotaUpdater {
        void updateQuota(long newQuota);
    }
}

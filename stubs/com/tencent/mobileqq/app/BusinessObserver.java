// Stand-in for the host app's business observer type (only held in lists here).
package com.tencent.mobileqq.app;

public interface BusinessObserver {
}

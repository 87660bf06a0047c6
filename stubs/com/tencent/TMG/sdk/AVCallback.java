// Stand-in for the TMG AV SDK's completion callback (result 0 is success).
package com.tencent.TMG.sdk;

public interface AVCallback {
    void onComplete(int result, String errInfo);
}

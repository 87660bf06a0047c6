// Stand-in for the AV SDK's group-audio member record: the member's account.
package com.tencent.av.gaudio;

public class AVUserInfo {
    public long account;
}

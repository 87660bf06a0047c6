// Stand-in for the host AV ringing animation: draws nothing.
package com.tencent.av.utils;

public class RingAnimator {
}

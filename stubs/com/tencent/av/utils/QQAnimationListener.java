// Stand-in for the host AV frame-animation listener.
package com.tencent.av.utils;

public interface QQAnimationListener {
    void onAnimationStart();

    void onAnimationEnd();
}

/*
 * Single-method callback; CircleUnlockView keeps one in its public longPressListener field.
 */
package com.tencent.device.av;

public abstract interface CircleUnlockView$LongPressListener {
   void onLongPress();
}

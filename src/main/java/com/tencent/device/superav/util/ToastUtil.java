/*
 * Shows a toast at a chosen gravity and vertical offset.
 */
package com.tencent.device.superav.util;

import android.content.Context;
import android.widget.Toast;

public class ToastUtil
{
  public static void showToast(Context paramContext, String paramString, int paramInt1, int paramInt2)
  {
    // Passes 0 as the duration, which is Toast.LENGTH_SHORT.
    showToastWithDuration(paramContext, paramString, paramInt1, paramInt2, 0);
  }

  public static void showToastWithDuration(Context paramContext, String paramString, int paramInt1, int paramInt2, int paramInt3)
  {
    Toast localToast = Toast.makeText(paramContext, paramString, paramInt3);
    // paramInt1 is the gravity and paramInt2 the y offset; the x offset is always 0.
    localToast.setGravity(paramInt1, 0, paramInt2);
    localToast.show();
  }
}

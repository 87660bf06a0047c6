package com.tencent.device.superav.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.DisplayMetrics;

import com.tencent.common.app.BaseApplicationImpl;

/**
 * Screen and preference helpers of the camera screens: dp to px, the status bar height, the wide
 * screen check, and the plug-in's preferences (which need no Context, as they live in the app's).
 */
public class CommonUtil
{
  /**
   * dp to px, rounded to the nearest pixel: 36 dp at density 3 gives 108 px.
   */
  public static int dip2px(Context context, float dp)
  {
    // Adding 0.5 before the int cast rounds positive results to the nearest pixel: 10 dp at
    // density 1.5 is 15.0 + 0.5, giving 15 px, and 11 dp gives 16.5 + 0.5, so 17 px.
    float density = context.getResources().getDisplayMetrics().density;
    return (int) (dp * density + 0.5F);
  }

  /**
   * Same result as dip2px, and so are the two methods below.
   */
  public static int dpToPx(Context context, float dp)
  {
    return dip2px(context, dp);
  }

  public static int dp2px(Context context, float dp)
  {
    return dip2px(context, dp);
  }

  public static int b(Context context, float dp)
  {
    return dip2px(context, dp);
  }

  /**
   * The system status bar height in px, or 25 dp when the system does not name one.
   */
  public static int getStatusBarHeight(Context context)
  {
    // getIdentifier returns 0 when the platform has no such resource, so 0 and below take the
    // fallback.
    int resId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
    if (resId > 0)
    {
      return context.getResources().getDimensionPixelSize(resId);
    }
    // At density 3 this fallback is 75 px.
    return dip2px(context, 25.0F);
  }

  public static int a(Context context)
  {
    return getStatusBarHeight(context);
  }

  /**
   * True when the screen's long side is at least 16:9 of its short side (a 1920 x 1080 screen
   * is wide, a 1024 x 768 one is not), so a 16:9 video fills its width.
   */
  public static boolean isWideScreen(Context context)
  {
    DisplayMetrics dm = context.getResources().getDisplayMetrics();
    int longSide = Math.max(dm.widthPixels, dm.heightPixels);
    int shortSide = Math.min(dm.widthPixels, dm.heightPixels);
    // Metrics can be 0 before the display is known. Without this guard, a 0 x 0 screen would pass
    // the check below as wide.
    if (shortSide <= 0)
    {
      return false;
    }
    // Integer cross-multiplication avoids a float ratio. Exactly 16:9 counts as wide: 1920 * 9 =
    // 17280 and 1080 * 16 = 17280.
    return longSide * 9 >= shortSide * 16;
  }

  /**
   * Uses the application's preferences, so callers need no Context.
   */
  public static SharedPreferences getSharedPreferences(String name, int mode)
  {
    return BaseApplicationImpl.getApplication().getSharedPreferences(name, mode);
  }

  public static SharedPreferences getPreferences(String name, int mode)
  {
    return getSharedPreferences(name, mode);
  }
}

/*
 * Holds timing limits and defaults, plus writable static duration and step values that start at
 * those defaults.
 */
package com.tencent.device.qfind;

public class QFindDef
{
  public static final int DEFAULT_DURATION = 600;
  public static final int DEFAULT_STEP = 100;
  public static final int MAX_DELAY_MS = 20000;
  public static final int MAX_DURATION = 180;
  public static final int MIN_DURATION = 30;
  /**
   * Static and non-final, so any caller's change is seen by every reader.
   */
  public static int duration = DEFAULT_DURATION;
  public static int step = DEFAULT_STEP;
}

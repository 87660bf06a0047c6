package com.tencent.device.activities;

import android.app.Activity;
import android.os.Handler;

/**
 * Supplies a Handler plus two Activity references, through getActivity and getOutActivity.
 */
public abstract interface MvpView
{
  public abstract Handler getHandler();

  public abstract Activity getActivity();

  public abstract Activity getOutActivity();
}

package com.tencent.device.superav.ui.base;

import android.content.Intent;

/**
 * Common contract for screen views driven by activity lifecycle, intents and results; the base
 * layouts give every method an empty or default body.
 */
public abstract interface ViewInterface
{
  public abstract void handleIntent(Intent paramIntent);

  public abstract void handleResult(boolean paramBoolean, Intent paramIntent);

  public abstract boolean isBusy();

  public abstract void onActivityResult(Intent paramIntent);

  public abstract void onNewIntent(Intent paramIntent);

  public abstract void onPause();

  public abstract void onReceive(Intent paramIntent);

  public abstract void onResume();

  public abstract void refresh();

  public abstract void setBusy(boolean paramBoolean);

  public abstract boolean canSwipe();

  public abstract void setEditable(boolean paramBoolean);

  public abstract void setItemSelected(boolean paramBoolean);

  public abstract void setItemState(int paramInt, boolean paramBoolean);

  public abstract void setChecked(boolean paramBoolean);

  public abstract void setDuration(long paramLong);
}

/*
 * Defines the contract a page view offers to whatever hosts it: lifecycle callbacks, Intent
 * delivery, a busy query and setter, swipe permission, and item, edit, check and duration setters.
 * All of these are abstract, and the three Base layouts implement them with empty bodies or fixed
 * results. The later event hooks are default methods with empty bodies, so implementors override
 * only the ones they react to, and the two boolean queries report false unless overridden.
 */
package com.tencent.device.superav.ui.base;

import android.content.Intent;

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

  /**
   * The Base layouts implement this as a no-op, so it does not change what isBusy returns there;
   * clearBusy and setBusyUnless do that instead.
   */
  public abstract void setBusy(boolean paramBoolean);

  public abstract boolean canSwipe();

  public abstract void setEditable(boolean paramBoolean);

  public abstract void setItemSelected(boolean paramBoolean);

  public abstract void setItemState(int paramInt, boolean paramBoolean);

  public abstract void setChecked(boolean paramBoolean);

  public abstract void setDuration(long paramLong);

  // Events the views receive from the mediator and their pages; a view overrides the ones it needs.
  public default void onError(Intent paramIntent) {}

  public default void onLogInfo(boolean paramBoolean, Intent paramIntent) {}

  public default void onOrientationChanged(boolean paramBoolean) {}

  public default void onDateChanged(long paramLong) {}

  public default void onVideoStart() {}

  public default void onVideoStop() {}

  public default void onStateChanged(Intent paramIntent) {}

  public default void onCommandResult(Intent paramIntent) {}

  public default void onDataReceived(Intent paramIntent) {}

  public default void onPlayStateChanged(boolean paramBoolean) {}

  /**
   * Defaults to false, so a caller sees a view as not ready unless that view overrides this.
   */
  public default boolean isViewReady()
  {
    return false;
  }

  public default void onLoadingChanged(boolean paramBoolean) {}

  public default void onRecordModeChanged(int paramInt, boolean paramBoolean) {}

  public default void onMuteChanged(boolean paramBoolean) {}

  public default void onViewReset() {}

  public default void onVisibilityChanged(boolean paramBoolean) {}

  public default void capture() {}

  /**
   * Defaults to false for any view that does not override it.
   */
  public default boolean isDownloading()
  {
    return false;
  }
}

/*
 * A RelativeLayout that gives every ViewInterface method an empty or fixed default, so a subclass
 * overrides only what it needs. It keeps a protected busy flag: isBusy reads it, clearBusy resets
 * it and setBusyUnless can raise it. It also adds an onBusyChanged hook of its own.
 */
package com.tencent.device.superav.ui.base;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class BaseRelativeLayout extends RelativeLayout
  implements ViewInterface
{
  protected boolean busy;

  public BaseRelativeLayout(Context context)
  {
    super(context);
  }

  public BaseRelativeLayout(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
  }

  public BaseRelativeLayout(Context context, AttributeSet attributeSet, int paramInt)
  {
    super(context, attributeSet, paramInt);
  }

  public boolean canSwipe()
  {
    return false;
  }

  public void clearBusy()
  {
    this.busy = false;
  }

  public void handleIntent(Intent paramIntent)
  {
  }

  public void handleResult(boolean paramBoolean, Intent paramIntent)
  {
  }

  public boolean isBusy()
  {
    return this.busy;
  }

  public void onActivityResult(Intent paramIntent)
  {
  }

  /**
   * An empty hook that is not part of ViewInterface. Neither clearBusy nor setBusyUnless calls it,
   * so overriding it alone does not observe those changes to busy.
   */
  public void onBusyChanged(boolean paramBoolean)
  {
  }

  public void onNewIntent(Intent paramIntent)
  {
  }

  public void onPause()
  {
  }

  public void onReceive(Intent paramIntent)
  {
  }

  public void onResume()
  {
  }

  public void refresh()
  {
  }

  public void setBusy(boolean paramBoolean)
  {
  }

  /**
   * Raises busy only when the argument is false and never lowers it; e.g. setBusyUnless(true) on a
   * busy view leaves it busy.
   */
  public void setBusyUnless(boolean paramBoolean)
  {
    if (!paramBoolean)
      this.busy = true;
  }

  public void setChecked(boolean paramBoolean)
  {
  }

  public void setDuration(long paramLong)
  {
  }

  public void setEditable(boolean paramBoolean)
  {
  }

  public void setItemState(int paramInt, boolean paramBoolean)
  {
  }

  public void setItemSelected(boolean paramBoolean)
  {
  }
}

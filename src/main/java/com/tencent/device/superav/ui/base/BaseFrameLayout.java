/*
 * A FrameLayout that gives every ViewInterface method an empty or fixed default, so a subclass
 * overrides only the callbacks it needs. Its one piece of state is the busy flag: isBusy reads it,
 * and clearBusy and setBusyUnless change it.
 */
package com.tencent.device.superav.ui.base;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class BaseFrameLayout  extends FrameLayout
  implements ViewInterface
{
  /**
   * Public, so code outside the class can also write it directly; it starts false, meaning not
   * busy.
   */
  public boolean busy;

  public BaseFrameLayout(Context context)
  {
    super(context);
  }

  public BaseFrameLayout(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
  }

  public BaseFrameLayout(Context context, AttributeSet attributeSet, int paramInt)
  {
    super(context, attributeSet, paramInt);
  }

  /**
   * Returns false for every instance unless a subclass overrides it.
   */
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
   * Sets busy only when the argument is false and never clears it. setBusyUnless(false) marks the
   * view busy, setBusyUnless(true) leaves the flag as it was, and only clearBusy turns it back to
   * false.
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

/*
 * A LinearLayout that gives every ViewInterface method an empty or fixed default, so a subclass
 * overrides only the callbacks it needs. Its only state is the busy flag: isBusy reads it, and
 * clearBusy and setBusyUnless change it.
 */
package com.tencent.device.superav.ui.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class BaseLinearLayout extends LinearLayout
  implements ViewInterface
{
  /**
   * Protected, so subclasses may write it directly while other code goes through isBusy, clearBusy
   * and setBusyUnless.
   */
  protected boolean busy;

  public BaseLinearLayout(Context context)
  {
    super(context);
  }

  public BaseLinearLayout(Context context, AttributeSet attributeSet)
  {
    super(context, attributeSet);
  }

  /**
   * The annotation tells lint that this constructor, which relies on the three-argument
   * LinearLayout constructor from API level 11, is meant for that level and above.
   */
  @TargetApi(11)
  public BaseLinearLayout(Context context, AttributeSet attributeSet, int paramInt)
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
   * Only ever sets busy to true, and only for a false argument; a true argument leaves the flag
   * unchanged, and clearBusy is the way back to false.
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

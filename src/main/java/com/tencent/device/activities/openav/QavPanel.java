package com.tencent.device.activities.openav;

import android.content.Context;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * The call's button panel. Its entries are the child views whose tag is their panel index
 * (1 audio, 3 hands-free, 7 video, 9 answer, 11 end call); the control UI enables, selects and
 * labels them by index. videoState is the call state the panel shows (4: connected).
 */
public class QavPanel extends LinearLayout {
  public int videoState = 0;
  private final SparseArray<View> entries = new SparseArray<View>();

  public QavPanel(Context paramContext) {
    super(paramContext);
  }

  public QavPanel(Context paramContext, AttributeSet paramAttributeSet) {
    super(paramContext, paramAttributeSet);
  }

  @Override
  protected void onFinishInflate() {
    super.onFinishInflate();
    // Only direct children are scanned, once, after inflation.
    for (int i = 0; i < getChildCount(); i++) {
      View localView = getChildAt(i);
      Object localTag = localView.getTag();
      if (localTag != null) {
        try {
          // A tag that is not an integer is skipped, and a repeated index keeps the later child.
          this.entries.put(Integer.parseInt(localTag.toString()), localView);
        } catch (NumberFormatException localNumberFormatException) {
        }
      }
    }
  }

  public void setBtnOnTouchListener(View.OnTouchListener paramOnTouchListener) {
    for (int i = 0; i < this.entries.size(); i++) {
      this.entries.valueAt(i).setOnTouchListener(paramOnTouchListener);
    }
  }

  public void setViewEnable(int index, boolean enabled) {
    // An index with no entry is ignored, here and in the setters below.
    View localView = this.entries.get(index);
    if (localView != null) {
      localView.setEnabled(enabled);
    }
  }

  public void setViewText(int index, String text) {
    View localView = this.entries.get(index);
    // Only a TextView entry takes text; any other entry is left as it is.
    if (localView instanceof TextView) {
      ((TextView) localView).setText(text);
    }
  }

  public void setViewSelected(int index, boolean selected) {
    View localView = this.entries.get(index);
    if (localView != null) {
      localView.setSelected(selected);
    }
  }

  /** The answer entry shows only while an incoming call rings (before it is accepted, state 3). */
  public void refresh() {
    View localView = this.entries.get(9);
    if (localView != null) {
      localView.setVisibility(this.videoState == 2 ? View.VISIBLE : View.GONE);
    }
  }

  public int getPanelHeight() {
    return getHeight();
  }

  public void destroy() {
    // Removes the touch listeners before dropping the entries; after this every index lookup finds
    // nothing.
    setBtnOnTouchListener(null);
    this.entries.clear();
  }
}

/*
 * Device chooser used only as a list: selection is switched off, since nothing is checkable and at
 * most 0 items can be selected. The title and both bar buttons are set in onStart and share one
 * click listener.
 */
package com.tencent.device.activities;

import android.os.Bundle;
import android.view.View;

import unnamed.ShareFriendClickListener;

public class DeviceAllShareFriendActivity extends DeviceAuthorityChooser
{
  protected static final String CLASS_TAG = "DeviceAllShareFriendActivity";
  View.OnClickListener clickListener = new ShareFriendClickListener(this);

  @Override
  protected boolean isCheckable()
  {
    return false;
  }

  @Override
  protected int getMaxSelectCount()
  {
    return 0;
  }

  protected void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
  }

  protected void onStart()
  {
    super.onStart();
    // Set in onStart rather than onCreate, so they are applied again each time the screen becomes
    // visible.
    setTitle(2131366565);
    setLeftButton(2131365853, this.clickListener);
    setRightButton(2131362811, this.clickListener);
  }
}

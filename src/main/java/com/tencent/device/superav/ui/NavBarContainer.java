/*
 * A bar of tab views, one per entry from TabInfoUtil.getTabs(). Each tab has zero width and weight
 * 1, so the tabs share the bar's width equally. Every constructor runs init, which inflates the
 * tabs, stores each tab id as the tag of its text view, and selects tab id 1. All tab text views
 * share one NavBarTouchListener, which reaches the registered tab event listener through the
 * static accessor. A stored visibility flag is applied again by handleIntent and
 * onVisibilityChanged, so other visibility changes do not last.
 */
package com.tencent.device.superav.ui;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.device.R;
import com.tencent.device.superav.model.TabInfo;
import com.tencent.device.superav.ui.base.BaseLinearLayout;
import com.tencent.device.superav.util.TabInfoUtil;

import java.util.ArrayList;

import unnamed.NavBarTouchListener;

public class NavBarContainer
  extends BaseLinearLayout
{
  private ArrayList<TabInfo> tabs = new ArrayList();
  private View.OnTouchListener tabTouchListener = new NavBarTouchListener(this);
  /**
   * Holds the tab id of the selected tab, not its position. It starts at 0, so a first
   * selectTab(0) is ignored.
   */
  private int selectedIndex;
  private LayoutInflater inflater;
  private NavBarContainer$ActionBarTabEvent tabEventListener;
  /**
   * The wanted visibility; setContainerVisible is the only method that changes it.
   */
  private boolean visible = true;
  
  // Accessor for the tabs' touch listener.
  public static NavBarContainer$ActionBarTabEvent getTabEventListener(NavBarContainer container)
  {
    return container.tabEventListener;
  }

  public NavBarContainer(Context paramContext)
  {
    super(paramContext);
    init(paramContext);
  }
  
  public NavBarContainer(Context paramContext, AttributeSet paramAttributeSet)
  {
    super(paramContext, paramAttributeSet);
    init(paramContext);
  }
  
  @TargetApi(11)
  public NavBarContainer(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
  {
    super(paramContext, paramAttributeSet, paramInt);
    init(paramContext);
  }
  
  private void init(Context paramContext)
  {
    this.inflater = LayoutInflater.from(paramContext);
    this.tabs.addAll(TabInfoUtil.getTabs());
    addTabViews();
    // If no tab has id 1, nothing is selected and selectedIndex stays 0.
    selectTab(1);
  }
  
  private void addTabViews()
  {
    int i = this.tabs.size();
    for (int j = 0; j < i; j++)
    {
      TabInfo localTabInfo = (TabInfo)this.tabs.get(j);
      // Width 0 and height MATCH_PARENT (-1) with weight 1: with three tabs, each one gets a third
      // of the width.
      LinearLayout.LayoutParams localLayoutParams = new LinearLayout.LayoutParams(0, -1);
      localLayoutParams.weight = 1.0F;
      View localView = this.inflater.inflate(R.layout.nav_tab_item, null);
      TextView localTextView = (TextView)localView.findViewById(R.id.tab_text);
      localTextView.setTextSize(16.0F);
      // the tab id is kept as the tag so selectTab can match it
      localTextView.setTag(Integer.valueOf(localTabInfo.tabId));
      localTextView.setText(localTabInfo.tabName);
      localTextView.setOnTouchListener(this.tabTouchListener);
      localView.setLayoutParams(localLayoutParams);
      super.addView(localView);
      localView.setFocusableInTouchMode(true);
    }
  }
  
  /**
   * Matches by tag, not by child index. Every child must hold a tab_text view with an Integer tag,
   * or the lookup or cast fails. Tabs with duplicate ids are all selected together. An unknown id
   * deselects every tab but leaves selectedIndex unchanged, so selecting the old id again restores
   * it.
   */
  public void selectTab(int paramInt)
  {
    if (paramInt != this.selectedIndex)
    {
      int i = super.getChildCount();
      for (int j = 0; j < i; j++)
      {
        View localView = super.getChildAt(j);
        TextView localTextView = (TextView)localView.findViewById(R.id.tab_text);
        if (((Integer)localTextView.getTag()).intValue() == paramInt)
        {
          localView.setSelected(true);
          localTextView.setSelected(true);
          this.selectedIndex = paramInt;
        }
        else
        {
          localView.setSelected(false);
          localTextView.setSelected(false);
        }
      }
    }
  }
  
  public void setActionBarTabEvent(NavBarContainer$ActionBarTabEvent paramActionBarTabEvent)
  {
    this.tabEventListener = paramActionBarTabEvent;
  }
  
  public void setContainerVisible(boolean paramBoolean)
  {
    // 8 is GONE and 0 is VISIBLE; the flag is stored first so the two hooks below keep enforcing
    // it.
    this.visible = paramBoolean;
    if (!this.visible) {
      setVisibility(8);
    } else {
      setVisibility(0);
    }
  }
  
  @Override
  public void handleIntent(Intent paramIntent)
  {
    // Only ever shows the bar; when the flag is false it leaves the current visibility alone.
    if (this.visible) {
      setVisibility(0);
    }
  }
  
  @Override
  public void onVisibilityChanged(boolean paramBoolean)
  {
    // After the base handling, visibility is forced back to match the flag.
    super.onVisibilityChanged(paramBoolean);
    if (this.visible) {
      setVisibility(0);
    } else {
      setVisibility(8);
    }
  }
}

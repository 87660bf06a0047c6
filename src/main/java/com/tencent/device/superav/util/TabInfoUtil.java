/*
 * Keeps one static list of two TabInfo entries and looks up positions in it by tabId.
 */
package com.tencent.device.superav.util;

import com.tencent.device.superav.model.TabInfo;

import java.util.ArrayList;

public class TabInfoUtil
{

  private static ArrayList tabs = new ArrayList(3);

  static
  {
    tabs.add(new TabInfo("实时", 0, 1));
    tabs.add(new TabInfo("回看", 0, 3));
  }

  public static ArrayList getTabs()
  {
    return tabs;
  }

  /**
   * Linear search that returns the position of the first tab whose tabId matches, or -1 when none
   * does.
   */
  public static final int findTabIndex(int paramInt)
  {
    for (int j = 0; j < tabs.size(); j++)
    {
      if (((TabInfo)tabs.get(j)).tabId == paramInt)
        return j;
    }
    return -1;
  }
}

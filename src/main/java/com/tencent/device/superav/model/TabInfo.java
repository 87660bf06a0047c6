/*
 * Holds a tab's name, type and id as public fields.
 */
package com.tencent.device.superav.model;

public class TabInfo
{
    public int tabId;
    public String tabName;
    public int tabType;

    /**
     * Arguments come as name, type, then id, so the two ints are easy to swap.
     */
    public TabInfo(String paramString, int paramInt1, int paramInt2)
    {
        this.tabName = paramString;
        this.tabType = paramInt1;
        this.tabId = paramInt2;
    }
}

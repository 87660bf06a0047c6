/*
 * Callback through which a tab selection is reported by its position.
 */
package com.tencent.device.superav.ui;

/**
 * Tab标签事件
 */
public interface NavBarContainer$ActionBarTabEvent {

    public abstract void onTabSelected(int position);
}

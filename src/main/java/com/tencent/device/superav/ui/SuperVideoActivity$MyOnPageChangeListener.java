/*
 * Keeps the activity's currentPageIndex in step with the pager. When a different page is selected,
 * the page that was current is told it is hidden through onVisibilityChanged(false). The new
 * position is then recorded, whatever the checks below found.
 */
package com.tencent.device.superav.ui;

import android.support.v4.view.ViewPager;

/**
 * Page切换监听器.
 */
public class SuperVideoActivity$MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
    
	final SuperVideoActivity activity;
	
	public SuperVideoActivity$MyOnPageChangeListener(SuperVideoActivity activity0) {
		activity = activity0;
	}

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    public void onPageScrolled(int arg0, float arg1, int arg2) {
    }

    @Override
    public void onPageSelected(int position) {
        if (activity.currentPageIndex != position) {
            // The old page view is looked up only if the old index is below the adapter count and
            // the newly selected page view exists.
            if (activity.currentPageIndex < SuperVideoActivity.getPagerAdapter(activity).getCount()) {
                if(SuperVideoActivity.getPagerAdapter(activity).getPagerView(position) != null) {
                    BasePagerView pageView = (BasePagerView) SuperVideoActivity.getPagerAdapter(activity).getPagerView(activity.currentPageIndex);
                    if (pageView != null) {
                        pageView.onVisibilityChanged(false);
                    }
                }
            }
        }
        activity.currentPageIndex = position;
    }
}

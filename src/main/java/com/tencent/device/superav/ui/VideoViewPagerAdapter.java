/*
 * Supplies ViewPager pages for device video tabs: tab id 1 becomes a live page, tab id 3 a cloud
 * page, and other ids get no page. Pages are cached per position behind soft references and
 * rebuilt when collected. Device name, info, settings, size, app and mediator are copied into a
 * page only when it is built, so their setters must run before pages are first requested.
 * setPrimaryItem tells a newly shown page to display, and destroyViews releases video in each
 * cached page.
 */
package com.tencent.device.superav.ui;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.util.Pair;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;

import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.superav.model.TabInfo;
import com.tencent.device.superav.module.VideoViewMediator;
import com.tencent.device.utils.LightAppSettingInfo;

import java.lang.ref.SoftReference;
import java.util.ArrayList;
import java.util.List;

public class VideoViewPagerAdapter extends PagerAdapter {
	private List<TabInfo> tabs = new ArrayList<TabInfo>();
	private Context context;
	private BasePagerView currentPagerView;
	private DeviceInfo deviceInfo;
	private String deviceName;
	private LightAppSettingInfo lightAppSettingInfo;
	private SparseArray<SoftReference<View>> viewCache = new SparseArray<SoftReference<View>>();
	private Pair<Integer, Integer> viewWidthAndHeight;
	private SmartDeviceAppInterface smartDeviceApp;
	private VideoViewMediator viewMediator;

	public VideoViewPagerAdapter(Context context, ArrayList<TabInfo> tabs,
			DeviceInfo deviceInfo,
			LightAppSettingInfo lightAppSettingInfo) {
		// Copies the tabs, so later changes to the caller's list don't change getCount.
		this.tabs.clear();
		this.tabs.addAll(tabs);
		this.context = context;
		this.deviceInfo = deviceInfo;
		this.lightAppSettingInfo = lightAppSettingInfo;
	}

	public int getCount() {
		return tabs.size();
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Only detaches the page; the cache keeps it for reuse.
		container.removeView((View) object);
	}

	// 根据标签的类型构造相应的View页面
	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		View v = null;
		v = getPagerView(position);
		// A tab with no page type adds nothing and returns null.
		if (v != null) {
			container.addView(v, new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
		}
		return v;
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		if (object == null) {
			return;
		}
		BasePagerView view = (BasePagerView) object;
		// showPage runs once per change of primary page, not on each repeated call for the same
		// page.
		if (view == currentPagerView) {
			return;
		}
		currentPagerView = view;
		currentPagerView.showPage(context, true);
	}

	// 根据标签类型创建LivePagerView或CloudPagerView
	private View createPagerView(TabInfo tab) {
		View view = null;
		switch (tab.tabId) {
		case 3:
			view = new CloudPagerView(context);
			break;
		case 1:
			view = new LivePagerView(context);
			break;
		default:
			break;
		}
		return view;
	}

	public View getPagerView(int position) {
		SoftReference<View> ref = viewCache.get(position);
		View currentView = null;
		// A collected soft reference counts as no cached page.
		if (ref == null || ref.get() == null) {
			currentView = null;
		} else {
			currentView = ref.get();
		}

		if (currentView == null) {
			// A position outside the tab list makes tabs.get throw.
			TabInfo tab = tabs.get(position);
			currentView = createPagerView(tab);
			if (currentView != null) {
				((BasePagerView) currentView).setDeviceName(deviceName);
				((BasePagerView) currentView).setDeviceInfo(deviceInfo);
				((BasePagerView) currentView)
						.setLightAppSettingInfo(lightAppSettingInfo);
				((BasePagerView) currentView)
						.setViewWidthAndHeight(viewWidthAndHeight);
				((BasePagerView) currentView).setSmartDeviceApp(smartDeviceApp);
				((BasePagerView) currentView).setViewMediator(viewMediator);
				SoftReference<View> reference = new SoftReference<View>(
						currentView);
				// Only built pages are cached, so an unknown tab id is looked up again on each
				// request.
				viewCache.put(position, reference);
			} else {
				currentView = null;
			}
		}
		return currentView;
	}

	public void setSmartDeviceApp(SmartDeviceAppInterface smartDeviceApp) {
		this.smartDeviceApp = smartDeviceApp;
	}

	public void setViewWidthAndHeight(
			Pair<Integer, Integer> viewWidthAndHeight) {
		this.viewWidthAndHeight = viewWidthAndHeight;
	}

	public void setViewMediator(VideoViewMediator viewMediator) {
		this.viewMediator = viewMediator;
	}

	public void destroyViews() {
		// Calls releaseVideo on each still-reachable page before clearing the cache; pages already
		// reclaimed are skipped.
		for (int i = 0; i < viewCache.size(); i++) {
			int key = viewCache.keyAt(i);
			SoftReference<View> weakView = viewCache.get(key);
			if (null != weakView) {
				View pagerView = weakView.get();
				if (null != pagerView) {
					((BasePagerView) pagerView).releaseVideo(context);
				}
			}
		}
		// After clearing, the next request for any position builds a fresh page.
		viewCache.clear();
	}

	public void setDeviceName(String name) {
		this.deviceName = name;
	}
}

/*
 * Parses the cloud storage answer on whatever thread the observer is called on, keeps the values
 * in fields, and posts itself to the page so run applies them on the UI thread. run sets the
 * page's current and selected time from the answer's clock. It then either passes the purchase
 * window to whichever video view the page uses and shows the main container, or switches to mode 0
 * with the banners. A second answer arriving before the posted run executes overwrites the first
 * one's values.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.tencent.device.superav.ui.CloudPagerView;
import com.tencent.device.utils.SmartDeviceUtil;
import com.tencent.qphone.base.util.QLog;

import mqq.observer.BusinessObserver;

import org.json.JSONObject;

/**
 * The device's cloud storage purchase ("device_get_din_status": ret, status, begin_time, end_time,
 * cur_time in seconds). status 1, bought: the recordings play; 2, expired: the recordings page
 * shows the renewal; anything else, or no answer: the purchase banner. Applied on the UI thread.
 */
public class DinStatusCallback implements BusinessObserver, Runnable
{
	/**
	 * Any other status, including the 0 left by a failed answer, selects the banner branch.
	 */
	private static final int STATUS_BOUGHT = 1;
	private static final int STATUS_EXPIRED = 2;

	final CloudPagerView page;
	private int status;
	private long beginTime;
	private long endTime;
	private long currentTime;

	public DinStatusCallback(CloudPagerView page)
	{
		this.page = page;
	}

	@Override
	public void onReceive(int type, boolean isSuccess, Bundle bundle)
	{
		// Reset so that a failed or missing answer falls to the banner branch instead of reusing
		// the previous status.
		status = 0;
		// Local clock in milliseconds, kept as the base when the answer has no cur_time.
		currentTime = System.currentTimeMillis();
		JSONObject json = SmartDeviceUtil.okAnswer(isSuccess, bundle, "CloudPagerView");
		if (json != null)
		{
			status = json.optInt("status", 0);
			// Times arrive in seconds, so begin_time 1500 becomes 1500000 ms.
			beginTime = json.optLong("begin_time", 0L) * 1000L;
			endTime = json.optLong("end_time", 0L) * 1000L;
			// The default turns the local milliseconds back into seconds so the shared multiply by
			// 1000 restores them, truncated to whole seconds.
			currentTime = json.optLong("cur_time", currentTime / 1000L) * 1000L;
		}
		page.post(this);
	}

	@Override
	public void run()
	{
		CloudPagerView.setCurrentTime(page, currentTime);
		CloudPagerView.setSelectedTime(page, currentTime);
		if (status == STATUS_BOUGHT || status == STATUS_EXPIRED)
		{
			CloudPagerView.setViewMode(page, status);
			CloudPagerView.setPlaybackStart(page, beginTime);
			CloudPagerView.getSubContainer(page).setVisibility(View.GONE);
			CloudPagerView.getMainContainer(page).setVisibility(View.VISIBLE);
			if (CloudPagerView.isUseWebView(page))
			{
				CloudPagerView.getVideoWebView(page).setBuyState(status);
				CloudPagerView.getVideoWebView(page).setBuyStartTime(beginTime);
				CloudPagerView.getVideoWebView(page).setBuyEndTime(endTime);
				CloudPagerView.getVideoWebView(page).refresh();
				// Only a bought plan resumes playback; an expired one is refreshed to show its
				// window without playing.
				if (status == STATUS_BOUGHT)
				{
					CloudPagerView.getVideoWebView(page).onResume();
				}
			}
			else
			{
				CloudPagerView.getVideoView(page).setBuyState(status);
				CloudPagerView.getVideoView(page).setBuyStartTime(beginTime);
				CloudPagerView.getVideoView(page).setBuyEndTime(endTime);
				CloudPagerView.getVideoView(page).refresh();
				if (status == STATUS_BOUGHT)
				{
					CloudPagerView.getVideoView(page).onResume();
				}
			}
			if (QLog.isColorLevel())
			{
				QLog.d("CloudPagerView", 2, "cloud storage " + status + " from " + CloudPagerView.formatDate(page, beginTime)
						+ " to " + CloudPagerView.formatDate(page, endTime));
			}
		}
		else
		{
			CloudPagerView.setViewMode(page, 0);
			CloudPagerView.loadBanners(page);
			CloudPagerView.getMainContainer(page).setVisibility(View.GONE);
			CloudPagerView.getSubContainer(page).setVisibility(View.VISIBLE);
			CloudPagerView.getUnbuyBanner(page).refresh();
		}
	}
}

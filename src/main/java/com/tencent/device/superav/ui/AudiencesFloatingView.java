/*
 * Floating badge of the friends currently watching. addViewer and removeViewer keep an
 * insertion-ordered list of ids without duplicates, and each call rebuilds the badge through
 * updateView. The badge is hidden while the hidden flag is set or the list is empty. Otherwise it
 * shows face icons for the last three ids, overlapped from the right edge, and a two-line caption
 * naming a lone viewer or giving the count. The first time it becomes visible, an AutoHideTask is
 * posted 5000 ms later on the UI handler, and release cancels it. setApp should be called before
 * viewers arrive because name and face lookups use appInterface.
 */
package com.tencent.device.superav.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.device.R;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.superav.util.CommonUtil;
import com.tencent.device.utils.DeviceUtils;
import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.mobileqq.utils.StringUtil;

import java.util.ArrayList;

import unnamed.AutoHideTask;

public class AudiencesFloatingView extends LinearLayout
{
	private TextView infoText;  
	private FrameLayout iconLayout;
	private ArrayList<Long> viewerUins = new ArrayList<Long>();  
	private SmartDeviceAppInterface appInterface;
	
	public AudiencesFloatingView(Context context) {
		this(context,null);
	}
	
	public void setApp(SmartDeviceAppInterface app)
	{
		this.appInterface = app;
	}

	public AudiencesFloatingView(Context context, AttributeSet attrs) 
	{
		super(context, attrs);	
	}
	
	@Override
	protected void onFinishInflate() 
	{
		iconLayout = (FrameLayout)findViewById(R.id.audiences_icon_layout);
		infoText = (TextView)findViewById(R.id.text);
	}
	
	public void addViewer(long din)
	{
		// The contains check keeps ids unique, so the list order is the order of first arrival and
		// its tail holds the newest viewers.
		if(!viewerUins.contains(din))
			viewerUins.add(din);
		updateView();
	}
	
	public void removeViewer(long din)
	{
		if(viewerUins.contains(din))
			viewerUins.remove(din);
		updateView();
	}
	
	private boolean hidden;
	
	/**
	 * Only sets the flag; the visibility changes at the next addViewer or removeViewer.
	 */
	public static boolean setHidden(AudiencesFloatingView v,boolean hidden)
	{
		return v.hidden = hidden;
	}
	
	private void updateView()
	{
		if(hidden||viewerUins.size()<=0)
		{			
			super.setVisibility(View.GONE);
			return;
		}
		super.setVisibility(View.VISIBLE);
		// Posted at most once while refreshTask is set, so later updates do not push the 5000 ms
		// deadline back.
		if(refreshTask==null)
		{
			refreshTask = new AutoHideTask(this);
			ThreadManager.getUIHandler().postDelayed(refreshTask, 5000);
		}
			
		iconLayout.removeAllViews();
		final int viewerCount = viewerUins.size();  
		// only the three most recent viewers get an icon
		ArrayList<Long> showViewers = new ArrayList<Long>();  
		// With 5 ids, subList(2, 5) keeps indices 2, 3 and 4, the last three added.
		if(viewerCount>3)
			showViewers.addAll(viewerUins.subList(viewerCount-3, viewerCount));
		else
			showViewers.addAll(viewerUins);
		
		for(int i=0;i<showViewers.size();i++)
		{
			final long din = showViewers.get(i);
			ImageView viewer = new ImageView(getContext());
			FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(CommonUtil.dip2px(getContext(), 38.5f),CommonUtil.dip2px(getContext(), 38.5f));
			params.gravity = Gravity.RIGHT|Gravity.CENTER_VERTICAL;
			// Icon i is shifted 20 dp further left per step (0, 20 and 40 dp); at 38.5 dp wide,
			// neighbours overlap by 18.5 dp and later ones are drawn on top.
			params.rightMargin = CommonUtil.dip2px(getContext(), 20f)*i;
			viewer.setLayoutParams(params);
			Bitmap userHeadIcon = DeviceUtils.getFaceBitmap(appInterface, String.valueOf(din));
			if (userHeadIcon != null) 
				viewer.setImageBitmap(userHeadIcon);
			else 
				viewer.setImageResource(R.drawable.default_face);
			iconLayout.addView(viewer);
		}

		StringBuffer buffer = new StringBuffer("");  
		if(viewerCount==1)
		{
			final long din = showViewers.get(0);
			String viewerName = DeviceUtils.getBuddyName(appInterface, String.valueOf(din));
			if(TextUtils.isEmpty(viewerName))
				viewerName = String.valueOf(din);
			// Only a real name is shortened; the numeric fallback is shown as is. A name longer
			// than the cut gets "..." appended to the shortened text.
			if(!viewerName.equalsIgnoreCase(String.valueOf(din)))
			{
				String substr = StringUtil.cutString(viewerName, 0, 10);				
				if(substr.length()<viewerName.length())
					viewerName = substr+"...";
				else
					viewerName = substr;				
			}
			buffer.append(viewerName).append("\n").append("正在观看");
		}			
		else if(viewerCount==2)  
			buffer.append("你有2个好友").append("\n").append("正在观看");  
		else if(viewerCount==3)  
			buffer.append("你有"+viewerCount+"个好友").append("\n").append("正在观看");  
		else  
			buffer.append("你有"+viewerCount+"个好友").append("\n").append("正在观看");  
		
		infoText.setText(buffer.toString());
	}
	
	public void clearViewers()
	{
		viewerUins.clear();
		iconLayout.removeAllViews(); 
		super.setVisibility(View.GONE);
	}

	private AutoHideTask refreshTask;
	
	public void release() 
	{
		viewerUins.clear();
		iconLayout.removeAllViews();
		if(refreshTask!=null)
		{
			ThreadManager.getUIHandler().removeCallbacks(refreshTask);
			refreshTask = null;
		}
	}	
}

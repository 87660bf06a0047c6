/*
 * Scrollable log panel driven through ViewInterface callbacks. When onLogInfo gets the refresh
 * flag, it toggles the panel and starts or cancels a LogRefreshTask posted on this view. Without
 * that flag, the intent's "msg" extra replaces the text, but only while the panel is shown. The
 * close button hides the panel and clears the text. The shown flag is the state shared by
 * onLogInfo and onClick and tracks the visibility these two methods set. logText and logButton are
 * looked up in onFinishInflate, so the view must come from a layout holding both ids before any
 * callback arrives; the remaining callbacks do nothing.
 */
package com.tencent.device.superav.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.tencent.device.R;
import com.tencent.device.superav.ui.base.ViewInterface;
import com.tencent.widget.ScrollView;

import unnamed.LogRefreshTask;

public class AVLogInfoText extends ScrollView implements ViewInterface, View.OnClickListener
{
	private TextView logText;
	private Button logButton;
	/**
	 * True while the panel is visible; each refresh call of onLogInfo flips it and the close
	 * button resets it to false.
	 */
	private boolean shown;
	
	// Static accessor for the refresh task
	public static TextView getLogText(AVLogInfoText view)
	{
		// Null until onFinishInflate has run.
		return view.logText;
	}
	
	public AVLogInfoText(Context paramContext)
	{
		this(paramContext, null);
	}

	public AVLogInfoText(Context paramContext, AttributeSet paramAttributeSet)
	{
		this(paramContext, paramAttributeSet, 0);
	}

	public AVLogInfoText(Context paramContext, AttributeSet paramAttributeSet, int paramInt)
	{		
		super(paramContext, paramAttributeSet, paramInt);
	}

	@Override
	protected void onFinishInflate() 
	{
		super.onFinishInflate();
		logText = (TextView)findViewById(R.id.av_log_info);	
		logButton = (Button)findViewById(R.id.av_log_btn);
		logButton.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) 
	{
		switch(v.getId())
		{
			case R.id.av_log_btn:
				// Clearing shown here means the next refresh toggle shows the panel again instead
				// of hiding a panel that is already hidden.
				shown = false;
				super.setVisibility(View.GONE);
				logText.setText("");
				break;
		}
		
	}
	
	@Override
	public void onError(Intent paramIntent) 
	{	
		
	}
	
	@Override
	public void onLogInfo(boolean bIsRefresh, Intent intent)
	{
		// true toggles the log panel, otherwise the intent carries a new message
		if(bIsRefresh)
		{
			shown = !shown;
			if(shown)
			{
				super.setVisibility(View.VISIBLE);	
			}
			else
			{
				super.setVisibility(View.GONE);
			}
			// Created once and then reused, so removeCallbacks targets the same instance that post
			// queued.
			if(refreshTask==null)
				refreshTask = new LogRefreshTask(this);
			if(shown)
				post(refreshTask);
			else
				removeCallbacks(refreshTask);
		}
		else
		{
			String message = intent.getStringExtra("msg");
			// Messages that arrive while the panel is hidden are dropped, not kept for later
			// display.
			if(shown)
			{
				logText.setText(message);		
				logText.invalidate();
			}
		}				
	}

	@Override
	public void onOrientationChanged(boolean portrait) 
	{	
		
	}

	@Override
	public void onDateChanged(long selectedDate) 
	{	
		
	}

	@Override
	public void onVideoStart() 
	{	
		
	}

	@Override
	public void onVideoStop() 
	{	
		
	}

	@Override
	public void onStateChanged(Intent paramIntent) 
	{	
			
	}

	@Override
	public void onCommandResult(Intent paramIntent) 
	{	
			
	}

	@Override
	public void onDataReceived(Intent paramIntent) 
	{	
			
	}

	@Override
	public void onPlayStateChanged(boolean paramBoolean) 
	{	
			
	}

	@Override
	public boolean isViewReady() 
	{
		return this.ready;
	}

	private boolean ready;
	
	@Override
	public void onLoadingChanged(boolean paramBoolean) {
		
	}

	@Override
	public void onRecordModeChanged(int recordMode, boolean isded) {
		
	}

	private LogRefreshTask refreshTask;

	@Override
	public boolean isBusy() {
		// The log panel never reports itself busy, whatever its state.
		return false;
	}

	@Override
	public void onMuteChanged(boolean isMuted) 
	{
		
	}

	@Override
	public void onViewReset() 
	{
		
	}

	// The lifecycle and list callbacks of ViewInterface; the log panel needs none of them.
	@Override
	public void handleIntent(Intent paramIntent)
	{
	}

	@Override
	public void handleResult(boolean paramBoolean, Intent paramIntent)
	{
	}

	@Override
	public void onActivityResult(Intent paramIntent)
	{
	}

	@Override
	public void onNewIntent(Intent paramIntent)
	{
	}

	@Override
	public void onPause()
	{
	}

	@Override
	public void onReceive(Intent paramIntent)
	{
	}

	@Override
	public void onResume()
	{
	}

	@Override
	public void refresh()
	{
	}

	@Override
	public void setBusy(boolean paramBoolean)
	{
	}

	@Override
	public boolean canSwipe()
	{
		return false;
	}

	@Override
	public void setEditable(boolean paramBoolean)
	{
	}

	@Override
	public void setItemSelected(boolean paramBoolean)
	{
	}

	@Override
	public void setItemState(int paramInt, boolean paramBoolean)
	{
	}

	@Override
	public void setChecked(boolean paramBoolean)
	{
	}

	@Override
	public void setDuration(long paramLong)
	{
	}
}

/*
 * A friend chooser for deleting device friends, with up to 5 checkable entries and a title-bar
 * action handled by ChooserClickListener. Static accessors hand the private observer, the result
 * handler and the request timeout to the helper classes. The progress dialog is dismissed in
 * onDestroy, and by dismissProgressDialog only while the activity is not finishing.
 */
package com.tencent.device.activities;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.tencent.mobileqq.widget.QQProgressDialog;

import mqq.observer.BusinessObserver;

import unnamed.BuddyBusinessObserver;
import unnamed.ChooserClickListener;
import unnamed.ChooserResultHandler;

public class DeviceDeleteFriendChooserActivity extends DeviceAuthorityChooser
{	
	protected static final String LOG_TAG = "DeviceDeleteFriendChooserActivity";

	/**
	 * Equals 10000 and is read by helpers through getRequestTimeout.
	 */
	protected final int requestTimeout = 10*1000;

	protected static final String RESULT_BUDDIES_DELETED = "result_buddies_deleted";
	
	protected static final String RESULT_BUDDIES_UNDELETED = "result_buddies_undeleted";
	
	public QQProgressDialog progressDialog;

	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}
	@Override
	protected boolean isCheckable() 
	{
		return true;
	}
	@Override
	protected int getMaxSelectCount() 
	{
		// The base chooser caps the selection at this count.
		return 5;
	}
	
	@Override
	protected void onStart() 
	{
		super.onStart();
		setTitle(2131362810);
		// Set in onStart, so the title and right button are applied again each time the activity
		// becomes visible.
		setRightButton(2131362811, clickListener);
	}
	
	@Override
	@Deprecated
	protected void onDestroy() 
	{
		super.onDestroy();
		
		// Dismisses the dialog only if one was created and is still showing.
		if (null != progressDialog && progressDialog.isShowing())
		{
			progressDialog.dismiss();
		}
	}
	
	/**
	 * 标题栏右侧按钮的点击监听.
	 */
	View.OnClickListener clickListener = new ChooserClickListener(this);
	private BusinessObserver businessObserver = new BuddyBusinessObserver(this); 
	private final Handler handler = new ChooserResultHandler(this);
	public static BusinessObserver getBusinessObserver(DeviceDeleteFriendChooserActivity activity)
	{
		return activity.businessObserver;
	}

	public static Handler getResultHandler(DeviceDeleteFriendChooserActivity activity)
	{
		return activity.handler;
	}

	public static int getRequestTimeout(DeviceDeleteFriendChooserActivity activity)
	{
		return activity.requestTimeout;
	}

	public void dismissProgressDialog()
	{
		// Skips dismissal once the activity is finishing; in that case onDestroy dismisses the
		// dialog.
		if (progressDialog != null && progressDialog.isShowing() && !isFinishing())
		{
			progressDialog.dismiss();
		}
	}
}

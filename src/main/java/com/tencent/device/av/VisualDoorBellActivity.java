/*
 * Video screen for a doorbell camera that adds a long-press circle for opening the device's door
 * lock. onCreate registers a receiver for data-point ack and push broadcasts, then reports which
 * light app features are enabled. onInitLayout sets the circle's first state from the user status
 * and asks the server for the lock's current data point. A long press sends a set-data-point
 * message tagged with the shared static sequence number, and schedules a 30 second failure
 * runnable that carries that same number. The circle, its text and doorState are shared with the
 * handler, receiver and observer objects, and the static accessors at the end expose private
 * members and methods outside the class.
 */
package com.tencent.device.av;

import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.device.JNICallCenter.DataPoint;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.utils.SmartDeviceReport;
import com.tencent.device.utils.SmartDeviceUtil;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.mobileqq.widget.QQToast;

import mqq.manager.TicketManager;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.DoorBellAutoClickRunnable;
import unnamed.DoorBellEventReceiver;
import unnamed.DoorBellHandler;
import unnamed.DoorStatusObserver;
import unnamed.DoorUnlockStateUpdater;
import unnamed.UnlockFailureRunnable;

public class VisualDoorBellActivity extends VideoActivity  implements CircleUnlockView$LongPressListener {

	/**
	 * Values for doorState; in this class only DOOR_OPEN_STATE is tested, in updateUnlockState.
	 */
	private static final int DOOR_CLOSED_STATE = 1;
	private static final int DOOR_OPEN_STATE = 2;
	private static final int STATE_LOCKING = 6;
	private static final int STATE_UNLOCKING = 7;
	
	/**
	 * Static, so every instance shares one counter. It is pre-incremented before each unlock send,
	 * so starting from 1 the first message carries 2, and that value is also handed to
	 * UnlockFailureRunnable.
	 */
	public static int requestSeq = 1;
	private Handler handler;
	
	private LinearLayout unlockViewContainer;
	private CircleUnlockView circleUnlockView;
	private TextView circleText;
	private boolean fromTip;
	private DoorBellEventReceiver dpReceiver;
	/**
	 * Public and never assigned elsewhere in this class. It starts closed, so an online device
	 * shows the normal circle until something sets it to open.
	 */
	public int doorState = DOOR_CLOSED_STATE;
	/**
	 * Reset to false on every unlock attempt that actually sends a message; this class never reads
	 * it.
	 */
	public boolean unlockAcked = false;
	// Data point 1600006 (door lock) is in the light app's function list.
	private boolean isLeakCheck;
	// Keeps the unlock circle in place of the device page in the lock layout.
	private boolean webDisabled;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Keyed by the din as a string. Both handleBackEvent and onDestroy clear the whole map,
		// not just this entry.
		DeviceManager.activityMap.put(String.valueOf(deviceInfo.din), this);

		handler = new DoorBellHandler(this, this);
	
		dpReceiver = new DoorBellEventReceiver(this);
	    IntentFilter localIntentFilter = new IntentFilter();
	    localIntentFilter.addAction("SmartDevice_ReceiveDPACKMsg");
	    localIntentFilter.addAction("On_DpNotify_Push");
	    // Receives both the data-point ack and the push notify actions; it is unregistered in
	    // onDestroy.
	    registerReceiver(dpReceiver, localIntentFilter);
		
		Intent intent = super.getIntent();
		// Without an extras bundle, fromTip stays false and no auto click is scheduled.
		Bundle bundl = (Bundle) intent.getBundleExtra("extras");
        if (bundl != null) {
        	fromTip = bundl.getBoolean("from_tip");
        }
		boolean showUnlock = false;
		
		// feature bits reported with the open event
		int flag = 0;
		// When lightAppFlags is null, flag stays 0 and no button visibility is changed here.
		if (lightAppFlags != null) {
			showUnlock = lightAppFlags.contains(1600001);	
			supportsDirectionControl = lightAppFlags.contains(200003);
			if (supportsDirectionControl) {
				flag = flag | 1;
			}
			// The more button needs both the flag and a non-empty parameter, because onClick
			// passes that parameter to openMoreUrl as the URL.
			showDefinitionMore = lightAppFlags.contains(1600007) 
				&& !TextUtils.isEmpty((CharSequence) mSettingInfo.functionParams.get(1600007));
			hdButton.setVisibility(View.GONE);
			// The talk button stands in as the unlock button, so it is shown only when unlock is
			// supported.
			talkButton.setVisibility(showUnlock ? View.VISIBLE : View.GONE);
			if (showUnlock) {
				flag |= 4;
			}
			if (isLightAppSupportsTimeline) {
				
				flag |= 5;
			}
			moreButton.setVisibility(showDefinitionMore ? View.VISIBLE : View.GONE);
			moreButton.setEnabled(showDefinitionMore);
            moreButton.setClickable(showDefinitionMore);
		}
        SmartDeviceReport.report(null, deviceInfo.din,
				"Usr_IPC_Open", 
				flag, 0, deviceInfo.productId);

        if (fromTip) {
        	 // Opened from a tip: the auto click runs 500 ms after creation, once the layout has
        	 // had time to settle.
        	 handler.postDelayed(new DoorBellAutoClickRunnable(this), 500L);
        }	
	}

	@Override
	protected void applyLayoutParams() {
		super.applyLayoutParams();
		
		FrameLayout.LayoutParams rootlp = (FrameLayout.LayoutParams) glRootView.getLayoutParams();
		FrameLayout.LayoutParams infoButtonLp = (FrameLayout.LayoutParams) statusContainer.getLayoutParams();
		FrameLayout.LayoutParams viewContainerlp = (FrameLayout.LayoutParams) unlockViewContainer.getLayoutParams();
		LinearLayout.LayoutParams circleUnlockViewLp = (LinearLayout.LayoutParams) circleUnlockView.getLayoutParams();
		LinearLayout.LayoutParams circleTextLp = (LinearLayout.LayoutParams) circleText.getLayoutParams();
		FrameLayout.LayoutParams bottomBarLp = (FrameLayout.LayoutParams) bottomBar.getLayoutParams();
		 
		if (isPortrait) {
			viewContainerlp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
			
			if (isLightAppSupportsTimeline) {
				
				viewContainerlp.height = (int) ((screenHeight - screenHeight * 0.2) - screenHeight * 0.2 * 2 / 3 - screenWidth * 9 / 16);
				
				viewContainerlp.topMargin = infoButtonLp.topMargin + infoButtonLp.height;
			}
			else {
				viewContainerlp.height = (int) ((screenHeight - screenHeight * 0.2) - screenWidth * 9 / 16);
				viewContainerlp.height = viewContainerlp.height - (int)(screenHeight * 0.4 - rootlp.height / 2) / 2;
				viewContainerlp.topMargin = (int) (rootlp.topMargin + rootlp.height + (screenHeight * 0.1 - rootlp.height / 8));
			}
			
			// The circle is kept square and 100 px smaller than its container on both sides.
			circleUnlockViewLp.height = viewContainerlp.height - 100;
			circleUnlockViewLp.width = viewContainerlp.height - 100;
			
			circleUnlockView.setHeight(viewContainerlp.height - 100);
			circleTextLp.topMargin = 5;	
			
			
			if (isLeakCheck) {
				// The web view replaces the circle only when it is not disabled, the device is an
				// IP camera and a web view exists. INVISIBLE keeps the container's space in the
				// layout.
				if (!webDisabled && isIpCamera && webView != null) {
					unlockViewContainer.setVisibility(View.INVISIBLE);
					
					webContainer.setVisibility(View.VISIBLE);
					webView.setVisibility(View.VISIBLE);
					FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams)webContainer.getLayoutParams();
					if (isLightAppSupportsTimeline) {
						lp.topMargin = infoButtonLp.topMargin + infoButtonLp.height;
					} else {
						lp.topMargin = rootlp.topMargin + rootlp.height;
					}
					lp.height = FrameLayout.LayoutParams.MATCH_PARENT;
					lp.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
					webContainer.setLayoutParams(lp);
				} else {
					unlockViewContainer.setVisibility(View.VISIBLE);
				}
			}
		}
		else {
			// Landscape hides the circle whatever the lock flag says. The parameters below are
			// still written back unchanged.
			unlockViewContainer.setVisibility(View.GONE);
		}
		unlockViewContainer.setLayoutParams(viewContainerlp);
		circleUnlockView.setLayoutParams(circleUnlockViewLp);
		circleText.setLayoutParams(circleTextLp);
		circleUnlockView.invalidate();
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		case R.id.av_video_more:
            openMoreUrl((String) mSettingInfo.functionParams.get(1600007));
			break;
		default:
			super.onClick(v);
		}
	}

	@Override
	protected void parseLightAppFlags() {
		if (lightAppFlags != null) {
			isLightAppSupportsTimeline = lightAppFlags.contains(1600003);
		}
	}
	
	@Override
	protected void readLockFlag() {
		if (lightAppFlags != null) {
			isLeakCheck = lightAppFlags.contains(1600006);
		}
	}
	
	@Override
	protected void onInitLayout() {
		unlockViewContainer = (LinearLayout) super.findViewById(R.id.lockviewcontainer);
		if (isLeakCheck) {
			unlockViewContainer.setVisibility(View.VISIBLE);
		} else {
			unlockViewContainer.setVisibility(View.GONE);
		}
		circleUnlockView = (CircleUnlockView) super.findViewById(R.id.circleview);
		circleUnlockView.setLongPressListener(this);
		circleText = (TextView) super.findViewById(R.id.circletext);
	    
	    // A user status of 10 counts as online here and in updateUnlockState; any other value
	    // shows the failed state with the offline text.
	    if (deviceInfo.userStatus == 10) {
	    	circleUnlockView.setCurrentState(CircleUnlockView.STATE_NORMAL);
		} else {
	    	circleUnlockView.setCurrentState(CircleUnlockView.STATE_FAILED);
			circleText.setText("设备已离线，无法打开门锁");
		}
	   
	    circleUnlockView.setProgress(0);
	   
	    // Asks the server for the lock state right away, so the circle can switch to open once the
	    // answer arrives.
	    requestDoorLockData();
	}

	@Override
	public void setOnlineStatus(int status) {
		super.setOnlineStatus(status);
		// The base class handles the status first, then the circle is refreshed for the same
		// value.
		updateUnlockState(status);
	}
	
	private void updateUnlockState(int status) {
		// Null before onInitLayout has run, so status changes that arrive earlier are ignored.
		if (unlockViewContainer == null) {
			return;
		}
		// A circle that is unlocking or already succeeded is left as it is. For example, going
		// offline in the middle of an unlock does not turn it red.
		if (circleUnlockView.currentState != CircleUnlockView.STATE_SUCCESS && circleUnlockView.currentState != CircleUnlockView.STATE_UNLOCKING) {
			if (status == 10) {
				if (doorState == DOOR_OPEN_STATE) {
					circleUnlockView.setCurrentState(CircleUnlockView.STATE_SUCCESS);
					circleUnlockView.setProgress(100);
					circleText.setText("门锁已开，请记得关门");
				} else {
					circleUnlockView.setCurrentState(CircleUnlockView.STATE_NORMAL);
					circleUnlockView.setProgress(0);
					circleText.setText("长按按钮，打开门锁");
				}
			} else {
				circleUnlockView.setCurrentState(CircleUnlockView.STATE_FAILED);
				circleText.setText("设备已离线，无法打开门锁");
			}
		}
	}

	/**
	 * Builds a get request for one value of property 1600006, with uin, din, appid, openid and
	 * skey. The reply goes to DoorStatusObserver, and any exception ends the call with nothing
	 * sent.
	 */
	private void requestDoorLockData() {
		try {
			Bundle bundle = new Bundle();
			bundle.putString("uin", DeviceManager.getUin());
			bundle.putString("din", String.valueOf(deviceInfo.din));
			bundle.putString("appid", String.valueOf(mSettingInfo.appId));
			bundle.putString("openid", mSettingInfo.openId);
			bundle.putString("skey", fetchSkey());
			
			JSONObject userData = new JSONObject();
			JSONArray dataArray = new JSONArray();
			JSONObject data;
			data = new JSONObject();
			data.put("propertyid", 1600006);
			data.put("num", "1");
			data.put("type", "1");
			dataArray.put(0, data);
			userData.put("data", dataArray);
			
			bundle.putString("data", userData.toString());
			SmartDeviceUtil.sendRequest("app_get_datapoint_v3", bundle, appInterface, new DoorStatusObserver(this));
		} catch (Exception e) {
		}
	}

	private void postRequestDoorLockData() {
		// Runs the state update through the handler instead of calling it directly on the caller's
		// thread.
		handler.post(new DoorUnlockStateUpdater(this));
	}
	
	@Override
	public void onLongPress() {
		// With no network, the circle goes straight to failed and nothing is sent, so no failure
		// runnable is scheduled.
		if (!NetworkUtil.isNetworkAvailable(this)) {
			circleUnlockView.setCurrentState(CircleUnlockView.STATE_FAILED);
			circleText.setText("设备已离线，无法打开门锁");
			QQToast.makeText(this, "当前网络连接不可用，请确认后再使用", 2000).show();
		} else {
			unlockAcked = false;
			circleText.setText("正在开锁...");
			circleUnlockView.setCurrentState(CircleUnlockView.STATE_UNLOCKING);
			DataPoint dp = new DataPoint("set_data_point", 1600006, "string", "2");
			
			// Pre-increment: if requestSeq is 1, the message carries 2, and the next line reads
			// that same 2 for the failure runnable.
			TencentIMEngine.sendCCDataPointMsg(dp, ++requestSeq, deviceInfo.din, true, 
					30, 
					3);
			// After 30 s the failure runnable runs with this request's sequence number.
			handler.postDelayed(new UnlockFailureRunnable(this, requestSeq), 30000L);
		}
	}

	private String fetchSkey() {
		return ((TicketManager) getAppRuntime().getManager(2)).getSkey(getAppRuntime().getAccount());
	}

	@Override
	protected boolean handleBackEvent() {
		// Clears the map before the base class handles back, and returns false whatever the base
		// class did.
		DeviceManager.activityMap.clear();
		super.handleBackEvent();
		return false;
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		
		// Null only if onCreate never reached the registration.
		if (dpReceiver != null) {
			unregisterReceiver(dpReceiver);
		}
		DeviceManager.activityMap.clear();
	}

	/**
	 * Static accessors for code outside the class. requestDoorLockDataAsync posts through the
	 * handler, while triggerDoorLockRequest sends on the calling thread.
	 */
	public static void requestDoorLockDataAsync(VisualDoorBellActivity activity) {
		activity.postRequestDoorLockData();
	}

	public static void triggerDoorLockRequest(VisualDoorBellActivity activity) {
		activity.requestDoorLockData();
	}

	public static CircleUnlockView getCircleUnlockView(VisualDoorBellActivity activity) {
		return activity.circleUnlockView;
	}

	public static TextView getCircleText(VisualDoorBellActivity activity) {
		return activity.circleText;
	}

	public static LinearLayout getUnlockViewContainer(VisualDoorBellActivity activity) {
		return activity.unlockViewContainer;
	}

	// The doorbell shows its unlock button in the talk button's place.
	public static Button getUnlockButton(VisualDoorBellActivity activity) {
		return activity.talkButton;
	}
}

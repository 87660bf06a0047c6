package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.tencent.device.JNICallCenter.DataPoint;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.ota.DeviceCheckUpgrade;
import com.tencent.device.ota.entity.LocalUpdateState;
import com.tencent.device.superav.module.VideoViewMediator;
import com.tencent.device.superav.ui.SuperVideoActivity;
import com.tencent.qphone.base.util.QLog;

/**
 * The camera screen's broadcasts, by action: session events, audio and video data, data point
 * answers and the device's own changes go to the mediator or the screen.
 */
public class SmartDeviceActionReceiver extends BroadcastReceiver
{
	private static final String TAG = "SuperVideoActivity";
	// The data point of the talk request; its answer carries whether the line is taken.
	private static final int DP_TALK = 100005246;
	// The data point of the ping; the device answering means it is online.
	private static final int DP_PING = 11000;

	final SuperVideoActivity activity;

	public SmartDeviceActionReceiver(SuperVideoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		String action = intent.getAction();
		VideoViewMediator mediator = SuperVideoActivity.getMediator(activity);
		// Broadcasts without an action, or that arrive before the mediator exists, are ignored.
		if (action == null || mediator == null)
		{
			return;
		}
		// Actions are matched ignoring case. Only the screen-off action is compared exactly.
		if (action.equalsIgnoreCase("SmartDevice_AVSessionClose"))
		{
			mediator.handleIntent(intent);
		}
		else if (action.equalsIgnoreCase("SmartDevice_AVNetInfo"))
		{
			mediator.reportStatus(false, intent);
		}
		else if (action.equalsIgnoreCase("SmartDevice_AudioData") || action.equalsIgnoreCase("SmartDevice_TraeAudioData"))
		{
			mediator.onAudioNotify(intent);
		}
		else if (action.equalsIgnoreCase("traeReadAudioData"))
		{
			// What the microphone sends while talking: its level draws the sound wave.
			mediator.updateSoundWave(intent);
		}
		else if (action.equalsIgnoreCase("SmartDevice_VideoData"))
		{
			mediator.onVideoNotify(intent);
		}
		else if (action.equalsIgnoreCase("SmartDevice_AVSessionConnect"))
		{
			// A connect that arrives while the screen is finishing does not start the video.
			if (!activity.isFinishing())
			{
				mediator.onVideoReady();
			}
		}
		else if (action.equalsIgnoreCase("SmartDevice_AVSessionTimeout"))
		{
			mediator.onSessionTimeout();
		}
		else if (action.equalsIgnoreCase("SmartDevice_DeviceSetRemarkRst"))
		{
			onRemarkResult(intent.getExtras());
		}
		else if (action.equalsIgnoreCase("SmartDevice_receiveDPMsg") || action.equalsIgnoreCase("SmartDevice_ReceiveDPACKMsg"))
		{
			onDataPoint(intent, mediator);
		}
		else if (action.equalsIgnoreCase("SmartDevice_DeviceUnBindRst"))
		{
			Bundle extras = intent.getExtras();
			// The screen closes only on a successful unbind of this device. Missing values read as
			// 0.
			if (extras != null && extras.getInt("deviceoprstcode", 0) == 0
					&& extras.getLong("deviceopdin", 0L) == activity.deviceInfo.din && !activity.isFinishing())
			{
				activity.finish();
			}
		}
		else if (action.equalsIgnoreCase("ota_notifyendcheck"))
		{
			// A missing din reads as 0.
			if (intent.getLongExtra("din", 0L) == activity.deviceInfo.din)
			{
				LocalUpdateState state = DeviceCheckUpgrade.getInstance().getUpdateState(activity.deviceInfo.din);
				// The red dot needs a pending update and the red dot switched on. Public devices
				// never show it.
				if (state != null && state.pending && state.hasPendingUpdate() && DeviceCheckUpgrade.getInstance().isRedDotEnabled()
						&& !activity.isPublicDevice)
				{
					SuperVideoActivity.getRedDotManager(activity).showRedDot();
				}
			}
		}
		else if (action.equalsIgnoreCase("ota_notifystartcheck"))
		{
			if (QLog.isColorLevel())
			{
				QLog.d(TAG, 2, "ota check started for " + intent.getLongExtra("din", 0L));
			}
		}
		else if (action.equalsIgnoreCase("ota_notifyforcequitupdate"))
		{
			// A forced upgrade the user declined closes the screen when it comes back.
			SuperVideoActivity.setFinishOnResume(activity, true);
		}
		else if (action.equalsIgnoreCase("SmartDevice_devListChang"))
		{
			SuperVideoActivity.refreshDeviceStatus(activity);
		}
		else if (action.equalsIgnoreCase("SmartDevice_VideoUserChange"))
		{
			mediator.onAudienceChange(intent);
		}
		else if (action.equalsIgnoreCase("OnHistoryVideoResponse"))
		{
			onVideoOperation(intent.getExtras(), mediator);
		}
		else if (action.equalsIgnoreCase("SmartDevice_sendToMP4_Capture"))
		{
			mediator.onRecordCaptured(intent);
		}
		else if (action.equalsIgnoreCase("OnPacketLostNotify"))
		{
			if (QLog.isColorLevel())
			{
				QLog.d(TAG, 2, "packet lost: " + intent.getExtras());
			}
		}
		else if (action.equals(Intent.ACTION_SCREEN_OFF))
		{
			mediator.onScreenOff(intent);
		}
	}

	private void onRemarkResult(Bundle extras)
	{
		// A missing din reads as 0 and must match this device, or the result is ignored.
		if (extras == null || extras.getLong("deviceopdin") != activity.deviceInfo.din)
		{
			return;
		}
		int code = extras.getInt("deviceoprstcode");
		if (code != 0)
		{
			// The error code follows the message text.
			activity.showAlertDialog("修改备注失败" + String.valueOf(code), false);
			return;
		}
		// The device is read again by serial and product so the new remark shows in the title.
		DeviceInfo info = TencentIMEngine.getDeviceInfoBySerialNum(activity.deviceInfo.serialNum, activity.deviceInfo.productId);
		if (info != null)
		{
			String name = TencentIMEngine.getDisplayName(info);
			SuperVideoActivity.setUinName(activity, name);
			activity.showUinTitle(name);
		}
	}

	private void onDataPoint(Intent intent, VideoViewMediator mediator)
	{
		Bundle extras = intent.getExtras();
		// No extras or no data point means there is nothing to do.
		DataPoint dp = extras == null ? null : (DataPoint) extras.getParcelable("dataPoint");
		if (dp == null)
		{
			return;
		}
		if (dp.mProperityId == DP_TALK)
		{
			int occupy = 0;
			try
			{
				// The value is trimmed first, so " 1 " reads as 1.
				occupy = Integer.parseInt(dp.mValue.trim());
			}
			catch (Exception e)
			{
				// a reply without a number means the line is free
			}
			mediator.onTalkStatus(occupy);
		}
		else if (dp.mProperityId == DP_PING)
		{
			// The status 10 goes both into the device info and into the status text.
			activity.deviceInfo.userStatus = 10;
			activity.updateStatusText(10);
		}
	}

	/**
	 * A viewer's operation on the shared stream (2 is a new definition, 0 a play state that also
	 * carries it): the definition the device now sends.
	 */
	private void onVideoOperation(Bundle extras, VideoViewMediator mediator)
	{
		if (extras == null)
		{
			return;
		}
		int operation = extras.getInt("operation");
		int definition = extras.getInt("videodefination");
		// Only operations 0 and 2 carrying a definition from 1 to 3 apply. Anything else is
		// ignored.
		if ((operation == 0 || operation == 2) && definition >= 1 && definition <= 3)
		{
			mediator.changeDefinition(definition, false);
		}
	}
}

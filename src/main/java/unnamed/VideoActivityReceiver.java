/*
 * Routes broadcasts to a single VideoActivity by action name. Session close, timeout and connect
 * events start and stop playback, and audio broadcasts feed the players. Data points and history
 * responses update the timeline and play state, while OTA, unbind and device-list events may show
 * dialogs or finish the activity. Actions are compared case-insensitively in one if-else chain, so
 * only the first matching branch runs. Work that touches shared timeline state, or that must wait,
 * goes to the activity's UI handler through small Runnable and listener classes, which reach the
 * activity through the activity field.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;

import com.tencent.device.JNICallCenter.DataPoint;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.av.AudioPlayer;
import com.tencent.device.av.AudioRecorder;
import com.tencent.device.av.RtmpAudioPlayer;
import com.tencent.device.av.TimeCountThread;
import com.tencent.device.av.TimeLineDataManager;
import com.tencent.device.av.VideoActivity;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.ota.DeviceCheckUpgrade;
import com.tencent.device.ota.entity.LocalUpdateState;
import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.open.base.StringAddition;
import com.tencent.open.base.ToastUtil;
import com.tencent.qphone.base.util.QLog;

public class VideoActivityReceiver extends BroadcastReceiver
{
	/**
	 * Package-visible so that the runnables and dialog listeners built here can reach the same
	 * activity.
	 */
	final VideoActivity activity;

	public VideoActivityReceiver(VideoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{

		if(intent.getAction().equalsIgnoreCase("SmartDevice_AVSessionClose"))
		{
			if (QLog.isColorLevel())
			{
				QLog.d("smartdevice::av.video_activity", 2, "recv broadcast : AVSessionClose");
			}
			String strShowMessage = "";
			int iReason = intent.getIntExtra("reason", 0);
			// A locked screen turns reason 2 into reason 8, so the timeout text is shown instead.
			// Each listed code has its own text. Any other code, including the default 0 when the
			// extra is missing, is shown as its number.
			if (VideoActivity.isScreenLocked(activity) && iReason == 2)
			{
				iReason = 8;
			}
			switch(iReason)
			{
			case 2:
				strShowMessage = "连接失败，原因：" + "摄像头被占用";
				break;
			case 8:
				strShowMessage = "连接失败，原因：" +
						  "智能设备未接收到来自QQ的视频请求，手机QQ等待设备确认超时";
				break;
			case 9:
				strShowMessage = "连接失败，原因：" + "跟Sharp接口机服务器的连接超时";
				break;
			case 16:
				strShowMessage = "连接失败，原因：" + "进入房间失败";
				break;
			case 17:
				strShowMessage = "连接失败，原因：" + "创建房间失败";
				break;
			case 15:
				strShowMessage = "连接失败，原因：" + "视频连接超时";
				break;
			case 1:
				strShowMessage = "连接失败，原因：" + "视频连接被关闭，请尝试重新连接";
				break;
			default:
				strShowMessage = "连接失败，原因：" + String.valueOf(iReason);
				break;
			}

			if(QLog.isColorLevel())
			{
				QLog.d("IOTPerf", 2, "deviceQQVideoCoding failed");
			}

			// Playback stops and the AV session ends before the dialog appears, whatever the
			// reason was.
			VideoActivity.stopPlayback(activity);
			VideoActivity.AVStop(activity);
			activity.showMessageDialog(strShowMessage, true);
		}
		else if(intent.getAction().equalsIgnoreCase("SmartDevice_AVNetInfo"))
		{
			String strMsg = intent.getStringExtra("msg");
			// Network info text is shown only while the log overlay exists and is switched on;
			// otherwise the message is dropped.
			if((activity.logInfoView != null) && activity.isLogInfoShown)
			{
				activity.logInfoView.setText(strMsg);
				activity.logInfoView.invalidate();
			}
		}
		else if(intent.getAction().equalsIgnoreCase("SmartDevice_AudioData"))
		{
			// Each audio broadcast re-applies the mute state, so a mute change takes effect with
			// the next packet. Broadcasts that arrive while audioPlayer is null do nothing.
			if (activity.isMuted)
			{
				if(activity.audioPlayer != null)
				{
					activity.audioPlayer.pausePlayback();
				}
			}
			else
			{
				if(activity.audioPlayer != null)
				{
					activity.audioPlayer.resumePlayback();
				}

				// isTalking suppresses feeding data while still letting playback resume.
				if((activity.audioPlayer != null) && !activity.isTalking)
				{
					activity.audioPlayer.onNotifyData(intent.getBundleExtra("NotifyData"));
				}
			}
		}
		else if(intent.getAction().equalsIgnoreCase("SmartDevice_AVSessionConnect"))
		{
			// A connect that arrives after finish() has started is ignored, so no players are
			// created for a closing activity.
			if(!activity.isFinishing())
			{
				activity.isVideoPlaying = true;

				long now = System.currentTimeMillis();
				if (QLog.isColorLevel())
				{
					// The elapsed time is measured from videoStartTime; for example, a start of
					// 1000 and now of 3500 logs 2500 ms.
					QLog.d("smartdevice::av.video_activity", 2, "video connected from start: " + Long.toString(now - activity.videoStartTime) + " ms");
				}

				// A new player and a new recorder are created on each connect. The recorder
				// receives the player's audio type callbacks, and the activity becomes the
				// recorder's receive callback. Type detection is enabled only when lightAppFlags
				// is non-null and contains 11009.
				activity.audioPlayer = new AudioPlayer(activity);
				activity.audioPlayer.startTimer();

				activity.audioRecorder = new AudioRecorder(activity);
				activity.audioRecorder.setTypeDetectEnabled((activity.lightAppFlags != null) && activity.lightAppFlags.contains(Integer.valueOf(11009)));
				activity.audioPlayer.setAudioTypeCallback(activity.audioRecorder);

				activity.audioRecorder.setRecvCallBack(activity);

				activity.setControlButtonsEnabled(true);
				VideoActivity.getVideoLayout(activity).setVisibility(View.VISIBLE);
				activity.bgLogoView.setVisibility(View.GONE);
				// The guide flags are stored per uin and account, for example under the key uin +
				// "_video_guide_show_" + account. A false value means that guide has not been
				// shown yet.
				boolean f = VideoActivity.getVideoGuidePrefs(activity).getBoolean(String.valueOf(activity.uin) + "_video_guide_show_" + activity.app.getAccount(), false);
				boolean f_tl = VideoActivity.getTimeLineGuidePrefs(activity).getBoolean(String.valueOf(activity.uin) + "_timeline_guide_show_" + activity.app.getAccount(), false);
				// If either guide is still unshown, both guide views are added together, sized to
				// the root layout's current width and height.
				if ((activity.supportsDirectionControl && !f) || (activity.isLightAppSupportsTimeline && !f_tl))
				{
					VideoActivity.getRootLayout(activity).addView(VideoActivity.getVideoGuideView(activity), VideoActivity.getRootLayout(activity).getWidth(), VideoActivity.getRootLayout(activity).getHeight());
					VideoActivity.getRootLayout(activity).addView(VideoActivity.getTimeLineGuideView(activity), VideoActivity.getRootLayout(activity).getWidth(), VideoActivity.getRootLayout(activity).getHeight());
				}
				if (activity.supportsDirectionControl)
				{
					if (!f)
					{
						VideoActivity.getRotateGuideView(activity).setVisibility(View.VISIBLE);
						VideoActivity.getOtherGuideView(activity).setVisibility(View.GONE);
						// The flag is committed right away, so the rotate guide appears only once
						// for each device and account.
						VideoActivity.getVideoGuidePrefs(activity).edit().putBoolean(String.valueOf(activity.uin) + "_video_guide_show_" + activity.app.getAccount(), true).commit();
					}
					// The count thread is created and started only when none is set yet, so a
					// later connect starts no second thread.
					if(VideoActivity.getTimeCountThread(activity) == null)
					{
						VideoActivity.setTimeCountThread(activity, new TimeCountThread(3, VideoActivity.getUiHandler(activity), 0));
						VideoActivity.getTimeCountThread(activity).resetStartTime();
						ThreadManager.newThread(VideoActivity.getTimeCountThread(activity), "DeviceVideoGuide", 5).start();
					}
				}
				if (activity.isLightAppSupportsTimeline && !f_tl)
				{
					VideoActivity.getTimeLineGuideTip(activity).setVisibility(View.VISIBLE);
					VideoActivity.getTimeLineGuidePrefs(activity).edit().putBoolean(String.valueOf(activity.uin) + "_timeline_guide_show_" + activity.app.getAccount(), true).commit();
				}
				else
				{
					VideoActivity.getTimeLineGuideTip(activity).setVisibility(View.GONE);
				}
				if (activity.isLightAppSupportsTimeline)
				{
					// An empty device version returns here. That also skips the bringToFront, the
					// relayout and the final touch check further down.
					if (TextUtils.isEmpty(activity.deviceInfo.SSOBid_Version))
					{
						if (QLog.isColorLevel())
						{
							QLog.d("smartdevice::av.video_activity", 2, "history video devcie version is null");
						}
						return;
					}

					VideoActivity.getTimeLine(activity).setTouchEnabled(true);

					// Only versions strictly above 1.2 count as new: "1.3" gives true, while "1.2"
					// gives false.
					boolean newVersion = (Double.parseDouble(activity.deviceInfo.SSOBid_Version) > 1.2)?true:false;

					VideoActivity.setNewVersionDevice(activity, newVersion);
					VideoActivity.setPlayState(activity, 1);
					VideoActivity.refreshTimeLine(activity);
					// The what 2 message, with arg1 4, is sent only after play state 1 is set and
					// the timeline has been refreshed.
					VideoActivity.getUiHandler(activity).sendMessage(VideoActivity.getUiHandler(activity).obtainMessage(2, 4, 0));
				}

				// Brought to the front so the timeline guide draws above the other views added to
				// the root layout.
				VideoActivity.getTimeLineGuideView(activity).bringToFront();
				VideoActivity.getRootLayout(activity).requestLayout();
				VideoActivity.getRootLayout(activity).invalidate();

				// This final check overrides the setTouchEnabled(true) above: the bar stays active only
				// while history is available.
				if ((activity.isLightAppSupportsTimeline) && (TimeLineDataManager.sdcardFlag == 1))
				{
					VideoActivity.getTimeLine(activity).setTouchEnabled(true);
				}
				else
				{
					VideoActivity.getTimeLine(activity).setTouchEnabled(false);
				}
			}
		}
		else if(intent.getAction().equalsIgnoreCase("SmartDevice_AVSessionTimeout"))
		{
			if(QLog.isColorLevel())
			{
				QLog.d("smartdevice::av.video_activity", 2, "recv broadcast : AVSessionTimeout");
			}
			// A timeout matters only during playback; before playback starts, the broadcast is
			// just logged.
			if(activity.isVideoPlaying)
			{
				VideoActivity.AVStop(activity);
				activity.showMessageDialog("发送请求超时", true);
			}
		}
		else if(intent.getAction().equalsIgnoreCase("SmartDevice_DeviceSetRemarkRst"))
		{
			Bundle extras = intent.getExtras();
			// Results for other devices are ignored. A nonzero result code is appended to the
			// error text shown in the dialog.
			if(activity.deviceInfo.din == extras.getLong("deviceopdin"))
			{
				int rstcode = extras.getInt("deviceoprstcode");
				if(rstcode != 0)
				{
					activity.showMessageDialog("修改备注失败" + String.valueOf(rstcode), false);
				}
				else
				{
					// The refreshed info can be null. The previous deviceInfo is then kept.
					DeviceInfo refreshedInfo = TencentIMEngine.getDeviceInfoBySerialNum(activity.deviceInfo.serialNum, activity.deviceInfo.productId);
					if (refreshedInfo != null)
					{
						activity.deviceInfo = refreshedInfo;
						activity.uinName = TencentIMEngine.getDisplayName(activity.deviceInfo);
						activity.refreshDeviceName();
					}
				}
			}
		}
		else if(intent.getAction().equalsIgnoreCase("SmartDevice_receiveDPMsg"))
		{
			// Data points are handled by property id; any id other than 200019, 200020 and 11000
			// is ignored.
			DataPoint dp = intent.getExtras().getParcelable("dataPoint");
			if (dp == null)
			{
				if (QLog.isColorLevel())
				{
					QLog.d("smartdevice::av.video_activity", 2, "dp is null in VideoActivity::onreceive");
				}
			}
			else
			{
				if (dp.mProperityId == 200019)
				{
					// Timeline data is not applied here but posted, so TimeLineUpdateTask changes
					// the ranges and views on the UI handler's thread.
					VideoActivity.getUiHandler(activity).post(new TimeLineUpdateTask(this, dp));
				}
				if (dp.mProperityId == 200020)
				{
					if (QLog.isColorLevel())
					{
						QLog.d("smartdevice::av.video_activity", 2, "dp value : " + dp.mValue);
					}
				}

				if (dp.mProperityId == 11000)
				{
					// The flag is read before it is cleared, so the toasts below appear only when
					// history was playing at the moment this data point arrived.
					boolean tipFlag = VideoActivity.isHistoryPlaying(activity);

					VideoActivity.setHistoryPlaying(activity, false);

					// At least five comma-separated fields are needed: two timestamps, then the
					// appid, the version and the DIN, as the log format below labels them.
					String[] info = dp.mValue.split(",");
					if (info.length < 5)
					{
						if (tipFlag)
						{
							ToastUtil.getInstance().showToast("格式不正确");
						}
						QLog.d("smartdevice::av.video_activity", 2, "fmt value: " + dp.mValue);
					}
					else
					{
						long infoDin;
						try {
							// A DIN that does not parse as a long ends handling here, leaving only
							// a log line.
							infoDin = Long.parseLong(info[4]);
						}
						catch (NumberFormatException e) {
							QLog.d("smartdevice::av.video_activity", 2, "DIN unmatched");
							return;
						}
						// When the DIN is unequal, a device version below 1.2 still matches if the
						// int-truncated DINs agree; for example, din 4294967297 truncates to 1 and
						// matches "1". A version of 1.2 or above, or any parse error, rejects the
						// data point.
						if (infoDin != activity.deviceInfo.din)
						{
							try {
								if (Float.parseFloat(activity.deviceInfo.SSOBid_Version) < 1.2) {
									// older devices report the DIN truncated to an int
									if ((int)activity.deviceInfo.din != Integer.parseInt(info[4])) {
										QLog.d("smartdevice::av.video_activity", 2, "DIN unmatched");
										return;
									}
								}
								else {
									QLog.d("smartdevice::av.video_activity", 2, "DIN unmatched");
									return;
								}
							}
							catch (Exception localException) {
							QLog.d("smartdevice::av.video_activity", 2, "DIN unmatched");
							return;
							}
						}

						double m_rcv;
						double t_appid;
						try {
							m_rcv = Double.parseDouble(info[0]);
							t_appid = Double.parseDouble(info[1]);
						}
						catch (NumberFormatException e) {
							QLog.d("smartdevice::av.video_activity", 2, "fmt value: " + dp.mValue);
							return;
						}
						// Times are in seconds, and half the time elapsed since info[0] is taken
						// as the one-way latency. For example, now 110.0 and info[0] 100.0 give
						// 5.0 and an estimated arrival of 105.0; with info[1] at 103.0, the delay
						// is 2.0.
						double t_now = (double)System.currentTimeMillis()/1000.0;
						double lat_oneway = (t_now - m_rcv)/2.0;
						double t_approx = m_rcv + lat_oneway;
						double transDelay = t_approx - t_appid;
						String logTimeStamp = String.format("单向延迟: %.3f, 早于设备: %.3f\nappid: %s, ver: %s\ndin: %s",
														new Object[] { Double.valueOf(lat_oneway), Double.valueOf(transDelay), info[2], info[3], info[4] });
						QLog.d("smartdevice::av.video_activity", 2, logTimeStamp);
						if (tipFlag)
						{
							ToastUtil.getInstance().showToast(logTimeStamp, 1);
						}

						// Online status 10 is set only by a data point that passed the field
						// count, the DIN check and the time parsing.
						activity.setOnlineStatus(10);
					}
				}
			}
		}
		else if(intent.getAction().equalsIgnoreCase("ota_notifystartcheck"))
		{
			long din = intent.getLongExtra("din", 0L);
			if (din == activity.deviceInfo.din)
			{
				LocalUpdateState localUpdateState = DeviceCheckUpgrade.getInstance().getUpdateState(activity.deviceInfo.din);
				if (localUpdateState == null) {
					return;
				}
				if (localUpdateState.pending) {
					return;
				}
			}
		}
		else if(intent.getAction().equalsIgnoreCase("ota_notifyendcheck"))
		{
			long din = intent.getLongExtra("din", 0L);

			if(din == activity.deviceInfo.din)
			{
				LocalUpdateState localUpdateState = DeviceCheckUpgrade.getInstance().getUpdateState(activity.deviceInfo.din);
				if (localUpdateState != null)
				{
					// In a pending state, the tip appears only when an update is pending and red
					// dots are enabled. A state that is not pending opens the OTA screen instead.
					if (localUpdateState.pending)
					{
						if ((localUpdateState.hasPendingUpdate()) && (DeviceCheckUpgrade.getInstance().isRedDotEnabled())) {
							VideoActivity.showUpgradeTip(activity);
						}
					}
					if (!localUpdateState.pending)
					{
						DeviceCheckUpgrade.getInstance().openOtaActivity(activity, activity.deviceInfo.din);
					}
					else if (localUpdateState.isForceUpgrade())
					{
						// The forced-upgrade dialog appears only if the device info is found and
						// its userStatus is 10. The dialog cannot be cancelled, so the user must
						// choose a button: one finishes the activity, the other opens the OTA
						// screen.
						DeviceInfo dInfo = TencentIMEngine.getDeviceInfoByDin(activity.deviceInfo.din);
						if ((dInfo != null) && (dInfo.userStatus == 10))
						{
							// Stored on the activity so that both button listeners can clear it
							// after they dismiss it.
							VideoActivity.setUpdateDialog(activity, DialogUtil.createCustomDialog(activity, 230));
							VideoActivity.getUpdateDialog(activity).setTitle(R.string.device_ota_force_update_title);
							VideoActivity.getUpdateDialog(activity).setMessage(R.string.device_ota_force_update);
							VideoActivity.getUpdateDialog(activity).setNegativeButton(R.string.button_cancel, new ForceQuitClickListener(this));
							VideoActivity.getUpdateDialog(activity).setPositiveButton(R.string.device_ota_direct_upgrade_option_one, new UpgradeConfirmListener(this));
							VideoActivity.getUpdateDialog(activity).setCancelable(false);
							VideoActivity.getUpdateDialog(activity).show();
						}
					}
				}
			}
		}
		else if(intent.getAction().equalsIgnoreCase("ota_notifyforcequitupdate"))
		{
			VideoActivity.setForceQuitUpdate(activity, true);
		}
		else if(intent.getAction().equalsIgnoreCase("SmartDevice_devListChang"))
		{
			VideoActivity.onDeviceListChanged(activity);
		}
		else if(intent.getAction().equalsIgnoreCase("SmartDevice_DeviceUnBindRst"))
		{
			Bundle extras = intent.getExtras();
			if(extras != null)
			{
				// A missing result code defaults to 0 and so counts as success. The activity
				// finishes only when the unbind succeeded for its own device.
				long din = extras.getLong("deviceopdin", 0L);
				int opRst = extras.getInt("deviceoprstcode", 0);

				if((opRst == 0) && (activity.deviceInfo.din == din))
				{
					if(!activity.isFinishing())
					{
						activity.finish();
					}
				}
			}
		}
		else if(intent.getAction().equalsIgnoreCase("SmartDevice_devListChang"))
		{
			VideoActivity.onDeviceListChanged(activity);
		}
		else if(intent.getAction().equalsIgnoreCase("onFaceManagementOpen"))
		{
			// The activity finishes only for SDK type 1, and only while video or audio is playing.
			if(VideoActivity.getVideoSdkType(activity) == 1)
			{
				if((VideoActivity.isVideoPlaying(activity) || VideoActivity.isAudioPlaying(activity)) == true)
				{
					activity.finish();
				}
			}
		}
		else if(intent.getAction().equalsIgnoreCase("SmartDevice_RTMPAudioData"))
		{
			byte[] data = intent.getByteArrayExtra("SmartDevice_AudioData");
			int sampleRate = intent.getIntExtra("SampleRate", 0);
			int channelConfig = intent.getIntExtra("ChannelConfig", 0);

			// The player is created on the first packet, using that packet's sample rate and
			// channel config; missing extras read as 0. Later packets reuse this player even if
			// they carry other values.
			if(VideoActivity.getRtmpAudioPlayer(activity) == null)
			{
				VideoActivity.setRtmpAudioPlayer(activity, new RtmpAudioPlayer(RtmpAudioPlayer.getSampleRateIndex(sampleRate), channelConfig));
				VideoActivity.getRtmpAudioPlayer(activity).start();
			}
			VideoActivity.getRtmpAudioPlayer(activity).enqueueAudio(data);
		}
		else if(intent.getAction().equalsIgnoreCase("SmartDevice_RTMPNotify"))
		{
			// The whole intent goes to the UI handler as message 9, so it is handled on that
			// handler's thread.
			android.os.Message msg = VideoActivity.getUiHandler(activity).obtainMessage(9, intent);
			msg.sendToTarget();
		}
		else if(intent.getAction().equalsIgnoreCase("OnHistoryVideoResponse"))
		{
			Bundle extras = intent.getExtras();
			long uin = extras.getLong("uin");
			String nickname = extras.getString("nickname");
			int operation = extras.getInt("operation");
			int opvalue = extras.getInt("opvalue");
			int canPlayTime = extras.getInt("timeline");
			int videodefination = extras.getInt("videodefination");
			int timevideostatus = extras.getInt("videostatus");
			if(QLog.isColorLevel())
			{
				QLog.d("historybuffer", 2, ("playstate=" + VideoActivity.getPlayState(activity) + "uin=" + uin + "nickname=" + nickname +
						", operation=" + operation + ", opvalue=" + opvalue + ", timeline=" + canPlayTime +
						", videodefination=" + videodefination + ", videostatus=" + timevideostatus));
			}

			// videostatus 2 maps to new state 1; any other value maps to new state 3.
			int newState = 3;
			if(timevideostatus == 2)
			{
				newState = 1;
			}

			if((operation == 2) || (operation == 1))
			{
				// An update whose uin is this user's own only logs and returns, so no tip is shown
				// for it. For other users, an empty nickname is replaced by the uin, and any other
				// nickname is passed through StringAddition.truncate with a limit of 16.
				boolean isPlayerSelf = (uin == TencentIMEngine.getSelfUin());
				if(isPlayerSelf == true)
				{
					if(QLog.isColorLevel())
					{
						QLog.d("smartdevice::av.video_activity", 2, "multi video sync msg ## recv succ notify time=" + System.currentTimeMillis()
								+ ",operation=" + operation + ",opvalue=" + opvalue);
					}
					return;
				}
				else
				{
					if(TextUtils.isEmpty(nickname))
					{
						nickname = String.valueOf(uin);
					}
					else
					{
						nickname = StringAddition.truncate(nickname, 16, true, false);
					}
				}
			}

			// Operation 0 moves the play state. With new state 1, state 2 switches to 1 and state
			// 3 becomes 2. With new state 3, state 4 switches to 3; state 1 becomes 4, shows a tip
			// and clears the handler's messages; and state 3 schedules message 3 unless a replay
			// was requested.
			if(operation == 0)
			{
				if(newState == 1)
				{
					if(VideoActivity.getPlayState(activity) == 2)
					{
						VideoActivity.switchPlayState(activity, newState);
					}
					else if(VideoActivity.getPlayState(activity) == 3)
					{
						VideoActivity.setPlayState(activity, 2);
					}
				}
				else if(newState == 3)
				{
					if(VideoActivity.getPlayState(activity) == 4)
					{
						VideoActivity.switchPlayState(activity, newState);
					}
					else if(VideoActivity.getPlayState(activity) == 1)
					{
						VideoActivity.setLastOperationTime(activity, System.currentTimeMillis());
						VideoActivity.setPlayState(activity, 4);
						VideoActivity.showTipText(activity, "当前正在播放历史视频");
						VideoActivity.getUiHandler(activity).removeCallbacksAndMessages(null);
					}
					else if(VideoActivity.getPlayState(activity) == 3)
					{
						if (!VideoActivity.isReplayRequested(activity)) {
							// canPlayTime is in seconds, so for example 30 becomes 30000 ms.
							VideoActivity.setHistoryPlayTime(activity, canPlayTime * 1000L);
							VideoActivity.getUiHandler(activity).sendEmptyMessage(3);
						}
					}
				}
				// The reported definition is applied for every operation 0 message, whatever state
				// change happened above.
				activity.setDefinition(false, videodefination);
			}
			else if(operation == 2)
			{
				// The definition is applied before the range check, so an out-of-range value is
				// still passed on, just without a tip.
				activity.setDefinition(false, videodefination);
				int newindex = videodefination;
				// Valid definitions are 1 to 3, used as indices into definitionNames.
				if(newindex < 1 || newindex > 3)
				{
					return;
				}
				// For example, videodefination 2 selects definitionNames[1].
				String tipStr = String.format("%s调整为%s画质", new Object[]{nickname, activity.definitionNames[newindex-1]});
				VideoActivity.showTipText(activity, tipStr);

				// The definition control stays disabled for 2000 ms, until AdjustDoneRunnable
				// turns it back on.
				VideoActivity.setDefinitionEnabled(activity, false);
				VideoActivity.getUiHandler(activity).postDelayed(new AdjustDoneRunnable(this), 2000L);
			}
			else if(operation == 1)
			{
				if(operation == 1)
				{
					nickname = StringAddition.truncate(nickname, 16, true, false);
					String tipStr = nickname + "调整了时间轴";
					// opvalue 0 sets state 2, and any other value sets state 4. All handler
					// messages are then removed, so timeline work scheduled earlier does not run
					// after another user's change.
					VideoActivity.setPlayState(activity, opvalue == 0 ? 2 : 4);
					VideoActivity.setLastOperationTime(activity, System.currentTimeMillis());
					VideoActivity.getUiHandler(activity).removeCallbacksAndMessages(null);
					VideoActivity.showTipText(activity, tipStr);
				}
			}
		}
		else if(intent.getAction().equalsIgnoreCase("SmartDevice_VideoUserChange"))
		{
			// A missing UserIn extra counts as the user leaving, and a missing Uin reads as 0.
			boolean add = intent.getBooleanExtra("UserIn", false);
			long uin = intent.getLongExtra("Uin", 0);
			if (add) {
				activity.addViewer(uin);
			} else {
				activity.removeViewer(uin);
			}
		}
		else if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF))
		{
			if (QLog.isColorLevel())
			{
				QLog.d("smartdevice::av.video_activity", 2, "we get action_screen_off, time=" + System.currentTimeMillis());
			}
			// A public device's stream survives screen-off, as it survives onStop. Otherwise pending timeline
			// messages are dropped before the stream stops.
			if (VideoActivity.isVideoPlaying(activity) && !activity.isPublicDevice)
			{
				if((VideoActivity.getPlayState(activity) != 0) && (VideoActivity.getUiHandler(activity) != null))
				{
					VideoActivity.getUiHandler(activity).removeMessages(3);
					VideoActivity.getUiHandler(activity).removeMessages(2);
				}
				VideoActivity.stopPlayback(activity);
				VideoActivity.AVStop(activity);
			}

			// The screen-off flag is set on every screen-off, even when nothing was stopped.
			VideoActivity.setScreenOff(activity, true);
		}
	}
}

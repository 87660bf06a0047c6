/*
 * Click handler for the video screen's menu button. Public devices only reset the camera state.
 * Other devices open the settings activity, clear the red dots and lock tip, remember that the
 * lock dot was shown, and report the tap.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.tencent.device.activities.DeviceSettingActivity;
import com.tencent.device.av.VideoActivity;
import com.tencent.device.ota.DeviceCheckUpgrade;
import com.tencent.device.utils.SmartDeviceReport;

public class VideoActivityMenuClickListener implements View.OnClickListener {

	final VideoActivity act;
	public VideoActivityMenuClickListener(VideoActivity act) {
		this.act = act;
	}
	
	@Override
	public void onClick(View v) {
	    if(act.actionSheetItems==null)
	    {
	        // The array is created here only when missing; ten matches the item codes 0 to 9 that
	        // the item click listener handles.
	        act.actionSheetItems = new int[10];
	    }
		if(act.isPublicDevice)
		{
		  VideoActivity.initCameraState(act);
		}
		else 
		{
		  if (VideoActivity.isLandscape(act)) {    
		        DeviceCheckUpgrade.getInstance().setRedDotEnabled(false);
		        VideoActivity.hideMoreRedDot(act);
		  }

		  Bundle bundle = new Bundle();
		  bundle.putBoolean(DeviceSettingActivity.FROM_VIDEO_ACTIVITY, true);
		  // The lock-dot flag is read before setShowLockTip clears it below, so settings sees the
		  // old value.
		  bundle.putBoolean(DeviceSettingActivity.SHOW_DEVICE_LOCK_DOT, VideoActivity.isShowLockTip(act));

		  DeviceSettingActivity.start(act, act.deviceInfo, act.mSettingInfo, DeviceSettingActivity.SETTING_APP_ID, bundle);

		  VideoActivity.hideMoreRedDot(act);

		  // The key combines the device uin and the current account, so each account and device
		  // pair remembers the dot separately.
		  act.getSharedPreferences("lock_red_dot_show", 4).edit().putBoolean(String.valueOf(act.uin) + "_lock_red_dot_show_" + act.appInterface.getAccount(), true).apply();
		  VideoActivity.setShowLockTip(act,false);
		  SmartDeviceReport.report(null, act.deviceInfo.din, "Usr_LiteApp_Menu", 0, 0, act.deviceInfo.productId);
		}
		return;
	}

}

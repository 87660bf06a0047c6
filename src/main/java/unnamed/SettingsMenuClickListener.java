/*
 * Click handler for the camera screen's settings button. For a user with admin rights it first
 * checks the device's upgrade state. When a forced upgrade is pending, it shows a dialog that is
 * created once and cached on the activity, and stops there; otherwise it turns the upgrade red dot
 * off. It then starts the settings screen with a bundle of flags, marks the lock and shortcut red
 * dots as seen for the current uin, hides the dot and sends a menu report.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import com.tencent.device.R;
import com.tencent.device.activities.DeviceSettingActivity;
import com.tencent.device.ota.DeviceCheckUpgrade;
import com.tencent.device.ota.entity.LocalUpdateState;
import com.tencent.device.superav.ui.SuperVideoActivity;
import com.tencent.device.utils.SmartDeviceReport;
import com.tencent.mobileqq.utils.DialogUtil;
import com.tencent.mobileqq.utils.QQCustomDialog;

/**
 * The settings button: opens the device's settings, telling it whether the lock entry has a red
 * dot, and clears the dots the user now sees. While the administrator's device is upgrading, the
 * upgrade notice shows instead.
 */
public class SettingsMenuClickListener implements View.OnClickListener
{
	final SuperVideoActivity activity;

	public SettingsMenuClickListener(SuperVideoActivity activity)
	{
		this.activity = activity;
	}

	@Override
	public void onClick(View v)
	{
		long din = activity.deviceInfo.din;
		if (SuperVideoActivity.hasAdminRights(activity))
		{
			LocalUpdateState state = DeviceCheckUpgrade.getInstance().getUpdateState(din);
			if (state != null && state.pending && state.isForceUpgrade())
			{
				QQCustomDialog dialog = SuperVideoActivity.getUpgradeDialog(activity);
				// The dialog is built only when the activity holds none, so later clicks reuse the
				// same instance.
				if (dialog == null)
				{
					dialog = DialogUtil.createCustomDialog(activity, 230);
					dialog.setTitle(activity.getString(R.string.device_ota_force_update_title));
					dialog.setMessage(R.string.device_ota_force_update);
					dialog.setPositiveButton(R.string.dialog_ok, new DismissDialogListener());
					SuperVideoActivity.setUpgradeDialog(activity, dialog);
				}
				dialog.show();
				return;
			}
			// Only admins reach this line, so a non-admin click leaves the upgrade red dot setting
			// unchanged.
			DeviceCheckUpgrade.getInstance().setRedDotEnabled(false);
		}

		Bundle bundle = new Bundle();
		bundle.putBoolean(DeviceSettingActivity.FROM_VIDEO_ACTIVITY, true);
		// This is read before setLockRedDotShown(false) below, so the settings screen still learns
		// of a dot that was showing.
		bundle.putBoolean(DeviceSettingActivity.SHOW_DEVICE_LOCK_DOT, SuperVideoActivity.isLockRedDotShown(activity));
		DeviceSettingActivity.start(activity, activity.deviceInfo, activity.mSettingInfo, DeviceSettingActivity.SETTING_APP_ID, bundle);

		String uin = String.valueOf(SuperVideoActivity.getUin(activity));
		SuperVideoActivity.getRedDotManager(activity).setFlag(uin, "lock_red_dot_show");
		SuperVideoActivity.getRedDotManager(activity).setFlag(uin, "shortcut_red_dot_show");
		SuperVideoActivity.getRedDotManager(activity).hideRedDot();
		SuperVideoActivity.setLockRedDotShown(activity, false);
		SmartDeviceReport.report(null, din, "Usr_LiteApp_Menu", 0, 0, activity.deviceInfo.productId);
	}
}

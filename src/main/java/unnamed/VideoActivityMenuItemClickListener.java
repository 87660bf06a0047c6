/*
 * Handles taps on the video screen's action sheet. The tapped position is mapped through
 * act.actionSheetItems to an item code, and that code picks the action: sharing, remarks, upgrade
 * check, device lock, light app, face management, unbinding, or the info and hint dialogs. After
 * the action the sheet is dismissed, except when the device lock item finds no network.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;

import com.tencent.device.activities.DevShareAuthorizeActivity;
import com.tencent.device.activities.SmartHardwareActivity;
import com.tencent.device.av.DeviceVideoController;
import com.tencent.device.av.VideoActivity;
import com.tencent.device.face.FaceManagementActivity;
import com.tencent.device.ota.DeviceCheckUpgrade;
import com.tencent.device.utils.LightAppUtil;
import com.tencent.device.utils.SmartDeviceReport;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.widget.ActionSheet;

public class VideoActivityMenuItemClickListener implements ActionSheet.OnButtonClickListener {
	final VideoActivity act;
	final ActionSheet sheet;
	public VideoActivityMenuItemClickListener(VideoActivity act,ActionSheet sheet) {
		this.act = act;
		this.sheet = sheet;
	}
	
	@Override
	public void OnClick(View view, int key)
	{
		// A missing array or a position outside it ends the call without dismissing the sheet;
		// isDoubleClick also drops rapid repeat taps.
		if(act.actionSheetItems==null || key>=act.actionSheetItems.length) return;
		if(VideoActivity.isDoubleClick(act)) return;
		
		// Switches on the stored item code, not the position, so the sheet can list its items in
		// any order.
		switch(act.actionSheetItems[key])
		{
		case 0:
		{
			Intent intent = new Intent();
			// Devices already authorized for sharing open the authorize screen, and others the
			// hardware screen started from the outer activity; both get the same extras.
			if(DevShareAuthorizeActivity.isAuthorized(act,	"" + act.uin)) {
				intent.setClass(act, DevShareAuthorizeActivity.class);
			}else {
			    intent.setClass(act.getOutActivity(), SmartHardwareActivity.class);
			}
			Bundle bundle = new Bundle();
            bundle.putString("appid", "YOUR_APP_ID");
            bundle.putString("device_id", "" + act.uin);
            bundle.putString("device_name", act.uinName);
			intent.putExtras(bundle);
			act.startActivity(intent);
            SmartDeviceReport.report(null, act.deviceInfo.din, "Usr_LiteApp_Share", 0, 0, act.deviceInfo.productId);
			break;
		}
		case 1:
		{
			act.editRemark();
		    SmartDeviceReport.report(null, act.deviceInfo.din, "Usr_LiteApp_Remark", 0, 0, act.deviceInfo.productId);
			break;
		}
        case 2: {
            // The upgrade query runs only in landscape; both outcomes leave the switch and reach
            // the dismiss.
            if (VideoActivity.isLandscape(act))
            {
                if(!DeviceCheckUpgrade.getInstance().queryUpgrade(act.deviceInfo.din, false))
                {
                    break;
                }
            }
            break;
        }
        case 3:
        {
        	// 设备锁
        	if (!NetworkUtil.isNetworkAvailable(act)) {
				QQToast.makeText(act, "当前网络连接不可用，请确认后再使用", 2000).show();
				// Returning here skips the dismiss at the end, so the sheet stays open after the
				// toast.
				return;
			}
        	
        	Intent intent = new Intent();
        	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        	intent.setAction("android.intent.action.VIEW");
        	intent.putExtra("devlock_open_source", "SmartDevice");
        	intent.setData(Uri.parse("mqqdevlock://devlock/open?"));
        	act.startActivity(intent);
        	break;
        }
		case 4: {
            new LightAppUtil(act.getOutActivity()).openLightApp(act.deviceInfo, null, act.isPublicDevice);

            SmartDeviceReport.report(null, act.deviceInfo.din, "Usr_LiteApp_App", 0, 0, act.deviceInfo.productId);
            break;
        }
        case 5:
        {
            // 启动人脸识别管理页面
            Intent intent = new Intent();
            Bundle bundle = new Bundle();
            intent.setClass(act, FaceManagementActivity.class);
            bundle.putString("din", act.deviceInfo.din + "");
            bundle.putParcelable("device_info", act.deviceInfo);
            bundle.putParcelable("lightapp_setting", act.mSettingInfo);
            bundle.putString("pageurl", "http://pages.example/open/mobile/iot_face_recognition_2/html/faceManagement.html");
            bundle.putInt("pagetitle", 1);
            bundle.putBoolean("from_video", true);//表示是从VideoActivity进入
            intent.putExtras(bundle);
            act.startActivity(intent);
            
            // Face management replaces the video screen: the GL view is released and the double
            // video for this uin is closed before the activity finishes.
            act.releaseGlVideoView();
            DeviceVideoController.getInstance().closeDoubleVideo(act.uin+"");
            act.finish();
            break;
        }
		case 6:
		{
			act.unbindDevice();
			SmartDeviceReport.report(null, act.deviceInfo.din, "Usr_LiteApp_Unbind", 0, 0, act.deviceInfo.productId);
			break;
		}
		case 7:
		{
			VideoActivity.showDeviceInfo(act);
			break;
		}
		case 8:
		{
			VideoActivity.showUnbindHint(act);
			break;
		}
		case 9:
		{
			VideoActivity.showShareHint(act);
			break;
		}
		default:
			break;
		}
	// Dismiss errors are caught and printed so they do not escape the click callback.
	try{
		sheet.dismiss();
	}catch(Exception e)
    {
        e.printStackTrace();
    }
	return;
	}	
}

/*
 * Click handler that returns to the chat screen: it finishes the video activity if that was opened
 * from chat, otherwise asks the remote process to open the chat for the device uin, and reports
 * the click in both cases.
 */
package unnamed;

import android.view.View;

import com.tencent.device.av.VideoActivity;
import com.tencent.device.utils.SmartDeviceReport;

public class VideoActivityClickListener implements View.OnClickListener {

	final VideoActivity act;
	public VideoActivityClickListener(VideoActivity act) {
		this.act = act;
	}

	@Override
	public void onClick(View view) {

		if(act.fromChatActivity) {
			act.finish();
		}else {
			act.appInterface.getIpcRemote().openChatMsgActivity(String.valueOf(act.uin), act.uinName, Boolean.valueOf(true), 0);
		}
		
        SmartDeviceReport.report(null, act.deviceInfo.din, "Usr_AIO_Open", 1, 0, act.deviceInfo.productId);	        
	}

}

/*
 * Face-recognition response listener for the video screen that acts only on type 10 replies. It
 * reads body.get_info_rsp.registered, stores it on the activity and persists the result under the
 * device uin. Every other response type is accepted and ignored.
 */
package unnamed;

import com.tencent.device.av.VideoActivity;
import com.tencent.device.face.callback.FaceRecognizeRspListener;
import com.tencent.mobileqq.msf.sdk.SettingCloneUtil;
import com.tencent.qphone.base.util.QLog;

import org.json.JSONObject;

public class VideoFaceInfoListener extends FaceRecognizeRspListener {
	final VideoActivity act;
	public VideoFaceInfoListener(VideoActivity act) {
		this.act = act;
	}
	@Override
	protected void onType1(JSONObject arg0) {
	}

	@Override
	protected void onType10(JSONObject paramJSONObject) {
		if (QLog.isColorLevel()) {
			QLog.d("VideoHistory", 2, "onGetInfo : " + paramJSONObject.toString());
		}
		JSONObject body = paramJSONObject.optJSONObject("body");
		// Replies without body or get_info_rsp end here with nothing stored, leaving the previous
		// registration state in place.
		if(body==null){return;}
		JSONObject get_info_rsp = body.optJSONObject("get_info_rsp");
		if(get_info_rsp==null){return;}
		// optBoolean yields false when the key is absent; the value written to settings is
		// whatever setFaceRegistered returns, not the raw field.
		boolean registered = VideoActivity.setFaceRegistered(act,get_info_rsp.optBoolean("registered"));
        SettingCloneUtil.writeValue(act, act.uin +"", null, "device_face_register", registered);
	}
	@Override
	protected void onType11(JSONObject paramJSONObject) {
	}
	@Override
	protected void onType13(JSONObject paramJSONObject) {
	}
	@Override
	protected void onType2(JSONObject arg0) {
	}
	@Override
	protected void onType3(JSONObject paramJSONObject) {
	}
	@Override
	protected void onType4(JSONObject paramJSONObject) {
	}
	@Override
	protected void onType5(JSONObject paramJSONObject) {
	}
	@Override
	protected void onType6(JSONObject paramJSONObject)
	{
	}
	@Override
	protected void onType7(JSONObject paramJSONObject)
	{
	}
}

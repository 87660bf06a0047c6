/*
 * Turns the uni-agent reply to a report request into a toast on the activity, reporting success
 * only when businessRet is 0.
 */
package unnamed;

import com.tencent.device.av.VideoActivity;
import com.tencent.device.utils.UniAgentHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class VideoActivityReportCallback implements UniAgentHelper.UniAgentCallback {

	final VideoActivity act;
	public VideoActivityReportCallback(VideoActivity act) {
		this.act = act;
	}
	
	@Override
	public void onResult(JSONObject localJSONObject){
        boolean success;
        try
        {
            // A missing or non-integer businessRet throws JSONException, which is caught and shown
            // as a failure.
            int code = localJSONObject.getInt("businessRet");
            if (code == 0)
            {
                success = true;
            }
            else
                success = false;
        }
        catch (JSONException e)
        {
            e.printStackTrace();
            success = false;
        }
        if (!success)
        {
            VideoActivity.showToastText(act, "举报失败");
        }
        else
            VideoActivity.showToastText(act, "举报成功");
	}

}

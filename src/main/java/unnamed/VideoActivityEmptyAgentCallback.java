/*
 * Callback for a uni-agent request whose result is discarded; onResult does nothing with the JSON
 * it gets, and the stored activity is never read.
 */
package unnamed;

import com.tencent.device.av.VideoActivity;
import com.tencent.device.utils.UniAgentHelper;

import org.json.JSONObject;

public class VideoActivityEmptyAgentCallback implements UniAgentHelper.UniAgentCallback {

	final VideoActivity act;
	public VideoActivityEmptyAgentCallback(VideoActivity act) {
		this.act = act;
	}
	
	@Override
	public void onResult(JSONObject localJSONObject){

	}

}

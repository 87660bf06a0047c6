package unnamed;

import com.tencent.device.av.VideoActivity$1DeviceInfoInterface;
import com.tencent.device.utils.UniAgentHelper;

import org.json.JSONObject;

/**
 * Hands the answer of a page's uniAgent request back to the page, by calling the script function
 * the request named with the answer as its argument.
 */
public class UniAgentCallback implements UniAgentHelper.UniAgentCallback {

	final VideoActivity$1DeviceInfoInterface deviceInterface;
	final String callbackName;

	public UniAgentCallback(VideoActivity$1DeviceInfoInterface deviceInterface, String callbackName) {
		this.deviceInterface = deviceInterface;
		this.callbackName = callbackName;
	}

	@Override
	public void onResult(JSONObject result) {
		// The web view may be gone when the answer arrives; the answer is then dropped.
		if (deviceInterface.activity.webView != null) {
			// The answer goes in as JSON text, so callbackName cb with {"ret":0} runs
			// cb({"ret":0}).
			deviceInterface.activity.webView.loadUrl("javascript:" + callbackName + "(" + result + ")");
		}
	}
}

/*
 * Exposes, under the interface name "deviceapp", a toast method and a JSON command entry point.
 * uniAgent first drops calls that come too quickly via isFastDoubleClick, then reads "cmd" and
 * "callback", sets up a UniAgentHelper with the activity's appInterface and a callback bound to
 * this object, and sends it the unchanged JSON.
 */
package com.tencent.device.av;

import com.tencent.device.utils.UniAgentHelper;
import com.tencent.open.appcommon.js.BaseInterface;
import com.tencent.open.base.ToastUtil;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.UniAgentCallback;

public class VideoActivity$1DeviceInfoInterface extends BaseInterface {
    public final VideoActivity activity;
    private long lastClickTime = 0;
    VideoActivity videoActivity;

    public VideoActivity$1DeviceInfoInterface(VideoActivity videoActivity, VideoActivity videoActivity2) {
        this.activity = videoActivity;
        this.videoActivity = videoActivity2;
    }

    public String getInterfaceName() {
        return "deviceapp";
    }

    public void showToast(String message) {
        ToastUtil.getInstance().showToast(message);
    }

    /**
     * Only accepted calls update lastClickTime, so the 1000 ms window runs from the last accepted
     * call: calls at 5000, 5400 and 6100 ms give false, true, false.
     */
    public boolean isFastDoubleClick() {
        long timeMillis = System.currentTimeMillis();
        long elapsed = timeMillis - this.lastClickTime;
        if (0 >= elapsed || elapsed >= 1000) {
            this.lastClickTime = timeMillis;
            return false;
        }
        return true;
    }

    public void uniAgent(String json) {
        String callbackName;
        if (!isFastDoubleClick()) {
            String cmd = null;
            try {
                JSONObject jsonObject = new JSONObject(json);
                cmd = jsonObject.getString("cmd");
                callbackName = jsonObject.optString("callback");
            } catch (JSONException e) {
                // getString throws when "cmd" is absent, leaving cmd null, so any parse failure
                // sends nothing.
                callbackName = "onUniAgentAck";
            }
            if (cmd != null) {
                UniAgentCallback callback = new UniAgentCallback(this, callbackName);
                UniAgentHelper controller = new UniAgentHelper();
                controller.setup(cmd, callback, this.activity.appInterface);
                controller.sendRequest(this.videoActivity, json);
            }
        }
    }
}

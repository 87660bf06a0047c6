/*
 * Filters broadcasts down to call signals for the controller's current call and maps each command
 * onto the controller. A signal must pass these checks in order: the data-point action, property
 * 700154 with a value, a sender matching the session's peer, valid JSON, and a matching session
 * id. Failing any check drops it without action; only bad JSON is logged.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.av.app.SessionInfo;
import com.tencent.device.JNICallCenter.DataPoint;
import com.tencent.device.activities.openav.VideoController;
import com.tencent.qphone.base.util.QLog;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The device's call signals (data point 700154, JSON {roomId, cTime, sessionId, cmd}) for this
 * call's device and session: cmd 2 it rejected (busy tone), cmd 3 it answered, cmd 4 it hung up.
 * Send results of the phone's own signals are logged.
 */
public class EventReceiver extends BroadcastReceiver {
    final VideoController controller;

    public EventReceiver(VideoController controller) {
        this.controller = controller;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("SmartDevice_sendCCDataPointMsgResult".equals(action)) {
            QLog.i("OpenVideoController", 2, "sendCCDataPointMsgResult: " + intent.getExtras());
            return;
        }
        if (!"SmartDevice_receiveDPMsg".equals(action)) {
            return;
        }
        DataPoint dataPoint = intent.getParcelableExtra("dataPoint");
        if (dataPoint == null || dataPoint.mProperityId != 700154 || dataPoint.mValue == null) {
            return;
        }
        SessionInfo session = controller.getSessionInfo();
        // A session with no peer yet accepts any sender; otherwise the sender's din, as a string,
        // must equal peerUin.
        if (session.peerUin != null && !session.peerUin.equals(String.valueOf(dataPoint.mDin))) {
            return;
        }
        JSONObject json;
        try {
            json = new JSONObject(dataPoint.mValue);
        } catch (JSONException e) {
            QLog.e("OpenVideoController", 2, "bad call signal: " + dataPoint.mValue);
            return;
        }
        String sessionId = json.optString("sessionId");
        // An empty local session id accepts any signal; otherwise the ids must match exactly.
        if (!TextUtils.isEmpty(session.sessionId) && !session.sessionId.equals(sessionId)) {
            return;
        }
        // A missing cmd reads as 0 and, like any other unknown command, is ignored.
        int cmd = json.optInt("cmd");
        QLog.i("OpenVideoController", 2, "device call signal cmd: " + cmd + ", session: " + sessionId);
        switch (cmd) {
            case 2:
                // A rejection closes with reason 3; a hang-up below closes with reason 0.
                controller.onCloseVideo(sessionId, 3);
                break;
            case 3:
                VideoController.accessOnPeerConnected(controller);
                break;
            case 4:
                controller.onCloseVideo(sessionId, 0);
                break;
            default:
                break;
        }
    }
}

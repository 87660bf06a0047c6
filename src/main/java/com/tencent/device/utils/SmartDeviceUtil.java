package com.tencent.device.utils;

import android.os.Bundle;

import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.mobileqq.jsp.WebSSOAgentServlet;
import com.tencent.qphone.base.util.QLog;

import org.json.JSONException;
import org.json.JSONObject;

import mqq.app.NewIntent;
import mqq.observer.BusinessObserver;

public class SmartDeviceUtil {
    private static final String TAG = "smartdevice::util";

    /**
     * Sends the CGI command cmd with the parameters in params, as a JSON object of strings, over
     * the host's web SSO channel. The observer gets a Bundle with "cgiResultCode" (0 when the
     * server answered, else the channel's result code) and the server's JSON answer as "data" bytes.
     */
    public static void sendRequest(String cmd, Bundle params, SmartDeviceAppInterface app, final BusinessObserver observer) {
        JSONObject body = new JSONObject();
        try {
            if (params != null) {
                for (String key : params.keySet()) {
                    // Every value goes through String.valueOf: the int 5 arrives as "5", a null
                    // value as "null", and a nested object as its toString().
                    body.put(key, String.valueOf(params.get(key)));
                }
            }
        } catch (JSONException e) {
            QLog.e(TAG, 2, "sendRequest cmd=" + cmd + " bad params", e);
        }
        NewIntent intent = new NewIntent(app.getApplication(), WebSSOAgentServlet.class);
        intent.putExtra("extra_cmd", cmd);
        // The body is encoded in the platform default charset, which is UTF-8 on Android.
        intent.putExtra("extra_data", body.toString().getBytes());
        intent.setObserver(new BusinessObserver() {
            public void onReceive(int type, boolean isSuccess, Bundle reply) {
                // Without an observer, the answer is dropped.
                if (observer == null) {
                    return;
                }
                Bundle result = new Bundle();
                // A failed reply that lacks "extra_result_code" also yields 0, which is why
                // okAnswer checks isSuccess as well as this code.
                result.putInt("cgiResultCode", isSuccess ? 0 : reply.getInt("extra_result_code"));
                result.putByteArray("data", reply.getByteArray("extra_data"));
                // The request type and isSuccess reach the observer unchanged.
                observer.onReceive(type, isSuccess, result);
            }
        });
        app.startServlet(intent);
    }

    /**
     * The cloud CGI request with its request type and the caller's cookie ("uin=o0<account>;
     * skey=<skey>"). It goes out the way sendRequest above does.
     */
    public static void sendRequest(String cmd, Bundle params, int type, String cookie, SmartDeviceAppInterface app, BusinessObserver observer) {
        sendRequest(cmd, params, app, observer);
    }

    /**
     * A CGI command that reports something to the server (a visit, for one); it goes out as
     * sendRequest, and the observer gets the answer the same way.
     */
    public static void sendCommand(String cmd, Bundle params, int type, String cookie, SmartDeviceAppInterface app, BusinessObserver observer) {
        sendRequest(cmd, params, type, cookie, app, observer);
    }

    /**
     * The server's JSON answer that a sendRequest observer got, when the request went through and
     * the answer's "ret" is 0; else null (an unreadable answer is logged under tag).
     */
    public static JSONObject okAnswer(boolean isSuccess, Bundle bundle, String tag) {
        // The default of -1 keeps a missing "cgiResultCode" from passing as 0.
        if (!isSuccess || bundle == null || bundle.getInt("cgiResultCode", -1) != 0 || bundle.getByteArray("data") == null) {
            return null;
        }
        try {
            JSONObject json = new JSONObject(new String(bundle.getByteArray("data"), "UTF-8"));
            // An answer without "ret" counts as a failure, because of the default -1.
            return json.optInt("ret", -1) == 0 ? json : null;
        } catch (Exception e) {
            QLog.e(tag, 1, "answer unreadable: " + e);
            return null;
        }
    }
}

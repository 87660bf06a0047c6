/*
 * Sends a caller's data to a server command through WebSSOAgentServlet. setup stores the command
 * name, callback and app interface, and must run before sendRequest, which reads the command and
 * the app interface. sendRequest wraps the data with common client fields, serializes the request
 * into the servlet intent and starts the servlet with an observer built from this helper. The
 * static getCallback exposes the stored callback to code outside the instance.
 */
package com.tencent.device.utils;

import android.app.Activity;

import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.mobileqq.jsp.WebSSOAgentServlet;
import com.tencent.open.base.LogUtility;
import com.tencent.pb.webssoagent.WebSSOAgent;

import mqq.app.NewIntent;

import org.json.JSONObject;

import unnamed.SsoResponseObserver;

public class UniAgentHelper {
    public static String TAG = "UniAgentHelper";

    private String cmd;
    private UniAgentCallback callback;
    private SmartDeviceAppInterface smartDeviceApp;

    public static final String KEY_SSO_RET = "ssoRet";

    public static final String KEY_BUSINESS_RET = "businessRet";
    public static final String KEY_MSG = "msg";
    public static final String KEY_DATA = "data";

    public static final int CODE_SUCCESS = 0;
    public static final int CODE_SSO_FAILED = 101;
    public static final int CODE_BUSINESS_FAILED = 102;
    public static final int CODE_PARSE_FAILED = 103;

    public static final int CODE_201 = 201;
    public static final int CODE_202 = 202;
    public static final int CODE_ERROR_255 = 255;

    public interface UniAgentCallback {
        public void onResult(JSONObject jsonObject);
    }

    /** Accessor for the response observer. */
    public static UniAgentCallback getCallback(UniAgentHelper helper) {
        return helper.callback;
    }

    public void setup(String cmd, UniAgentCallback callback, SmartDeviceAppInterface smartDeviceApp) {
        this.cmd = cmd;
        this.smartDeviceApp = smartDeviceApp;
        this.callback = callback;
    }

    /**
     * Posts the request data through WebSSOAgentServlet.
     */
    public void sendRequest(Activity activity, String senddata) {
        LogUtility.i(TAG, "ssouniagent postdata: " + senddata);
        WebSSOAgent.UniSsoServerReqComm comm = new WebSSOAgent.UniSsoServerReqComm();
        // The common block carries a platform code, the Android release string and a fixed client
        // version; the caller's string goes into reqdata alongside it.
        comm.platform.set(109);
        comm.osver.set(android.os.Build.VERSION.RELEASE);
        comm.mqqver.set("6.5.5");
        WebSSOAgent.UniSsoServerReq ssoReq = new WebSSOAgent.UniSsoServerReq();
        ssoReq.comm.set(comm);
        ssoReq.reqdata.set(senddata);

        NewIntent newIntent = new NewIntent(activity.getApplicationContext(), WebSSOAgentServlet.class);
        // cmd names the server command for the servlet; it is null if setup never ran.
        newIntent.putExtra("extra_cmd", cmd);
        newIntent.putExtra("extra_data", ssoReq.toByteArray());
        newIntent.setObserver(new SsoResponseObserver(this));
        // Any reply goes to the observer, not back to this method, which returns nothing.
        smartDeviceApp.startServlet(newIntent);
    }

}

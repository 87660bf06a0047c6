/*
 * Relays web page requests to server commands and cgi calls, and returns each outcome by calling a
 * JavaScript function named by the page. uniAgent checks callback name, network, cmd and size,
 * throttles each cmd through lastRequestTimes and requestIntervals, then builds a UniSsoServerReq
 * and starts WebSSOAgentServlet with a SsoResultObserver. The observer is given this plugin and
 * accessInvokeJs reaches the same checked invokeJs. postCgiProxy turns a params object into a
 * string Bundle and sends it with the page's cookies through SmartDeviceUtil.sendRequest,
 * answering via CgiProxyCallback. Every error reply built in this file goes through invokeJs,
 * which refuses names failing the identifier pattern.
 */
package com.tencent.device.lightapp.webViewPlugin;

import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.device.utils.SmartDeviceUtil;
import com.tencent.mobileqq.jsp.WebSSOAgentServlet;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.open.base.LogUtility;
import com.tencent.pb.webssoagent.WebSSOAgent;
import com.tencent.smtt.sdk.CookieManager;

import java.util.HashMap;
import java.util.Iterator;
import java.util.regex.Pattern;

import mqq.app.NewIntent;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.CgiProxyCallback;
import unnamed.SsoResultObserver;

public class SsoWebviewPlugin extends RestrictDeviceWebViewPlugin
{
    private static final int CODE_TIMEOUT = 202;

    /**
     * Byte limit on the parsed request JSON, measured in the platform default charset; 10240 bytes
     * is 10 KiB.
     */
    private static final long MAX_REQUEST_SIZE = 10240L;

    /**
     * A recorded interval of 0 or less turns throttling off for that cmd.
     */
    private static final long ZERO_INTERVAL = 0L;

    /**
     * Minimum time between two requests of one cmd when no other interval is recorded for it.
     */
    private static final long DEFAULT_REQUEST_INTERVAL = 1000L;

    private static final String SSO_RET_KEY = "ssoRet";

    private static final String BUSINESS_RET_KEY = "businessRet";

    private static final String MSG_KEY = "msg";

    private static final String DATA_KEY = "data";

    private static final int CODE_SUCCESS = 0;

    /**
     * Error codes put under ssoRet: 101 too large, 102 too frequent, 103 no network, 255 missing
     * cmd; each reply also has businessRet 0 and a msg.
     */
    private static final int CODE_TOO_LARGE = 101;

    private static final int CODE_TOO_FREQUENT = 102;

    private static final int CODE_NOT_CONNECTED = 103;

    private static final int CODE_MISSING_CMD = 255;

    private static final int CODE_DATA_ERROR = 201;

    /**
     * Dotted JavaScript identifier chain, e.g. "dev.onAck"; "" or "a;b" fails.
     */
    private static final Pattern CALLBACK_NAME_PATTERN =
            Pattern.compile("^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$");

    /**
     * 记录上次请求此cmd的时间
     */
    private HashMap lastRequestTimes = new HashMap();

    /**
     * cmd 间最小间隔
     */
    private HashMap requestIntervals = new HashMap();


    // Lets the servlet observer answer the page through the same checked path.
    public static void accessInvokeJs(SsoWebviewPlugin plugin, String callback, String data)
    {
        plugin.invokeJs(callback, data);
    }

    private static boolean isValidCallbackName(String name)
    {
        return name != null && CALLBACK_NAME_PATTERN.matcher(name).matches();
    }

    private void invokeJs(String callback, String data)
    {
        // A failing name is only logged; data is inserted as is, so callers here pass a JSON
        // object's text, e.g. onUniAgentAck({"ssoRet":103,...});void(0).
        if (!isValidCallbackName(callback))
        {
            LogUtility.logError(TAG, "invalid callback name");
            return;
        }
        callJs("javascript:" + callback + "(" + data + ");void(0)");
    }

    /**
     * ssouniagent device (param) param 为 json 对象: cmd 为统一接入服务的命令名称, callback 为回调函数名,
     * 去掉 cmd 和 needCookie 字段后的其余内容作为业务数据透传
     */
    public void uniAgent(String param)
    {
        LogUtility.logInfo(TAG, "ssouniagent device: " + param);

        try
        {

            JSONObject paramJson = new JSONObject(param);
            // getString throws when cmd is absent, so that case reaches the JSONException log with
            // no reply; the missing-cmd reply below covers only an empty cmd.
            String cmd = paramJson.getString("cmd");
            String callback = paramJson.optString("callback");
            // An absent or empty callback falls back to onUniAgentAck.
            if (callback == null || callback.isEmpty())
            {
                callback = "onUniAgentAck";
            }
            if (!isValidCallbackName(callback))
            {
                LogUtility.logError(TAG, "ssouniagent invalid callback name");
                return;
            }
            // Checks run in a fixed order (network, cmd, size, frequency) and the first failure
            // replies and stops; the first three leave lastRequestTimes untouched.
            if (!NetworkUtil.isNetworkAvailable(mRuntime.getActivity()))
            { // 网络不可用
                JSONObject ret = new JSONObject();
                ret.put(SSO_RET_KEY, CODE_NOT_CONNECTED);
                ret.put(BUSINESS_RET_KEY, 0);
                ret.put(MSG_KEY, "MSF未连接");
                invokeJs(callback, ret.toString());
                return;
            }
            if (TextUtils.isEmpty(cmd))
            {// 缺少cmd字段
                JSONObject ret = new JSONObject();
                ret.put(SSO_RET_KEY, CODE_MISSING_CMD);
                ret.put(BUSINESS_RET_KEY, 0);
                ret.put(MSG_KEY, "缺少命令字参数");
                invokeJs(callback, ret.toString());
                return;
            }
            // Measured on the whole object, callback and needCookie included: 10241 bytes is
            // refused with 101, 10240 passes.
            if (paramJson.toString().getBytes().length > MAX_REQUEST_SIZE)
            {// 数据过大
                JSONObject ret = new JSONObject();
                ret.put(SSO_RET_KEY, CODE_TOO_LARGE);
                ret.put(BUSINESS_RET_KEY, 0);
                ret.put(MSG_KEY, "请求数据过大");
                invokeJs(callback, ret.toString());
                return;
            }

            // 判断请求间隔
            if (lastRequestTimes.containsKey(cmd))
            {
                long lastRequestTime = (Long) lastRequestTimes.get(cmd);
                long interval = DEFAULT_REQUEST_INTERVAL;
                if (requestIntervals.containsKey(cmd))
                {
                    interval = (Long) requestIntervals.get(cmd);
                }
                // A cmd is throttled by its recorded interval, 1000 ms by default. A rejected
                // call also resets the timestamp: with 1000 ms, calls at 0, 600 and 1200 reject
                // both later ones (1200 − 600 < 1000).
                if (interval > ZERO_INTERVAL)
                {
                    long now = System.currentTimeMillis();
                    if (now - lastRequestTime < interval)
                    {
                        JSONObject ret = new JSONObject();
                        ret.put(SSO_RET_KEY, CODE_TOO_FREQUENT);
                        ret.put(BUSINESS_RET_KEY, 0);
                        ret.put(MSG_KEY, "请求过于频繁");
                        invokeJs(callback, ret.toString());
                        lastRequestTimes.put(cmd, System.currentTimeMillis());
                        return;
                    }
                }
            }
            // Recorded before sending, so a request that fails later still starts the next
            // interval.
            lastRequestTimes.put(cmd, System.currentTimeMillis());
            // 填充公共请求字段
            WebSSOAgent.UniSsoServerReqComm reqcomm = new WebSSOAgent.UniSsoServerReqComm();
            // Common fields carry fixed platform 109, the Android release string and a fixed app
            // version string.
            reqcomm.platform.set(109L);
            reqcomm.osver.set(Build.VERSION.RELEASE);
            reqcomm.mqqver.set("6.5.5"); // 版本号固定为 6.5.5
            WebSSOAgent.UniSsoServerReq req = new WebSSOAgent.UniSsoServerReq();
            req.comm.set(reqcomm); // 设置公共参数
            // With needCookie 1 the page's cookies go along as "Cookie".
            if ((paramJson.optInt("needCookie") == 1) && (mRuntime.getWebView() != null))
            {
                String pageUrl = mRuntime.getWebView().getUrl();
                if (!TextUtils.isEmpty(pageUrl))
                {
                    CookieManager.getInstance().setAcceptCookie(true);
                    String cookies = CookieManager.getInstance().getCookie(pageUrl);
                    if (!TextUtils.isEmpty(cookies))
                    {
                        paramJson.put("Cookie", cookies.replace(',', ';'));
                    }
                }
            }
            // data字段的值为透传的参数去掉cmd和needCookie字段后的值
            paramJson.remove("cmd");
            paramJson.remove("needCookie");
            // The business data keeps callback and any Cookie:
            // {"cmd":"x","needCookie":1,"callback":"cb","a":2} is sent as
            // {"callback":"cb","a":2,"Cookie":"..."} (cookie only when one was found).
            req.reqdata.set(paramJson.toString()); // 设置业务参数

            // The servlet receives the cmd, the serialized request and the callback name;
            // SsoResultObserver answers the page once the servlet reports back.
            NewIntent intent = new NewIntent(mRuntime.getActivity(), WebSSOAgentServlet.class);
            intent.putExtra("extra_cmd", cmd);
            intent.putExtra("extra_data", req.toByteArray());
            intent.putExtra("extra_callbackid", callback);
            SsoResultObserver uniObserver = new SsoResultObserver(this);
            intent.setObserver(uniObserver);
            mRuntime.getAppRuntime().startServlet(intent);

        }
        catch (JSONException e)
        {
            // Only JSONException is caught; parse errors and a missing cmd are just logged.
            LogUtility.logError(TAG, "ssouniagent exception : " + e.toString());
        }

    }

    public void postCgiProxy(String param)
    {
        try
        {
            // "name" is the request name and required; the integer under "cmd", 0 if absent, goes
            // to sendRequest as its cookie argument.
            JSONObject paramJson = new JSONObject(param);
            String cmd = paramJson.getString("name");
            JSONObject paramObj = paramJson.optJSONObject("params");
            String cb = paramJson.optString("callback");
            // An empty callback is allowed and handed to CgiProxyCallback as ""; a non-empty one
            // must pass the pattern.
            if (!TextUtils.isEmpty(cb) && !isValidCallbackName(cb))
            {
                LogUtility.logError(TAG, "postCgiProxy invalid callback name");
                return;
            }
            int cookie = paramJson.optInt("cmd", 0);
            Bundle paramBundle = new Bundle();
            if (paramObj != null)
            {
                Iterator it = paramObj.keys();
                while (it.hasNext())
                {
                    String key = (String) it.next();
                    // getString turns non-string values into text, e.g. {"n":5} puts "5" in the
                    // Bundle.
                    Object value = paramObj.getString(key);
                    paramBundle.putString(key, (String) value);
                }
            }
            String strCookies = null;
            // Unlike uniAgent, no needCookie flag is read: the page's cookies go along whenever it
            // has a URL. If anything here throws, the catch below prints the trace and nothing is
            // sent.
            String url = mRuntime.getWebView().getUrl();
            if (!TextUtils.isEmpty(url))
            {
                CookieManager.getInstance().setAcceptCookie(true);
                strCookies = CookieManager.getInstance().getCookie(url);
            }
            SmartDeviceUtil.sendRequest(cmd, paramBundle, cookie, strCookies, deviceInterface, new CgiProxyCallback(this, cb));
        }
        catch (Exception e)
        {
            e.printStackTrace();
        }
    }
}

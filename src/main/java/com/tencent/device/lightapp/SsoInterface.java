/*
 * Bridges a web page's "sso" JavaScript calls to a native request servlet and sends results back
 * into the page as JavaScript callbacks. uniAgent parses a JSON request, checks the network, the
 * command, the size and the call frequency, then packs the rest of the JSON into a request sent
 * through the app interface. Any rejection is reported to the page's callback through callJs,
 * which fills a cached script template and posts it through evaluateJs to the main-thread handler.
 * The three per-command maps are shared state: callers may fill the limit maps, and uniAgent
 * updates the last-request times.
 */
package com.tencent.device.lightapp;

import android.app.Activity;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.tencent.biz.AuthorizeConfig;
import com.tencent.biz.common.util.Util;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.mobileqq.jsp.WebSSOAgentServlet;
import com.tencent.mobileqq.utils.NetworkUtil;
import com.tencent.open.appcommon.js.BaseInterface;
import com.tencent.pb.webssoagent.WebSSOAgent;
import com.tencent.qphone.base.util.QLog;
import com.tencent.smtt.sdk.CookieManager;
import com.tencent.smtt.sdk.WebView;

import java.util.HashMap;

import mqq.app.NewIntent;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.EvaluateJsRunnable;
import unnamed.UniSsoServletObserver;

public class SsoInterface
  extends BaseInterface
{
  /**
   * Byte limit used when maxSizeByCmd has no entry for the command.
   */
  public static final long DEFAULT_MAX_REQUEST_SIZE = 10240L;
  /**
   * Minimum milliseconds between two requests with the same command when intervalByCmd has no
   * entry for it.
   */
  public static final long DEFAULT_REQUEST_INTERVAL = 1000L;
  public static final String KEY_BUSINESS_RET = "businessRet";
  public static final String KEY_DATA = "data";
  public static final String KEY_MSG = "msg";
  public static final String KEY_SSO_RET = "ssoRet";
  static final String PLACEHOLDER_ARGS = "((1))";
  static final String PLACEHOLDER_FUNC = "((0))";
  public static final int RET_CODE_201 = 201;
  public static final int RET_CODE_202 = 202;
  public static final int RET_DATA_TOO_LARGE = 101;
  public static final int RET_MISSING_CMD = 255;
  public static final int RET_NOT_CONNECTED = 103;
  public static final int RET_SUCCESS = 0;
  public static final int RET_TOO_FREQUENT = 102;
  /**
   * Shared by every instance and filled on the first callJs; after that the config is not read
   * again.
   */
  static String callbackTemplate = null;
  // ((0)) is replaced with the callback name, ((1)) with the callback arguments
  static final String jsCallbackTemplate = "(window.mqq && mqq.version > 20140616001 && mqq.execGlobalCallback || function(cb) {window[cb] && window[cb].apply(window, [].slice.call(arguments, 1));}).apply(window, [((0)), ((1))]);";
  protected Activity activity;
  protected SmartDeviceAppInterface appInterface;
  private CookieManager cookieManager;
  /**
   * Raw map from command to Long milliseconds; any other value type fails the cast in uniAgent. A
   * value of zero or less turns throttling off for that command.
   */
  public HashMap intervalByCmd = new HashMap();
  public HashMap lastRequestTimeByCmd = new HashMap();
  protected Handler mainHandler;
  /**
   * Raw map from command to Long byte limit; a value of zero or less turns the size check off for
   * that command.
   */
  public HashMap maxSizeByCmd = new HashMap();
  public WebView webView;
  
  public SsoInterface(Activity paramActivity, WebView paramWebView, SmartDeviceAppInterface paramSmartDeviceAppInterface)
  {
    this.activity = paramActivity;
    this.webView = paramWebView;
    this.appInterface = paramSmartDeviceAppInterface;
    this.mainHandler = new Handler(Looper.getMainLooper());
  }
  
  protected void evaluateJs(String paramString)
  {
    // Posts the script to the main-looper handler, so callJs can be called from any thread.
    this.mainHandler.post(new EvaluateJsRunnable(this, paramString));
  }
  
  public void callJs(String paramString, String... paramVarArgs)
  {
    if (TextUtils.isEmpty(paramString))
    {
      if (QLog.isColorLevel()) {
        QLog.w(this.TAG, 2, QLog.getStackTraceString(new Throwable("func is empty")));
      }
      return;
    }
    // The configured template is used only if it holds both placeholders; otherwise the built-in
    // template is used.
    if (callbackTemplate == null)
    {
      String str = AuthorizeConfig.getInstance().getString("jscallback", null);
      if ((str != null) && (str.contains("((0))")) && (str.contains("((1))"))) {
        callbackTemplate = str;
      } else {
        callbackTemplate = "(window.mqq && mqq.version > 20140616001 && mqq.execGlobalCallback || function(cb) {window[cb] && window[cb].apply(window, [].slice.call(arguments, 1));}).apply(window, [((0)), ((1))]);";
      }
    }
    StringBuilder localStringBuilder = new StringBuilder();
    // Arguments are joined with commas as raw script text, so callJs("cb", "{\"a\":1}", "2") gives
    // "[\"cb\", {\"a\":1},2]" after substitution. With no arguments, or an empty first one,
    // "void(0)" is passed instead.
    if ((paramVarArgs != null) && (paramVarArgs.length > 0) && (!"".equals(paramVarArgs[0])))
    {
      localStringBuilder.append(paramVarArgs[0]);
      int j = paramVarArgs.length;
      for (int i = 1; i < j; i++) {
        localStringBuilder.append(',').append(paramVarArgs[i]);
      }
    }
    else
    {
      localStringBuilder.append("void(0)");
    }
    // The callback name is quoted for JavaScript, but the arguments are inserted unquoted and must
    // already be valid expressions.
    evaluateJs("javascript:" + callbackTemplate.replace("((0))", Util.quoteForJs(paramString)).replace("((1))", localStringBuilder));
  }
  
  public String getInterfaceName()
  {
    return "sso";
  }
  
  public void uniAgent(String paramString)
  {
    // The start time is stamped before any check, so it is also set for requests that are rejected
    // or end early.
    WebSSOAgentServlet.requestStartTime = System.currentTimeMillis();
    if (TextUtils.isEmpty(paramString)) {
      return;
    }
    try
    {
      JSONObject localJSONObject = new JSONObject(paramString);
      // getString throws if "cmd" or "callback" is missing; the exception is caught at the end and
      // swallowed, so the page gets no reply.
      String cmd = localJSONObject.getString("cmd");
      String str = localJSONObject.getString("callback");
      // Without a callback name there is nowhere to report an outcome, so the method returns
      // quietly.
      if (TextUtils.isEmpty(str)) {
        return;
      }
      if (!NetworkUtil.isNetworkAvailable(this.activity))
      {
        JSONObject localJSONObject1 = new JSONObject();
        localJSONObject1.put("ssoRet", 103);
        localJSONObject1.put("businessRet", 0);
        localJSONObject1.put("msg", "MSF未连接");
        callJs(str, new String[] { localJSONObject1.toString() });
        return;
      }
      // Because getString has already required the key, this path is taken only when "cmd" is
      // present but empty.
      if (TextUtils.isEmpty(cmd))
      {
        JSONObject localJSONObject1 = new JSONObject();
        localJSONObject1.put("ssoRet", 255);
        localJSONObject1.put("businessRet", 0);
        localJSONObject1.put("msg", "缺少命令字参数");
        callJs(str, new String[] { localJSONObject1.toString() });
        return;
      }
      long l1 = 10240L;
      if (this.maxSizeByCmd.containsKey(cmd)) {
        l1 = ((Long)this.maxSizeByCmd.get(cmd)).longValue();
      }
      // The size counts the whole request, including callback, cmd and needCookie, encoded in the
      // platform's default charset.
      if ((l1 > 0L) && (localJSONObject.toString().getBytes().length > l1))
      {
        JSONObject localJSONObject1 = new JSONObject();
        localJSONObject1.put("ssoRet", 101);
        localJSONObject1.put("businessRet", 0);
        localJSONObject1.put("msg", "请求数据过大");
        callJs(str, new String[] { localJSONObject1.toString() });
        return;
      }
      if (this.lastRequestTimeByCmd.containsKey(cmd))
      {
        long lastTime = ((Long)this.lastRequestTimeByCmd.get(cmd)).longValue();
        long l2 = 1000L;
        if (this.intervalByCmd.containsKey(cmd)) {
          l2 = ((Long)this.intervalByCmd.get(cmd)).longValue();
        }
        // A rejected call also moves the last-request time forward. With a 1000 ms interval and a
        // request at t=0, calls at t=600 and t=1500 are both rejected, since 1500-600 is 900 ms.
        // Calls must pause for a full interval before one gets through.
        if ((l2 > 0L) && (System.currentTimeMillis() - lastTime < l2))
        {
          JSONObject localJSONObject1 = new JSONObject();
          localJSONObject1.put("ssoRet", 102);
          localJSONObject1.put("businessRet", 0);
          localJSONObject1.put("msg", "请求过于频繁");
          callJs(str, new String[] { localJSONObject1.toString() });
          this.lastRequestTimeByCmd.put(cmd, Long.valueOf(System.currentTimeMillis()));
          return;
        }
      }
      // Recorded only after the checks pass, just before the request is built and sent.
      this.lastRequestTimeByCmd.put(cmd, Long.valueOf(System.currentTimeMillis()));
      if ((localJSONObject.has("needCookie")) && (localJSONObject.getInt("needCookie") == 1) && (this.webView != null))
      {
        String str1 = this.webView.getUrl();
        if (!TextUtils.isEmpty(str1))
        {
          if (this.cookieManager == null)
          {
            this.cookieManager = CookieManager.getInstance();
            this.cookieManager.setAcceptCookie(true);
          }
          str1 = this.cookieManager.getCookie(str1);
          if (!TextUtils.isEmpty(str1))
          {
            // Commas in the cookie string are turned into semicolons before it is added to the
            // request JSON.
            if (str1.indexOf(',') != -1) {
              str1 = str1.replace(',', ';');
            }
            localJSONObject.put("Cookie", str1);
          }
        }
      }
      WebSSOAgent.UniSsoServerReqComm localUniSsoServerReqComm = new WebSSOAgent.UniSsoServerReqComm();
      localUniSsoServerReqComm.platform.set(109L);
      localUniSsoServerReqComm.osver.set(Build.VERSION.RELEASE);
      localUniSsoServerReqComm.mqqver.set("6.2.1");
      WebSSOAgent.UniSsoServerReq localUniSsoServerReq = new WebSSOAgent.UniSsoServerReq();
      localUniSsoServerReq.comm.set(localUniSsoServerReqComm);
      // Only the control keys are removed; any added "Cookie" and every other field go into
      // reqdata.
      localJSONObject.remove("callback");
      localJSONObject.remove("cmd");
      localJSONObject.remove("needCookie");
      localUniSsoServerReq.reqdata.set(localJSONObject.toString());
      NewIntent localNewIntent = new NewIntent(this.activity.getApplicationContext(), WebSSOAgentServlet.class);
      localNewIntent.putExtra("extra_cmd", cmd);
      localNewIntent.putExtra("extra_data", localUniSsoServerReq.toByteArray());
      localNewIntent.putExtra("extra_callbackid", str);
      // The observer gets this instance, and the callback id travels in the intent.
      localNewIntent.setObserver(new UniSsoServletObserver(this));
      this.appInterface.startServlet(localNewIntent);
    }
    catch (JSONException localJSONException) {}
  }
}

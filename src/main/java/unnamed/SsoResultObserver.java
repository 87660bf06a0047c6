/*
 * Business observer that turns a web SSO reply into JSON for the page callback named in the
 * bundle. The bytes of a successful reply are parsed as a UniSsoServerRsp. Missing ret or errmsg
 * fields fall back to 0 and a default message, and data is added only when present. For failures,
 * the servlet's result code is mapped to an ssoRet. The JSON text goes to the plugin's JavaScript
 * invoke path; any exception while parsing or building is logged, and the page gets no answer.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.device.lightapp.webViewPlugin.SsoWebviewPlugin;
import com.tencent.open.base.LogUtility;
import com.tencent.pb.webssoagent.WebSSOAgent;

import mqq.observer.BusinessObserver;

import org.json.JSONObject;

/**
 * The web SSO servlet's reply to a page's uniAgent call, answered to the page's callback
 * (extra_callbackid) as {ssoRet, businessRet, msg, data}: ssoRet 0 with the server's ret, errmsg
 * and rspdata for a reply; 255 for a reply without data; 201 when sending failed (1001), 202 on
 * timeout (1002, 1013), 255 otherwise.
 */
public class SsoResultObserver
  implements BusinessObserver
{
  final SsoWebviewPlugin plugin;

  public SsoResultObserver(SsoWebviewPlugin paramSsoWebviewPlugin)
  {
    this.plugin = paramSsoWebviewPlugin;
  }

  public void onReceive(int paramInt, boolean paramBoolean, Bundle paramBundle)
  {
    // Without a bundle or a callback id there is nowhere to answer, so the reply is dropped.
    if (paramBundle == null)
      return;
    String callback = paramBundle.getString("extra_callbackid");
    if (TextUtils.isEmpty(callback))
      return;
    try
    {
      JSONObject ret = new JSONObject();
      if (paramBoolean)
      {
        byte[] data = paramBundle.getByteArray("extra_data");
        if (data != null)
        {
          WebSSOAgent.UniSsoServerRsp rsp = new WebSSOAgent.UniSsoServerRsp();
          // Parsing malformed bytes throws, which lands in the catch below and leaves the page
          // without a reply.
          rsp.mergeFrom(data);
          ret.put("ssoRet", 0);
          ret.put("businessRet", rsp.ret.has() ? rsp.ret.get() : 0);
          ret.put("msg", rsp.errmsg.has() ? rsp.errmsg.get() : "SSO发送成功");
          if (rsp.rspdata.has())
            ret.put("data", rsp.rspdata.get());
        }
        else
        {
          ret.put("ssoRet", 255);
          ret.put("businessRet", 0);
          ret.put("msg", "SSO返回数据包为空");
        }
      }
      else
      {
        int code = paramBundle.getInt("extra_result_code");
        if (code == 1001)
        {
          ret.put("ssoRet", 201);
          ret.put("businessRet", 0);
          ret.put("msg", "MSF返回:发送失败");
        }
        else if ((code == 1002) || (code == 1013))
        {
          ret.put("ssoRet", 202);
          ret.put("businessRet", 0);
          ret.put("msg", "MSF返回:超时");
        }
        else
        {
          ret.put("ssoRet", 255);
          ret.put("businessRet", 0);
          ret.put("msg", "未知错误");
        }
      }
      SsoWebviewPlugin.accessInvokeJs(this.plugin, callback, ret.toString());
    }
    catch (Exception localException)
    {
      LogUtility.e("SsoResultObserver", "uniAgent reply failed: " + localException);
    }
  }
}

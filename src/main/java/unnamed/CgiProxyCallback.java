package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.device.lightapp.webViewPlugin.SsoWebviewPlugin;
import com.tencent.open.base.LogUtility;

import java.nio.charset.Charset;

import mqq.observer.BusinessObserver;

import org.json.JSONObject;

/**
 * The answer to a page's postCgiProxy, given to its callback (when it named one) as
 * {"code": 0 or the CGI result code (-1 when none), "data": the answer's JSON text}.
 */
public class CgiProxyCallback
  implements BusinessObserver
{
  final SsoWebviewPlugin plugin;
  final String callback;

  public CgiProxyCallback(SsoWebviewPlugin paramSsoWebviewPlugin, String paramString)
  {
    this.plugin = paramSsoWebviewPlugin;
    this.callback = paramString;
  }

  public void onReceive(int paramInt, boolean paramBoolean, Bundle paramBundle)
  {
    // Without a callback name the page cannot be answered, so the answer is dropped.
    if (TextUtils.isEmpty(this.callback))
      return;
    try
    {
      JSONObject ret = new JSONObject();
      byte[] data = paramBundle == null ? null : paramBundle.getByteArray("data");
      // Success needs both the transport flag and the data bytes. Otherwise the CGI code is sent,
      // or -1 with no bundle.
      if ((paramBoolean) && (data != null))
      {
        ret.put("code", 0);
        // The answer goes out as a UTF-8 string, not as nested JSON.
        ret.put("data", new String(data, Charset.forName("UTF-8")));
      }
      else
      {
        ret.put("code", paramBundle == null ? -1 : paramBundle.getInt("cgiResultCode", -1));
      }
      SsoWebviewPlugin.accessInvokeJs(this.plugin, this.callback, ret.toString());
    }
    catch (Exception localException)
    {
      // On an exception the page gets no answer at all.
      LogUtility.e("CgiProxyCallback", "postCgiProxy answer failed: " + localException);
    }
  }
}

/*
 * Lets a web page start a payment through PayBridgeActivity and answers the page when the payment
 * ends. tenpay passes the raw JSON, the host's outer activity, request type 9 and the page's
 * callback name to the bridge. onActivityResult reacts only to type 9 with resultCode -1
 * (Activity.RESULT_OK). It then checks the returned callback name against the identifier pattern
 * and runs that function in the page with the result.
 */
package com.tencent.device.lightapp.webViewPlugin;

import android.content.Intent;

import com.tencent.device.lightapp.AppViewBaseActivity;
import com.tencent.mobileqq.activity.PayBridgeActivity;
import com.tencent.open.base.LogUtility;

import org.json.JSONObject;

import java.util.regex.Pattern;

public class PayWebViewPlugin extends DeviceWebViewPlugin
{

    /**
     * Accepts only a dotted chain of JavaScript identifiers, e.g. "pay.done" or "$cb"; a name such
     * as "a();b" or "" fails, and no script is run for it.
     */
    private static final Pattern CALLBACK_NAME_PATTERN =
            Pattern.compile("^[A-Za-z_$][\\w$]*(\\.[A-Za-z_$][\\w$]*)*$");

    private static boolean isValidCallbackName(String name)
    {
        return name != null && CALLBACK_NAME_PATTERN.matcher(name).matches();
    }

    public void tenpay(final String jsonStr)
    {
        LogUtility.logEvent(TAG, "tenpay strart");
        try
        {
            JSONObject jsonObject = new JSONObject(jsonStr);
            // A missing "callback" key, text that is not a JSON object, or a host that is not an
            // AppViewBaseActivity all throw; the catch below logs it and no payment starts.
            PayBridgeActivity.tenpay(((AppViewBaseActivity) mRuntime.getActivity()).getOutActivity(), jsonStr,
                                     9, jsonObject.getString("callback"));
        }
        catch (Exception e)
        {
            LogUtility.logException(TAG, "tenpay, Exception >>>", e);
        }
    }

    @Override
    public void onActivityResult(Intent data, byte type, int resultCode)
    {
        // The base class sees every result first; only the payment result is handled below.
        super.onActivityResult(data, type, resultCode);
        if (type == 9 && resultCode == -1)
        {
            if (!isValidCallbackName(data.getStringExtra("callbackSn")))
            {
                LogUtility.logError(TAG, "tenpay, invalid callback name");
                return;
            }
            StringBuilder pBuilder = new StringBuilder();
            pBuilder.append("javascript:")
                    .append(data.getStringExtra("callbackSn"))
                    .append("(")
                    .append(data.getStringExtra("result"))
                    .append(");void(0)");

            loadJavascriptUrl(pBuilder.toString());
        }
    }

}

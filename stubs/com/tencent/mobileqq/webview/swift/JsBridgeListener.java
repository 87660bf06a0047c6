// Stand-in for the host app's JS-bridge answer channel: a bridge call that carries a serial number
// gets the result of the plugin method back in the page as
// JsBridge.callback(sn,{"r":<code>,"result":<value>}) (r 0 = done, 1 = no such method,
// 2 = not allowed).
package com.tencent.mobileqq.webview.swift;

import com.tencent.biz.pubaccount.CustomWebView;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsBridgeListener {
    private final CustomWebView webView;
    private final long sn;

    public JsBridgeListener(CustomWebView webView, long sn) {
        this.webView = webView;
        this.sn = sn;
    }

    public long getSn() {
        return sn;
    }

    public void onComplete(Object result) {
        answer(0, result);
    }

    public void onNoMatchMethod() {
        answer(1, null);
    }

    public void onPermissionDenied() {
        answer(2, null);
    }

    private void answer(int code, Object result) {
        if (webView == null) {
            return;
        }
        String value;
        if (result == null) {
            value = "null";
        } else if (result instanceof JSONObject || result instanceof JSONArray || result instanceof Number
                || result instanceof Boolean) {
            value = result.toString();
        } else {
            value = JSONObject.quote(result.toString());
        }
        webView.callJs("window.JsBridge&&JsBridge.callback(" + sn + ",{\"r\":" + code + ",\"result\":" + value + "});void(0)");
    }
}

// Stand-in for the host app's payment bridge screen. tenpay opens it for a result with the page's
// order (extra "json") and callback name ("callbackSn"); the screen answers with "callbackSn" and
// the payment's "result". The host's payment service is not part of the stand-ins, so the screen
// closes at once with RESULT_CANCELED and nothing is paid.
package com.tencent.mobileqq.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

public class PayBridgeActivity extends Activity {
    public static void tenpay(Activity activity, String json, int requestCode, String callbackSn) {
        Intent intent = new Intent(activity, PayBridgeActivity.class);
        intent.putExtra("json", json);
        intent.putExtra("callbackSn", callbackSn);
        activity.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent();
        result.putExtra("callbackSn", getIntent().getStringExtra("callbackSn"));
        setResult(RESULT_CANCELED, result);
        finish();
    }
}

// Stand-in for the host app's forward screen (pick a chat to send a message to). The host's chats are
// not part of the stand-ins: the screen closes at once with RESULT_CANCELED.
package com.tencent.mobileqq.activity;

import android.app.Activity;
import android.os.Bundle;

public class ForwardRecentActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}

// Stand-in for the host app's main (chat list) activity, which a chat intent is addressed to: a
// plain Activity showing nothing.
package com.tencent.mobileqq.activity;

import android.app.Activity;

public class SplashActivity extends Activity {
}

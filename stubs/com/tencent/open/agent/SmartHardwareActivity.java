// Stand-in for the host app's own SmartHardwareActivity (the host's device share page, opened by
// class): a plain Activity that shows nothing.
package com.tencent.open.agent;

import android.app.Activity;

public class SmartHardwareActivity extends Activity {
}

// Stand-in for the host app's base class of plug-in activities: a plain Activity (the title-bar
// plug-in activity builds on it), so plug-in code can tell its own screens by this type.
package com.tencent.mobileqq.pluginsdk;

import android.app.Activity;

public class BasePluginActivity extends Activity {

    // In the host a plug-in activity runs inside a proxy activity; here it is its own outer activity.
    public Activity getOutActivity() {
        return this;
    }
}

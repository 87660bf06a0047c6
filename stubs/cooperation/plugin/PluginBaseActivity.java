// Stand-in for the host app's base plug-in activity (no title bar): a plain Activity that reaches
// the host runtime and, running outside a proxy activity here, is its own outer activity.
package cooperation.plugin;

import android.app.Activity;

import com.tencent.common.app.BaseApplicationImpl;

import mqq.app.AppRuntime;

public class PluginBaseActivity extends Activity {
    private boolean resumed;

    public AppRuntime getAppRuntime() {
        BaseApplicationImpl app = BaseApplicationImpl.getApplication();
        return app == null ? null : app.getRuntime();
    }

    public Activity getActivity() {
        return this;
    }

    public Activity getOutActivity() {
        return this;
    }

    // True between onResume and onPause.
    public boolean isResume() {
        return resumed;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
    }

    @Override
    protected void onPause() {
        resumed = false;
        super.onPause();
    }
}

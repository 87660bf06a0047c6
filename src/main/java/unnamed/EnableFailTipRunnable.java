/*
 * BindWithProgressCallback posts this to the UI handler when a bind fails. When run, it shows the
 * enable-failed title and tips through the Wi-Fi dialog helper, using the callback's activity.
 */
package unnamed;

import com.tencent.device.R;
import com.tencent.device.qqwifi.utils.QWifiUtils;

class EnableFailTipRunnable
    implements Runnable
{
    final BindWithProgressCallback action;

    EnableFailTipRunnable(BindWithProgressCallback bindwithprogresscallback)
    {
        super();
        action = bindwithprogresscallback;
    }

    public void run()
    {
        QWifiUtils.showDialog(action.activity.getString(R.string.qm_enablefail), action.activity.getString(R.string.qm_enablefail_tips), action.activity.getActivity());
    }
}

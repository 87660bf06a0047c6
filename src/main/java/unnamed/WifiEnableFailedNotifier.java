/*
 * BindTaskCallback posts this for any unlisted result. It shows the enable-failed title and tips,
 * the same pair EnableFailTipRunnable shows for BindWithProgressCallback.
 */
package unnamed;

import com.tencent.device.R;
import com.tencent.device.qqwifi.utils.QWifiUtils;

class WifiEnableFailedNotifier
    implements Runnable
{
    final BindTaskCallback action;

    public void run()
    {
        QWifiUtils.showDialog(action.activity.getString(R.string.qm_enablefail), action.activity.getString(R.string.qm_enablefail_tips), action.activity.getActivity());
    }

    WifiEnableFailedNotifier(BindTaskCallback bindtaskcallback)
    {
        super();
        action = bindtaskcallback;
    }
}

/*
 * BindTaskCallback posts this for result -3. It shows a failure dialog whose message is the fail
 * tip text followed directly by the selected device's name, with no separator.
 */
package unnamed;

import com.tencent.device.R;
import com.tencent.device.qqwifi.utils.QWifiUtils;

class WifiConfigFailedNotifier
    implements Runnable
{
    final BindTaskCallback action;

    public void run()
    {
        QWifiUtils.showDialog(action.activity.getString(2131367448), (new StringBuilder()).append(action.activity.getString(R.string.qm_enablefail_tip)).append(action.activity.selectedDevice.name).toString(), action.activity.getActivity());
    }

    WifiConfigFailedNotifier(BindTaskCallback bindtaskcallback)
    {
        super();
        action = bindtaskcallback;
    }
}

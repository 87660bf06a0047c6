package unnamed;

import com.tencent.device.activities.DeviceBindPrepareRemaindAC;
import com.tencent.mobileqq.msf.sdk.handler.INetInfoHandler;

/**
 * Keeps the prepare page's "current Wi-Fi" line fresh: every network change rereads the network
 * name while the page shows it (scan result 2, not the voice-link guide).
 */
public class NetworkChangeHandler implements INetInfoHandler
{
    final DeviceBindPrepareRemaindAC activity;

    public NetworkChangeHandler(DeviceBindPrepareRemaindAC activity)
    {
        this.activity = activity;
    }

    /**
     * Every network change, including a change to no network, comes here. It is ignored unless the
     * page shows the Wi-Fi name.
     */
    private void refresh()
    {
        if (activity.scanResult == 2 && !activity.voicePrepare)
            activity.updateNetworkName();
    }

    public void onNetMobile2None()
    {
        refresh();
    }

    public void onNetMobile2Wifi(String extraInfo)
    {
        refresh();
    }

    public void onNetNone2Mobile(String extraInfo)
    {
        refresh();
    }

    public void onNetNone2Wifi(String extraInfo)
    {
        refresh();
    }

    public void onNetWifi2Mobile(String extraInfo)
    {
        refresh();
    }

    public void onNetWifi2None()
    {
        refresh();
    }
}

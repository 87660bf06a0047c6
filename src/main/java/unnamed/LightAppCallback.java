package unnamed;

import com.tencent.device.activities.DeviceBindedActivity;
import com.tencent.device.utils.LightAppUtil;

/**
 * Result of opening the bound device's page: the progress dialog goes away, and the bound page
 * closes once the device's page is open.
 */
public class LightAppCallback implements LightAppUtil.GetLightAppSettingListener
{
    final DeviceBindedActivity activity;

    public LightAppCallback(DeviceBindedActivity activity)
    {
        this.activity = activity;
    }

    public void onSettingResult(boolean shouldFinish)
    {
        // The dialog is dismissed whatever the result, and only while it still shows.
        if (activity.progressDialog != null && activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
        // When the page did not open, the bound page stays.
        if (shouldFinish)
            activity.finish();
    }
}

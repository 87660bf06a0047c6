/*
 * Receives the outcome of a light-app setting request made from the bind-success screen.
 */
package unnamed;

import com.tencent.device.activities.DeviceBindSuccActivity;
import com.tencent.device.utils.LightAppUtil;

public class BindSuccSettingListener
        implements LightAppUtil.GetLightAppSettingListener
    {
        final DeviceBindSuccActivity activity;

        public BindSuccSettingListener(DeviceBindSuccActivity activity)
        {
            this.activity = activity;
        }

        public void onSettingResult(boolean ret)
        {
            // On success the screen finishes; on failure the return and share buttons become
            // clickable again and the screen stays open.
            if(ret)
            {
                activity.finish();
            } else
            {
                DeviceBindSuccActivity.getReturnButton(activity).setClickable(true);
                DeviceBindSuccActivity.getShareButton(activity).setClickable(true);
            }
        }
    }

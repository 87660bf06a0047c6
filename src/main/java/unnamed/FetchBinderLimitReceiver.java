/*
 * Updates the hardware activity's share limit when a binder-limit broadcast arrives for the device
 * it shows. The new count is stored in the activity's intent extras and the view is refreshed.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.device.activities.SmartHardwareActivity;

public class FetchBinderLimitReceiver extends BroadcastReceiver {
    final SmartHardwareActivity activity;

    public FetchBinderLimitReceiver(SmartHardwareActivity activity) {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent)
    {
        if (!intent.getAction().equals("On_Fetch_Binder_limit"))
            return;
        long din = intent.getLongExtra("deviceopdin", 0L);
        // A missing device extra reads as 0 and matches only a device whose din is 0.
        if (din != this.activity.deviceInfo.din)
            return;
        int limitCount = intent.getIntExtra("count", 0);
        int oldCount = SmartHardwareActivity.getShareLimitCount(this.activity);
        // A count of 0, which is also the default when the extra is missing, is ignored, and so is
        // an unchanged count; neither triggers a refresh.
        if ((limitCount != 0) && (oldCount != limitCount))
        {
            this.activity.getIntent().putExtra("share_limit_count", limitCount);
            SmartHardwareActivity.refreshView(this.activity);
        }
    }
}

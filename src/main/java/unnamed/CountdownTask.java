package unnamed;

import java.util.TimerTask;

import com.tencent.device.activities.DeviceBindedActivity;

/**
 * Ticks each second while the bound page waits for the device's SDK version; once it is known, a
 * waiting "enter device" request goes on (through the handler, on the UI thread).
 */
public class CountdownTask extends TimerTask
{
    final DeviceBindedActivity activity;

    public CountdownTask(DeviceBindedActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        if (activity.hasSdkVersion)
        {
            // Cancelling the whole timer ends the polling, so message 1 is sent at most once.
            activity.timer.cancel();
            if (activity.sharePending)
                activity.handler.sendEmptyMessage(1);
        }
    }
}

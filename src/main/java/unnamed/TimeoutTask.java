package unnamed;

import java.util.TimerTask;

import com.tencent.device.activities.DeviceBindedActivity;

/**
 * Ends the bound page's wait for the device's SDK version after five seconds: the timers stop and
 * a waiting "enter device" request goes on without it.
 */
public class TimeoutTask extends TimerTask
{
    final DeviceBindedActivity activity;

    public TimeoutTask(DeviceBindedActivity activity)
    {
        this.activity = activity;
    }

    public void run()
    {
        // Cancelling the Timer also ends this task's schedule, so the timeout acts only once.
        activity.timer.cancel();
        if (activity.sharePending)
        {
            // Counted as having a version, so the waiting request goes on; message 1 lets the
            // handler carry it on.
            activity.hasSdkVersion = true;
            activity.handler.sendEmptyMessage(1);
        }
    }
}

package unnamed;

import android.os.Looper;
import android.widget.Button;

import com.tencent.device.activities.DeviceBindConnectingAC;

import java.util.TimerTask;

/**
 * One-second tick of the connecting page's countdown: the share of totalProgress seconds gone
 * moves the progress circle (the wave shows instead in voice-link mode) and the remaining seconds
 * in the title. The tick hops onto the UI thread through the stop button; at 100 % it stops, and
 * the engine's bind-flow answer decides the next page.
 */
public class ConnectingTimerTask extends TimerTask
{
    final DeviceBindConnectingAC activity;
    final Button stopButton;
    private int elapsedSeconds = 0;

    public ConnectingTimerTask(DeviceBindConnectingAC activity, Button stopButton)
    {
        this.activity = activity;
        this.stopButton = stopButton;
    }

    public void run()
    {
        // Timer ticks come on the timer's thread. The tick reposts itself to the UI thread through
        // the button and counts only there, so each tick counts once.
        if (Looper.myLooper() != Looper.getMainLooper())
        {
            stopButton.post(this);
            return;
        }
        if (activity.isFinishing())
        {
            cancel();
            return;
        }
        elapsedSeconds++;
        // For example, totalProgress 60 after 30 ticks gives 50 %. A totalProgress of zero or less
        // goes straight to 100.
        int percent = activity.totalProgress > 0 ? elapsedSeconds * 100 / activity.totalProgress : 100;
        if (percent >= 100)
        {
            percent = 100;
            // Further ticks stop, but this last one still updates the page.
            cancel();
        }
        activity.progressPercent = percent;
        if (!DeviceBindConnectingAC.isVoiceBindMode(activity) && activity.progressCircle != null)
            activity.progressCircle.setProgress(percent);
        activity.updateConnectingText();
    }
}

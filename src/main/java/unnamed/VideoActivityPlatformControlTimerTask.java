/*
 * Timer task that reopens direction switching on the activity and, if a switch was requested
 * meanwhile, performs it with the stored cookie and pending state before clearing the request.
 */
package unnamed;

import com.tencent.device.av.VideoActivity;
import com.tencent.qphone.base.util.QLog;

import java.util.TimerTask;

public class VideoActivityPlatformControlTimerTask extends TimerTask
{
    final VideoActivity act;
    public VideoActivityPlatformControlTimerTask(VideoActivity act)
    {
        this.act = act;
    }

    @Override
    public void run()
    {
        if(QLog.isColorLevel()) {
            QLog.d("smartdevice::av.video_activity", 2, "platform control on timer");
        }
        
        act.canSwitchDirection = true;
        if(act.isSwitching)
        {
            VideoActivity.switchDirection(act, act.lastCookieValue, act.pendingState);            
            // Cleared only after switchDirection returns, so the pending switch is replayed once
            // per request.
            act.isSwitching = false;
        }
    }
}

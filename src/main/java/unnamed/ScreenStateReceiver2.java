package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.device.activities.openav.OpenAVActivity;
import com.tencent.device.activities.openav.TraeHelper;
import com.tencent.qphone.base.util.QLog;

/**
 * Turning the screen off (the power key) silences the ring of an incoming call that is not yet
 * connected; the other screen events are only logged.
 */
public class ScreenStateReceiver2 extends BroadcastReceiver {
    final OpenAVActivity activity;

    public ScreenStateReceiver2(OpenAVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        QLog.d("OpenAVActivity", 2, "screen state: " + action);
        // All four conditions must hold: the screen went off, there is an app interface, the
        // session is incoming, and the video state is not 4. Outgoing calls never have their ring
        // stopped here.
        if ("android.intent.action.SCREEN_OFF".equals(action) && activity.videoAppInterface != null
                && activity.videoAppInterface.getAvManager().getSessionInfo().isIncoming
                && OpenAVActivity.accessVideoState(activity) != 4) {
            TraeHelper.getInstance().stopRing(activity.videoAppInterface);
        }
    }
}

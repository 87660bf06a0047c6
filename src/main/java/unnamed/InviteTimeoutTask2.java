package unnamed;

import com.tencent.device.activities.openav.OpenAVActivity;
import com.tencent.qphone.base.util.QLog;

/**
 * Ends an incoming invite nobody answered within 60 s, as onCreate ends an invite that is older
 * than that: the missed call goes to the chat and the screen closes.
 */
public class InviteTimeoutTask2 implements Runnable {
    final OpenAVActivity activity;

    public InviteTimeoutTask2(OpenAVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // There is nothing to end if there is no app interface, or if the video state is 4. The
        // screen stays open.
        if (activity.videoAppInterface == null || OpenAVActivity.accessVideoState(activity) == 4) {
            return;
        }
        QLog.i("OpenAVActivity", 2, "invite not answered in 60 s");
        // The missed call is reported before finish closes the screen.
        activity.videoAppInterface.getAvManager().sendVideoMsgBroadcast(null, 9500, 1, false, activity.deviceId, null, false);
        activity.finish();
    }
}

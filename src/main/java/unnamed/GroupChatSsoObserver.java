package unnamed;

import android.os.Bundle;

import com.tencent.device.activities.DeviceGroupChatConfirmActivity;
import com.tencent.open.base.LogUtility;
import com.tencent.open.base.ToastUtil;

import mqq.observer.SSOAccountObserver;

/**
 * Ticket answer for doLogin: with the ticket the activity goes on to the authorize request; without
 * it the screen shows the same toast as a failed authorization and closes.
 */
public class GroupChatSsoObserver extends SSOAccountObserver {
    final DeviceGroupChatConfirmActivity activity;

    public GroupChatSsoObserver(DeviceGroupChatConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onGetTicketNoPasswd(String account, byte[] ticket, int ticketType, Bundle params) {
        // The ticket is not used here; its arrival is enough to move on.
        DeviceGroupChatConfirmActivity.startAuthorize(this.activity);
    }

    @Override
    public void onFailed(String account, int ret, int ticketType, Bundle params) {
        // Any ret ends the screen the same way; ret is only logged.
        LogUtility.e(DeviceGroupChatConfirmActivity.TAG, "Can't get ticket: " + ret);
        ToastUtil.getInstance().showToast(2131362817);
        // The screen closes after the toast, so no further login is tried from here.
        this.activity.finish();
    }
}

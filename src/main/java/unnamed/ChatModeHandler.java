/*
 * Updates the group-chat confirm screen from messages on its looper. What 0 refreshes the member
 * adapter and switches the share symbol, grid, button label and hint between the empty and
 * non-empty member states. What 1 sets the device icon to the Bitmap carried in obj. Other codes
 * are ignored.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.tencent.device.R;
import com.tencent.device.activities.DeviceGroupChatConfirmActivity;

public class ChatModeHandler extends Handler {
    final DeviceGroupChatConfirmActivity activity;

    public ChatModeHandler(DeviceGroupChatConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void handleMessage(Message message) {
        switch (message.what) {
            case 0:
                this.activity.friendListAdapter.notifyDataSetChanged();
                // With no members, the share symbol becomes INVISIBLE (4) and keeps its space,
                // while the grid becomes GONE (8) and frees it. The button and hint then switch to
                // their no-member texts.
                if (this.activity.members.size() == 0) {
                    DeviceGroupChatConfirmActivity.getShareMemberSymbol(this.activity).setVisibility(4);
                    DeviceGroupChatConfirmActivity.getGridView(this.activity).setVisibility(8);
                    DeviceGroupChatConfirmActivity.getOpenChatButton(this.activity).setText(this.activity.getResources().getText(R.string.device_manager_member));
                    DeviceGroupChatConfirmActivity.getHintText(this.activity).setText(R.string.device_chatmode_guide2);
                    return;
                }
                // Both views are made VISIBLE (0) as soon as at least one member exists.
                DeviceGroupChatConfirmActivity.getShareMemberSymbol(this.activity).setVisibility(0);
                DeviceGroupChatConfirmActivity.getGridView(this.activity).setVisibility(0);
                DeviceGroupChatConfirmActivity.getOpenChatButton(this.activity).setText(this.activity.getResources().getText(R.string.device_openchatmode));
                DeviceGroupChatConfirmActivity.getHintText(this.activity).setText(R.string.device_chatmode_guide1);
                return;
            case 1:
                // obj must be a Bitmap; any other type throws ClassCastException on the handler's
                // thread.
                DeviceGroupChatConfirmActivity.getDeviceIcon(this.activity).setImageBitmap((Bitmap) message.obj);
                return;
            default:
                return;
        }
    }
}

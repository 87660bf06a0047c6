/*
 * Forwards the binder-list callback's code, success flag and list, unchanged, to the group-chat
 * confirm activity's static notifyMembersLoaded; it keeps no state besides the activity.
 */
package unnamed;

import com.tencent.device.activities.DeviceGroupChatConfirmActivity;
import com.tencent.device.datamodel.DeviceBinderListHelper$IBinderListListener;

import java.util.ArrayList;

public class GroupChatBinderListListener implements DeviceBinderListHelper$IBinderListListener {
    final DeviceGroupChatConfirmActivity activity;

    public GroupChatBinderListListener(DeviceGroupChatConfirmActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBinderListReady(int code, boolean success, ArrayList arrayList) {
        DeviceGroupChatConfirmActivity.notifyMembersLoaded(this.activity, code, success, arrayList);
    }
}

/*
 * Finds the grid cell whose view holder carries the given uin and sets the given bitmap as that
 * cell's icon. Only cells currently attached as grid children are searched, and the search stops
 * at the first match.
 */
package unnamed;

import android.graphics.Bitmap;

import com.tencent.device.activities.DeviceGroupChatConfirmActivity;
import com.tencent.device.activities.DeviceGroupChatConfirmActivity$ViewHolder;

public class ChildBitmapUpdater implements Runnable {
    final DeviceGroupChatConfirmActivity activity;
    final Bitmap bitmap;
    final String uin;

    public ChildBitmapUpdater(DeviceGroupChatConfirmActivity activity, String str, Bitmap bitmap) {
        this.activity = activity;
        this.uin = str;
        this.bitmap = bitmap;
    }

    @Override
    public void run() {
        int childCount = DeviceGroupChatConfirmActivity.getGridView(this.activity).getChildCount();
        for (int i = 0; i < childCount; i++) {
            DeviceGroupChatConfirmActivity$ViewHolder viewHolder = (DeviceGroupChatConfirmActivity$ViewHolder) DeviceGroupChatConfirmActivity.getGridView(this.activity).getChildAt(i).getTag();
            // Children without a holder tag are skipped. If no attached cell matches, nothing
            // changes.
            if (viewHolder != null && this.uin.equals(viewHolder.uin)) {
                viewHolder.icon.setImageBitmap(this.bitmap);
                return;
            }
        }
    }
}

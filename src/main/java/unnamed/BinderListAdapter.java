/*
 * Serves the activity's friendList to a list view, one row per entry. It keeps no copy of its own,
 * so count, items and rows follow that list as it stands on each call.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.tencent.device.R;
import com.tencent.device.activities.SmartHardwareActivity;
import com.tencent.open.agent.datamodel.Friend;

/**
 * Rows of the member page: one per person the device is shared with, by name (the uin when no
 * name is known).
 */
public class BinderListAdapter extends BaseAdapter
{
    final SmartHardwareActivity activity;

    public BinderListAdapter(SmartHardwareActivity activity)
    {
        this.activity = activity;
    }

    public int getCount()
    {
        return activity.friendList.size();
    }

    public Object getItem(int position)
    {
        return activity.friendList.get(position);
    }

    public long getItemId(int position)
    {
        // The id is just the row position, so it does not stay with a friend when the list
        // changes.
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        // A row is inflated only when no recycled view is offered; a recycled row keeps its views
        // and gets only a new name.
        if (convertView == null)
            convertView = LayoutInflater.from(activity).inflate(R.layout.device_smart_hardware_item, parent, false);
        Friend friend = (Friend) getItem(position);
        TextView nameView = (TextView) convertView.findViewById(R.id.hardware_member_name);
        // A null or empty name falls back to the uin.
        nameView.setText(friend.name != null && friend.name.length() > 0 ? friend.name : friend.uin);
        return convertView;
    }
}

package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.tencent.device.activities.DeviceAuthorityChooser;
import com.tencent.open.agent.datamodel.Friend;

/**
 * A tap on a selected friend's avatar takes that friend out of the selection and unchecks its row.
 */
public class GridItemClickListener implements AdapterView.OnItemClickListener
{
    final DeviceAuthorityChooser chooser;

    public GridItemClickListener(DeviceAuthorityChooser chooser)
    {
        this.chooser = chooser;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id)
    {
        // A position outside the selected list is ignored rather than letting remove throw.
        if (position < 0 || position >= chooser.getSelectedFriends().size())
            return;
        Friend friend = chooser.getSelectedFriends().remove(position);
        // The check state is keyed by uin, so the friend list shows the row unchecked once it is
        // notified.
        chooser.checkedStates.put(friend.uin, Boolean.valueOf(false));
        chooser.friendListAdapter.notifyDataSetChanged();
        // The grid is refreshed only after the selection itself has changed.
        chooser.refreshSelectedGrid(false);
    }
}

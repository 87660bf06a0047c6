package unnamed;

import android.view.KeyEvent;
import android.view.View;

import com.tencent.device.activities.DeviceAuthorityChooser;
import com.tencent.open.agent.datamodel.Friend;

import java.util.ArrayList;

/**
 * Delete pressed in an empty search box takes the last selected friend out of the selection, as
 * in a recipient field. Other keys go on to the box.
 */
public class SearchKeyListener implements View.OnKeyListener
{
    final DeviceAuthorityChooser chooser;

    public SearchKeyListener(DeviceAuthorityChooser chooser)
    {
        this.chooser = chooser;
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event)
    {
        // Only the key-down of delete is handled. The key-up and all other keys return false and
        // go to the box.
        if (keyCode != KeyEvent.KEYCODE_DEL || event.getAction() != KeyEvent.ACTION_DOWN)
            return false;
        ArrayList selected = DeviceAuthorityChooser.selectedFriendsOf(chooser);
        // When there is text, the key is a normal delete in the box. With nothing selected, there
        // is nothing to remove.
        if (chooser.searchEditText.getText().length() != 0 || selected.isEmpty())
            return false;
        // The last friend is unchecked by uin, then both the list and the selected grid are
        // redrawn.
        Friend friend = (Friend)selected.remove(selected.size() - 1);
        chooser.checkedStates.put(friend.uin, Boolean.valueOf(false));
        chooser.friendListAdapter.notifyDataSetChanged();
        chooser.refreshSelectedGrid(false);
        // Returning true consumes the key, so the empty box never sees it.
        return true;
    }
}

/*
 * Adapter that fills the chooser's friend list from the Friend list passed to its constructor.
 * While binding each row it reads the chooser's layout inflater, checkable flag, per-uin checked
 * states, resources and app interface. Each inflated row keeps a ViewHolder in its tag, so later
 * calls on a recycled row skip the findViewById lookups. The field holds the caller's list itself,
 * so changes the chooser makes to that list appear after notifyDataSetChanged.
 */
package com.tencent.device.activities;

import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.device.R;
import com.tencent.device.utils.DeviceUtils;
import com.tencent.open.agent.DeviceFriendListOpenFrame;
import com.tencent.open.agent.datamodel.Friend;

import java.util.List;

public class DeviceAuthorityChooser$FriendListAdapter extends BaseAdapter
{

    public int getCount()
    {
        // A null list counts as zero rows, not an error.
        return friends != null ? friends.size() : 0;
    }

    public Object getItem(int i)
    {
        Friend friend = null;
        if (friends != null)
        {
            int j = friends.size();
            // An index at or past the size yields null instead of throwing; onItemClick checks the
            // result for null before using it.
            if (j != 0 && i < j)
                friend = (Friend)friends.get(i);
        }
        return friend;
    }

    public long getItemId(int i)
    {
        // The row position serves as the id, so ids change whenever the list is filtered.
        return (long)i;
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
        Object obj;
        if (view == null)
        {
            // The parent is passed so layout params resolve, but attachToRoot is false because the
            // ListView attaches the row itself.
            view = outer.layoutInflater.inflate(R.layout.device_select_member_character_divided_list_item, viewgroup, false);
            obj = new DeviceFriendListOpenFrame.ViewHolder();
            ((DeviceFriendListOpenFrame.ViewHolder) (obj)).itemLayout = (RelativeLayout)view.findViewById(R.id.group_caption_divided_listview);
            ((DeviceFriendListOpenFrame.ViewHolder) (obj)).titleCharText = (TextView)view.findViewById(R.id.character_title_char);
            ((DeviceFriendListOpenFrame.ViewHolder) (obj)).checkBox = (CheckBox)view.findViewById(R.id.check_icon);
            ((DeviceFriendListOpenFrame.ViewHolder) (obj)).avatar = (ImageView)view.findViewById(R.id.avatar_icon);
            ((DeviceFriendListOpenFrame.ViewHolder) (obj)).nameText = (TextView)view.findViewById(R.id.name_text);
            // onItemClick reads this holder back from the clicked view to reach its checkbox.
            view.setTag(obj);
        } else
        {
            obj = (DeviceFriendListOpenFrame.ViewHolder)view.getTag();
        }
        int j;
        if (friends == null || friends.size() == 0)
            return null;
        // Visibility 0 is VISIBLE and 8 is GONE, so the letter caption of the divided layout is
        // hidden on every row.
        Friend friend = (Friend)friends.get(i);
        ((DeviceFriendListOpenFrame.ViewHolder) (obj)).itemLayout.setVisibility(0);
        ((DeviceFriendListOpenFrame.ViewHolder) (obj)).titleCharText.setVisibility(8);
        // The unboxing needs an entry for this uin in checkedStates, which initData and setBuddies
        // put in for every buddy.
        if (outer.isCheckable())
            ((DeviceFriendListOpenFrame.ViewHolder) (obj)).checkBox.setChecked(((Boolean)outer.checkedStates.get(friend.uin)).booleanValue());
        else
            ((DeviceFriendListOpenFrame.ViewHolder) (obj)).checkBox.setVisibility(8);
        ((DeviceFriendListOpenFrame.ViewHolder) (obj)).avatar.setImageDrawable(new BitmapDrawable(outer.getResources(), DeviceUtils.getFaceBitmap(outer.appInterface, friend.uin)));
        // A non-empty remark wins over the name, so a friend with remark "Mom" shows "Mom" rather
        // than the account name.
        if (friend.remark == null || "".equals(friend.remark))
            ((DeviceFriendListOpenFrame.ViewHolder) (obj)).nameText.setText(friend.name);
        else
            ((DeviceFriendListOpenFrame.ViewHolder) (obj)).nameText.setText(friend.remark);
        // Friends with role 2 are dimmed to alpha 100 out of 255.
        if (friend.role == 2)
            j = 100;
        else
            j = 255;
        // Alpha goes on the background drawable when one is set, otherwise on the ImageView as a
        // whole.
        if (((DeviceFriendListOpenFrame.ViewHolder) (obj)).avatar.getBackground() != null)
            ((DeviceFriendListOpenFrame.ViewHolder) (obj)).avatar.getBackground().setAlpha(j);
        else
            ((DeviceFriendListOpenFrame.ViewHolder) (obj)).avatar.setAlpha(j);
        return view;
    }

    /**
     * Owning chooser whose fields and methods getView reads.
     */
    final DeviceAuthorityChooser outer;
    /**
     * The chooser passes its displayedFriends list here, so filtering that list changes what the
     * adapter shows.
     */
    protected List<Friend> friends;

    public DeviceAuthorityChooser$FriendListAdapter(DeviceAuthorityChooser chooser, List list)
    {
        outer = chooser;
        friends = list;
    }
}

package com.tencent.device.activities;

import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tencent.device.utils.DeviceUtils;
import com.tencent.open.agent.datamodel.Friend;

/**
 * Adapter of the chooser's grid of selected friends: one 40dp avatar per selected friend, in
 * selection order. It reads the chooser's live selection list on every call.
 */
public class DeviceAuthorityChooser$GridViewAdapter extends BaseAdapter
{
    final DeviceAuthorityChooser outer;

    public DeviceAuthorityChooser$GridViewAdapter(DeviceAuthorityChooser chooser)
    {
        outer = chooser;
    }

    public int getCount()
    {
        // The count is read from the chooser's live list on every call, so the grid shows
        // selection changes only after the adapter is notified.
        return outer.getSelectedFriends().size();
    }

    public Object getItem(int i)
    {
        // A position past the end returns null instead of throwing.
        if (i < 0 || i >= outer.getSelectedFriends().size())
            return null;
        return outer.getSelectedFriends().get(i);
    }

    public long getItemId(int i)
    {
        // The id is the position, so an id names a different friend once the selection changes.
        return (long)i;
    }

    public View getView(int i, View view, ViewGroup viewgroup)
    {
        // A recycled view is reused as it is; only a new view gets the size and the crop.
        ImageView avatar = (ImageView)view;
        if (avatar == null)
        {
            // 40dp in pixels; for example, at density 2.0 this is 80px.
            int size = (int)(40F * outer.displayDensity);
            avatar = new ImageView(outer);
            avatar.setLayoutParams(new AbsListView.LayoutParams(size, size));
            avatar.setScaleType(ImageView.ScaleType.CENTER_CROP);
        }
        Friend friend = (Friend)getItem(i);
        // A null friend (position out of range) leaves the recycled view's old image in place.
        if (friend != null)
            avatar.setImageBitmap(DeviceUtils.getFaceBitmap(outer.appInterface, friend.uin));
        return avatar;
    }
}

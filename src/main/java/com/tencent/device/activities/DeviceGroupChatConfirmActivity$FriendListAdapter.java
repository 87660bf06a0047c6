/*
 * Feeds the activity's member list into its grid of member icons. Each call reads the list through
 * the activity reference, so it always shows whatever list the activity holds at that moment.
 * getView reuses cells through a holder kept in the view tag and shows an icon only for the first
 * five positions. Each icon shows the member's face bitmap or a fallback image, and role-2 members
 * are drawn dimmed.
 */
package com.tencent.device.activities;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.tencent.device.R;
import com.tencent.device.utils.DeviceUtils;
import com.tencent.open.agent.datamodel.Friend;

public class DeviceGroupChatConfirmActivity$FriendListAdapter extends BaseAdapter
{
  /**
   * Owning activity; members, inflater and appInterface are read from it on every call and never
   * copied.
   */
  final DeviceGroupChatConfirmActivity activity;

  protected DeviceGroupChatConfirmActivity$FriendListAdapter(DeviceGroupChatConfirmActivity paramDeviceGroupChatConfirmActivity)
  {
    this.activity = paramDeviceGroupChatConfirmActivity;
  }

  public int getCount()
  {
    // Counts every member, including those past position 4 that getView hides, so hidden cells
    // still take adapter positions.
    return this.activity.members.size();
  }

  public Object getItem(int position)
  {
    int n = this.activity.members.size();

    // Positions at or past the end yield null.
    if ((this.activity.members == null) || (n == 0) || (position >= n))
      return null;
    return this.activity.members.get(position);
  }

  public long getItemId(int id)
  {
    // The id is simply the position.
    return id;
  }

  public View getView(int position, View convertView, ViewGroup parent)
  {
    DeviceGroupChatConfirmActivity$ViewHolder holder = null;
    if (convertView == null)
    {
      // attachToRoot is false because the grid adds the returned view itself.
      convertView = this.activity.inflater.inflate(2130903285, parent, false);

      holder = new DeviceGroupChatConfirmActivity$ViewHolder();

      holder.icon = ((ImageView)convertView.findViewById(R.id.group_chat_symbol));

      // Storing the holder in the tag lets a recycled cell skip findViewById.
      convertView.setTag(holder);
    }
    else
    {
      holder = (DeviceGroupChatConfirmActivity$ViewHolder)convertView.getTag();
    }

    if (this.activity.members == null) {
      return null;
    }

    // A recycled cell may have been set GONE for a later position, so visibility is restored
    // first.
    convertView.setVisibility(View.VISIBLE);
    // Only positions 0 to 4 show an icon: with 8 members, positions 5, 6 and 7 return a GONE cell.
    if (position <= 4)
    {
      holder.icon.setImageResource(2130840352);

      Friend friend = (Friend)this.activity.members.get(position);
      // The friend's uin selects the face bitmap; a null result leads to the fallback image below.
      Bitmap bitmap = DeviceUtils.getFaceBitmap(this.activity.appInterface, friend.uin);
      if (bitmap == null)
      {
        // Falls back to a default image when no face bitmap is available for the friend's uin.
        holder.icon.setImageResource(2130838466);
      }
      else
      {
        holder.icon.setImageBitmap(bitmap);
      }
      // Members with role 2 are drawn at alpha 100 of 255, all others at 255. The
      // background's alpha is used when a background exists, otherwise the view's own alpha.
      if (friend.role == 2)
      {
        if (holder.icon.getBackground() != null)
          holder.icon.getBackground().setAlpha(100);
        else
          holder.icon.setAlpha(100);
      }
      else if (holder.icon.getBackground() != null)
        holder.icon.getBackground().setAlpha(255);
      else
        holder.icon.setAlpha(255);
    }
    else
    {
      convertView.setVisibility(View.GONE);
    }

    return convertView;
  }
}

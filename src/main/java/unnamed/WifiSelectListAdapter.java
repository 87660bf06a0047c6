/*
 * Feeds an expandable list of Wi-Fi networks from two lists owned by the select activity. The
 * cached list holds one Integer key per group, and the wifi list holds, at the same index, that
 * group's list of WifiInfoEntity rows. The item accessors re-read both lists through the activity
 * and return null or zero for a missing list or an out-of-range position. Rows are recycled
 * through holders kept in view tags. Each bound network row gets its own
 * WifiSelectItemClickListener, which is how taps reach the activity.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.tencent.device.R;
import com.tencent.device.activities.DeviceWifiSelectActivity;
import com.tencent.device.utils.WifiInfoEntity;

import java.util.ArrayList;

public final class WifiSelectListAdapter
  extends BaseExpandableListAdapter
{
  final DeviceWifiSelectActivity activity;
  
  public WifiSelectListAdapter(DeviceWifiSelectActivity paramDeviceWifiSelectActivity)
  {
    this.activity = paramDeviceWifiSelectActivity;
  }
  
  @Override
  public Object getChild(int paramInt1, int paramInt2)
  {
    return getChildItem(paramInt1, paramInt2);
  }
  
  @Override
  public Object getGroup(int paramInt)
  {
    return getGroupItem(paramInt);
  }
  
  /**
   * With no cached list there are no groups. Otherwise the count is the cached list's size, even
   * when the wifi list is shorter.
   */
  @Override
  public int getGroupCount()
  {
    if (DeviceWifiSelectActivity.getCachedList(this.activity) == null) {
      return 0;
    }
    return DeviceWifiSelectActivity.getCachedList(this.activity).size();
  }
  
  @Override
  public int getChildrenCount(int paramInt)
  {
    // The checks run left to right, so get is reached only on a non-null, non-empty wifi list with
    // an in-range index. The group comes from the cached list but the children come from the wifi
    // list: with three cached keys and two sublists, group 2 reports zero children.
    if ((DeviceWifiSelectActivity.getWifiList(this.activity) == null) || (DeviceWifiSelectActivity.getWifiList(this.activity).size() == 0) || (getGroupItem(paramInt) == null) || (paramInt < 0) || (paramInt >= DeviceWifiSelectActivity.getWifiList(this.activity).size())) {
      return 0;
    }
    return ((ArrayList)DeviceWifiSelectActivity.getWifiList(this.activity).get(paramInt)).size();
  }
  
  public Integer getGroupItem(int paramInt)
  {
    // Returns null for any position outside the cached list, such as -1 or a position equal to its
    // size.
    if ((DeviceWifiSelectActivity.getCachedList(this.activity) == null) || (getGroupCount() == 0) || (paramInt < 0) || (paramInt >= getGroupCount())) {
      return null;
    }
    return (Integer)DeviceWifiSelectActivity.getCachedList(this.activity).get(paramInt);
  }
  
  public WifiInfoEntity getChildItem(int paramInt1, int paramInt2)
  {
    // getChildrenCount does all the group-side checks, so an invalid group gives a count of zero,
    // and this returns null before the wifi list is indexed.
    if ((getChildrenCount(paramInt1) == 0) || (paramInt2 < 0) || (paramInt2 >= getChildrenCount(paramInt1))) {
      return null;
    }
    return (WifiInfoEntity)((ArrayList)DeviceWifiSelectActivity.getWifiList(this.activity).get(paramInt1)).get(paramInt2);
  }
  
  /**
   * Ids are plain positions. Because hasStableIds returns false, the list does not rely on them
   * across data changes.
   */
  @Override
  public long getGroupId(int paramInt)
  {
    return paramInt;
  }
  
  @Override
  public long getChildId(int paramInt1, int paramInt2)
  {
    return paramInt2;
  }
  
  @Override
  public boolean hasStableIds()
  {
    return false;
  }
  
  @Override
  public View getGroupView(int paramInt, boolean paramBoolean, View paramView, ViewGroup paramViewGroup)
  {
    // When the group key is null, the incoming view, which may be null, is returned unbound.
    Integer localInteger = getGroupItem(paramInt);
    if (localInteger != null)
    {
      WifiSelectGroupViewHolder localWifiSelectGroupViewHolder;
      if (paramView == null)
      {
        paramView = LayoutInflater.from(this.activity).inflate(R.layout.device_wifi_select_group_item, null);
        localWifiSelectGroupViewHolder = new WifiSelectGroupViewHolder(this);
        localWifiSelectGroupViewHolder.groupText = ((TextView)paramView.findViewById(R.id.group_text));
        paramView.setTag(localWifiSelectGroupViewHolder);
      }
      else
      {
        localWifiSelectGroupViewHolder = (WifiSelectGroupViewHolder)paramView.getTag();
      }
      // Keys 1 and 2 get fixed header texts. Any other key keeps the text the recycled view
      // already showed.
      if (localInteger.intValue() == 1) {
        localWifiSelectGroupViewHolder.groupText.setText("推荐连接的网络");
      } else if (localInteger.intValue() == 2) {
        localWifiSelectGroupViewHolder.groupText.setText("不可连接的网络");
      }
      paramView.setClickable(false);
    }
    return paramView;
  }
  
  @Override
  public View getChildView(int paramInt1, int paramInt2, boolean paramBoolean, View paramView, ViewGroup paramViewGroup)
  {
    WifiInfoEntity localWifiInfoEntity = getChildItem(paramInt1, paramInt2);
    if (localWifiInfoEntity != null)
    {
      WifiSelectItemViewHolder localWifiSelectItemViewHolder;
      if (paramView == null)
      {
        paramView = LayoutInflater.from(this.activity).inflate(R.layout.device_wifi_select_item, null);
        localWifiSelectItemViewHolder = new WifiSelectItemViewHolder(this);
        localWifiSelectItemViewHolder.levelImage = ((ImageView)paramView.findViewById(R.id.lev_image));
        localWifiSelectItemViewHolder.lockImage = ((ImageView)paramView.findViewById(R.id.lock_image));
        localWifiSelectItemViewHolder.ssidText = ((TextView)paramView.findViewById(R.id.ssid_text));
        localWifiSelectItemViewHolder.dividerLastShort = paramView.findViewById(R.id.item_divider_last_short);
        localWifiSelectItemViewHolder.dividerLastLong = paramView.findViewById(R.id.item_divider_last_long);
        localWifiSelectItemViewHolder.dividerFirst = paramView.findViewById(R.id.item_divider_first);
        paramView.setTag(localWifiSelectItemViewHolder);
      }
      else
      {
        localWifiSelectItemViewHolder = (WifiSelectItemViewHolder)paramView.getTag();
      }
      // paramBoolean marks the group's last child, which shows the long bottom divider; the other
      // children show the short one. Visibility 0 is visible and 4 is invisible.
      if (paramBoolean)
      {
        localWifiSelectItemViewHolder.dividerLastShort.setVisibility(4);
        localWifiSelectItemViewHolder.dividerLastLong.setVisibility(0);
      }
      else
      {
        localWifiSelectItemViewHolder.dividerLastShort.setVisibility(0);
        localWifiSelectItemViewHolder.dividerLastLong.setVisibility(4);
      }
      // Only the first child of each group shows the top divider.
      if (paramInt2 == 0) {
        localWifiSelectItemViewHolder.dividerFirst.setVisibility(0);
      } else {
        localWifiSelectItemViewHolder.dividerFirst.setVisibility(4);
      }
      localWifiSelectItemViewHolder.ssidText.setText(localWifiInfoEntity.ssid);
      // Rows with is24G set are drawn in black, the others in dark gray.
      if (localWifiInfoEntity.is24G) {
        localWifiSelectItemViewHolder.ssidText.setTextColor(this.activity.getResources().getColor(android.R.color.black));
      } else {
        localWifiSelectItemViewHolder.ssidText.setTextColor(this.activity.getResources().getColor(android.R.color.darker_gray));
      }
      localWifiSelectItemViewHolder.lockImage.setVisibility(localWifiInfoEntity.secured ? 0 : 4);
      // Levels 0 to 3 each pick a matching icon. Any other level keeps the icon left on a recycled
      // row.
      switch (localWifiInfoEntity.signalLevel)
      {
      case 0: 
        localWifiSelectItemViewHolder.levelImage.setImageResource(R.drawable.wifi_0);
        break;
      case 1: 
        localWifiSelectItemViewHolder.levelImage.setImageResource(R.drawable.wifi_1);
        break;
      case 2: 
        localWifiSelectItemViewHolder.levelImage.setImageResource(R.drawable.wifi_2);
        break;
      case 3: 
        localWifiSelectItemViewHolder.levelImage.setImageResource(R.drawable.wifi_3);
        break;
      default: 
        break;
      }
      // A new listener is attached on every bind, so a recycled row acts on the network it now
      // shows.
      paramView.setOnClickListener(new WifiSelectItemClickListener(this, localWifiInfoEntity));
    }
    return paramView;
  }
  
  @Override
  public boolean isChildSelectable(int paramInt1, int paramInt2)
  {
    // No child is selectable through the list itself. Taps are handled by the row click listener
    // set in getChildView.
    return false;
  }
}

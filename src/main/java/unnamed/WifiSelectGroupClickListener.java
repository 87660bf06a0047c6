/*
 * Reports every group header click as handled by returning true, whatever the list, view, position
 * or id. It does nothing else with the click.
 */
package unnamed;

import android.view.View;

import com.tencent.device.activities.DeviceWifiSelectActivity;
import com.tencent.widget.ExpandableListView;

public class WifiSelectGroupClickListener
  implements ExpandableListView.OnGroupClickListener
{
  final DeviceWifiSelectActivity activity;
  
  public WifiSelectGroupClickListener(DeviceWifiSelectActivity paramDeviceWifiSelectActivity)
  {
    this.activity = paramDeviceWifiSelectActivity;
  }
  
  public boolean onGroupClick(ExpandableListView paramExpandableListView, View paramView, int paramInt, long paramLong)
  {
    return true;
  }
}

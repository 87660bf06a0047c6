/*
 * Decides how a tapped network is chosen. A network with is24G set and a nonzero signalLevel is
 * selected at once; any other network goes through the activity's confirm dialog. For example,
 * is24G false at level 3, or is24G true at level 0, asks first.
 */
package unnamed;

import android.view.View;

import com.tencent.device.activities.DeviceWifiSelectActivity;
import com.tencent.device.utils.WifiInfoEntity;

class WifiSelectItemClickListener
  implements View.OnClickListener
{
  final WifiSelectListAdapter adapter;
  final WifiInfoEntity wifiInfo;
  
  WifiSelectItemClickListener(WifiSelectListAdapter paramWifiSelectListAdapter, WifiInfoEntity paramWifiInfoEntity)
  {
    this.adapter = paramWifiSelectListAdapter;
    this.wifiInfo = paramWifiInfoEntity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    if ((this.wifiInfo.is24G) && (this.wifiInfo.signalLevel != 0))
    {
      DeviceWifiSelectActivity.selectWifi(this.adapter.activity, this.wifiInfo);
      return;
    }
    this.adapter.activity.showConfirmDialog(this.wifiInfo);
  }
}

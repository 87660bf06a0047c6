/*
 * Relays the binder-list result (an int, a boolean and the list) unchanged to the transfer-friend
 * activity's static handleFriendList, which does all the handling.
 */
package unnamed;

import com.tencent.device.activities.DeviceTransferFriendActivity;
import com.tencent.device.datamodel.DeviceBinderListHelper$IBinderListListener;

import java.util.ArrayList;

public class FriendListCallback
  implements DeviceBinderListHelper$IBinderListListener
{
  final DeviceTransferFriendActivity activity;
  
  public FriendListCallback(DeviceTransferFriendActivity paramDeviceTransferFriendActivity)
  {
    this.activity = paramDeviceTransferFriendActivity;
  }
  
  @Override
  public void onBinderListReady(int paramInt, boolean paramBoolean, ArrayList paramArrayList)
  {
    DeviceTransferFriendActivity.handleFriendList(this.activity, paramInt, paramBoolean, paramArrayList);
  }
}

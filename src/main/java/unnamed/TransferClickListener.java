package unnamed;

import android.view.View;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.activities.DeviceTransferFriendActivity;
import com.tencent.open.agent.datamodel.Friend;

import java.util.ArrayList;

/**
 * Handles the transfer screen's buttons by view id. One id sends the request, the other closes the
 * screen, and other ids and a null view are ignored.
 */
public class TransferClickListener
  implements View.OnClickListener
{
  final DeviceTransferFriendActivity activity;
  
  public TransferClickListener(DeviceTransferFriendActivity paramDeviceTransferFriendActivity)
  {
    this.activity = paramDeviceTransferFriendActivity;
  }
  
  @Override
  public void onClick(View paramView)
  {
    if (paramView != null)
    {
      switch (paramView.getId())
      {
      case 2131297219: 
        ArrayList localArrayList = this.activity.getSelectedFriends();
        // With no friend selected the screen just closes. Otherwise only the first selected friend
        // is used, and both din and uin must parse as longs.
        if (localArrayList.size() == 0) {
          this.activity.finish();
        } else {
          TencentIMEngine.transferRequest(Long.parseLong(this.activity.deviceId), Long.parseLong(((Friend)localArrayList.get(0)).uin));
        }
        break;
      case 2131297438: 
        this.activity.finish();
        break;
      default: 
        break;
      }
    }
  }
}

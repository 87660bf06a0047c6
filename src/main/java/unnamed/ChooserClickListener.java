package unnamed;

import android.os.Bundle;
import android.view.View;

import com.tencent.device.R;
import com.tencent.device.activities.DeviceDeleteFriendChooserActivity;
import com.tencent.device.utils.SmartDeviceUtil;
import com.tencent.mobileqq.widget.QQProgressDialog;
import com.tencent.open.agent.datamodel.Friend;

import java.util.ArrayList;

/**
 * Right title button of the delete chooser: with nobody checked it closes the screen; otherwise it
 * asks the server to take the checked friends off the device ("del_authorize_member", din and the
 * comma-joined uins), shows the progress dialog and arms the request timeout.
 */
public class ChooserClickListener implements View.OnClickListener
{
  final DeviceDeleteFriendChooserActivity activity;

  public ChooserClickListener(DeviceDeleteFriendChooserActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    ArrayList<Friend> selected = this.activity.getSelectedFriends();
    // With nothing checked, no request is sent and the screen closes without setting a result.
    if (selected.isEmpty())
    {
      this.activity.finish();
      return;
    }
    StringBuilder uins = new StringBuilder();
    // The uins are joined with commas and no trailing comma; for example uins 1, 2 and 3 give
    // "1,2,3".
    for (int i = 0; i < selected.size(); i++)
    {
      if (i > 0)
        uins.append(",");
      uins.append(selected.get(i).uin);
    }
    Bundle params = new Bundle();
    params.putString("din", this.activity.deviceId);
    params.putString("uinlist", uins.toString());
    // A new dialog is made for each send and replaces the earlier reference.
    this.activity.progressDialog = new QQProgressDialog(this.activity, this.activity.getTitleBarHeight());
    this.activity.progressDialog.setTipsText(this.activity.getString(R.string.device_delete_friend_progress));
    this.activity.progressDialog.show();
    // The timeout is armed before sending, since the answer may come back at once.
    DeviceDeleteFriendChooserActivity.getResultHandler(this.activity).sendEmptyMessageDelayed(0, DeviceDeleteFriendChooserActivity.getRequestTimeout(this.activity));
    // Sent last, so the dialog and the timeout are both in place when the answer arrives.
    SmartDeviceUtil.sendRequest("del_authorize_member", params, this.activity.appInterface, DeviceDeleteFriendChooserActivity.getBusinessObserver(this.activity));
  }
}

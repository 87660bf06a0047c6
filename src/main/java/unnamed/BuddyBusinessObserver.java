package unnamed;

import android.content.Intent;
import android.os.Bundle;

import com.tencent.device.R;
import com.tencent.device.activities.DeviceDeleteFriendChooserActivity;
import com.tencent.open.agent.datamodel.Friend;
import com.tencent.open.base.LogUtility;
import com.tencent.open.base.ToastUtil;

import java.util.ArrayList;

import mqq.observer.BusinessObserver;

import org.json.JSONObject;

/**
 * Answer to the delete request. It disarms the timeout and closes the progress dialog; on success
 * (transport, cgi code and JSON code all 0) it returns RESULT_OK with the deleted friends under
 * "result_buddies_deleted" and the rest of the list under "result_buddies_undeleted", and closes.
 * Any failure shows a toast and keeps the screen.
 */
public class BuddyBusinessObserver implements BusinessObserver
{
  final DeviceDeleteFriendChooserActivity activity;

  public BuddyBusinessObserver(DeviceDeleteFriendChooserActivity activity)
  {
    this.activity = activity;
  }

  public void onReceive(int type, boolean isSuccess, Bundle data)
  {
    // The timeout is removed first, so message 0 cannot show a failure toast after this answer.
    DeviceDeleteFriendChooserActivity.getResultHandler(this.activity).removeMessages(0);
    this.activity.dismissProgressDialog();
    // -1 stays when any check fails or the JSON cannot be read, and that takes the failure path.
    int code = -1;
    if (isSuccess && data != null && data.getInt("cgiResultCode", -1) == 0 && data.getByteArray("data") != null)
    {
      try
      {
        // The bytes are decoded with the platform's default charset.
        code = new JSONObject(new String(data.getByteArray("data"))).optInt("code", -1);
      }
      catch (Exception e)
      {
        LogUtility.e("DeviceDeleteFriendChooserActivity", "del_authorize_member: bad answer");
      }
    }
    if (code != 0)
    {
      ToastUtil.getInstance().showToast(this.activity.getString(R.string.device_delete_friend_failed));
      return;
    }
    // A copy of the selection, so later changes to the checks do not alter the result.
    ArrayList<Friend> deleted = new ArrayList<Friend>(this.activity.getSelectedFriends());
    ArrayList<Friend> undeleted = new ArrayList<Friend>();
    if (this.activity.buddies != null)
    {
      for (Friend friend : this.activity.buddies)
      {
        // Matching uses Friend.equals. With buddies null, the undeleted list is empty.
        if (!deleted.contains(friend))
          undeleted.add(friend);
      }
    }
    Intent result = new Intent();
    result.putParcelableArrayListExtra("result_buddies_deleted", deleted);
    result.putParcelableArrayListExtra("result_buddies_undeleted", undeleted);
    // -1 is Activity.RESULT_OK.
    this.activity.setResult(-1, result);
    this.activity.finish();
  }
}

package unnamed;

import android.os.Handler;
import android.os.Message;

import com.tencent.device.R;
import com.tencent.device.activities.DeviceDeleteFriendChooserActivity;
import com.tencent.open.base.ToastUtil;

/**
 * Message 0 is the delete request's timeout: no answer came in time, so the progress dialog closes
 * and the failure toast shows; the screen stays for another try.
 */
public class ChooserResultHandler extends Handler
{
  final DeviceDeleteFriendChooserActivity activity;

  public ChooserResultHandler(DeviceDeleteFriendChooserActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void handleMessage(Message message)
  {
    // This only runs if the answer did not remove message 0 first. The toast is the same one a
    // failed answer shows.
    if (message.what == 0)
    {
      this.activity.dismissProgressDialog();
      ToastUtil.getInstance().showToast(this.activity.getString(R.string.device_delete_friend_failed));
    }
  }
}

package unnamed;

import android.view.View;

import com.tencent.device.activities.DeviceAllShareFriendActivity;

/**
 * Both title buttons of the shared-friends list close it: the list only shows who the device is
 * shared with.
 */
public class ShareFriendClickListener implements View.OnClickListener
{
  final DeviceAllShareFriendActivity activity;

  public ShareFriendClickListener(DeviceAllShareFriendActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onClick(View view)
  {
    // Every click finishes the activity without checking the view, so both title buttons act the
    // same.
    this.activity.finish();
  }
}

/*
 * Forwards each binder-list result unchanged to the hardware activity's static handler: the error
 * code, whether it came from cache, and the list itself. The handling lives in the activity, not
 * here.
 */
package unnamed;

import com.tencent.device.activities.SmartHardwareActivity;
import com.tencent.device.datamodel.DeviceBinderListHelper$IBinderListListener;

import java.util.ArrayList;

public class BinderListListener implements DeviceBinderListHelper$IBinderListListener
{
  final SmartHardwareActivity activity;

  public BinderListListener(SmartHardwareActivity activity)
  {
    this.activity = activity;
  }

  @Override
  public void onBinderListReady(int errorCode, boolean fromCache, ArrayList binderList)
  {
    SmartHardwareActivity.handleBinderList(activity, errorCode, fromCache, binderList);
  }
}

/*
 * Passes each JSON result from the agent helper, with the held activity, to the share-confirm
 * activity's static handlePublicDeviceInfo, which does all the parsing and reacting.
 */
package unnamed;

import com.tencent.device.activities.DeviceShareConfirmActivity;
import com.tencent.device.utils.UniAgentHelper.UniAgentCallback;

import org.json.JSONObject;

public class DeviceInfoCallback
  implements UniAgentCallback
{
  final DeviceShareConfirmActivity activity;
  
  public DeviceInfoCallback(DeviceShareConfirmActivity paramDeviceShareConfirmActivity)
  {
    this.activity = paramDeviceShareConfirmActivity;
  }
  
  @Override
  public void onResult(JSONObject paramJSONObject)
  {
    DeviceShareConfirmActivity.handlePublicDeviceInfo(this.activity, paramJSONObject);
  }
}

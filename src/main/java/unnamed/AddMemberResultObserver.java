/*
 * Handles the reply to an add-member request for the hardware activity. It dismisses the progress
 * dialog, then checks the transport flag, the cgiResultCode and the JSON "code" field in turn,
 * showing an error toast at the first failure. On success each selected member becomes a Friend
 * with role 2. That Friend is appended to the activity's friend list and to the binder list stored
 * for the device. A message 0 to the activity's handler then asks for a refresh.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.device.activities.SmartHardwareActivity;
import com.tencent.device.datamodel.DeviceBinderListStorage;
import com.tencent.mobileqq.activity.selectmember.ResultRecord;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.open.agent.datamodel.Friend;
import com.tencent.open.base.LogUtility;
import com.tencent.open.base.ToastUtil;

import java.util.ArrayList;

import mqq.observer.BusinessObserver;

import org.json.JSONException;
import org.json.JSONObject;

public class AddMemberResultObserver
  implements BusinessObserver
{
  final SmartHardwareActivity activity;

  public AddMemberResultObserver(SmartHardwareActivity activity)
  {
    this.activity = activity;
  }

  public void onReceive(int type, boolean isSuccess, Bundle data)
  {
    // Dismissed first so the dialog closes on every outcome, including the JSON parse failure that
    // returns without a toast.
    activity.progressDialog.dismiss();
    if (!isSuccess)
      ToastUtil.getInstance().showToast(2131362815);
    else if (data.getInt("cgiResultCode", -1) != 0)
      ToastUtil.getInstance().showToast(2131362815);
    else
    {
      JSONObject resultJson;
      try
      {
        // The payload bytes are decoded with the platform default charset.
        resultJson = new JSONObject(new String(data.getByteArray("data")));
      }
      catch (JSONException e)
      {
        e.printStackTrace();
        return;
      }
      // A missing "code" defaults to -1, so it counts as a failure.
      if (resultJson.optInt("code", -1) != 0)
      {
        ToastUtil.getInstance().showToast(2131362813);
        LogUtility.e("SmartHardwareActivity", "add_authorize_member:" + resultJson);
      }
      else {
        ArrayList newBinderList=new ArrayList();
        for (int i = 0; i < activity.selectedMembers.size(); i++)
        {
          Friend member = new Friend();
          member.uin = ((ResultRecord)activity.selectedMembers.get(i)).uin;
          member.name = ((ResultRecord)activity.selectedMembers.get(i)).name;
          member.role = 2;
          activity.friendList.add(member);
          newBinderList.add(SmartHardwareActivity.buildBinderInfo(member));
        }
        QQToast.makeText(activity, activity.getString(2131362225), 0).create(activity.getTitleBarHeight()).show();
        // The refresh is requested before the new binders are persisted for the device.
        SmartHardwareActivity.getHandler(activity).sendEmptyMessage(0);
        DeviceBinderListStorage.addBinders(activity.deviceInfo.din, newBinderList);
      }
    }
  }
}

/*
 * Handles the reply to an HTTP CGI request for the device's users. A non-zero or missing "code"
 * dismisses the progress dialog, shows a toast and closes the activity. Otherwise the callback
 * rebuilds the activity's member list in place from "frdlist", skipping admin entries. It then
 * updates the member-count text, dismisses the dialog and sends message 0 to the activity's
 * handler. A transport failure shows a different toast and also closes the activity.
 */
package com.tencent.device.activities;

import com.tencent.device.R;
import com.tencent.open.agent.datamodel.Friend;
import com.tencent.open.base.LogUtility;
import com.tencent.open.base.ToastUtil;
import com.tencent.open.base.http.HttpCgiAsyncTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class DeviceGroupChatConfirmActivity$GetDeviceUsersCallback
  implements HttpCgiAsyncTask.Callback
{
  /**
   * Activity whose members, memberNumber and progressDialog2 this callback updates.
   */
  final DeviceGroupChatConfirmActivity activity;

  public DeviceGroupChatConfirmActivity$GetDeviceUsersCallback(DeviceGroupChatConfirmActivity paramDeviceGroupChatConfirmActivity)
  {
    this.activity = paramDeviceGroupChatConfirmActivity;
  }

  public void onResponse(JSONObject response)
  {
    LogUtility.info(DeviceGroupChatConfirmActivity.TAG, "GetDeviceUsersCallback success");

    // A missing "code" falls back to -1, so it takes the failure path like any non-zero code.
    if (response.optInt("code", -1) != 0)
    {
      this.activity.progressDialog2.dismiss();
      ToastUtil.getInstance().showToast(2131362815);
      LogUtility.error(DeviceGroupChatConfirmActivity.TAG, "get_authorize_member_failed:" + response);
      this.activity.finish();
    }
    else
    {
      try
      {
        // Clearing first keeps a repeated response from duplicating entries; the list stays
        // cleared even if parsing fails below.
        this.activity.members.clear();
        // getJSONArray throws when "frdlist" is absent; the catch leaves members empty, so the
        // count shows 0.
        JSONArray array = response.getJSONArray("frdlist");

        for (int i = 0; i < array.length(); i++)
        {
          JSONObject item = array.getJSONObject(i);
          // A missing flag defaults to 2, so only entries with value 1 are dropped: 0 is kept with
          // role 0, and 2 is kept with role 2, which the adapter dims.
          if (item.optInt("is_din_admin", 2) != 1)
          {
            Friend friend = new Friend();
            // optString gives an empty string for absent fields.
            friend.openId = item.optString("openid");
            friend.name = item.optString("nickname");
            friend.label = item.optString("label");
            // When the field is absent, role keeps the default of Friend.
            if (item.has("is_din_admin"))
              friend.role = item.optInt("is_din_admin");
            this.activity.members.add(friend);
          }
        }
      }
      catch (JSONException e)
      {
        // If an entry fails mid-array, the members added before it stay in the list.
        e.printStackTrace();
      }
      // The count reflects the list after admin entries were filtered out.
      String number = String.format(this.activity.getResources().getString(R.string.device_member_number), new Object[] { Integer.valueOf(this.activity.members.size()) });
      this.activity.memberNumber.setText(number);
      this.activity.progressDialog2.dismiss();

      // This is the same message the activity's own load path sends after it updates members.
      DeviceGroupChatConfirmActivity.getHandler(this.activity).sendEmptyMessage(0);
    }
  }

  public void onFailure(Exception e)
  {
    LogUtility.error(DeviceGroupChatConfirmActivity.TAG, "GetDeviceUsersCallback exception");
    this.activity.progressDialog2.dismiss();
    ToastUtil.getInstance().showToast(2131362816);
    this.activity.finish();
  }
}

/*
 * Handles the reply of an asynchronous HTTP CGI request for the activity it holds. Both outcomes
 * first dismiss that activity's progressDialog, then show either a failure toast or a success
 * toast. progressDialog must therefore be non-null when either method runs.
 */
package com.tencent.device.activities;

import com.tencent.mobileqq.widget.QQToast;
import com.tencent.open.base.ToastUtil;
import com.tencent.open.base.http.HttpCgiAsyncTask;

import java.util.ArrayList;

import org.json.JSONObject;

  public class QQSmartDeviceBaseActivity$SendBindListCallBack
    implements HttpCgiAsyncTask.Callback
  {
    final QQSmartDeviceBaseActivity activity;
    ArrayList bindList;

    public QQSmartDeviceBaseActivity$SendBindListCallBack(QQSmartDeviceBaseActivity paramQQSmartDeviceBaseActivity, ArrayList paramArrayList)
    {
      this.activity = paramQQSmartDeviceBaseActivity;
      this.bindList = paramArrayList;
    }

    public void onResponse(JSONObject response)
    {
      this.activity.progressDialog.dismiss();
      // A missing "code" defaults to -1, so only an explicit 0 counts as success.
      int code = response.optInt("code", -1);
      if (code != 0)
      {
        ToastUtil.getInstance().showToast(2131362813);
      }
      else
      {
        // The success text means "share succeeded", and the toast is created with the activity's
        // title bar height.
        QQToast.makeText(this.activity, "分享成功", 0).create(this.activity.getTitleBarHeight()).show();

      }
    }

    public void onFailure(Exception exception)
    {
      this.activity.progressDialog.dismiss();
      ToastUtil.getInstance().showToast(2131362814);
    }
  }

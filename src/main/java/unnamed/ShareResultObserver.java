/*
 * Handles a share request's reply by dismissing the progress dialog, then checking the result. The
 * same error toast shows if the transport failed, cgiResultCode is not 0, or the JSON "code" is
 * missing or not 0. Otherwise a short success toast appears under the title bar.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.device.activities.QQSmartDeviceBaseActivity;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.open.base.ToastUtil;

import mqq.observer.BusinessObserver;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareResultObserver
  implements BusinessObserver
{
  final QQSmartDeviceBaseActivity activity;

  public ShareResultObserver(QQSmartDeviceBaseActivity activity)
  {
    this.activity = activity;
  }

  public void onReceive(int type, boolean isSuccess, Bundle data)
  {
    activity.progressDialog.dismiss();
    if (!isSuccess)
      ToastUtil.getInstance().showToast(2131362813);
    else if (data.getInt("cgiResultCode", -1) != 0)
      ToastUtil.getInstance().showToast(2131362813);
    else
    {
      JSONObject rstObj;
      try
      {
        rstObj = new JSONObject(new String(data.getByteArray("data")));
      }
      catch (JSONException e)
      {
        // A payload that does not parse as JSON only prints the stack trace, so no toast is shown.
        e.printStackTrace();
        return;
      }
      if (rstObj.optInt("code", -1) != 0)
      {
        ToastUtil.getInstance().showToast(2131362813);
      }
      else
        QQToast.makeText(this.activity, "分享成功", 0).create(this.activity.getTitleBarHeight()).show();
    }
  }
}

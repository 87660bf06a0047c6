package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.tencent.device.R;
import com.tencent.device.activities.DeviceBindConTimeOutAc;
import com.tencent.open.base.ToastUtil;

/**
 * Answer to the timeout page's access request to the device's binder (On_Device_Auth_Request):
 * the progress dialog closes and the result is shown; once the request went out the page closes.
 */
public class AuthRequestReceiver extends BroadcastReceiver
{
    final DeviceBindConTimeOutAc activity;

    public AuthRequestReceiver(DeviceBindConTimeOutAc activity)
    {
        this.activity = activity;
    }

    public void onReceive(Context context, Intent intent)
    {
        // Other actions and intents without extras are ignored, and the progress dialog stays
        // open.
        if (!"On_Device_Auth_Request".equals(intent.getAction()) || intent.getExtras() == null)
            return;
        if (activity.progressDialog != null && activity.progressDialog.isShowing())
            activity.progressDialog.dismiss();
        // A missing code reads as 0 and counts as sent.
        int code = intent.getExtras().getInt("deviceoprstcode");
        // The engine's own message wins over the local text.
        String msg = intent.getExtras().getString("Msg");
        if (TextUtils.isEmpty(msg))
        {
            if (code == 0)
                msg = activity.getString(R.string.device_auth_request_sent);
            else
                msg = String.format(activity.getString(R.string.device_auth_request_failed), code);
        }
        ToastUtil.getInstance().showToast(msg);
        // On failure the page stays open.
        if (code == 0)
            activity.finish();
    }
}

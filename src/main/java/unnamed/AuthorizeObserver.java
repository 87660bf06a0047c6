/*
 * Handles the reply to an authorization request made for the group-chat confirm activity. On a
 * successful reply it decodes the "data" bytes as an authorize response. When both openid and
 * access token are present, it saves the openid for the current account, copies it to the
 * activity, passes the encrypted token and access token to applyLoginParams, and then calls
 * onAuthorizeSuccess. Every other outcome ends in the same failure steps, which close the
 * activity.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.device.activities.DeviceGroupChatConfirmActivity;
import com.tencent.open.base.LogUtility;
import com.tencent.open.base.ToastUtil;
import com.tencent.protofile.sdkauthorize.SdkAuthorize;

import mqq.observer.BusinessObserver;

public class AuthorizeObserver implements BusinessObserver {
    /**
     * The activity whose progress dialog, openId field and success callback this reply drives; it
     * is set once, in the constructor.
     */
    final DeviceGroupChatConfirmActivity activity;

    public AuthorizeObserver(DeviceGroupChatConfirmActivity activity) {
        this.activity = activity;
    }

    /**
     * A failed call, a reply without openid or access token, or any exception while parsing,
     * dismisses the dialog, shows a toast and finishes the activity.
     */
    public void onReceive(int type, boolean isSuccess, Bundle bundle) {
        if (isSuccess) {
            SdkAuthorize.AuthorizeResponse authorizeResponse = new SdkAuthorize.AuthorizeResponse();
            try {
                // bundle is dereferenced inside the try, so a null bundle throws, and the catch
                // turns that into the failure steps.
                byte[] byteArray = bundle.getByteArray("data");
                // A missing data array, or a reply with an empty openid or access token, fails
                // like a failed call.
                if (byteArray != null) {
                    // mergeFrom fills the freshly created response; its cast result is
                    // null-checked before any field is read.
                    SdkAuthorize.AuthorizeResponse parsedResponse = (SdkAuthorize.AuthorizeResponse) authorizeResponse.mergeFrom(byteArray);
                    if (parsedResponse != null && !TextUtils.isEmpty(parsedResponse.openid.get()) && !TextUtils.isEmpty(parsedResponse.access_token.get())) {
                        // The openid is saved before openId is assigned and onAuthorizeSuccess
                        // runs, so the stored entry exists by the time the success step runs.
                        DeviceGroupChatConfirmActivity.saveUinOpenIdStore(this.activity.getActivity(), this.activity.appInterface.getAccount(), parsedResponse.openid.get(), "YOUR_APP_ID");
                        this.activity.openId = parsedResponse.openid.get();
                        DeviceGroupChatConfirmActivity.applyLoginParams(this.activity, parsedResponse.encrytoken.get(), parsedResponse.access_token.get());
                        this.activity.onAuthorizeSuccess();
                        // This return is the only way past the failure block below; every path
                        // that falls out of the checks reaches it.
                        return;
                    }
                }
            } catch (Exception e) {
                this.activity.progressDialog2.dismiss();
                LogUtility.e(DeviceGroupChatConfirmActivity.TAG, "Can't get openid!");
                ToastUtil.getInstance().showToast(2131362817);
                this.activity.finish();
                // Returning here keeps the failure steps below from running a second time.
                return;
            }
        }
        // Reached when isSuccess is false, when the data array is null, or when the parsed reply
        // lacks openid or access token.
        this.activity.progressDialog2.dismiss();
        LogUtility.e(DeviceGroupChatConfirmActivity.TAG, "Can't get openid!");
        ToastUtil.getInstance().showToast(2131362817);
        this.activity.finish();
    }
}

/*
 * Toggles the Wi-Fi bind activity's password field between shown and masked text. It swaps the
 * toggle icon to match and moves the cursor to the end of the text.
 */
package unnamed;

import android.text.TextUtils;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.view.View;

import com.tencent.device.activities.WifiDeviceBindActivity;

public class PasswordVisibilityClickListener implements View.OnClickListener {
    final WifiDeviceBindActivity activity;

    public PasswordVisibilityClickListener(WifiDeviceBindActivity activity) {
        this.activity = activity;
    }

    public void onClick(View v)
    {
        // The text is captured before the transformation changes, and its length is used
        // afterwards to place the cursor at the end.
        String pwd = WifiDeviceBindActivity.getPasswordEdit(this.activity).getText().toString();
        // The hidden flag is read here and flipped only at the end. Each branch sets the
        // transformation together with its matching icon.
        if (WifiDeviceBindActivity.isPasswordHidden(this.activity))
        {
            WifiDeviceBindActivity.getPasswordEdit(this.activity).setTransformationMethod(HideReturnsTransformationMethod.getInstance());
            WifiDeviceBindActivity.getPasswordToggle(this.activity).setImageResource(2130838346);
        }
        else
        {
            WifiDeviceBindActivity.getPasswordEdit(this.activity).setTransformationMethod(PasswordTransformationMethod.getInstance());
            WifiDeviceBindActivity.getPasswordToggle(this.activity).setImageResource(2130838345);
        }
        // Empty text skips setSelection, since there is no end to move to.
        if (!TextUtils.isEmpty(pwd))
            WifiDeviceBindActivity.getPasswordEdit(this.activity).setSelection(pwd.length());
        WifiDeviceBindActivity.setPasswordHidden(this.activity, !WifiDeviceBindActivity.isPasswordHidden(this.activity));
    }
}

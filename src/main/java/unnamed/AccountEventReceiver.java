/*
 * Broadcast receiver that shuts down the smart-device app interface when an account event arrives.
 * The events are an account change, kick, expiry or logout, or an exit action whose suffix is the
 * app instance's package name. Intents with no action are dropped before any string is compared.
 */
package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.qphone.base.util.QLog;

public class AccountEventReceiver
        extends BroadcastReceiver
{
    final SmartDeviceAppInterface sdai;

    public AccountEventReceiver(SmartDeviceAppInterface sdai) {
        this.sdai = sdai;
    }

    public void onReceive(Context context, Intent intent)
    {
        if ((intent == null) || (intent.getAction() == null)) {
            return;
        }
        String action = intent.getAction();
        // The exit action is rebuilt on each call from the package name, so only exit broadcasts
        // aimed at this package match; any other action falls through with no effect.
        if ((action.equals("com.tencent.tim.account.ACCOUNT_CHANGED")) || (action.equals("com.tencent.tim.account.ACCOUNT_KICKED")) || (action.equals("com.tencent.tim.account.ACCOUNT_EXPIRED")) || (action.equals("com.tencent.tim.account.LOGOUT")) || (action.equals("com.tencent.tim.account.EXIT_" + SmartDeviceAppInterface.getAppInstance(this.sdai).getPackageName()))) {
            if (QLog.isColorLevel()) {
                QLog.i("smartdevice::app.interface", 2, "***exitProcexx*** receive broacast action=" + intent.getAction());
            }
            this.sdai.shutdown();
        }
    }
}

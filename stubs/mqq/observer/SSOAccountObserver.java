// Stand-in for the host app's SSO ticket observer: told when a ticket request for an account
// succeeds or fails.
package mqq.observer;

import android.os.Bundle;

public abstract class SSOAccountObserver {
    public void onGetTicketNoPasswd(String account, byte[] ticket, int ticketType, Bundle params) {
    }

    public void onFailed(String account, int ret, int ticketType, Bundle params) {
    }
}

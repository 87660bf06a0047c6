/*
 * A button listener for the rebind activity's dialog that only dismisses the dialog and leaves the
 * stored activity's state as it was.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.device.qqwifi.WiFiStorageRebindActivity;

public class RebindCancelListener implements DialogInterface.OnClickListener {
    final WiFiStorageRebindActivity activity;

    public RebindCancelListener(WiFiStorageRebindActivity wiFiStorageRebindActivity) {
        this.activity = wiFiStorageRebindActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

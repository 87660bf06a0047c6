/*
 * A cancel listener for the storage activity's dialog. It sends message 2, the code the failure
 * paths also send, to the activity's handler if there is one, then dismisses the dialog.
 */
package unnamed;

import android.content.DialogInterface;
import android.os.Message;

import com.tencent.device.qqwifi.WiFiStorageActivity;

public class StorageCancelListener implements DialogInterface.OnClickListener {
    final WiFiStorageActivity activity;

    public StorageCancelListener(WiFiStorageActivity wiFiStorageActivity) {
        this.activity = wiFiStorageActivity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        Message msg = new Message();
        msg.what = 2;
        if (WiFiStorageActivity.getHandler(this.activity) != null) {
            WiFiStorageActivity.getHandler(this.activity).sendMessage(msg);
        }
        dialog.dismiss();
    }
}

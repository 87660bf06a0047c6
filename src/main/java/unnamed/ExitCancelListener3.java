/*
 * Only dismisses the exit confirmation; neither the call nor the activity held here is touched, so
 * the call keeps running.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.device.activities.openav.OpenAVActivity;

/**
 * The user chose to stay in the call.
 */
public class ExitCancelListener3 implements DialogInterface.OnClickListener {
    final OpenAVActivity activity;

    public ExitCancelListener3(OpenAVActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}

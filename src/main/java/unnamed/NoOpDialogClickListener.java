/*
 * Dialog click listener for the bind-confirm screen that does nothing on click; the activity
 * reference it keeps is never read, and any dismissal is left to the dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.device.activities.DeviceBindConfirmActivity;

public class NoOpDialogClickListener
        implements android.content.DialogInterface.OnClickListener
    {
        final DeviceBindConfirmActivity activity;

        public NoOpDialogClickListener(DeviceBindConfirmActivity activity)
        {
            this.activity = activity;
        }

        public void onClick(DialogInterface dialog, int which)
        {
        }
    }

/*
 * Runs whenever the search activity's progress dialog is dismissed, by any path. It logs at color
 * level and sets the activity's progressDialog reference to null, so the reference no longer
 * points at the closed dialog.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.qphone.base.util.QLog;

public class ProgressDismissListener
    implements android.content.DialogInterface.OnDismissListener
{
    final com.tencent.device.activities.DeviceSearchActivity activity;

    public void onDismiss(DialogInterface dialoginterface)
    {
        if (QLog.isColorLevel())
        {
            QLog.d(com.tencent.device.activities.DeviceSearchActivity.LOG_TAG, 2, "fetch productinfo done");
        }
        activity.progressDialog = null;
    }

    public ProgressDismissListener(com.tencent.device.activities.DeviceSearchActivity devicesearchactivity)
    {
        super();
        activity = devicesearchactivity;
    }
}

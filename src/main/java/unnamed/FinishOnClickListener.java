/*
 * Finishes the bind-confirm activity when the attached view is clicked, without looking at whether
 * a bind is in progress.
 */
package unnamed;

import android.view.View;

import com.tencent.device.activities.DeviceBindConfirmActivity;

public class FinishOnClickListener
        implements android.view.View.OnClickListener
    {
        final DeviceBindConfirmActivity activity;

        public FinishOnClickListener(DeviceBindConfirmActivity activity)
        {
            this.activity = activity;
        }

        public void onClick(View view)
        {
            activity.finish();
        }
    }

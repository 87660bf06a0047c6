/*
 * Closes the bind-success screen by finishing the activity when the attached view is clicked;
 * nothing is saved or reported.
 */
package unnamed;

import android.view.View;

import com.tencent.device.activities.DeviceBindSuccActivity;

public class BindSuccCloseClickListener
        implements android.view.View.OnClickListener
    {
        final DeviceBindSuccActivity activity;

        public BindSuccCloseClickListener(DeviceBindSuccActivity activity)
        {
            this.activity = activity;
        }

        public void onClick(View v)
        {
            activity.finish();
        }
    }

/*
 * Applies updates to the hardware activity by message code. Code 0 notifies the adapter and
 * refreshes the view, code 1 sets the head image, and other codes are ignored.
 */
package unnamed;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;

import com.tencent.device.activities.SmartHardwareActivity;

public class HardwareActivityHandler extends Handler {
    final SmartHardwareActivity activity;

    public HardwareActivityHandler(SmartHardwareActivity activity) {
        this.activity = activity;
    }

    public void handleMessage(Message msg) {
        switch (msg.what)
        {
            case 0:
                activity.adapter.notifyDataSetChanged();
                SmartHardwareActivity.refreshView(this.activity);
                break;
            case 1:
                // Code 1 expects a Bitmap in obj, which is what LoadHeadBitmapTask sends.
                this.activity.headView.setImageBitmap((Bitmap)msg.obj);
                break;
            default:
                break;
        }
    }
}

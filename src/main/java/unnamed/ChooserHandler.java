package unnamed;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.tencent.device.activities.DeviceAuthorityChooser;

/**
 * Message 100 arrives 200 ms after a friend is checked or unchecked, once the selected grid has its
 * new width, and scrolls the selected strip to its end so the latest pick is in view.
 */
public class ChooserHandler extends Handler
{
    final DeviceAuthorityChooser chooser;

    public ChooserHandler(DeviceAuthorityChooser chooser)
    {
        this.chooser = chooser;
    }

    @Override
    public void handleMessage(Message message)
    {
        // Other messages are ignored, and with no strip yet there is nothing to scroll.
        if (message.what == 100 && chooser.scrollView != null)
            chooser.scrollView.fullScroll(View.FOCUS_RIGHT);
    }
}

/*
 * Shows the same agreement page from the bind-confirm screen: a tap on the span builds a browser
 * intent that carries the fixed page address under "url".
 */
package unnamed;

import android.content.Intent;

import com.tencent.device.activities.DeviceBindConfirmActivity;
import com.tencent.mobileqq.activity.QQBrowserActivity;
import com.tencent.mobileqq.widget.ClickableColorSpanTextView;
import com.tencent.mobileqq.widget.StatableSpanTextView;

public class BindConfirmAgreementClickListener
        implements ClickableColorSpanTextView.SpanClickListener
    {
        final DeviceBindConfirmActivity activity;

        public BindConfirmAgreementClickListener(DeviceBindConfirmActivity activity)
        {
            this.activity = activity;
        }

        public void onSpanClick(ClickableColorSpanTextView clickablecolorspantextview, StatableSpanTextView.StatableForegroundColorSpan statableforegroundcolorspan)
        {
            Intent intent = new Intent(activity.getOutActivity(), QQBrowserActivity.class);
            intent.putExtra("url", "http://share.example/open/mobile/share_device/agreement.html");
            // Both building and starting the intent go through getOutActivity(), so that outer
            // activity performs the launch.
            activity.getOutActivity().startActivity(intent);
        }
    }

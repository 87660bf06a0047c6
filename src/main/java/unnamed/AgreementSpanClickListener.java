/*
 * Opens the device-sharing agreement page when a coloured span in a span text view is tapped. It
 * launches the in-app browser activity with a fixed page address in the "url" extra, and holds the
 * authorize activity only to build and start that intent.
 */
package unnamed;

import android.content.Intent;

import com.tencent.device.activities.DevShareAuthorizeActivity;
import com.tencent.mobileqq.activity.QQBrowserActivity;
import com.tencent.mobileqq.widget.ClickableColorSpanTextView;
import com.tencent.mobileqq.widget.StatableSpanTextView;

public class AgreementSpanClickListener
        implements ClickableColorSpanTextView.SpanClickListener
    {
        final DevShareAuthorizeActivity activity;

        public AgreementSpanClickListener(DevShareAuthorizeActivity activity)
        {
            this.activity = activity;
        }

        public void onSpanClick(ClickableColorSpanTextView clickablecolorspantextview, StatableSpanTextView.StatableForegroundColorSpan statableforegroundcolorspan)
        {
            // The intent uses getOutActivity() as its context but is started through the authorize
            // activity itself.
            Intent intent = new Intent(activity.getOutActivity(), QQBrowserActivity.class);
            intent.putExtra("url", "http://share.example/open/mobile/share_device/agreement.html");
            activity.startActivity(intent);
        }
    }

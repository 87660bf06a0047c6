/*
 * Opens the share agreement page in the in-app browser when a clickable span on the share-confirm
 * screen is tapped. The intent uses getOutActivity() as its context, puts the page address in the
 * url extra and is started by the activity itself. Neither the text view nor the span is read, so
 * every span opens the same page.
 */
package unnamed;

import android.content.Intent;

import com.tencent.device.activities.DeviceShareConfirmActivity;
import com.tencent.mobileqq.activity.QQBrowserActivity;
import com.tencent.mobileqq.widget.ClickableColorSpanTextView;
import com.tencent.mobileqq.widget.StatableSpanTextView;

public class SpanClickListener
  implements ClickableColorSpanTextView.SpanClickListener
{
  final DeviceShareConfirmActivity activity;
  
  public SpanClickListener(DeviceShareConfirmActivity paramDeviceShareConfirmActivity)
  {
    this.activity = paramDeviceShareConfirmActivity;
  }
  
  public void onSpanClick(ClickableColorSpanTextView paramClickableColorSpanTextView, StatableSpanTextView.StatableForegroundColorSpan paramStatableForegroundColorSpan)
  {
    Intent localIntent = new Intent(this.activity.getOutActivity(), QQBrowserActivity.class);
    localIntent.putExtra("url", "http://docs.example/open/mobile/share_device/agreement.html");
    this.activity.startActivity(localIntent);
  }
}

/*
 * Opens the same agreement page as the share-confirm span listener, here from the unbind screen.
 * The in-app browser intent uses getOutActivity() as its context, carries the page address in the
 * url extra and is started by the activity. The tapped span is not read.
 */
package unnamed;

import android.content.Intent;

import com.tencent.device.activities.DeviceUnBindActivity;
import com.tencent.mobileqq.activity.QQBrowserActivity;
import com.tencent.mobileqq.widget.ClickableColorSpanTextView;
import com.tencent.mobileqq.widget.StatableSpanTextView;

public class UnbindSpanClickListener
  implements ClickableColorSpanTextView.SpanClickListener
{
  final DeviceUnBindActivity activity;
  
  public UnbindSpanClickListener(DeviceUnBindActivity paramDeviceUnBindActivity)
  {
    this.activity = paramDeviceUnBindActivity;
  }
  
  public void onSpanClick(ClickableColorSpanTextView paramClickableColorSpanTextView, StatableSpanTextView.StatableForegroundColorSpan paramStatableForegroundColorSpan)
  {
    Intent localIntent = new Intent(this.activity.getOutActivity(), QQBrowserActivity.class);
    localIntent.putExtra("url", "http://docs.example/open/mobile/share_device/agreement.html");
    this.activity.startActivity(localIntent);
  }
}

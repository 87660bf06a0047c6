/*
 * Decorates the action sheet once it appears. It walks act.actionSheetItems and uses each position
 * as the view id of that sheet row. For code 2 it adds a new-tip icon when the screen is in
 * landscape and the device has a new version; for code 3 it rewrites the row label to show whether
 * the device lock is on. Rows or child views that cannot be found are skipped.
 */
package unnamed;

import android.content.DialogInterface;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.device.av.VideoActivity;
import com.tencent.device.ota.DeviceCheckUpgrade;
import com.tencent.device.ota.entity.LocalUpdateState;
import com.tencent.widget.ActionSheet;

public class VideoActivityMenuShowListener implements DialogInterface.OnShowListener {
	final VideoActivity act;
	final ActionSheet sheet;
	public VideoActivityMenuShowListener(VideoActivity act,ActionSheet sheet) {
		this.act = act;
		this.sheet = sheet;
	}
	
	@Override
	public void onShow(DialogInterface dialog) {
	     // A null item array means there is nothing to decorate.
	     if (act.actionSheetItems != null)
	        {
	            for (int i = 0; i < act.actionSheetItems.length; i++)
	            {
	                if (act.actionSheetItems[i] == 2)
	                {
	                    if (VideoActivity.isLandscape(act))
	                    {
	                        LocalUpdateState lu = DeviceCheckUpgrade.getInstance().getUpdateState(act.deviceInfo.din);
	                        boolean hasNewVersion;
	                        // No stored update state counts as no new version.
	                        if (lu != null)
	                            hasNewVersion = lu.hasNewVersion();
	                        else
	                            hasNewVersion = false;
	                        if (hasNewVersion)
	                        {
	                            RelativeLayout item;

	                            // The position i is used directly as the row's view id, and a
	                            // missing row skips the icon.
	                            item = (RelativeLayout) sheet.findViewById(i);
	                            if (item != null)
	                            {
	                                View check = item.findViewById(2131296883);
	                                if (check != null)
	                                {
	                                    VideoActivity.addNewTipIcon(act, item, check);
	                                }
	                            }
	                        }
	                    }
	                }
	                
	                // Code 3 is the item for which the click listener opens the device lock page.
	                if (act.actionSheetItems[i] == 3)
                    {
                        int lockState = VideoActivity.getLockState(act);
                        RelativeLayout item = (RelativeLayout) sheet.findViewById(i);
                        if (item != null)
                        {                        
                            View view = item.findViewById(2131296883);
                            if (view != null && view instanceof TextView)
                            {
                                TextView tv = (TextView) view;
                                // Lock state 0 is shown as enabled in gray; any other value is
                                // shown as not enabled in red and gets a new-tip icon.
                                if(lockState == 0)
                                {
                                    tv.setText("设备锁(已启用)");
                                    // The label is eight characters long, so the span from 3 to 8
                                    // colors only the bracketed status; the builder is made from
                                    // the text just set.
                                    SpannableStringBuilder ssb = new SpannableStringBuilder(tv.getText().toString());
                                    int color = Color.GRAY;
                                    ssb.setSpan(new ForegroundColorSpan(color), 3, 8, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                    tv.setText(ssb);
                                }
                                else
                                {
                                    tv.setText("设备锁(未启用)");
                                    SpannableStringBuilder ssb = new SpannableStringBuilder(tv.getText().toString());
                                    int color = Color.RED;
                                    ssb.setSpan(new ForegroundColorSpan(color), 3, 8, Spannable.SPAN_INCLUSIVE_INCLUSIVE);
                                    tv.setText(ssb);
                                    // Only the disabled state gets the tip icon, placed against
                                    // the label view.
                                    VideoActivity.addNewTipIcon(act, item, view);
                                }
                            }
                        }
                    }
	            }
	        }
	}

}

/*
 * Shows a banner of the users watching, kept as an ordered, duplicate-free list of uin strings.
 * refreshViews rebuilds it: one avatar for each of the last four viewers, and one line with the
 * last viewer's nickname plus a viewer count. When an avatar or nickname lookup comes back empty,
 * the uin goes into pendingLoads and its shared retry count goes up. While pendingLoads is
 * non-empty, scheduleRetry keeps one Timer that runs a BannerRefreshTask 3000 ms later.
 * appInterface is null until setAppInterface runs, and every lookup is passed whatever it holds at
 * that moment.
 */
package com.tencent.device.av;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.device.R;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.utils.DeviceUtils;
import com.tencent.mobileqq.util.DisplayUtil;
import com.tencent.mobileqq.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Timer;

import unnamed.BannerRefreshTask;

public class VideoMultiViewerBanner extends RelativeLayout {
   protected SmartDeviceAppInterface appInterface;
   protected boolean hideBar;
   protected LinearLayout iconArea;
   protected LinearLayout textArea;
   protected TextView bannerText;
   protected View bannerView;
   /**
    * Uins whose avatar or nickname lookup came back empty during the latest refreshViews. The list
    * is cleared at the start of each refresh, and while it is non-empty a retry stays scheduled.
    */
   public ArrayList pendingLoads;
   /**
    * Uin strings in the order they were added, with no duplicates. The last entry is the one named
    * in the banner text.
    */
   public ArrayList viewers;

   protected Timer hideTimer;

   protected static final int MAX_RETRY_COUNT = 3;
   /**
    * Maps each uin to an Integer retry count. Avatar misses and nickname misses add to the same
    * counter, so MAX_RETRY_COUNT caps them together for each uin.
    */
   protected HashMap retryCounts;

   public VideoMultiViewerBanner(Context context) {
      super(context);
      this.initViews(context);
   }

   public VideoMultiViewerBanner(Context context, AttributeSet attrs) {
      super(context, attrs);
      this.initViews(context);
   }

   public VideoMultiViewerBanner(Context context, AttributeSet attrs, int defStyle) {
      super(context, attrs, defStyle);
      this.initViews(context);
   }

   public void setAppInterface(SmartDeviceAppInterface i) {
      this.appInterface = i;
   }

   protected void initViews(Context context) {
      this.viewers = new ArrayList();
      this.pendingLoads = new ArrayList();
      this.retryCounts = new HashMap();
      LayoutInflater inflater = LayoutInflater.from(context);
      this.bannerView = inflater.inflate(R.layout.camera_multiviewer_banner, this, true);
      this.bannerView.setBackgroundResource(2130838257);
      // 240 out of 255 leaves the background nearly opaque.
      this.bannerView.getBackground().setAlpha(240);
      this.textArea = (LinearLayout)this.bannerView.findViewById(R.id.base_banner_text_area);
      this.bannerText = (TextView)this.bannerView.findViewById(R.id.base_banner_text);
      this.iconArea = (LinearLayout)this.bannerView.findViewById(R.id.base_banner_icon_area);
      // The banner starts hidden. hideBar is a separate flag that only shouldShowBar reads, so it
      // does not change visibility by itself.
      this.hide();
   }

   public void show() {
      this.bannerView.setVisibility(0);
   }

   public void hide() {
      this.bannerView.setVisibility(8);
   }

   public void addViewer(String uin) {
      // hideBar is cleared only when the uin is new. A duplicate call still updates the close
      // button below.
      if(!this.viewers.contains(uin)) {
         this.viewers.add(uin);
         this.refreshViews();
         this.hideBar = false;
      }

      ImageView bar_close = (ImageView)this.findViewById(R.id.bar_close);
      // refreshViews sets this too, but a duplicate uin skips refreshViews, so the close button is
      // set here as well. It is shown only for exactly one viewer.
      if(this.viewers.size() == 1) {
         bar_close.setVisibility(0);
      } else {
         bar_close.setVisibility(8);
      }

   }

   public void removeViewer(String uin) {
      if(this.viewers.contains(uin)) {
         this.viewers.remove(uin);
         this.refreshViews();
      }

      // The count is dropped even if the uin was not listed, so a viewer added again later gets a
      // fresh set of retries.
      this.retryCounts.remove(uin);
   }

   public boolean shouldShowBar() {
      int viewerCount = this.viewers.size();
      // For example, two viewers with hideBar false gives true. Zero viewers gives false whatever
      // the flag holds.
      return viewerCount > 0 && !this.hideBar;
   }

   public void clearViewers() {
      // This only empties the data. Icons, text and any scheduled task stay as they are until
      // refreshViews runs.
      this.viewers.clear();
      this.pendingLoads.clear();
      this.retryCounts.clear();
   }

   public void refreshViews() {
      // Icons and pendingLoads are rebuilt from nothing each time, so every pass re-queues
      // whatever is still missing.
      this.iconArea.removeAllViews();
      this.pendingLoads.clear();
      int viewerCount = this.viewers.size();
      int index = 0;
      String lastViewerUin = "";

      ImageView imageView;
      Bitmap pic;
      for(Iterator iterator = this.viewers.iterator(); iterator.hasNext(); ++index) {
         String s = (String)iterator.next();
         lastViewerUin = s;
         // only the last four viewers get an avatar
         if(viewerCount - index <= 4) {
            // With six viewers, only indexes 2 to 5 pass the test (6−2=4 … 6−5=1), so the four
            // newest get avatars.
            pic = DeviceUtils.getFaceBitmap(this.appInterface, s);
            imageView = new ImageView(this.getContext());
            if(pic == null) {
               int retriedCount = 0;
               if(this.retryCounts.containsKey(s)) {
                  retriedCount = ((Integer)this.retryCounts.get(s)).intValue();
               }

               // Example: a last viewer with no avatar and no nickname goes 0→1 on the avatar miss
               // and 1→2 on the nickname miss in the first pass. In the second pass it reaches 3
               // and is still queued through the avatar branch. From the third pass on it is not
               // queued.
               if(retriedCount < MAX_RETRY_COUNT) {
                  this.retryCounts.put(s, retriedCount + 1);
                  if(!this.pendingLoads.contains(s)) {
                     this.pendingLoads.add(s);
                  }
               }

               // The placeholder image is shown until a later pass finds the bitmap.
               imageView.setImageResource(2130838466);
            } else {
               imageView.setImageBitmap(pic);
            }

            // Each icon is a 30dp square with a 6dp left gap, converted to pixels for this screen.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(DisplayUtil.dip2px(this.getContext(), 30.0F), DisplayUtil.dip2px(this.getContext(), 30.0F));
            params.leftMargin = DisplayUtil.dip2px(this.getContext(), 6.0F);
            this.iconArea.addView(imageView, params);
         }
      }

      if(viewerCount > 0) {
         String statusText = "";
         // With one viewer only the fixed suffix follows the name. With N viewers the count N is
         // put between the name and that suffix.
         if(viewerCount != 1) {
            statusText = statusText + "等" + viewerCount + "人";
         }

         statusText = statusText + "正在观看";
         String nick = DeviceUtils.getBuddyName(this.appInterface, lastViewerUin);
         if(TextUtils.isEmpty(nick)) {
            int retriedCount2 = 0;
            if(this.retryCounts.containsKey(lastViewerUin)) {
               retriedCount2 = ((Integer)this.retryCounts.get(lastViewerUin)).intValue();
            }

            if(retriedCount2 < MAX_RETRY_COUNT) {
               this.retryCounts.put(lastViewerUin, retriedCount2 + 1);
               if(!this.pendingLoads.contains(lastViewerUin)) {
                  this.pendingLoads.add(lastViewerUin);
               }
            }

            // If the nickname is still missing, the raw uin is shown instead.
            nick = lastViewerUin;
         }

         String displayName;
         // The nickname is cut only when it is a real nickname. A uin fallback is shown whole, and
         // "..." is added only if cutString actually shortened it.
         if(!nick.equalsIgnoreCase(lastViewerUin)) {
            displayName = StringUtil.cutString(nick, 0, 10);
            if(displayName.length() < nick.length()) {
               displayName = displayName + "...";
            }
         } else {
            displayName = nick;
         }

         SpannableStringBuilder span = new SpannableStringBuilder(displayName + statusText);
         // Only the status part, which starts after the name, is coloured. Flag 33 is
         // Spanned.SPAN_EXCLUSIVE_EXCLUSIVE.
         span.setSpan(new ForegroundColorSpan(Color.parseColor("#20a6dd")), displayName.length(), displayName.length() + statusText.length(), 33);
         this.bannerText.setText(span);
      }

      if(this.pendingLoads.size() != 0) {
         this.scheduleRetry();
      }

      imageView = (ImageView)this.findViewById(R.id.bar_close);
      if(viewerCount == 1) {
         imageView.setVisibility(0);
      } else {
         imageView.setVisibility(8);
      }

   }

   void scheduleRetry() {
      // A cancelled Timer cannot schedule again, so any old one is discarded and a new one is
      // built. This leaves at most one retry pending.
      if(this.hideTimer != null) {
         this.hideTimer.cancel();
         this.hideTimer = null;
      }

      if(this.hideTimer == null) {
         this.hideTimer = new Timer();
         BannerRefreshTask t = new BannerRefreshTask(this);
         // The task runs once, 3000 ms later, on the Timer's own background thread and not on the
         // UI thread.
         this.hideTimer.schedule(t, 3000L);
      }

   }

   @Override
   protected void onDetachedFromWindow() {
      super.onDetachedFromWindow();
      // Cancelling here stops a pending retry from running after the view has left the window.
      if(this.hideTimer != null) {
         this.hideTimer.cancel();
         this.hideTimer = null;
      }

   }

   public void setHideBar(boolean hideBar) {
      this.hideBar = hideBar;
   }
}

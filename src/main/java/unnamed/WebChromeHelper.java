/*
 * Chrome client for a light-app web view. It handles fullscreen video, console messages, titles,
 * storage quotas and file picking. onShowCustomView moves the player view into a container
 * inflated once and attached to the window's decor view. It saves the orientation and one window
 * flag, and onHideCustomView restores them, so hide must follow each accepted show. Console
 * messages and titles are forwarded to the activity held through a weak reference, and
 * clearActivityRef stops the title forwarding.
 */
package unnamed;

import android.content.Intent;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.tencent.device.R;
import com.tencent.device.lightapp.AppViewBaseActivity;
import com.tencent.open.base.LogUtility;
import com.tencent.qphone.base.util.QLog;
import com.tencent.smtt.export.external.interfaces.ConsoleMessage;
import com.tencent.smtt.export.external.interfaces.IX5WebChromeClient;
import com.tencent.smtt.export.external.interfaces.JsResult;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebChromeClient;
import com.tencent.smtt.sdk.WebStorage;
import com.tencent.smtt.sdk.WebView;

import java.lang.ref.WeakReference;

public class WebChromeHelper extends WebChromeClient
{
  /**
   * Video view being shown, or null when none is shown.
   */
  private View customView;
  /**
   * Non-null exactly while a custom view is shown; both the reject check and the hide check rely
   * on this.
   */
  private IX5WebChromeClient.CustomViewCallback customViewCallback;
  private FrameLayout fullscreenContainer;
  private View loadingView;
  final AppViewBaseActivity activity;
  /**
   * Weak reference to the activity that receives titles and console text, so it does not keep that
   * activity alive; it becomes null after clearActivityRef.
   */
  WeakReference activityRef = null;
  /**
   * Bit 1024 of the window flags as it was before fullscreen, written back on hide.
   */
  private int savedFlags;
  /**
   * Requested orientation before fullscreen, restored on hide.
   */
  private int savedOrientation;
  private TextView tv_return;
  private FrameLayout videoContainer;
  
  /**
   * The first activity owns the window and views, and the second receives callbacks through the
   * weak reference.
   */
  public WebChromeHelper(AppViewBaseActivity paramAppViewBaseActivity1, AppViewBaseActivity paramAppViewBaseActivity2)
  {
    this.activity = paramAppViewBaseActivity1;
    this.activityRef = new WeakReference(paramAppViewBaseActivity2);
  }
  
  /**
   * After this call, onReceivedTitle stops forwarding, and the console paths fall into their catch
   * blocks.
   */
  public void clearActivityRef()
  {
    this.activityRef = null;
  }
  
  private void enterCustomView(View paramView, int paramInt, IX5WebChromeClient.CustomViewCallback paramCustomViewCallback)
  {
    if (QLog.isColorLevel()) {
      QLog.d("smartdevice::lightapp.view_activiy", 2, "showCustomView");
    }
    // a custom view is already shown, so the new one is rejected
    if (this.customViewCallback != null)
    {
      paramCustomViewCallback.onCustomViewHidden();
      return;
    }
    // State is saved before anything is changed, so hide can return the window to exactly this
    // state.
    this.savedOrientation = this.activity.getRequestedOrientation();
    this.savedFlags = (0x400 & this.activity.getWindow().getAttributes().flags);
    // The container is inflated and added to the decor view only once, and it is then reused for
    // each later video.
    if (this.fullscreenContainer == null)
    {
      this.fullscreenContainer = ((FrameLayout)this.activity.getLayoutInflater().inflate(R.layout.h5_video_fullscreen_container, null));
      this.videoContainer = ((FrameLayout)this.fullscreenContainer.findViewById(R.id.video_container));
      this.tv_return = ((TextView)this.fullscreenContainer.findViewById(R.id.camera_video_return));
      // The return control closes fullscreen through FullscreenExitListener, which calls
      // onHideCustomView.
      this.tv_return.setOnClickListener(new FullscreenExitListener(this));
      ((ViewGroup)this.activity.getWindow().getDecorView()).addView(this.fullscreenContainer, new ViewGroup.LayoutParams(-1, -1));
    }
    // Flag 1024 is turned on only when the activity is not loading; hide checks the same condition
    // before writing the saved value back.
    if (!this.activity.isLoading) {
      this.activity.getWindow().setFlags(1024, 1024);
    }
    this.activity.setRequestedOrientation(paramInt);
    this.videoContainer.addView(paramView);
    this.customView = paramView;
    this.customViewCallback = paramCustomViewCallback;
    // The container is shown only after the view and callback are stored, so a hide that runs from
    // then on finds them set.
    this.fullscreenContainer.setVisibility(0);
  }
  
  public boolean onConsoleMessage(ConsoleMessage paramConsoleMessage)
  {
    if (LogUtility.isLoggable()) {
      LogUtility.info("WebConsole", paramConsoleMessage.message() + " -- From line " + paramConsoleMessage.lineNumber() + " of " + paramConsoleMessage.sourceId());
    }
    // API levels above 7 forward console text from here, and level 7 forwards it from
    // reportConsoleMessage, so only one of the two paths runs on a given device.
    int i = Build.VERSION.SDK_INT;
    try
    {
      if (i > 7)
      {
        AppViewBaseActivity localAppViewBaseActivity = (AppViewBaseActivity)this.activityRef.get();
        if ((localAppViewBaseActivity != null) && (!localAppViewBaseActivity.isFinishing()))
        {
          String str = "";
          if (paramConsoleMessage != null) {
            str = paramConsoleMessage.message();
          }
          // The console message text is passed to the activity's onReceivedTitle; a null message
          // sends an empty string.
          localAppViewBaseActivity.onReceivedTitle(str);
        }
      }
    }
    catch (Exception localException) {}
    // Returning true marks the message as handled.
    return true;
  }
  
  public boolean onJsAlert(WebView paramWebView, String paramString1, String paramString2, JsResult paramJsResult)
  {
    return super.onJsAlert(paramWebView, paramString1, paramString2, paramJsResult);
  }
  
  public void onReachedMaxAppCacheSize(long paramLong1, long paramLong2, WebStorage.QuotaUpdater paramQuotaUpdater)
  {
    // The quota is set to twice the first size argument, so 5,000,000 becomes 10,000,000.
    paramQuotaUpdater.updateQuota(2L * paramLong1);
  }
  
  public void onExceededDatabaseQuota(String paramString1, String paramString2, long paramLong1, long paramLong2, long paramLong3, WebStorage.QuotaUpdater paramQuotaUpdater)
  {
    // The quota is set to twice the second size argument, for example 2,000,000 to 4,000,000.
    paramQuotaUpdater.updateQuota(2L * paramLong2);
  }
  
  public void onReceivedTitle(WebView paramWebView, String paramString)
  {
    super.onReceivedTitle(paramWebView, paramString);
    // With no reference, or a collected activity, the title is not forwarded; any exception from
    // the activity is swallowed.
    if (this.activityRef != null)
    {
      AppViewBaseActivity localAppViewBaseActivity = (AppViewBaseActivity)this.activityRef.get();
      if (localAppViewBaseActivity == null) {
        return;
      }
      try
      {
        if (!localAppViewBaseActivity.isFinishing()) {
          // The received title is forwarded to the activity's onPageCommitVisible.
          localAppViewBaseActivity.onPageCommitVisible(paramWebView, paramString);
        }
        return;
      }
      catch (Exception localException)
      {
        return;
      }
    }
  }
  
  /**
   * The progress view is inflated when first needed and cached until onHideCustomView clears it.
   */
  public View getVideoLoadingProgressView()
  {
    if (this.loadingView == null) {
      this.loadingView = LayoutInflater.from(this.activity).inflate(2130904854, null);
    }
    return this.loadingView;
  }
  
  public void onHideCustomView()
  {
    if (QLog.isColorLevel()) {
      QLog.d("smartdevice::lightapp.view_activiy", 2, "onHideCustomView");
    }
    // Without a stored callback nothing is shown, so a repeated hide does nothing.
    if (this.customViewCallback == null) {
      return;
    }
    this.customView.setKeepScreenOn(false);
    // The container is hidden (8) before the player is told the view is gone.
    this.fullscreenContainer.setVisibility(8);
    this.customViewCallback.onCustomViewHidden();
    try
    {
      // Removing the player view leaves the container empty for the next show; a failure here is
      // ignored so the restore steps still run.
      this.videoContainer.removeAllViews();
    }
    catch (Exception localException) {}
    // The saved bit is written back under mask 1024 only when the activity is not loading,
    // matching the condition used on show.
    if (!this.activity.isLoading) {
      this.activity.getWindow().setFlags(this.savedFlags, 1024);
    }
    this.activity.setRequestedOrientation(this.savedOrientation);
    this.customView = null;
    this.customViewCallback = null;
    // Clearing the callback lets the next show be accepted, and clearing the progress view makes
    // the next video inflate a new one.
    this.loadingView = null;
  }
  
  public void onShowCustomView(View paramView, int paramInt, IX5WebChromeClient.CustomViewCallback paramCustomViewCallback)
  {
    enterCustomView(paramView, paramInt, paramCustomViewCallback);
  }
  
  public void onShowCustomView(View paramView, IX5WebChromeClient.CustomViewCallback paramCustomViewCallback)
  {
    // The form without an orientation requests orientation 0.
    enterCustomView(paramView, 0, paramCustomViewCallback);
  }
  
  public void openFileChooser(ValueCallback paramValueCallback, String paramString1, String paramString2)
  {
    // The callback is stored on the activity, which must hand the picked file to it when the
    // result arrives.
    this.activity.filePathCallback = paramValueCallback;
    Intent localIntent = new Intent("android.intent.action.GET_CONTENT");
    localIntent.addCategory("android.intent.category.OPENABLE");
    localIntent.setType(TextUtils.isEmpty(paramString1) ? "*/*" : paramString1);
    // The result returns to the out activity with request code 11008, so its result handling must
    // use the same code.
    this.activity.getOutActivity().startActivityForResult(Intent.createChooser(localIntent, this.activity.getResources().getString(2131367494)), 11008);
  }
  
  public void reportConsoleMessage(String paramString1, int paramInt, String paramString2)
  {
    LogUtility.info("WebConsole", paramString1 + " --From line " + paramInt + " of " + paramString2);
    // Only on API level 7 is the console text forwarded here, as the title; higher levels use
    // onConsoleMessage.
    if (Build.VERSION.SDK_INT == 7) {
      try
      {
        AppViewBaseActivity localAppViewBaseActivity = (AppViewBaseActivity)this.activityRef.get();
        if ((localAppViewBaseActivity != null) && (!localAppViewBaseActivity.isFinishing()))
        {
          localAppViewBaseActivity.onReceivedTitle(paramString1);
          return;
        }
      }
      catch (Exception localException) {}
    }
  }
}

/*
 * Abstract base for light-app screens that show a web page. On top of the device data in
 * AppBaseActivity it keeps the login state: onCreate and onResume fetch the skey, the saved sid is
 * restored and saved again, and the uin and skey go into CommonDataAdapter. A static flag records
 * whether such a screen is in the foreground. Subclasses supply loadPage and
 * removeWebViewLayerType and may override the page callbacks and back handling. setPageState loads
 * the page or shows an error tip while the screen is not ready.
 */
package com.tencent.device.lightapp;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.tencent.common.app.AppInterface;
import com.tencent.mobileqq.app.BrowserAppInterface;
import com.tencent.mobileqq.app.QQAppInterface;
import com.tencent.open.adapter.CommonDataAdapter;
import com.tencent.open.base.APNUtil;
import com.tencent.open.base.LogUtility;
import com.tencent.open.component.cache.CacheManager;
import com.tencent.smtt.sdk.ValueCallback;
import com.tencent.smtt.sdk.WebView;

import mqq.app.AppRuntime;
import mqq.manager.TicketManager;

import unnamed.LoadingLayoutRunnable;
import unnamed.WebChromeHelper;
import unnamed.WebViewHelper;

public abstract class AppViewBaseActivity extends AppBaseActivity
  implements Handler.Callback
{
  private static final int REQUEST_CODE_FILE_CHOOSER = 11008;
  private static final String VIEW_LOG_TAG = "smartdevice::lightapp.view_activiy";
  /**
   * Static, so every instance shares it: set in onResume and cleared in onPause.
   */
  protected static boolean isForeground = false;
  protected static final String MEIZU_M040_MODEL = "Meizu_M040";
  public static final int FLAG_HARDWARE_ACCELERATED = 16777216;
  public static final int MODE_THREE = 3;
  public static final int MODE_FOUR = 4;
  public static final int MODE_EIGHT = 8;
  public static final int MODE_NINE = 9;
  /**
   * Set by updateFromBundle from the bundle's "callBackKey".
   */
  protected String callBackKey = "";
  /**
   * A waiting file-chooser callback; onActivityResult hands it a Uri or null once, then clears it.
   */
  public ValueCallback filePathCallback;
  public boolean isLoading;
  /**
   * The last value given to setLoadingVisible; hideLoadingIfShown checks it.
   */
  private boolean loadingVisible;
  public long lastUpdateTime;
  /**
   * Restored from saved state in onCreate and saved again in onSaveInstanceState; initUserData
   * falls back to it when the intent has no sid.
   */
  private String sid;
  protected int pageState;
  protected String skey;
  /**
   * While false, setPageState loads the page on state 1 and shows an error tip for any other
   * state; while true it only stores the state.
   */
  protected boolean isReady = true;
  /**
   * Both helpers are given this activity; onDestroy detaches the web view helper and clears the
   * chrome helper's activity reference.
   */
  protected WebViewHelper webViewHelper = new WebViewHelper(this, this);
  public WebChromeHelper webChromeHelper = new WebChromeHelper(this, this);

  /**
   * Static wrappers around the private helpers hideBackButtonIfNeeded and hideLoadingIfShown.
   */
  public static void hideBackButton(AppViewBaseActivity paramAppViewBaseActivity)
  {
    paramAppViewBaseActivity.hideBackButtonIfNeeded();
  }

  public static void hideLoading(AppViewBaseActivity paramAppViewBaseActivity)
  {
    paramAppViewBaseActivity.hideLoadingIfShown();
  }

  public void setPageState(int paramInt)
  {
    this.pageState = paramInt;
    if (!this.isReady)
    {
      if (paramInt == 1)
        loadPage(getIntent());
      else
        showErrorText(2131366922);
    }
  }

  public void onCreate(Bundle paramBundle)
  {
    super.onCreate(paramBundle);
    StringBuilder localStringBuilder1;
    StringBuilder localStringBuilder2;
    LogUtility.debug("TIMESTAMP", "PagePerformance: AppViewBaseActivity oncreate() started!");
    // The key is the manufacturer and the model joined by '_', e.g. Meizu and M040 give
    // Meizu_M040; SDK level 11 or higher is also required for the flag.
    localStringBuilder1 = new StringBuilder();
    localStringBuilder2 = localStringBuilder1.append(Build.MANUFACTURER);
    localStringBuilder2.append("_");
    localStringBuilder1.append(Build.MODEL);
    try
    {
      // hardware acceleration stays off on this model
      if ((Build.VERSION.SDK_INT >= 11) && (!"Meizu_M040".equals(localStringBuilder1.toString())))
        getWindow().addFlags(16777216);
    }
    catch (Exception localException)
    {
      // A failure to set the flag is logged, and start-up continues.
      LogUtility.error("smartdevice::lightapp.view_activiy", "FLAG_HARDWARE_ACCELERATED>>>", localException);
    }
    // The skey is fetched before the saved sid is restored; a saved sid that is empty is ignored.
    initSkey(getAppRuntime());
    if (paramBundle != null)
    {
      String savedSid = paramBundle.getString("sid");
      if (!TextUtils.isEmpty(savedSid))
        setSid(savedSid);
    }
    // The cache manager is set up with the adapter's context on every create.
    CacheManager.init(CommonDataAdapter.getInstance().getContext());
  }

  private void setSid(String paramString)
  {
    this.sid = paramString;
  }

  private String getSid()
  {
    return this.sid;
  }

  public void updateFromBundle(Bundle paramBundle)
  {
    // The web view's layer type is reset even when the bundle is null.
    removeWebViewLayerType();
    if (paramBundle == null)
    {
      return;
    }
    this.titleText.setVisibility(View.VISIBLE);
    this.actionButton = findViewById(2131296716);
    this.hintView = findViewById(2131296715);
    this.hintView.setVisibility(View.INVISIBLE);

    // The bundle must carry "visible" and "iconType": "visible" equal to "1" shows the hint and
    // any other value hides it; "iconType" "0" picks the first button background and any other
    // value the second.
    String str = paramBundle.getString("visible");

      if (str.equals("1"))
      {
        this.hintView.setVisibility(View.VISIBLE);
      }else
      {
        this.hintView.setVisibility(View.INVISIBLE);
      }

      int i;
      if (paramBundle.getString("iconType").equals("0"))
      {
    	  i = 2130838901;
      }else
      {
    	  i = 2130838902;
      }
      this.actionButton.setBackgroundResource(i);
      this.callBackKey = paramBundle.getString("callBackKey");
      return;
  }

  protected void onResume()
  {
    super.onResume();
    isForeground = true;
    initUserData();
    LogUtility.debug("TIMESTAMP", "PagePerformance: AppViewBaseActivity onresume() finished!");
  }

  protected void onSaveInstanceState(Bundle paramBundle)
  {
    if (!TextUtils.isEmpty(getSid()))
      paramBundle.putString("sid", getSid());
    super.onSaveInstanceState(paramBundle);
  }

  public void initUserData()
  {
    // Works out the uin to store in CommonDataAdapter. It starts from the intent's "uin" and
    // "sid"; an empty or "0" uin becomes the string form of the adapter's context, and an empty
    // sid falls back to the saved sid.
    initSkey(getAppRuntime());
    Object localObject3 = null;
    Intent localIntent = getIntent();
    Object localObject1;
    Object localObject2;
    if (localIntent != null)
    {
      localObject1 = localIntent.getStringExtra("uin");
      localObject2 = localIntent.getStringExtra("sid");
    }else
    {
      LogUtility.debug("smartdevice::lightapp.base_activity", ">>>initUserData intent  is null>>>");
      localObject1 = null;
      localObject2 = localObject3;
    }
    if ((TextUtils.isEmpty((CharSequence)localObject1)) || (((String)localObject1).equals("0")))
      localObject1 = String.valueOf(CommonDataAdapter.getInstance().getContext());
    if (TextUtils.isEmpty((String)localObject2))
      localObject2 = getSid();
    // The runtime is cast to AppInterface, so it must be one or null. With the network up, the
    // account of a QQAppInterface or BrowserAppInterface and the skey replace the intent's values.
    AppInterface localAppInterface = (AppInterface)getAppRuntime();
    if (((localAppInterface instanceof QQAppInterface)) && (APNUtil.isNetworkAvailable(CommonDataAdapter.getInstance().getContext())))
    {
      localObject1 = ((QQAppInterface)localAppInterface).getAccount();
      localObject2 = this.skey;
    }
    else if (((localAppInterface instanceof BrowserAppInterface)) && (APNUtil.isNetworkAvailable(CommonDataAdapter.getInstance().getContext())))
    {
      localObject1 = ((BrowserAppInterface)localAppInterface).getAccount();
      localObject2 = this.skey;
    }
    // The uin is stored only when it is non-null, not "0" and not the context string; it must then
    // parse as a long.
    if ((localObject1 != null) && (!((String)localObject1).equals("0")) && (!((String)localObject1).equals(String.valueOf(CommonDataAdapter.getInstance().getContext()))))
      CommonDataAdapter.getInstance().setUin(Long.valueOf((String)localObject1).longValue());
  }

  protected void initSkey(AppRuntime paramAppRuntime) {
	  
	  // The lookup is skipped when an skey is already held or the runtime is null. The account's
	  // skey goes to CommonDataAdapter only when it is non-empty, so an empty result is looked up
	  // again on the next call.
	  if(TextUtils.isEmpty(this.skey) && (paramAppRuntime != null) ) {
		  TicketManager localTicketManager = (TicketManager) paramAppRuntime.getManager(2);
		  this.skey = localTicketManager.getSkey(paramAppRuntime.getAccount());
		  if(!TextUtils.isEmpty(this.skey)) {
			  CommonDataAdapter.getInstance().setSkey(this.skey);
		  }
		  
	  }
  }
 
  public void setLoading(boolean paramBoolean)
  {
    // progressBar must already be set by inflateViews. Turning loading off also goes through
    // enableButton, which hides the bar as well.
    if (paramBoolean)
    {
      disableButton();
      this.progressBar.setVisibility(View.VISIBLE);
    }
    else
    {
      enableButton();
      this.progressBar.setVisibility(View.GONE);
    }
  }

  public boolean handleMessage(Message paramMessage)
  {
    // Message 4 turns the action button back on and is consumed; every other message falls through
    // as unhandled.
    switch (paramMessage.what)
    {
    default:
      return false;
    case 4:
      enableButton();
      return true;
    }
  }

  protected void onPause()
  {
    isForeground = false;
    super.onPause();
  }

  public static boolean isForeground()
  {
    return isForeground;
  }

  public boolean shouldOverrideUrlLoading(WebView paramWebView, String paramString)
  {
    return false;
  }

  public void onPageStarted(WebView paramWebView, String paramString)
  {
  }

  public void onPageFinished(WebView paramWebView, String paramString)
  {
  }

  public void onReceivedError(WebView paramWebView, int paramInt, String paramString1, String paramString2)
  {
  }

  public void onReceivedTitle(String paramString)
  {
  }

  public void onPageCommitVisible(WebView paramWebView, String paramString)
  {
  }

  public void onDestroy()
  {
    super.onDestroy();
    this.webViewHelper.detach();
    this.webChromeHelper.clearActivityRef();
  }

  public void onActivityResult(int paramInt1, int paramInt2, Intent paramIntent)
  {
    super.onActivityResult(paramInt1, paramInt2, paramIntent);
    // Only request code 11008 is handled, and only while a callback is waiting. Result code -1
    // with data delivers its Uri; any other result delivers null. The callback is then cleared, so
    // it fires once.
    if ((paramInt1 == 11008) && (this.filePathCallback != null))
    {
      Uri localUri = null;
      if ((paramInt2 == -1) && (paramIntent != null))
        localUri = paramIntent.getData();
      this.filePathCallback.onReceiveValue(localUri);
      this.filePathCallback = null;
    }
  }

  private void hideBackButtonIfNeeded()
  {
    // The back image is hidden only when setBackButton showed it; its image is reset before it is
    // hidden.
    if (this.showBackButton)
    {
      ImageView localImageView = (ImageView)findViewById(2131297843);
      if (localImageView != null)
      {
        localImageView.setImageResource(2130838471);
        localImageView.setVisibility(View.GONE);
      }
    }
  }

  private void hideLoadingIfShown()
  {
    if (this.loadingVisible)
      setLoadingVisible(false);
  }

  public final void setLoadingVisible(boolean paramBoolean)
  {
    this.loadingVisible = paramBoolean;
    // The flag is always recorded, but the change is posted to the layout as a
    // LoadingLayoutRunnable, so it happens on a later message-loop turn; without the layout only
    // the flag changes.
    RelativeLayout localRelativeLayout = (RelativeLayout)findViewById(2131297437);
    if (localRelativeLayout != null)
      localRelativeLayout.post(new LoadingLayoutRunnable(this, localRelativeLayout, paramBoolean));
  }

  // The title bar parts the web screens drive: the page title, the progress view, the handler whose
  // message 4 re-enables the action button, and whether the first page is showing.
  protected TextView titleView;
  protected View progressView;
  protected Handler loadingHandler;
  protected boolean atFirstPage = true;

  // Loads the page the intent names.
  protected abstract void loadPage(Intent paramIntent);

  // Takes the web view out of its software layer (see updateFromBundle).
  protected abstract void removeWebViewLayerType();

  /**
   * Builds the title bar parts (inflateViews) and names them for the web screens.
   */
  protected void initUi()
  {
    inflateViews();
    // These fields point to the same objects as titleText, progressBar and handler, so
    // loadingHandler is null if initUi runs before onCreate built the handler.
    this.titleView = this.titleText;
    this.progressView = this.progressBar;
    this.loadingHandler = this.handler;
  }

  // While a page loads the action button is off; message 4 on loadingHandler turns it on again.
  protected void showLoading()
  {
    disableButton();
  }

  /**
   * Back on the first page: the tip line goes and the left title text is the launcher's
   * "leftViewText", when it gave one.
   */
  protected void updateTitleBar(Intent paramIntent)
  {
    if (this.subtitleText != null)
      this.subtitleText.setVisibility(View.GONE);
    String leftText = paramIntent == null ? null : paramIntent.getStringExtra("leftViewText");
    if ((!TextUtils.isEmpty(leftText)) && (this.leftView != null))
      this.leftView.setText(leftText);
  }

  // Shows the text under the title.
  protected void showTitleTip(int paramInt)
  {
    if (this.subtitleText != null)
    {
      this.subtitleText.setText(paramInt);
      this.subtitleText.setVisibility(View.VISIBLE);
    }
  }

  protected void showErrorText(int paramInt)
  {
    // An error uses the same subtitle line as tips, so a later tip replaces it.
    showTitleTip(paramInt);
  }

  // The title bar's back goes to handleBack, which screens override.
  @Override
  protected boolean handleBackEvent()
  {
    return handleBack();
  }

  protected boolean handleBack()
  {
    // By default the back event closes the screen and is reported as consumed.
    finish();
    return true;
  }

  // A text message for the screen; nothing to do by default.
  public void handleString(String paramString)
  {
  }

  // The page's title arrived; screens override it.
  protected void onReceivedTitle(WebView paramWebView, String paramString)
  {
  }

  // A page finished loading (after the screen's own onPageFinished work); screens override it.
  protected void onPageLoaded(WebView paramWebView, String paramString)
  {
  }

  // A page title for screens that show it themselves; nothing by default.
  protected void onTitleReceived(WebView paramWebView, String paramString)
  {
  }

  // Extra set-up from a saved state; nothing by default.
  public void initWithBundle(Bundle paramBundle)
  {
  }

  // Whether the host's agent opened this screen.
  protected boolean fromAgent;

  public void setFromAgent(boolean paramBoolean)
  {
    this.fromAgent = paramBoolean;
  }

  // Shows the text as the title (cut to 16 characters).
  protected void setTitleText(String paramString)
  {
    // Ignored when the text is null or inflateViews has not yet set titleText.
    if ((paramString != null) && (this.titleText != null))
      setTitle(paramString);
  }
}

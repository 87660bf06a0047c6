/*
 * A single bridge plugin in the "deviceapp" namespace that fans requests out to a list of
 * DeviceWebViewPlugins. The constructor fills the default list, addPlugin appends more, and
 * initPlugins passes each one the app interface, the activity and this runtime's web view.
 * handleJsRequest offers a call to the plugins in list order; the first whose hasRight accepts the
 * page URL and whose handle returns true ends the search. onDestroy tears every plugin down and
 * then empties the list.
 */
package com.tencent.device.lightapp.webViewPlugin;

import android.app.Activity;

import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.mobileqq.webview.swift.JsBridgeListener;
import com.tencent.mobileqq.webview.swift.WebViewPlugin;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class DeviceWebViewProxyPlugin
  extends WebViewPlugin
{
  private static String LOG_TAG = "DeviceWebViewProxyPlugin";
  /**
   * Order matters: handleJsRequest stops at the first plugin that handles a call, so earlier
   * entries win.
   */
  private List plugins = new ArrayList();
  
  public DeviceWebViewProxyPlugin()
  {
    registerPlugins(this.plugins);
    // This must equal the namespace string that handleJsRequest compares against.
    this.mPluginNameSpace = "deviceapp";
  }
  
  private void registerPlugins(List paramList)
  {
    paramList.add(new PayWebViewPlugin());
    paramList.add(new SsoWebviewPlugin());
    paramList.add(new UIWebViewPlugin());
    paramList.add(new ReportWebViewPlugin());
    paramList.add(new HardWareWebViewPlugin());
    paramList.add(new MediaWebviewPlugin());
    paramList.add(new JumperWebviewPlugin());
    paramList.add(new AppWebViewPlugin());
    paramList.add(new MiscWebviewPlugin());
  }
  
  public void addPlugin(DeviceWebViewPlugin paramDeviceWebViewPlugin)
  {
    this.plugins.add(paramDeviceWebViewPlugin);
  }
  
  public List getPlugins()
  {
    return this.plugins;
  }
  
  public void onDestroy()
  {
    Iterator localIterator = this.plugins.iterator();
    while (localIterator.hasNext())
    {
      DeviceWebViewPlugin localDeviceWebViewPlugin = (DeviceWebViewPlugin)localIterator.next();
      System.currentTimeMillis();
      // A failure in one plugin is logged at color level only and does not stop the others from
      // being destroyed.
      try
      {
        localDeviceWebViewPlugin.doOnDestory();
      }
      catch (Exception localException)
      {
        if (QLog.isColorLevel()) {
          QLog.d(LOG_TAG, 2, QLog.getStackTraceString(localException));
        }
      }
    }
    this.plugins.clear();
    super.onDestroy();
  }
  
  public void initPlugins(SmartDeviceAppInterface paramSmartDeviceAppInterface, Activity paramActivity)
  {
    // If the runtime has no web view yet, no plugin is initialized and their runtimes stay unset.
    if (this.mRuntime.getWebView() != null)
    {
      Iterator localIterator = this.plugins.iterator();
      while (localIterator.hasNext()) {
        ((DeviceWebViewPlugin)localIterator.next()).initDevicePlugin(paramSmartDeviceAppInterface, paramActivity, this.mRuntime.getWebView());
      }
    }
  }
  
  // Requests in the device namespace are consumed even when no plugin handles them.
  protected boolean handleJsRequest(JsBridgeListener paramJsBridgeListener, String paramString1, String paramString2, String paramString3, String... paramVarArgs)
  {
    // Calls in other namespaces return false so other bridge plugins can take them.
    if (!"deviceapp".equals(paramString2)) {
      return false;
    }
    // With no web view there is no page URL to check, so no plugin is asked.
    if (this.mRuntime.getWebView() != null)
    {
      String str = this.mRuntime.getWebView().getUrl();
      Iterator localIterator = this.plugins.iterator();
      while (localIterator.hasNext())
      {
        DeviceWebViewPlugin localDeviceWebViewPlugin = (DeviceWebViewPlugin)localIterator.next();
        if ((localDeviceWebViewPlugin.hasRight(str)) && (localDeviceWebViewPlugin.handle(paramString1, paramString2, paramString3, paramVarArgs))) {
          return true;
        }
      }
    }
    return true;
  }
}

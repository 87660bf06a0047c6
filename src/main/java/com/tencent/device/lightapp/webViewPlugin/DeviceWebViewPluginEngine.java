package com.tencent.device.lightapp.webViewPlugin;

import android.app.Activity;

import com.tencent.biz.pubaccount.CustomWebView;
import com.tencent.common.app.AppInterface;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.mobileqq.webprocess.WebAccelerateHelper;
import com.tencent.mobileqq.webviewplugin.WebViewPluginEngine;
import com.tencent.qphone.base.util.QLog;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;

public class DeviceWebViewPluginEngine extends WebViewPluginEngine
{
	private static String TAG = DeviceWebViewPluginEngine.class.getSimpleName();

	// 支持的插件列表
	private List plugins;

	public DeviceWebViewPluginEngine(CustomWebView customWebView, Activity activity,
		AppInterface appInterface, WebAccelerateHelper.CommonJsPluginFactory jsPluginFactory, List mUrl)
    {
		super(customWebView, activity, appInterface, jsPluginFactory, mUrl);
		plugins = new ArrayList();
		registerPlugins(plugins);
    }
	
	/**
	 * Registration order here is the dispatch order in handleJsBridgeUrl.
	 */
	private void registerPlugins(List plugins)
	{
		plugins.add(new PayWebViewPlugin());
		plugins.add(new SsoWebviewPlugin());
		plugins.add(new UIWebViewPlugin());
		plugins.add(new ReportWebViewPlugin());
		plugins.add(new HardWareWebViewPlugin());
		plugins.add(new MediaWebviewPlugin());
		plugins.add(new JumperWebviewPlugin());
		plugins.add(new AppWebViewPlugin());
		plugins.add(new MiscWebviewPlugin());
	}
	
	/**
	 * A plugin added after initPlugins has run is not initialized by that earlier call.
	 */
	public void addPlugin(DeviceWebViewPlugin plugin)
	{
		plugins.add(plugin);
	}
	
	/**
	 * Returns the list itself, so a caller's changes affect dispatch and destroy.
	 */
	public List getPlugins()
	{
		return plugins;
	}
    
	/**
     * 通知所有插件进行销毁.<br/>
     * 如果不想实现这个逻辑, 可以在自定义的Plugin类中重写doOnDestory方法, 且不做任何操作即可.
     */
    @Override
    public void destroy()
	{
    	for (DeviceWebViewPlugin plugin : (List<DeviceWebViewPlugin>)plugins)
		{
    		long currentTime = System.currentTimeMillis();
    		// A failure in one plugin is only logged and does not stop the remaining plugins from
    		// being destroyed.
    		try
			{
    			plugin.doOnDestory();
    		}
    		catch (Exception e)
			{
    			if (QLog.isColorLevel())
				{
    	            QLog.d(TAG, 2, QLog.getStackTraceString(e));
    	        }
    		}
    	}
    	// After clearing, later bridge calls reach no device plugin and go to the parent engine.
    	plugins.clear();
    	super.destroy();
    }
	
    @Override
	public boolean handleJsBridgeUrl(String url)
	{
    	if (webView == null || url == null)
		{
    		return false;
    	}
    	
    	if (!url.startsWith("jsbridge://"))
		{
    		return super.handleJsBridgeUrl(url);
    	}
    	
    	String[] strings = (url + "/#").split("/");
    	if (strings.length < 5)
		{
    		if (QLog.isDevelopLevel())
			{
    			QLog.w(TAG, 4, "illegal jsbridge");
    		}
    		// Returning true marks a malformed bridge URL as consumed, so neither plugins nor the
    		// parent see it.
    		return true;
    	}
    	
    	String pulginName = strings[2];
    	String methodName;
    	String[] methodParams;
    	// Five parts means the query form "method?k=v&k2=v2#sn".
    	if (strings.length == 5)
    	{
    		String callback = strings[3];
    		String[] callStrings = callback.split("#");
    		// The serial after '#' must parse as an int, but its value is only checked and not
    		// used.
    		if (callStrings.length > 1) {
    			try
				{
    				Integer.parseInt(callStrings[1]);
    			}
    			catch(NumberFormatException e)
    			{
    				if (QLog.isDevelopLevel())
					{
    	    			QLog.w(TAG, 4, "illegal sn");
    	    		}
    	    		return true;
    			}
    		}
    		strings = callStrings[0].split("\\?");
    		if (strings.length > 1)
    		{
    			methodParams = strings[1].split("&");
    			for (int i = 0, length = methodParams.length; i < length; i++)
    			{
                    // Only the value after the first '=' is kept, and parameter names are
                    // discarded. A pair with no '=' becomes "" so positions are preserved.
                    int find = methodParams[i].indexOf('=');
                    if (find == -1)
                    {
                        methodParams[i] = "";
                    }
                    else
                    {
                        try
                        {
                            methodParams[i] = URLDecoder.decode(methodParams[i].substring(find + 1));
                        }
                        catch (IllegalArgumentException e)
                        {
                            if (QLog.isDevelopLevel())
                            {
                                QLog.w(TAG, 4, "illegal param");
                            }
                            return true;
                        }
                    }
                }
    		}
    		else
    		{
    			methodParams = new String[0];
    		}
    		methodName = strings[0];
    	}
    	else
    	{
			methodName = strings[3];
			try
			{
				Long.parseLong(strings[4]);
			}
			catch (Exception e)
			{
				if (QLog.isDevelopLevel())
				{
					QLog.w(TAG, 4, "illegal sn");
				}
				return true;
			}
    		// Subtracting 6 skips the five leading parts and the trailing "#", so the example
    		// above yields ["x", "y"].
    		int length = strings.length - 6;
    		methodParams = new String[length];
			System.arraycopy(strings, 5, methodParams, 0, length);
    		for (int i = 0, l = methodParams.length; i < l; i++)
    		{
				try
				{
					methodParams[i] = URLDecoder.decode(methodParams[i]);
				}
				catch (IllegalArgumentException e)
				{
					if (QLog.isDevelopLevel())
					{
						QLog.w(TAG, 4, "illegal param");
					}
					return true;
				}
    		}
    	}
        if (QLog.isDevelopLevel())
		{
        	QLog.d(TAG, 4, "calling " + pulginName + '.' + methodName);
        }
    	// Access is checked against the page URL, not the bridge URL.
    	String urlString = webView.getUrl();
    	for (DeviceWebViewPlugin plugin : (List<DeviceWebViewPlugin>)plugins)
		{
    		// The first plugin that both has the right and handles the call wins. Each plugin
    		// receives the undecoded original URL as well.
    		if (plugin.hasRight(urlString) && plugin.handle(url, pulginName, methodName, methodParams))
    		{
    			return true;
    		}
    	}
    	return super.handleJsBridgeUrl(url);
    }

	public void initPlugins(SmartDeviceAppInterface deviceAppInterface, Activity activity)
	{
		for (DeviceWebViewPlugin plugin : (List<DeviceWebViewPlugin>)plugins)
		{
			plugin.initDevicePlugin(deviceAppInterface, activity, webView);
		}
		
	}
}

// Stand-in for the host app's interface of a screen that holds JS-bridge plugins: it starts
// activities for a plugin with request codes that carry the plugin's index, so results find it.
package com.tencent.mobileqq.webview.swift;

import android.content.Intent;

public interface WebViewPluginContainer {
    int switchRequestCode(WebViewPlugin plugin, byte requestCode);

    int pluginStartActivityForResult(WebViewPlugin plugin, Intent intent, byte requestCode);
}

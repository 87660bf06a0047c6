// Stand-in for the host app's web-process helper: only its factory of the host's common JS plugins,
// which the host adds to every web view. The host's own plugins are not part of this plug-in's
// stand-ins, so the factory makes none.
package com.tencent.mobileqq.webprocess;

import com.tencent.mobileqq.webview.swift.WebViewPlugin;

import java.util.ArrayList;
import java.util.List;

public class WebAccelerateHelper {
    public static class CommonJsPluginFactory {
        public List<WebViewPlugin> createPlugins() {
            return new ArrayList<WebViewPlugin>();
        }
    }
}

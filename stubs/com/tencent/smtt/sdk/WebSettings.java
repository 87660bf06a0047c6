// Stand-in for the X5 browser SDK's WebSettings: hands on to the inner android.webkit view's
// settings. Settings the system web view no longer has (plug-ins, application cache) are kept here
// and change nothing.
package com.tencent.smtt.sdk;

/**
 * Wraps the android.webkit settings of the inner view it is built with, and most setters pass
 * straight on to them. The plug-in, application-cache and database-path setters only store their
 * value in a field here, and no getter returns it.
 */
public class WebSettings {
    public enum PluginState { ON, ON_DEMAND, OFF }

    private final android.webkit.WebSettings settings;
    private boolean pluginsEnabled;
    private PluginState pluginState = PluginState.OFF;
    private boolean appCacheEnabled;
    private String appCachePath;
    private String databasePath;

    WebSettings(android.webkit.WebSettings settings) {
        this.settings = settings;
    }

    public void setJavaScriptEnabled(boolean enabled) {
        settings.setJavaScriptEnabled(enabled);
    }

    public boolean getJavaScriptEnabled() {
        return settings.getJavaScriptEnabled();
    }

    public void setAllowFileAccess(boolean allow) {
        settings.setAllowFileAccess(allow);
    }

    public void setCacheMode(int mode) {
        settings.setCacheMode(mode);
    }

    public int getCacheMode() {
        return settings.getCacheMode();
    }

    public void setLoadsImagesAutomatically(boolean flag) {
        settings.setLoadsImagesAutomatically(flag);
    }

    public void setBuiltInZoomControls(boolean enabled) {
        settings.setBuiltInZoomControls(enabled);
    }

    public void setSupportZoom(boolean support) {
        settings.setSupportZoom(support);
    }

    public void setUserAgent(String ua) {
        settings.setUserAgentString(ua);
    }

    public void setUserAgentString(String ua) {
        settings.setUserAgentString(ua);
    }

    public String getUserAgentString() {
        return settings.getUserAgentString();
    }

    public void setDatabaseEnabled(boolean flag) {
        settings.setDatabaseEnabled(flag);
    }

    public void setDatabasePath(String path) {
        this.databasePath = path;
    }

    public void setDomStorageEnabled(boolean flag) {
        settings.setDomStorageEnabled(flag);
    }

    public void setMediaPlaybackRequiresUserGesture(boolean require) {
        settings.setMediaPlaybackRequiresUserGesture(require);
    }

    public void setUseWideViewPort(boolean use) {
        settings.setUseWideViewPort(use);
    }

    public void setLoadWithOverviewMode(boolean overview) {
        settings.setLoadWithOverviewMode(overview);
    }

    public void setPluginsEnabled(boolean flag) {
        this.pluginsEnabled = flag;
    }

    public void setPluginState(PluginState state) {
        this.pluginState = state;
    }

    public void setAppCacheEnabled(boolean flag) {
        this.appCacheEnabled = flag;
    }

    public void setAppCachePath(String path) {
        this.appCachePath = path;
    }
}

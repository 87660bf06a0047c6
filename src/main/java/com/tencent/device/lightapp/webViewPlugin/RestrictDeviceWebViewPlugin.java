/*
 * Grants a plugin API method only when the inherited isAllowedUrl check accepts its name.
 */
package com.tencent.device.lightapp.webViewPlugin;

public class RestrictDeviceWebViewPlugin extends DeviceWebViewPlugin
{

    @Override
    public boolean hasRight(String apiMethod)
    {
        return isAllowedUrl(apiMethod);
    }
}

/*
 * Adds a smart-device plugin, built from the inherited deviceInfo and mSettingInfo, to the plugins
 * that the base activity places inside its proxy plugin.
 */
package com.tencent.device.lightapp;

import android.os.Bundle;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.datadef.ProductInfo;
import com.tencent.device.lightapp.webViewPlugin.SmartDeviceWebviewPlugin;
import com.tencent.device.utils.LightAppSettingInfo;

import java.util.List;

public class DeviceWebViewActivity extends CommonWebViewActivity {

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        
    }
    
    @SuppressWarnings("rawtypes")
    @Override
    public void addPlugins(List plugins) {
        super.addPlugins(plugins);
        
        // Runs during the base class onCreate, so deviceInfo and mSettingInfo must already be set
        // by then.
        SmartDeviceWebviewPlugin smartDevicePlugin = new SmartDeviceWebviewPlugin(this, deviceInfo, mSettingInfo);
        plugins.add(smartDevicePlugin);
    }

    public ProductInfo getProductInfo() {
        // Looks up the product by the current device's productId.
        return TencentIMEngine.getProductInfo(deviceInfo.productId);
    }

    public LightAppSettingInfo getSettingInfo() {
        return mSettingInfo;
    }

}

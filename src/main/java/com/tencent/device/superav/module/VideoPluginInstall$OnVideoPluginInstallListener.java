/*
 * Single-method callback told whether a video plugin install succeeded.
 */
package com.tencent.device.superav.module;

public interface VideoPluginInstall$OnVideoPluginInstallListener
{
    void onInstallFinished(boolean success);
}

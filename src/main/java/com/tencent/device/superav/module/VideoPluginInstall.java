/*
 * Gets the TVK video SDK plugin installed. Construction posts a preload task once per process, and
 * startInstall posts an install task when the SDK still reports the plugin missing and no install
 * is pending. The helper tasks, the SDK install listener and the handler callback use the static
 * accessors to reach this object's context, handler, listener and install flag.
 */
package com.tencent.device.superav.module;

import android.content.Context;
import android.os.Handler;

import com.tencent.mobileqq.app.ThreadManager;
import com.tencent.qqlive.mediaplayer.api.TVK_SDKMgr;

import unnamed.PluginInstallHandler;
import unnamed.PluginInstallListener;
import unnamed.PluginInstallTask;
import unnamed.PreloadPluginTask;

public class VideoPluginInstall
{

    private VideoPluginInstall$OnVideoPluginInstallListener listener;
    private Context context;
    private Handler handler;
    /**
     * Static, so the preload task is posted once for all instances.
     */
    private static boolean installTaskScheduled;
    private boolean installRequested;

    /**
     * Created with this object, which lets the listener reach it through the accessors.
     */
    private TVK_SDKMgr.InstallListener installListener = new PluginInstallListener(this);

    // static accessors used by the install helper classes
    public static Context contextOf(VideoPluginInstall install)
    {
        return install.context;
    }

    public static Handler handlerOf(VideoPluginInstall install)
    {
        return install.handler;
    }

    public static VideoPluginInstall$OnVideoPluginInstallListener listenerOf(VideoPluginInstall install)
    {
        return install.listener;
    }

    public static TVK_SDKMgr.InstallListener installListenerOf(VideoPluginInstall install)
    {
        return install.installListener;
    }

    /**
     * Returns the stored value, so helpers can set the flag and use the result in one expression.
     */
    public static boolean setInstallRequested(VideoPluginInstall install, boolean requested)
    {
        install.installRequested = requested;
        return requested;
    }

    public VideoPluginInstall(Context context)
    {
        this.handler = new Handler( new PluginInstallHandler(this));
        this.context = context;
        preloadPlugin();
    }

    public void setListener(VideoPluginInstall$OnVideoPluginInstallListener listener)
    {
        this.listener = listener;
    }

    public void startInstall()
    {
        // installRequested keeps repeated calls from posting a second install task while one is
        // pending.
        if (!isInstalled() && !installRequested)
        {
            ThreadManager.post(
                    new PluginInstallTask(this), 
                    8, 
                    null, 
                    true);
        }
    }

    public boolean isInstalled()
    {
        return TVK_SDKMgr.isInstalled(context);
    }

    private void preloadPlugin()
    {
        synchronized (this)
        {
            // A later instance finds the flag set and posts nothing.
            if (!installTaskScheduled)
            {
                installTaskScheduled = true;
                ThreadManager.post(
                        new PreloadPluginTask(this), 
                        8, 
                        null, 
                        true);
            }
        }
    }

}

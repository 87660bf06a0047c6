package com.tencent.device.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.ipc.SmartDeviceIPCRemote;

import mqq.app.AppRuntime;

/**
 * The red dot on a screen's settings button and the flags behind it. A flag (per uin and key, for
 * example "lock_red_dot_show") records that the user has seen what the dot pointed to; flags live
 * in the plug-in's preferences, so they outlast the screen.
 */
public class RedDotManager
{
    private static final String PREFS = "smartdevice_red_dot";

    private final Context context;
    private final View redDot;

    public RedDotManager(Context context, View redDot)
    {
        this.context = context;
        this.redDot = redDot;
    }

    private SharedPreferences prefs()
    {
        // The context's own preferences file, private to the app.
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    public boolean isFlagSet(String uin, String key)
    {
        // The key joins uin and key with "_". For uin 12345 and "lock_red_dot_show" it is
        // "12345_lock_red_dot_show". An unset key reads as false.
        return prefs().getBoolean(uin + "_" + key, false);
    }

    public void setFlag(String uin, String key)
    {
        // commit writes synchronously, so the flag is on disk when this returns. Flags are only
        // ever set to true here.
        prefs().edit().putBoolean(uin + "_" + key, true).commit();
    }

    /**
     * Same as isFlagSet, and markShowed below is the same as setFlag.
     */
    public boolean hasShowed(String uin, String key)
    {
        return isFlagSet(uin, key);
    }

    public void markShowed(String uin, String key)
    {
        setFlag(uin, key);
    }

    /**
     * With no dot view, this call and hideRedDot do nothing.
     */
    public void showRedDot()
    {
        if (redDot != null)
        {
            redDot.setVisibility(View.VISIBLE);
        }
    }

    public void hideRedDot()
    {
        if (redDot != null)
        {
            redDot.setVisibility(View.GONE);
        }
    }

    /**
     * Adds the device's unread messages to the dot: shown when the host counts any for uin.
     */
    public void updateRedDot(String uin)
    {
        // Only a SmartDeviceAppInterface runtime can count unread messages. Any other runtime
        // leaves the dot as it is.
        AppRuntime runtime = BaseApplicationImpl.getApplication().getRuntime();
        if (runtime instanceof SmartDeviceAppInterface)
        {
            SmartDeviceIPCRemote remote = ((SmartDeviceAppInterface) runtime).getIpcRemote();
            // This only shows the dot. A count of 0 never hides one that is already shown.
            if (remote != null && remote.getUnreadMsgsNum(uin) > 0)
            {
                showRedDot();
            }
        }
    }
}

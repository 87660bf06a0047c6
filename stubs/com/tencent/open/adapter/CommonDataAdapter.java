// Stand-in for the host app's shared client data: the app's version name from the package manager,
// and the agent version, which the host does not have here (empty).
package com.tencent.open.adapter;

import android.content.Context;
import android.content.pm.PackageInfo;

import com.tencent.common.app.BaseApplicationImpl;

public class CommonDataAdapter {
    private static final CommonDataAdapter instance = new CommonDataAdapter();

    public static CommonDataAdapter getInstance() {
        return instance;
    }

    public String getVersionName() {
        Context context = BaseApplicationImpl.getApplication();
        if (context == null) {
            return "";
        }
        try {
            PackageInfo info = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            return info.versionName == null ? "" : info.versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public String getAgentVersion() {
        return "";
    }

    // The signed-in user's uin and skey as a web screen hands them over (0 / null until then).
    private volatile long uin;
    private volatile String skey;

    public Context getContext() {
        return BaseApplicationImpl.getApplication();
    }

    public String getAppVersion() {
        return getVersionName();
    }

    public void setUin(long uin) {
        this.uin = uin;
    }

    public long getUin() {
        return uin;
    }

    public void setSkey(String skey) {
        this.skey = skey;
    }

    public String getSkey() {
        return skey;
    }
}

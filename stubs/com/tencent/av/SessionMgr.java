// Stand-in for the host AV session manager's settings store: settings kept in memory by name.
package com.tencent.av;

import java.util.HashMap;

public class SessionMgr {
    private static final SessionMgr instance = new SessionMgr();
    private final HashMap<String, String> settings = new HashMap<String, String>();

    public static SessionMgr getInstance() {
        return instance;
    }

    // type and args select the host's setting group; the name alone keys it here. null when unset.
    public synchronized String readSetting(int type, String name, int[] args) {
        return settings.get(name);
    }

    // Records that a setting changed from oldValue to newValue; no engine reads it here.
    public synchronized void updateSetting(String oldValue, String newValue) {
    }
}

/*
 * Callback that receives a binder list together with a return code and a flag saying whether it
 * came from the cache.
 */
package com.tencent.device.datamodel;

import com.tencent.open.agent.datamodel.Friend;

import java.util.ArrayList;

public interface DeviceBinderListHelper$IBinderListListener {
    void onBinderListReady(int retCode, boolean fromCache, ArrayList<Friend> binderList);
}

/*
 * Keeps a device's binder list in step with the server. init registers a receiver for
 * "On_Fetch_Binder_List" and must run first. startFetch reports any cached list at once, then asks
 * TencentIMEngine for pages of up to 100 entries. Each page is fed through handleFetchResult into
 * onFetchResult, which collects entries in pendingList until the last page, then replaces the
 * stored list, records the auth sequence in a static per-device map and reports the list if it
 * changed. onBinderChanged applies single membership changes directly to storage.
 */
package com.tencent.device.datamodel;

import android.content.Context;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.utils.DeviceUtils;
import com.tencent.device.utils.SmartDeviceReport;
import com.tencent.open.agent.datamodel.Friend;
import com.tencent.open.base.LogUtility;

import java.util.ArrayList;
import java.util.HashMap;

import unnamed.BindListReceiver;

public class DeviceBinderListHelper {
    public static long getOwnerUin(DeviceBinderListHelper helper) {
        return helper.ownerUin;
    }

    /**
     * sharedType 3 wipes the stored list. Type 15 adds memberUin with role 0, or updates it to
     * role 0. Type 16 removes memberUin. Type 18 with role 1 or 2 makes memberUin the only role-1
     * entry. Types 15, 16 and 18 are ignored when either uin is 0.
     */
    public static void onBinderChanged(long deviceUin, int sharedType, int role, long memberUin) {
        if (sharedType == 3) {
            DeviceBinderListStorage.clear(deviceUin);
        } else if ((sharedType == 16 || sharedType == 15 || sharedType == 18)
                && memberUin != 0 && deviceUin != 0) {
            DeviceBinderListStorage$BinderInfo binderInfo = new DeviceBinderListStorage$BinderInfo();
            ArrayList<DeviceBinderListStorage$BinderInfo> list = new ArrayList<DeviceBinderListStorage$BinderInfo>();
            binderInfo.uin = memberUin;
            if (sharedType == 15) {
                binderInfo.role = 0;
                list.add(binderInfo);                
                DeviceBinderListStorage.addBinders(deviceUin, list);
            } else if (sharedType == 16) {
                list.add(binderInfo);
                DeviceBinderListStorage.removeBinders(deviceUin, list);
            } else if (role == 1 || role == 2) {
                ArrayList<DeviceBinderListStorage$BinderInfo> binderList = DeviceBinderListStorage.load(deviceUin);
                if (binderList != null) {
                    for (DeviceBinderListStorage$BinderInfo item : binderList) {
                        if (item.uin == memberUin) {
                            item.role = 1;
                        } else if (item.role == 1) {
                            item.role = 0;
                        }
                    }
                    // saveBinders merges by uin into the stored list, so the changed roles replace
                    // the stored ones.
                    DeviceBinderListStorage.saveBinders(deviceUin, binderList);
                }
            }
        }
    }

    public static void handleFetchResult(DeviceBinderListHelper helper, long deviceUin, int retCode,
            long authSeq, int offset, long[] array0, int[] array1) {
        helper.onFetchResult(deviceUin, retCode, authSeq, offset, array0, array1);
    }

    /**
     * ownerUin, appInterface and context are only set here, so init has to be called before
     * startFetch and release.
     */
    public void init(Context context, SmartDeviceAppInterface app, long ownerUin) {
        this.ownerUin = ownerUin;
        this.appInterface = app;
        this.context = context;
        IntentFilter localIntentFilter = new IntentFilter();
        localIntentFilter.addAction("On_Fetch_Binder_List");
        receiver = new BindListReceiver(this);
        context.registerReceiver(receiver, localIntentFilter);
    }

    public void release() {
        if (this.receiver != null) {
            context.unregisterReceiver(this.receiver);
            receiver = null;
        }
    }

    public void startFetch(DeviceBinderListHelper$IBinderListListener listener) {
        this.listener = listener;
        // The owner uin is passed as the device uin, so both the cache lookup and the fetch are
        // keyed by it.
        loadAndFetch(this.ownerUin, true);
    }

    private Context context;
    private long ownerUin;
    private SmartDeviceAppInterface appInterface;
    private static String TAG = "DeviceBinderListHelper";
    private ArrayList<DeviceBinderListStorage$BinderInfo> lastList;
    private ArrayList<DeviceBinderListStorage$BinderInfo> pendingList = new ArrayList<DeviceBinderListStorage$BinderInfo>();
    // max binder count to fetch in one time 
    private final int pageSize = 100;
    private BindListReceiver receiver;
    // callback
    private DeviceBinderListHelper$IBinderListListener listener;
    /**
     * Static, so it is shared by every helper instance. A device with no entry reads as sequence
     * 0, which onFetchResult always treats as needing an update.
     */
    private static HashMap<Long, Long> authSeqMap = new HashMap<Long, Long>();

    private void notifyListener(int retCode, ArrayList<Friend> list, boolean fromCache) {
        if (listener != null) {
            this.listener.onBinderListReady(retCode, fromCache, list);
        }
    }

    private void notifyBinderList(ArrayList<DeviceBinderListStorage$BinderInfo> list, boolean fromCache) {
        ArrayList<Friend> friendList = new ArrayList<Friend>();
        if (list != null) {
            for (DeviceBinderListStorage$BinderInfo item : list) {
                if (item.role == 1) {
                    // binders with role 1 are not listed
                    continue;
                }
                Friend friend = new Friend();
                friend.uin = String.valueOf(item.uin);
                // Falls back to the uin text when no buddy name is found.
                friend.name = DeviceUtils.getBuddyName(this.appInterface, friend.uin);
                if (TextUtils.isEmpty(friend.name)) {
                    friend.name = friend.uin;
                }
                friend.role = item.role;
                friendList.add(friend);
            }
        }
        // The return code is always 0 here, and a null list reaches the listener as an empty list.
        notifyListener(0, friendList, fromCache);
    }

    private void loadAndFetch(long deviceUin, boolean fetch) {
        ArrayList<DeviceBinderListStorage$BinderInfo> list = DeviceBinderListStorage.load(deviceUin);
        // An empty or missing cache is not reported, so the listener's first call may come only
        // after the server answers.
        boolean hasBinders = (list != null && list.size() > 0);
        if (hasBinders) {
            notifyBinderList(list, true);
            lastList = list;
        }
        if (fetch) {
            // Starts a fresh accumulation, so entries from an earlier, unfinished fetch are not
            // mixed into this one.
            this.pendingList.clear();
            long authSeq = 0;
            if (authSeqMap.containsKey(deviceUin)) {
                authSeq = authSeqMap.get(deviceUin);
            }
            TencentIMEngine.fetchBinderList(deviceUin, authSeq, 0, pageSize);
        }
    }

    private void onFetchResult(long deviceUin, int retCode, long authSeq, int offset, long[] array0, int[] array1) {
        if (retCode != 0) {
            notifyListener(retCode, null, false);
            LogUtility.log(TAG,"get_authorize_member_failed:" + retCode);
            SmartDeviceReport.report(this.appInterface, deviceUin, "Net_Get_Sharelist", 0, retCode, 0);
        } else {
            long lastSeq = 0;
            if (authSeqMap.containsKey(deviceUin)) {
                lastSeq = authSeqMap.get(deviceUin);
            }
            // Pages are processed when the server's sequence differs from the stored one, or when
            // none is stored. For example, stored 5 and server 5 logs "no need update"; stored 5
            // and server 7 takes the page.
            if (lastSeq != authSeq || lastSeq == 0) {
                if (array0 != null && array1 != null) {
                    // uins and roles are paired by index, and the surplus entries of the longer
                    // array are dropped.
                    int len = Math.min(array0.length, array1.length);
                    for (int i = 0; i < len; i++) {
                        DeviceBinderListStorage$BinderInfo binderInfo = new DeviceBinderListStorage$BinderInfo();
                        binderInfo.role = array1[i];
                        binderInfo.uin = array0[i];
                        pendingList.add(binderInfo);
                    }
                } else {
                    LogUtility.log(TAG,"get_authorize_member: dinlist is null");
                }
                // Any offset other than -1 or 0 is taken as the start of the next page; follow-up
                // requests send the stored sequence, not the one the server just returned.
                if (offset != -1 && offset != 0) {
                    TencentIMEngine.fetchBinderList(deviceUin, lastSeq, offset, pageSize);
                } else {
                    // finished
                    authSeqMap.put(deviceUin, authSeq);
                    // save
                    DeviceBinderListStorage.clear(deviceUin);
                    // Together with the clear just before, this leaves storage holding exactly the
                    // fetched list rather than a merge with old entries; an empty fetch leaves the
                    // cleared value.
                    DeviceBinderListStorage.addBinders(deviceUin, pendingList);
                    // This must run before pendingList is cleared, since the comparison reads
                    // pendingList.
                    boolean hasChanged = isBinderListChanged(lastSeq, authSeq);
                    if (hasChanged) {
                        notifyBinderList(pendingList, false);
                        lastList = new ArrayList<DeviceBinderListStorage$BinderInfo>(pendingList);
                    }
                    pendingList.clear();
                    SmartDeviceReport.report(this.appInterface, deviceUin, "Net_Get_Sharelist", 0, retCode, 0);
                }
            } else {
                LogUtility.log(TAG,"get_authorize_member no need update");
                SmartDeviceReport.report(this.appInterface, deviceUin, "Net_Get_Sharelist", 0, retCode, 0);
            }
        }
    }

    /**
     * Returns false when the sequences are equal. Otherwise it returns true unless lastList has
     * the same size and the same uin and role at every index. For example, last (10,0) against
     * pending (10,2) is a change, and the same members in a different order also count as a
     * change. When both sequences are 0, no change is reported, so the listener is not called for
     * that fetch.
     */
    private boolean isBinderListChanged(long lastSeq, long newSeq) {
        boolean changed = false;
        if (lastSeq != newSeq) {
            changed = true;
            if (lastList == null) {
                return changed;
            }
            if (lastList.size() != pendingList.size()) {
                return changed;
            }
            for (int i = 0; i < lastList.size(); i++) {
                DeviceBinderListStorage$BinderInfo binder0 = lastList.get(i);
                DeviceBinderListStorage$BinderInfo binder1 = pendingList.get(i);
                if (binder0.uin != binder1.uin || binder0.role != binder1.role) {
                    return changed;
                }
            }
            changed = false;
        }
        return changed;
    }
}

/*
 * Stores each device's binder list as a single string in the "qsmartdevice_bindlist"
 * SharedPreferences, keyed by the device uin, with entries written as "uin,role" and joined by
 * ':'. Every change re-parses the whole stored list, edits it in memory and writes it back with
 * commit. load parses the string again on every call.
 */
package com.tencent.device.datamodel;

import android.content.SharedPreferences;

import com.tencent.common.app.BaseApplicationImpl;
import com.tencent.mobileqq.utils.StringUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class DeviceBinderListStorage {

    private static final String PREFS_NAME = "qsmartdevice_bindlist";

    private static final char ITEM_SEPARATOR = ':';
    private static final char FIELD_SEPARATOR = ',';

    private static SharedPreferences getPrefs() {
        return BaseApplicationImpl.getContext().getSharedPreferences(PREFS_NAME, 32768);
    }

    private static SharedPreferences.Editor getEditor() {
        SharedPreferences.Editor editor = getPrefs().edit();
        return editor;
    }

    /**
     * Matches by uin and updates only the first match. It returns false when nothing matches so
     * that the caller appends the entry instead.
     */
    private static boolean updateInList(ArrayList<DeviceBinderListStorage$BinderInfo> list, DeviceBinderListStorage$BinderInfo info) {
        if (list.size() > 0) {
            for (DeviceBinderListStorage$BinderInfo item : list) {
                if (item.uin == info.uin) {
                    item.role = info.role;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Removes only the first entry with the same uin; an uin that is not stored leaves the list
     * unchanged.
     */
    private static void removeFromList(ArrayList<DeviceBinderListStorage$BinderInfo> list, DeviceBinderListStorage$BinderInfo info) {
        if (list.size() > 0) {
            Iterator<DeviceBinderListStorage$BinderInfo> iterator = list.iterator();
            while (iterator.hasNext()) {
                DeviceBinderListStorage$BinderInfo item = iterator.next();
                if (item.uin == info.uin) {
                    iterator.remove();
                    return;
                }
            }
        }
    }

    private static void putList(SharedPreferences.Editor editor, String key, ArrayList<DeviceBinderListStorage$BinderInfo> list) {
        // parseList can read this back only if it splits into "uin,role" items on ':'. A null join
        // result leaves the stored value untouched.
        String result = StringUtil.join(list, String.valueOf(ITEM_SEPARATOR));
        if (result != null) {
            editor.putString(key, result);
        }
    }

    private static ArrayList<DeviceBinderListStorage$BinderInfo> parseList(String key) {
        // A missing key is read the same way as a cleared one.
        String value = getPrefs().getString(key, "");
        String[] items = StringUtil.split(value, ITEM_SEPARATOR);
        ArrayList<DeviceBinderListStorage$BinderInfo> list = new ArrayList<DeviceBinderListStorage$BinderInfo>();
        if (items != null && items.length != 0) {
            for (String item : items) {
                String[] values = StringUtil.split(item, FIELD_SEPARATOR);
                // Items without exactly two fields, or with non-numeric fields, are dropped. The
                // method therefore always returns a list, possibly empty, never null.
                if (values.length == 2) {
                    try {
                        DeviceBinderListStorage$BinderInfo info = new DeviceBinderListStorage$BinderInfo();
                        info.uin = Long.parseLong(values[0]);
                        info.role = Integer.parseInt(values[1]);
                        list.add(info);
                    } catch (Exception e) {
                        // malformed entries are skipped
                    }
                }
            }
        }
        return list;
    }

    public static ArrayList<DeviceBinderListStorage$BinderInfo> load(long deviceUin) {
        return parseList(String.valueOf(deviceUin));
    }

    public static void addBinders(long deviceUin, ArrayList<DeviceBinderListStorage$BinderInfo> list) {
        // An empty list leaves storage untouched. Example merge: stored "10,0" plus (10,2) and
        // (30,0) becomes "10,2:30,0".
        if (list.size() != 0) {
            ArrayList<DeviceBinderListStorage$BinderInfo> original = parseList(String.valueOf(deviceUin));
            for (DeviceBinderListStorage$BinderInfo info : list) {
                if (!updateInList(original, info)) {
                    original.add(info);
                }
            }
            SharedPreferences.Editor editor = getEditor();
            putList(editor, String.valueOf(deviceUin), original);
            editor.commit();
        }
    }

    public static void removeBinders(long deviceUin, ArrayList<DeviceBinderListStorage$BinderInfo> list) {
        if (list.size() != 0) {
            ArrayList<DeviceBinderListStorage$BinderInfo> original = parseList(String.valueOf(deviceUin));
            for (DeviceBinderListStorage$BinderInfo info : list) {
                removeFromList(original, info);
            }
            SharedPreferences.Editor editor = getEditor();
            putList(editor, String.valueOf(deviceUin), original);
            editor.commit();
        }
    }

    /**
     * Merges rather than replaces, so stored entries missing from list are kept.
     */
    public static void saveBinders(long deviceUin, ArrayList<DeviceBinderListStorage$BinderInfo> list) {
        addBinders(deviceUin,list);
    }

    public static void clear(long deviceUin) {
        // A device uin of 0 is ignored. The key is overwritten with an empty value rather than
        // removed.
        if (deviceUin != 0) {
            SharedPreferences.Editor editor = DeviceBinderListStorage.getEditor();
            editor.putString(String.valueOf(deviceUin), "");
            editor.commit();
        }
    }

}

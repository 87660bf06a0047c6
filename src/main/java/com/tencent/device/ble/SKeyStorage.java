/*
 * Persists one key per device in private SharedPreferences, using the device address as the
 * preference key and storing the bytes as Base64 without line wrapping. loadSKey returns null when
 * nothing is stored, saveSKey overwrites any earlier value, and removeSKey deletes it.
 */
package com.tencent.device.ble;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

public class SKeyStorage {

    private static final String PREFS_NAME = "com.tencent.device.ble.skey";

    public static byte[] loadSKey(String address, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        String value = preferences.getString(address, null);
        if (value != null) {
            // Decodes with the same NO_WRAP flag that saveSKey encodes with.
            return Base64.decode(value, Base64.NO_WRAP);
        } else {
            return null;
        }
    }

    public static void saveSKey(String address, byte[] key, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(address, Base64.encodeToString(key, Base64.NO_WRAP));
        // commit writes synchronously, so the key is on disk when the method returns; the boolean
        // result is ignored.
        editor.commit();
    }

    public static void removeSKey(String address, Context context) {
        SharedPreferences preferences = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.remove(address);
        editor.commit();
    }
}

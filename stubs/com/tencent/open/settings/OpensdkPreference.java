// Stand-in for the host app's open-SDK preferences: Android SharedPreferences under the given name.
package com.tencent.open.settings;

import android.content.Context;
import android.content.SharedPreferences;

public class OpensdkPreference {
    public static SharedPreferences getSharedPreferences(Context context, String name) {
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }
}

/*
 * Turns a JSON object of label-to-password pairs into a list of WifiEntryInfo items, reading the
 * pairs either from a nested files object guarded by a count or from the top level of the object
 * itself.
 */
package com.tencent.device.qqwifi.data;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

import unnamed.WifiEntryInfo;

/**
 * 列表信息
 */
public class QWIFIList {

    /**
     * Untyped list of WifiEntryInfo; it stays null when count is present but not positive.
     */
    public ArrayList items;
    public int count;

    /**
     * 从json中加载
     */
    public void loadFromJson(JSONObject jsonObject)
    {
        try {
            // With a count key, the pairs come from the files object, so {count:2, files:{a:x,
            // b:y}} gives two entries. Without a count key, every top-level key is taken as a
            // label.
            if(jsonObject.has("count")) {
                count = jsonObject.optInt("count");
                if (count > 0) {
                    StringBuilder sb = new StringBuilder();
                    sb.append("count: ").append(count).append("\n");
                    JSONObject json = jsonObject.getJSONObject("files");
                    items = new ArrayList();
                    for (Iterator it = json.keys(); it.hasNext();) {
                        // Each entry receives this list object in its constructor; the key becomes
                        // label and its string value becomes password.
                        WifiEntryInfo entry = new WifiEntryInfo(this);
                        entry.label = (String)it.next();
                        entry.password = json.getString(entry.label);
                        sb.append(entry.label).append("  : ").append(entry.password).append("\n");
                        items.add(entry);
                    }
                }
            } else {
                items = new ArrayList();
                // Entries follow the key iteration order of the JSON object. Any failing getString
                // stops the loop, and the items added so far stay in the list.
                for (Iterator it = jsonObject.keys(); it.hasNext();) {
                    WifiEntryInfo entry = new WifiEntryInfo(this);
                    entry.label = (String)it.next();
                    entry.password = jsonObject.getString(entry.label);
                    items.add(entry);
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * One page of a directory listing with its offset, path and count, plus the parsed entries;
 * QWIFIResponse.parse builds it for action 19.
 */
package com.tencent.device.qqwifi.data;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * QWIFIFile列表
 */
public class QWIFIFileList {
    /**
     * 偏移
     */
    public int offset;
    /**
     * 路径
     */
    public String path;
    /**
     * 数量
     */
    public int count;
    /**
     * QWIFIFile集合
     */
    public QWIFIFile files[];

    /**
     * 从json中加载
     */
    public void loadFromJson(JSONObject json)
    {
        try {
            offset = json.optInt("offset");
            path = json.optString("path");
            count = json.optInt("count");
            // Entries are parsed only when count is positive; with count 0 or absent, files stays
            // null even if the array has items. When they are parsed, the array length, not count,
            // sizes files.
            if(count > 0) {
                JSONArray array = json.optJSONArray("files");
                // When files is absent, array is null, so this call throws; the catch prints it
                // and files stays null.
                if (array.length() > 0) {
                    JSONObject item;
                    int length = array.length();
                    files = new QWIFIFile[length];
                    for (int i = 0; i < length; i++) {
                        item = (JSONObject)array.get(i);
                        files[i] = new QWIFIFile();
                        files[i].loadFromJson(item);
                    }
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

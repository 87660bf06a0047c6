/*
 * One file or directory entry from a listing; QWIFIFileList creates one for each element of its
 * files array.
 */
package com.tencent.device.qqwifi.data;

import org.json.JSONObject;

/**
 * 文件类
 */
public class QWIFIFile {

    /**
     * 文件名
     */
    public String name;
    /**
     * 路径
     */
    public String path;
    /**
     * 文件类型
     */
    public int fileType;
    /**
     * 文件大小
     */
    public long size;
    /**
     * 子节点数量
     */
    public int childCount;
    /**
     * ctime and mtime are copied as raw longs with no unit conversion.
     */
    public long ctime;
    public long mtime;
    public String mime;
    /**
     * 缩略图
     */
    public String thumb;
    /**
     * 资源url
     */
    public String url;
    public int code;

    /**
     * 从json中加载
     */
    public void loadFromJson(JSONObject json)
    {
        // Only opt getters are used, so nothing throws: a missing string becomes an empty string
        // and a missing number becomes 0. For example, an entry holding only name and path ends
        // with size 0, childCount 0 and code 0.
        name = json.optString("name");
        path = json.optString("path");
        fileType = json.optInt("fileType");
        size = json.optLong("size");
        childCount = json.optInt("childCount");
        ctime = json.optLong("ctime");
        mtime = json.optLong("mtime");
        mime = json.optString("mime");
        thumb = json.optString("thumb");
        url = json.optString("url");
        code = json.optInt("code");
    }
}

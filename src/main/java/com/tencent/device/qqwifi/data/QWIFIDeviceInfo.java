/*
 * Holds the description a device returns about itself, populated from JSON by loadFromJson;
 * QWIFIResponse.parse builds one for action 0.
 */
package com.tencent.device.qqwifi.data;

import org.json.JSONObject;

/**
 * WIFI文件分享助手设备信息
 */
public class QWIFIDeviceInfo {
    /**
     * 设备名
     */
    public String deviceName;
    /**
     * 显示名
     */
    public String displayName;
    /**
     * 当前设备软件版本
     */
    public String deviceVersion;
    /**
     * QQIOT版本
     */
    public String qqiotVersion;
    /**
     * 型号pid
     */
    public String pid;
    /**
     * sn
     */
    public String sn;
    /**
     * din
     */
    public String din;
    /**
     * 所有者
     */
    public String owner;
    /**
     * home
     */
    public String home;
    /**
     * 文件类型
     */
    public String fileType;
    /**
     * 是否可写
     */
    public boolean writable;
    /**
     * 默认访问
     */
    public int defaultAccess;
    /**
     * licence
     */
    public String licence;
    /**
     * 设备icon
     */
    public String deviceIcon;
    /**
     * 保留数据
     */
    public String reservedText;
    /**
     * reservedText, reservedTextTwo and reservedFlag are not touched by loadFromJson and keep
     * their default values after it runs.
     */
    public String reservedTextTwo;
    public boolean reservedFlag;

    /**
     * 从json中加载
     */
    public void loadFromJson(JSONObject json)
    {
        // Fourteen keys are read in order with strict getters; the first missing or unconvertible
        // value throws, the trace is printed, and reading stops, so earlier fields are set and
        // later ones are left unchanged.
        try {
            deviceName = json.getString("deviceName");
            displayName = json.getString("displayName");
            deviceVersion = json.getString("deviceVersion");
            qqiotVersion = json.getString("qqiotVersion");
            pid = json.getString("PID");
            sn = json.getString("SN");
            din = json.getString("DIN");
            owner = json.getString("owner");
            home = json.getString("home");
            fileType = json.getString("fileType");
            // getBoolean and getInt throw when the value cannot be converted, which ends the
            // remaining reads.
            writable = json.getBoolean("writable");
            defaultAccess = json.getInt("defaultAccess");
            // The JSON key is Licence with a capital L, while the field is lower case.
            licence = json.getString("Licence");
            deviceIcon = json.getString("deviceIcon");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

/*
 * Plain holder for a device's binding record (owner, ids, token, mac), filled from a JSON object
 * by loadFromJson.
 */
package com.tencent.device.qqwifi.data;

import org.json.JSONObject;

/**
 * 绑定信息
 */
public class QWIFIBindInfo {
    /**
     * 所有者名
     */
    public String ownerName;
    /**
     * 所有者
     */
    public String owner;
    /**
     * 设备型号pid
     */
    public String pid;
    /**
     * 设备sn
     */
    public String sn;
    /**
     * 设备din
     */
    public String din;
    /**
     * token
     */
    public String token;
    /**
     * mac 地址
     */
    public String mac;

    /**
     * 从json中加载
     */
    public void loadFromJson(JSONObject json)
    {
        // Keys are read in order with strict getters, so the first missing key throws, the trace
        // is printed, and that field and every later one keep their previous values. PID, SN and
        // DIN are upper-case keys.
        try {
            ownerName = json.getString("ownerName");
            owner = json.getString("owner");
            pid = json.getString("PID");
            sn = json.getString("SN");
            din = json.getString("DIN");
            token = json.getString("token");
            mac = json.getString("mac");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

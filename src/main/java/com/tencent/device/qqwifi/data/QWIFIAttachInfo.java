package com.tencent.device.qqwifi.data;

import org.json.JSONObject;

/**
 * attach回包信息
 */
public class QWIFIAttachInfo {
    /**
     * The session token the device gives the attached user; later requests (detach, setusers,
     * file transfers) carry it as the session.
     */
    public String token;
    /**
     * The device's extra data for the attached user, kept as the device sends it.
     */
    public String extra;

    /**
     * 从json中加载
     */
    public void loadFromJson(JSONObject json)
    {
        // token is required: a missing key is printed and leaves both fields null. extra may be
        // absent and then reads as "".
        try {
            // A null json also lands in the catch and is printed. getString throws before extra is
            // read.
            token = json.getString("token");
            extra = json.optString("extra");
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}

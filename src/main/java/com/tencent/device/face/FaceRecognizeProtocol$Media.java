/*
 * Holds media metadata in public mutable fields, and toJson copies them into a new JSONObject on
 * each call.
 */
package com.tencent.device.face;

import org.json.JSONObject;

public class FaceRecognizeProtocol$Media {
    public String url;
    public String uuid;
    public String type;
    public String codec;
    public String publisher;
    public long ctime;
    public int height;
    public int width;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            // putOpt skips a key whose value is null, so unset strings are left out rather than
            // written.
            json.putOpt("uuid", uuid);
            json.putOpt("type", type);
            json.putOpt("codec", codec);
            json.putOpt("url", url);
            // Primitive fields always get a key, so unset ones are written as 0.
            json.put("height", height);
            json.put("width", width);
            json.put("ctime", ctime);
            json.putOpt("publisher", publisher);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}

/*
 * Holds a person's id, name and optional cover media, and toJson serializes them with the cover
 * nested in its own JSON form.
 */
package com.tencent.device.face;

import org.json.JSONObject;

public class FaceRecognizeProtocol$Person {
    public String personId;
    public String name;
    public FaceRecognizeProtocol$Media cover;

    public JSONObject toJson() {
        JSONObject json = new JSONObject();
        try {
            json.putOpt("person_id", personId);
            json.putOpt("name", name);
            // A null cover leaves the key out entirely.
            if (cover != null) {
                json.putOpt("cover", cover.toJson());
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}

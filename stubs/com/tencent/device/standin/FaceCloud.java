/*
 * Stand-in for the face-recognition service behind the host's web SSO channel ("iotlink.fr") and for
 * the host's file server that the host's file transfer uploads to (HostRemoteCalls). It keeps
 * state: the persons of each device (-Dfacepersons=din:name,... are registered and bound at the
 * start), the persons the plug-in creates, the files uploaded, and each device's bound persons.
 * The service has no face detector here: -Dfaceregion=left,top,right,bottom is the face it finds in
 * an uploaded image; without it no face is found. A request is a UniSsoServerReq whose reqdata is
 * the JSON {head, body}; the answer's rspdata is {head (the request's, with result), body}. A
 * request from another account (head account, or uin) than the signed-in one, or of a command the service does not know,
 * gets ret 1 (business failure). Results: 0 done, 1 unknown device / person / file or no face
 * found, 2 the name is taken on the device.
 */
package com.tencent.device.standin;

import com.tencent.pb.webssoagent.WebSSOAgent;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class FaceCloud {
    /** A person of a device: registered once it has a name. */
    public static class Person {
        public String personId;
        public String deviceId;
        public String name;
        public final List<String> media = new ArrayList<>();
        public String cover;
    }

    public static final Map<String, Person> persons = Collections.synchronizedMap(new LinkedHashMap<>());
    /** Each device's bound persons. */
    public static final Map<String, Set<String>> bound = Collections.synchronizedMap(new HashMap<>());
    /** The host's file server: uploaded files by uuid (MD5 of the content). */
    public static final Map<String, byte[]> files = Collections.synchronizedMap(new HashMap<>());
    /** The face the service finds in an uploaded image (left, top, right, bottom), or null. */
    public static int[] faceRegion;
    private static int nextPerson;

    /** Reads the settings and serves the face service on the host channel (CloudServer.reset()). */
    public static synchronized void serve() {
        persons.clear();
        bound.clear();
        files.clear();
        nextPerson = 1;
        faceRegion = null;
        String[] r = System.getProperty("faceregion", "").split(",");
        if (r.length == 4) {
            faceRegion = new int[4];
            for (int i = 0; i < 4; i++) {
                faceRegion[i] = Integer.parseInt(r[i].trim());
            }
        }
        for (String spec : System.getProperty("facepersons", "").split(",")) {
            String[] f = spec.split(":", 2);
            if (f.length == 2) {
                Person p = newPerson(f[0]);
                p.name = f[1];
                bind(f[0], p.personId);
            }
        }
        CloudServer.serve("iotlink.fr", FaceCloud::answer);
    }

    private static Person newPerson(String deviceId) {
        Person p = new Person();
        p.personId = deviceId + "_" + nextPerson++;
        p.deviceId = deviceId;
        persons.put(p.personId, p);
        return p;
    }

    private static void bind(String deviceId, String personId) {
        Set<String> set = bound.get(deviceId);
        if (set == null) {
            set = new LinkedHashSet<>();
            bound.put(deviceId, set);
        }
        set.add(personId);
    }

    static synchronized byte[] answer(String account, byte[] request) throws Exception {
        WebSSOAgent.UniSsoServerReq req = new WebSSOAgent.UniSsoServerReq();
        req.mergeFrom(request);
        JSONObject json = new JSONObject(req.reqdata.get());
        JSONObject head = json.getJSONObject("head");
        JSONObject body = json.optJSONObject("body");
        JSONObject rspBody = new JSONObject();
        int result = -1;
        // A request names its sender by account or, from the camera screen, by uin.
        if (account.equals(head.has("account") ? head.optString("account") : head.optString("uin"))) {
            result = handle(head.optInt("cmd"), body == null ? new JSONObject() : body, rspBody);
        }
        WebSSOAgent.UniSsoServerRsp rsp = new WebSSOAgent.UniSsoServerRsp();
        if (result < 0) {
            rsp.ret.set(1);
            rsp.errmsg.set("refused");
            return rsp.toByteArray();
        }
        rsp.ret.set(0);
        head.put("result", result);
        rsp.rspdata.set(new JSONObject().put("head", head).put("body", rspBody).toString());
        return rsp.toByteArray();
    }

    /** Answers one command into rspBody; returns its result, or -1 for a command not served. */
    private static int handle(int cmd, JSONObject body, JSONObject rspBody) throws Exception {
        switch (cmd) {
        case 1: {
            String deviceId = body.getJSONObject("new_person_req").optString("device_id");
            if (!knownDevice(deviceId)) {
                return 1;
            }
            rspBody.put("new_person_rsp", new JSONObject().put("person_id", newPerson(deviceId).personId));
            return 0;
        }
        case 2: {
            JSONObject req = body.getJSONObject("upload_media_req");
            Person p = persons.get(req.optJSONObject("person") == null ? null : req.getJSONObject("person").optString("person_id"));
            String uuid = req.optJSONObject("media") == null ? null : req.getJSONObject("media").optString("uuid");
            if (p == null || uuid == null || !files.containsKey(uuid) || faceRegion == null) {
                return 1;
            }
            p.media.add(uuid);
            JSONObject region = new JSONObject().put("left", faceRegion[0]).put("top", faceRegion[1])
                    .put("right", faceRegion[2]).put("bottom", faceRegion[3]);
            rspBody.put("upload_media_rsp", new JSONObject().put("face_list",
                    new JSONArray().put(new JSONObject().put("region", region))));
            return 0;
        }
        case 3: {
            JSONObject person = body.getJSONObject("register_person_req").getJSONObject("person");
            Person p = persons.get(person.optString("person_id"));
            String name = person.optString("name");
            if (p == null || p.media.isEmpty()) {
                return 1;
            }
            for (Person other : persons.values()) {
                if (other != p && other.deviceId.equals(p.deviceId) && name.equals(other.name)) {
                    return 2;
                }
            }
            p.name = name;
            JSONObject cover = person.optJSONObject("cover");
            p.cover = cover == null ? null : cover.optString("uuid", null);
            return 0;
        }
        case 4: {
            JSONObject binder = body.getJSONObject("bind_person_req").getJSONObject("binder");
            JSONArray ids = binder.optJSONArray("person_ids");
            for (int i = 0; ids != null && i < ids.length(); i++) {
                Person p = persons.get(ids.optString(i));
                if (p == null || p.name == null) {
                    return 1;
                }
            }
            for (int i = 0; ids != null && i < ids.length(); i++) {
                bind(binder.optString("device_id"), ids.optString(i));
            }
            return 0;
        }
        case 10: {
            Set<String> set = bound.get(body.getJSONObject("get_info_req").optString("device_id"));
            rspBody.put("get_info_rsp", new JSONObject().put("registered", set != null && !set.isEmpty()));
            return 0;
        }
        case 13: {
            JSONObject req = body.getJSONObject("merge_person_req");
            Person p = persons.get(req.optString("person_id"));
            Person target = persons.get(req.optString("target_person_id"));
            if (p == null || target == null || p.media.isEmpty()) {
                return 1;
            }
            target.media.addAll(p.media);
            persons.remove(p.personId);
            return 0;
        }
        default:
            return -1;
        }
    }

    private static boolean knownDevice(String deviceId) {
        try {
            return ShadowTencentIMEngine.devices.containsKey(Long.parseLong(deviceId));
        } catch (NumberFormatException e) {
            return false;
        }
    }
}

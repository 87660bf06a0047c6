/*
 * Stand-in for the camera cloud's CGI commands (area superav), served by CloudServer over the host's
 * web SSO channel. Answers in JSON from the request and its state:
 * - device_get_din_status: the device's cloud-storage purchase {ret, status, begin_time, end_time,
 *   cur_time} (seconds); status 0 (not bought) unless a test's own call to buy() set it;
 * - device_get_vod_GetFileInfoByName: the asked day's recordings of the device {ret, list: [{filename,
 *   url, start_time, end_time}]} (times "yyyy-MM-dd-HH-mm-ss"), from the setting
 *   -Drecordings=din@yyyy-MM-dd-HH-mm-ss@seconds@url;... (filename is din_start.mp4);
 * - get_cloud_storage_url: the play address {ret, url} of the named recording (ret 1 when unknown);
 * - app_set_ipc_visitor: type 0 records a visit (uin, nick, time), type 1 its end; {ret: 0};
 * - app_get_ipc_visitor: the device's visitors {ret, list: [{uin, nick, first_time, last_time, count}]}.
 */
package com.tencent.device.standin;

import org.json.JSONArray;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class SuperavCloud {
    /** One recording in the cloud. */
    public static class Recording {
        public long din;
        public String start;
        public String end;
        public String fileName;
        public String url;
    }

    /** One visitor of a device. */
    public static class Visit {
        public String uin;
        public String nick;
        public long firstTime;
        public long lastTime;
        public int count;
    }

    /** Per device: {status, begin_time, end_time} in seconds. */
    public static final Map<Long, long[]> purchases = Collections.synchronizedMap(new HashMap<>());
    public static final List<Recording> recordings = Collections.synchronizedList(new ArrayList<>());
    /** Per device, its visitors by uin. */
    public static final Map<Long, Map<String, Visit>> visitors = Collections.synchronizedMap(new HashMap<>());

    private SuperavCloud() {
    }

    /** A test's own purchase: status 1 bought, 2 expired, from begin to end (ms). */
    public static void buy(long din, int status, long begin, long end) {
        purchases.put(din, new long[] {status, begin / 1000, end / 1000});
    }

    /** Forgets the state, loads -Drecordings and registers the handlers. */
    public static void serve() {
        purchases.clear();
        recordings.clear();
        visitors.clear();
        for (String spec : System.getProperty("recordings", "").split(";")) {
            String[] f = spec.split("@", 4);
            if (f.length == 4) {
                Recording r = new Recording();
                r.din = Long.parseLong(f[0]);
                r.start = f[1];
                r.end = format(parse(f[1]) + Long.parseLong(f[2]) * 1000);
                r.fileName = r.din + "_" + r.start + ".mp4";
                r.url = f[3];
                recordings.add(r);
            }
        }
        CloudServer.serve("device_get_din_status", (account, request) -> {
            long[] p = purchases.get(Long.parseLong(json(request).getString("deviceUin")));
            long now = System.currentTimeMillis() / 1000;
            return answer(new JSONObject().put("ret", 0).put("status", p == null ? 0 : p[0])
                    .put("begin_time", p == null ? 0 : p[1]).put("end_time", p == null ? 0 : p[2]).put("cur_time", now));
        });
        CloudServer.serve("device_get_vod_GetFileInfoByName", (account, request) -> {
            JSONObject q = json(request);
            long din = Long.parseLong(q.getString("din"));
            JSONArray list = new JSONArray();
            synchronized (recordings) {
                for (Recording r : recordings) {
                    if (r.din == din && r.start.startsWith(q.getString("datetime"))) {
                        list.put(new JSONObject().put("filename", r.fileName).put("url", r.url)
                                .put("start_time", r.start).put("end_time", r.end));
                    }
                }
            }
            return answer(new JSONObject().put("ret", 0).put("list", list));
        });
        CloudServer.serve("get_cloud_storage_url", (account, request) -> {
            JSONObject q = json(request);
            synchronized (recordings) {
                for (Recording r : recordings) {
                    if (String.valueOf(r.din).equals(q.getString("din")) && r.fileName.equals(q.optString("filename"))) {
                        return answer(new JSONObject().put("ret", 0).put("url", r.url));
                    }
                }
            }
            return answer(new JSONObject().put("ret", 1));
        });
        CloudServer.serve("app_set_ipc_visitor", (account, request) -> {
            JSONObject q = json(request);
            long din = Long.parseLong(q.getString("din"));
            long time = Long.parseLong(q.getString("time"));
            Map<String, Visit> list = visitors.computeIfAbsent(din, k -> Collections.synchronizedMap(new LinkedHashMap<>()));
            Visit v = list.get(q.getString("uin"));
            if ("0".equals(q.optString("type"))) {
                if (v == null) {
                    v = new Visit();
                    v.uin = q.getString("uin");
                    v.firstTime = time;
                    list.put(v.uin, v);
                }
                v.nick = q.optString("nick");
                v.count++;
            }
            if (v != null) {
                v.lastTime = time;
            }
            return answer(new JSONObject().put("ret", 0));
        });
        CloudServer.serve("app_get_ipc_visitor", (account, request) -> {
            Map<String, Visit> list = visitors.get(Long.parseLong(json(request).getString("din")));
            JSONArray items = new JSONArray();
            if (list != null) {
                synchronized (list) {
                    for (Visit v : list.values()) {
                        items.put(new JSONObject().put("uin", Long.parseLong(v.uin)).put("nick", v.nick)
                                .put("first_time", v.firstTime).put("last_time", v.lastTime).put("count", v.count));
                    }
                }
            }
            return answer(new JSONObject().put("ret", 0).put("list", items));
        });
    }

    private static JSONObject json(byte[] request) throws Exception {
        return new JSONObject(new String(request, StandardCharsets.UTF_8));
    }

    private static byte[] answer(JSONObject json) {
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    private static long parse(String time) {
        try {
            return new java.text.SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").parse(time).getTime();
        } catch (java.text.ParseException e) {
            throw new IllegalArgumentException(time, e);
        }
    }

    private static String format(long time) {
        return new java.text.SimpleDateFormat("yyyy-MM-dd-HH-mm-ss").format(new java.util.Date(time));
    }
}

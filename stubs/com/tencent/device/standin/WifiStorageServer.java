/*
 * Stand-in for a Wi-Fi storage device's own HTTP server (the device, which cannot be had here): a
 * plain loopback server that answers /qqiot?cmd=... the way the plug-in's parser expects, from the
 * request and its own state, and serves and stores the device's files.
 * What the device holds is a setting (-Dwifistorage=PID:SN:deviceName:version[:owner uin], read by
 * WifiStorageInRange): its owner, din (set by cmd=bind), the attached users' sessions (cmd=attach;
 * files need one), the user list (cmd=setusers) and its files (the directory -Dwifistoragefiles, a
 * fresh one when not given). Its MAC is the access point's BSSID. It listens at the Wi-Fi gateway
 * address of the phone's network, on the port given (80, the device's HTTP port, by default).
 * The device firmware checks utoken/token with the key it shares with the plug-in (UToken.KEY); that
 * key is not known here, so the stand-in takes the tokens as they come.
 * Replies: {"code":0,"response":{...}}; a command for which the device has no session, or that it
 * does not know, gets HTTP 403 / 404.
 */
package com.tencent.device.standin;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WifiStorageServer implements Runnable {
    public String pid;
    public String sn;
    public String deviceName;
    public String version;
    public String mac;
    public volatile String owner = "";
    public volatile String ownerName = "";
    public volatile String din = "";
    /** Attached sessions mapped to the uin that attached. */
    public final Map<String, String> sessions = Collections.synchronizedMap(new LinkedHashMap<>());
    /** The user list the owner set: "uin,per,nickname" each. */
    public final List<String> users = Collections.synchronizedList(new ArrayList<>());
    /** Every request the device got, as "METHOD cmd-or-path". */
    public final List<String> requests = Collections.synchronizedList(new ArrayList<>());
    public File files;
    private final ServerSocket server;
    private final Thread acceptor;
    private int attachCount;

    public WifiStorageServer(String address, int port) throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(InetAddress.getByName(address), port));
        acceptor = new Thread(this, "wifistorage-device");
        acceptor.setDaemon(true);
        acceptor.start();
    }

    public int port() {
        return server.getLocalPort();
    }

    /** Stops listening; the address is free again once the accepting thread has ended. */
    public void close() {
        try {
            server.close();
            acceptor.join(2000);
        } catch (IOException | InterruptedException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void run() {
        while (!server.isClosed()) {
            try {
                final Socket socket = server.accept();
                Thread t = new Thread(() -> serve(socket), "wifistorage-request");
                t.setDaemon(true);
                t.start();
            } catch (IOException e) {
                return;
            }
        }
    }

    private void serve(Socket socket) {
        try (Socket s = socket) {
            InputStream in = s.getInputStream();
            String[] line = readLine(in).split(" ");
            Map<String, String> headers = new HashMap<>();
            for (String h = readLine(in); !h.isEmpty(); h = readLine(in)) {
                int colon = h.indexOf(':');
                if (colon > 0) {
                    headers.put(h.substring(0, colon).trim().toLowerCase(), h.substring(colon + 1).trim());
                }
            }
            // Only a body announced by Content-Length is read. A chunked body, which HTTP/1.1
            // allows, is not read, and the request counts as having no body.
            byte[] body = new byte[Integer.parseInt(headers.getOrDefault("content-length", "0"))];
            for (int n = 0; n < body.length; ) {
                int r = in.read(body, n, body.length - n);
                if (r < 0) {
                    break;
                }
                n += r;
            }
            // The request target may be the absolute URL (the plug-in's upload sends it so).
            String target = line.length > 1 ? line[1] : "/";
            if (target.startsWith("http://")) {
                int slash = target.indexOf('/', 7);
                target = slash < 0 ? "/" : target.substring(slash);
            }
            int q = target.indexOf('?');
            String path = q < 0 ? target : target.substring(0, q);
            Map<String, String> query = new HashMap<>();
            if (q >= 0) {
                for (String pair : target.substring(q + 1).split("&")) {
                    String[] kv = pair.split("=", 2);
                    query.put(kv[0], kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
            String cookie = headers.getOrDefault("cookie", "");
            // Only a Cookie header that starts with session= is used, and everything after it is
            // taken as the session. HTTP lets one header carry several cookies separated by "; ",
            // which then give no session, or one with the other cookies attached.
            String cookieSession = cookie.startsWith("session=") ? cookie.substring(8) : null;
            requests.add(line[0] + " " + ("/qqiot".equals(path) ? query.get("cmd") : path));
            answer(s.getOutputStream(), line[0], path, query, cookieSession, headers.get("content-type"), body);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void answer(OutputStream out, String method, String path, Map<String, String> q, String cookieSession,
                        String contentType, byte[] body) throws IOException, JSONException {
        if (!"/qqiot".equals(path)) {
            // URLDecoder decodes form data, so a + in the path becomes a space here, though in a
            // URL path + stands for itself.
            File file = new File(files, URLDecoder.decode(path, "UTF-8"));
            if (cookieSession == null || !sessions.containsKey(cookieSession)) {
                reply(out, 403, "application/json", new byte[0]);
            } else if (!file.isFile()) {
                reply(out, 404, "application/json", new byte[0]);
            } else {
                reply(out, 200, "application/octet-stream", read(file));
            }
            return;
        }
        String cmd = q.getOrDefault("cmd", "");
        String uin = q.get("uin");
        JSONObject response = new JSONObject();
        int code = 0;
        switch (cmd) {
            case "info":
                response.put("deviceName", deviceName).put("displayName", deviceName).put("deviceVersion", version)
                        .put("qqiotVersion", version).put("PID", pid).put("SN", sn).put("DIN", din).put("owner", owner)
                        .put("home", "/").put("fileType", "").put("writable", true).put("defaultAccess", 0)
                        .put("Licence", "").put("deviceIcon", "");
                break;
            case "setown":
            case "bind":
                // The first user to claim the device owns it; another user's claim is refused.
                synchronized (this) {
                    if (owner.isEmpty() || owner.equals(uin)) {
                        owner = uin;
                        if (q.containsKey("nickname")) {
                            ownerName = q.get("nickname");
                        }
                        if (q.containsKey("din")) {
                            din = q.get("din");
                        }
                    } else {
                        code = 1;
                    }
                }
                response.put("DIN", din).put("owner", owner).put("ownerName", ownerName).put("mac", mac);
                if ("bind".equals(cmd)) {
                    response.put("userType", owner.equals(uin) ? 1 : 0);
                }
                break;
            case "unbind":
                synchronized (this) {
                    boolean released = !owner.isEmpty() && owner.equals(uin);
                    if (released) {
                        owner = "";
                        ownerName = "";
                        din = "";
                        sessions.clear();
                        users.clear();
                    }
                    response.put("unbind", released ? 1 : 0);
                }
                break;
            case "attach":
                String session = md5(uin + ":" + sn + ":" + (++attachCount));
                sessions.put(session, uin);
                response.put("token", session).put("extra", owner.equals(uin) ? "1" : "0");
                break;
            case "detach":
            case "setusers":
            case "upload":
                String user = sessions.get(q.get("session"));
                if (user == null) {
                    reply(out, 403, "application/json", new byte[0]);
                    return;
                }
                if ("detach".equals(cmd)) {
                    sessions.remove(q.get("session"));
                } else if ("setusers".equals(cmd)) {
                    if (!user.equals(owner)) {
                        code = 2;
                    } else {
                        users.clear();
                        Collections.addAll(users, q.getOrDefault("users", "").split(";"));
                    }
                } else {
                    File saved = saveUpload(contentType, body, q.getOrDefault("path", "/"));
                    if (saved == null) {
                        code = 3;
                    } else {
                        response.put("name", saved.getName()).put("size", saved.length());
                    }
                }
                break;
            default:
                reply(out, 404, "application/json", new byte[0]);
                return;
        }
        byte[] json = new JSONObject().put("code", code).put("response", response).toString().getBytes(StandardCharsets.UTF_8);
        reply(out, 200, "application/json", json);
    }

    /** Stores the multipart form's file part under the given folder of the device's files. */
    private File saveUpload(String contentType, byte[] body, String folder) throws IOException {
        if (contentType == null || !contentType.contains("boundary=")) {
            return null;
        }
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).trim();
        int nameAt = text.indexOf("filename=\"");
        int dataAt = text.indexOf("\r\n\r\n", nameAt);
        int end = text.indexOf("\r\n" + boundary, dataAt);
        if (nameAt < 0 || dataAt < 0 || end < 0) {
            return null;
        }
        String name = new File(text.substring(nameAt + 10, text.indexOf('"', nameAt + 10))).getName();
        File dir = new File(files, folder);
        dir.mkdirs();
        File file = new File(dir, new String(name.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(body, dataAt + 4, end - dataAt - 4);
        }
        return file;
    }

    private static void reply(OutputStream out, int status, String type, byte[] body) throws IOException {
        // Every reply closes the connection, and serve answers one request per connection, whereas
        // HTTP/1.1 keeps a connection open by default.
        String head = "HTTP/1.1 " + status + (status == 200 ? " OK" : status == 403 ? " Forbidden" : " Not Found")
                + "\r\nContent-Type: " + type + "\r\nContent-Length: " + body.length + "\r\nConnection: close\r\n\r\n";
        out.write(head.getBytes(StandardCharsets.ISO_8859_1));
        out.write(body);
        out.flush();
    }

    private static String readLine(InputStream in) throws IOException {
        ByteArrayOutputStream line = new ByteArrayOutputStream();
        for (int c = in.read(); c >= 0 && c != '\n'; c = in.read()) {
            if (c != '\r') {
                line.write(c);
            }
        }
        return line.toString("ISO-8859-1");
    }

    private static byte[] read(File file) throws IOException {
        try (FileInputStream in = new FileInputStream(file)) {
            return in.readAllBytes();
        }
    }

    private static String md5(String text) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
                hex.append(String.format("%02x", b));
            }
            return hex.toString();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}

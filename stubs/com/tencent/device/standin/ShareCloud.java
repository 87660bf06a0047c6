/*
 * Stand-in for the device cloud's sharing CGI (a server, which cannot be had here): the commands
 * that give other accounts a device, served on CloudServer. It answers from the device SDK
 * stand-in's state (ShadowTencentIMEngine's devices and binders): only the device's administrator
 * may share it, the new binders join the device's binder list (so the engine's binder list shows
 * them), and a device takes at most -Dsharelimit binders (no limit when not given).
 * Answers are JSON: {"code":0} on success, 1 for an unknown device, 2 when the account is not the
 * administrator, 3 when the binders would pass the limit.
 */
package com.tencent.device.standin;

import com.tencent.device.datadef.DeviceInfo;

import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

public final class ShareCloud {
    private ShareCloud() {
    }

    public static void serve() {
        // Share with friends chosen in the host's picker (the device page's menu).
        CloudServer.serve("op_bindlist_public", ShareCloud::share);
        // Add members on the device's member page.
        CloudServer.serve("add_authorize_member", ShareCloud::share);
    }

    private static byte[] share(String account, byte[] request) throws Exception {
        JSONObject in = new JSONObject(new String(request, "UTF-8"));
        long din = Long.parseLong(in.getString("din"));
        long uin = Long.parseLong(account);
        JSONObject out = new JSONObject();
        DeviceInfo device = ShadowTencentIMEngine.devices.get(din);
        Map<Long, Integer> list;
        synchronized (ShadowTencentIMEngine.binders) {
            list = ShadowTencentIMEngine.binders.get(din);
            if (device != null && list == null) {
                // A device of the settings has the account as its administrator and only binder.
                list = new LinkedHashMap<>();
                list.put(uin, device.isAdmin == 1 ? 1 : 0);
                ShadowTencentIMEngine.binders.put(din, list);
            }
        }
        String[] uins = in.optString("bindlist").isEmpty() ? new String[0] : in.getString("bindlist").split(",");
        int limit = Integer.parseInt(System.getProperty("sharelimit", "0"));
        if (device == null) {
            out.put("code", 1);
        } else if (!Integer.valueOf(1).equals(list.get(uin))) {
            out.put("code", 2);
        } else if (limit > 0 && list.size() + uins.length > limit) {
            out.put("code", 3);
        } else {
            for (String member : uins) {
                list.put(Long.parseLong(member), 0);
            }
            out.put("code", 0);
        }
        return out.toString().getBytes("UTF-8");
    }
}

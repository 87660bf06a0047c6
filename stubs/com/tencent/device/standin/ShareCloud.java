/*
 * Stand-in for the device cloud's sharing services behind the host's channel (a server, which
 * cannot be had here), served on CloudServer from the device SDK stand-in's state
 * (ShadowTencentIMEngine's devices and binders):
 * - CommDevSvr.deviceInfo (web SSO) tells a public device's product, serial number and name by its
 *   din; the public devices are a setting, -Dpublicdevices=din:productId:serialNum:name,...; a din
 *   that is not one of them is answered with ret 1 and no data.
 * - op_bindlist_public and add_authorize_member (CGI) give other accounts the device: only its
 *   administrator may share it, the new binders join the device's binder list, and a device takes at
 *   most -Dsharelimit binders (no limit when not given). {"code":0} on success, 1 for an unknown
 *   device, 2 when the account is not the administrator, 3 when the binders would pass the limit.
 * - del_authorize_member (CGI: din, uinlist) takes the listed accounts off the device's binders when
 *   the caller is its administrator: code 0, else code 1.
 */
package com.tencent.device.standin;

import com.tencent.pb.webssoagent.WebSSOAgent;

import org.json.JSONObject;

import java.util.Map;

public final class ShareCloud {
    private ShareCloud() {
    }

    public static void serve() {
        // Share with friends chosen in the host's picker (the device page's menu).
        CloudServer.serve("op_bindlist_public", ShareCloud::share);
        // Add members on the device's member page.
        CloudServer.serve("add_authorize_member", ShareCloud::share);
        CloudServer.serve("CommDevSvr.deviceInfo", (account, request) -> {
            WebSSOAgent.UniSsoServerReq req = new WebSSOAgent.UniSsoServerReq().mergeFrom(request);
            String din = new JSONObject(req.reqdata.get()).optString("din");
            WebSSOAgent.UniSsoServerRsp rsp = new WebSSOAgent.UniSsoServerRsp();
            rsp.ret.set(1);
            rsp.errmsg.set("no such public device");
            for (String spec : System.getProperty("publicdevices", "").split(",")) {
                String[] f = spec.split(":", 4);
                if (f.length == 4 && f[0].equals(din)) {
                    JSONObject data = new JSONObject();
                    data.put("product_id", Integer.parseInt(f[1]));
                    data.put("dev_sn", f[2]);
                    data.put("device_name", f[3]);
                    rsp.ret.set(0);
                    rsp.errmsg.set("");
                    rsp.rspdata.set(data.toString());
                }
            }
            return rsp.toByteArray();
        });
        CloudServer.serve("del_authorize_member", (account, request) -> {
            JSONObject body = new JSONObject(new String(request));
            java.util.Map<Long, Integer> list = ShadowTencentIMEngine.bindersOfDevice(Long.parseLong(body.optString("din", "0")));
            boolean admin = list != null && Integer.valueOf(1).equals(list.get(Long.parseLong(account)));
            if (admin) {
                for (String uin : body.optString("uinlist").split(",")) {
                    if (!uin.isEmpty() && !uin.equals(account)) {
                        list.remove(Long.parseLong(uin));
                    }
                }
            }
            return new JSONObject().put("code", admin ? 0 : 1).toString().getBytes();
        });
    }

    private static byte[] share(String account, byte[] request) throws Exception {
        JSONObject in = new JSONObject(new String(request, "UTF-8"));
        long din = Long.parseLong(in.getString("din"));
        long uin = Long.parseLong(account);
        JSONObject out = new JSONObject();
        Map<Long, Integer> list = ShadowTencentIMEngine.bindersOfDevice(din);
        String[] uins = in.optString("bindlist").isEmpty() ? new String[0] : in.getString("bindlist").split(",");
        int limit = Integer.parseInt(System.getProperty("sharelimit", "0"));
        if (list == null) {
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

/*
 * Stand-in for the device cloud's sharing services behind the host's web SSO channel (issue 11):
 * CommDevSvr.deviceInfo tells a public device's product, serial number and name by its din.
 * The public devices are a setting, -Dpublicdevices=din:productId:serialNum:name,...; a din that
 * is not one of them is answered with ret 1 and no data.
 * del_authorize_member (a CGI: JSON body din, uinlist) takes the listed accounts off the device's
 * binders in the device SDK stand-in when the caller is its administrator: code 0, else code 1.
 */
package com.tencent.device.standin;

import com.tencent.pb.webssoagent.WebSSOAgent;

import org.json.JSONObject;

public final class ShareCloud {
    private ShareCloud() {
    }

    public static void serve() {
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
}

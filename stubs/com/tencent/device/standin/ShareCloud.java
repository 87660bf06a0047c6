/*
 * Stand-in for the device cloud's sharing services behind the host's web SSO channel (issue 11):
 * CommDevSvr.deviceInfo tells a public device's product, serial number and name by its din.
 * The public devices are a setting, -Dpublicdevices=din:productId:serialNum:name,...; a din that
 * is not one of them is answered with ret 1 and no data.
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
    }
}

/*
 * Stand-in for the device cloud's session service that a light-app page asks through the host's web
 * SSO channel (a server, which cannot be had here), served on CloudServer from the device SDK
 * stand-in's state (ShadowTencentIMEngine's devices and binders):
 * - IOT_Session.getDevInfo ({din, white_list_dev_flag}) tells a device's share limit, the most
 *   binders the cloud lets it have: -Dsharelimit, the same setting the share service keeps to
 *   (ShareCloud). Answered to a binder of the device as ret 0 with data {din, share_limit_count}
 *   (share_limit_count left out when no limit is set); ret 1 for an unknown device, ret 2 when the
 *   account is not one of its binders.
 */
package com.tencent.device.standin;

import com.tencent.pb.webssoagent.WebSSOAgent;

import org.json.JSONObject;

import java.util.Map;

public final class LightAppCloud {
    private LightAppCloud() {
    }

    public static void serve() {
        CloudServer.serve("IOT_Session.getDevInfo", (account, request) -> {
            WebSSOAgent.UniSsoServerReq req = new WebSSOAgent.UniSsoServerReq().mergeFrom(request);
            long din = Long.parseLong(new JSONObject(req.reqdata.get()).optString("din", "0"));
            Map<Long, Integer> list = ShadowTencentIMEngine.bindersOfDevice(din);
            WebSSOAgent.UniSsoServerRsp rsp = new WebSSOAgent.UniSsoServerRsp();
            if (list == null) {
                rsp.ret.set(1);
                rsp.errmsg.set("no such device");
            } else if (!list.containsKey(Long.parseLong(account))) {
                rsp.ret.set(2);
                rsp.errmsg.set("not a binder of the device");
            } else {
                JSONObject data = new JSONObject().put("din", String.valueOf(din));
                int limit = Integer.parseInt(System.getProperty("sharelimit", "0"));
                if (limit > 0) {
                    data.put("share_limit_count", limit);
                }
                rsp.ret.set(0);
                rsp.errmsg.set("");
                rsp.rspdata.set(data.toString());
            }
            return rsp.toByteArray();
        });
    }
}

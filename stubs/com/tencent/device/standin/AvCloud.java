/*
 * Stand-in for the device cloud's CGI that the video doorbell asks for its lock's state
 * (app_get_datapoint_v3 over the host's web SSO channel). It answers from the device stand-in's
 * state: the door lock of -Ddoors (ShadowTencentIMEngine.doors), which an unlock the doorbell
 * acknowledged has opened. An unknown device or property gets ret 1.
 * Also the public-device service's report (CommDevSvr.reportDevice over the web SSO agent): a public
 * camera (its din first in -Dpublicdevices, see ShareCloud) is taken with ret 0, any other din gets ret 1.
 */
package com.tencent.device.standin;

import com.tencent.pb.webssoagent.WebSSOAgent;

import org.json.JSONArray;
import org.json.JSONObject;

public final class AvCloud {
    private AvCloud() {
    }

    public static void serve() {
        CloudServer.serve("CommDevSvr.reportDevice", (account, request) -> {
            WebSSOAgent.UniSsoServerReq req = new WebSSOAgent.UniSsoServerReq();
            req.mergeFrom(request);
            String din = new JSONObject(req.reqdata.get()).optString("din");
            boolean known = false;
            for (String spec : System.getProperty("publicdevices", "").split(",")) {
                known |= spec.split(":")[0].equals(din);
            }
            WebSSOAgent.UniSsoServerRsp rsp = new WebSSOAgent.UniSsoServerRsp();
            rsp.ret.set(known ? 0 : 1);
            rsp.rspdata.set("{}");
            return rsp.toByteArray();
        });
        CloudServer.serve("app_get_datapoint_v3", (account, request) -> {
            JSONObject ask = new JSONObject(new String(request, "UTF-8"));
            long din = Long.parseLong(ask.getString("din"));
            JSONObject property = new JSONObject(ask.getString("data")).getJSONArray("data").getJSONObject(0);
            Integer status = ShadowTencentIMEngine.doors.get(din);
            JSONObject reply = new JSONObject();
            if (status == null || property.getInt("propertyid") != 1600006) {
                return reply.put("ret", 1).toString().getBytes("UTF-8");
            }
            JSONObject value = new JSONObject().put("val", new JSONObject().put("status", String.valueOf(status)).toString());
            JSONObject entry = new JSONObject().put("propertyid", 1600006).put("val_list", new JSONArray().put(value));
            return reply.put("ret", 0).put("list", new JSONArray().put(entry)).toString().getBytes("UTF-8");
        });
    }
}

/*
 * Turns a WebSSOAgentServlet reply into a result JSON with ssoRet, businessRet, msg, optional data
 * and a speedPoint timing object, and passes it to the requester's proxy listeners only when both
 * return codes are 0. A successful transport with bytes is parsed as UniSsoServerRsp, while
 * success without bytes and each failure code map to fixed codes and messages. Any exception is
 * logged and the reply is dropped.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.mobileqq.jsp.WebSSOAgentServlet;
import com.tencent.open.base.LogUtility;
import com.tencent.pb.webssoagent.WebSSOAgent;

import mqq.observer.BusinessObserver;

import org.json.JSONObject;

/**
 * SSo数据接收处理.
 */
class SsoResponseObserver2 implements BusinessObserver {

  /**
   * Sender whose proxy receives the dispatched result.
   */
  final FaceRecognizeSender requester;

  SsoResponseObserver2(FaceRecognizeSender requester) {
    this.requester = requester;
  }

  @Override
  public void onReceive(int type, boolean isSuccess, Bundle data) {
    try {
      LogUtility.log("DEVICE_FACE_RECOGNIZE", "ssouniagent onreceive : " + data.toString());
      JSONObject resultJSO = new JSONObject();
      // Stays -1 unless the reply has comm with proctime and the bundle carries a non-empty
      // extra_cmd.
      long serverProcessTime = -1;
      if (isSuccess) {
        // 判断返回数据完整性
        byte[] bytes = data.getByteArray("extra_data");
        if (bytes != null) {
          WebSSOAgent.UniSsoServerRsp uniSsoServerRsp = new WebSSOAgent.UniSsoServerRsp();
          uniSsoServerRsp.mergeFrom(bytes);
          if ((uniSsoServerRsp.comm.has())
              && (!TextUtils.isEmpty(data.getString("extra_cmd")))
              && (uniSsoServerRsp.comm.proctime.has())) {
            serverProcessTime = uniSsoServerRsp.comm.proctime.get();
          }
          resultJSO.put(FaceRecognizeSender.KEY_SSO_RET,
              FaceRecognizeSender.CODE_OK);
          if (uniSsoServerRsp.ret.has()) {
            resultJSO.put(FaceRecognizeSender.KEY_BUSINESS_RET,
                uniSsoServerRsp.ret.get());
          } else {
            // A reply without a ret field counts as business success and is therefore dispatched.
            resultJSO.put(FaceRecognizeSender.KEY_BUSINESS_RET, 0);
          }
          if (uniSsoServerRsp.errmsg.has()) {
            resultJSO.put(FaceRecognizeSender.KEY_MSG,
                uniSsoServerRsp.errmsg.get());
          } else {
            resultJSO.put(FaceRecognizeSender.KEY_MSG, "SSO发送成功");
          }
          // Without rspdata, the data key is absent, and JsonCallbackCaller's getString then fails
          // for that listener.
          if (uniSsoServerRsp.rspdata.has()) {
            resultJSO.put(FaceRecognizeSender.KEY_DATA,
                uniSsoServerRsp.rspdata.get());
          }
        } else {
          LogUtility.log("DEVICE_FACE_RECOGNIZE",
              "ssouniagent, onReceive, ret success but no data");
          // Success with no payload still fails the dispatch check below, because ssoRet is 255.
          resultJSO.put(FaceRecognizeSender.KEY_SSO_RET,
              FaceRecognizeSender.CODE_UNKNOWN);
          resultJSO.put(FaceRecognizeSender.KEY_BUSINESS_RET, 0);
          resultJSO.put(FaceRecognizeSender.KEY_MSG, "SSO返回数据包为空");
        }
      } else //发送失败
      {
        // Transport code 1001 maps to 201, codes 1002 and 1013 map to 202, and any other code maps
        // to 255.
        int errorCode = data.getInt("extra_result_code");
        switch (errorCode) {
          case 1001:
            resultJSO.put(FaceRecognizeSender.KEY_SSO_RET,
                FaceRecognizeSender.CODE_SEND_FAILED);
            resultJSO.put(FaceRecognizeSender.KEY_BUSINESS_RET, 0);
            resultJSO.put(FaceRecognizeSender.KEY_MSG, "MSF返回:发送失败");
            break;
          case 1002:
          case 1013:
            resultJSO.put(FaceRecognizeSender.KEY_SSO_RET,
                FaceRecognizeSender.CODE_TIMEOUT);
            resultJSO.put(FaceRecognizeSender.KEY_BUSINESS_RET, 0);
            resultJSO.put(FaceRecognizeSender.KEY_MSG, "MSF返回:超时");
            break;
          default:
            resultJSO.put(FaceRecognizeSender.KEY_SSO_RET,
                FaceRecognizeSender.CODE_UNKNOWN);
            resultJSO.put(FaceRecognizeSender.KEY_BUSINESS_RET, 0);
            resultJSO.put(FaceRecognizeSender.KEY_MSG, "未知错误");
        }
      }
      LogUtility.log("DEVICE_FACE_RECOGNIZE",
          "ssouniagent, callback Json string=" + resultJSO.toString());
      // 统计耗时
      WebSSOAgentServlet.endTime = System.currentTimeMillis();
      // Elapsed times come from the servlet's static timestamps; for example, start 0, send 40,
      // receive 240 and end 260 give total 260, pack 40, network 200 and unpack 20.
      long total =
          WebSSOAgentServlet.endTime - WebSSOAgentServlet.startTime;
      long pre =
          WebSSOAgentServlet.sendTime - WebSSOAgentServlet.startTime;
      long msf =
          WebSSOAgentServlet.receiveTime - WebSSOAgentServlet.sendTime;
      long after =
          WebSSOAgentServlet.endTime - WebSSOAgentServlet.receiveTime;
      LogUtility.log("DEVICE_FACE_RECOGNIZE",
          "ssouniagent, total=" + total + ",pre=" + pre + ",msf=" + msf
              + ",after=" + after);
      JSONObject tptj = new JSONObject();
      tptj.put("packTime", pre);
      tptj.put("SSONetworkTime", msf);
      tptj.put("unpackTime", after);
      tptj.put("serverProcessTime", serverProcessTime);
      resultJSO.put("speedPoint", tptj);
      // Only ssoRet 0 together with businessRet 0 is dispatched; any other combination is only
      // logged.
      if ((resultJSO.getInt(FaceRecognizeSender.KEY_SSO_RET)
          == FaceRecognizeSender.CODE_OK) && (resultJSO.getInt(
          FaceRecognizeSender.KEY_BUSINESS_RET) == FaceRecognizeSender.CODE_OK)) {
        requester.proxy.dispatchToListeners(new JsonCallbackCaller(this, resultJSO));
      }
    } catch (Exception e) {
      LogUtility.e("DEVICE_FACE_RECOGNIZE", "ssouniagent, onReceive, Exception: " + e);
    }
  }
}

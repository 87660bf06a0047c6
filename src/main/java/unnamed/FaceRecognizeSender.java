/*
 * Wraps a request string in a WebSSOAgent UniSsoServerReq and sends it through WebSSOAgentServlet
 * under the command given at construction. The reply goes to an SsoResponseObserver2, which uses
 * the key and code constants defined here to build its result JSON and forwards it through this
 * sender's proxy.
 */
package unnamed;

import android.os.Build;

import com.tencent.device.face.FaceRecognizeProxy;
import com.tencent.mobileqq.jsp.WebSSOAgentServlet;
import com.tencent.open.base.LogUtility;
import com.tencent.pb.webssoagent.WebSSOAgent;

import mqq.app.NewIntent;

/**
 * 面部识别发送.
 */
public class FaceRecognizeSender {

  /**
   * 业务返回码.
   */
  public static final String KEY_BUSINESS_RET = "businessRet";
  /**
   * 返回业务数据内容.
   */
  public static final String KEY_DATA = "data";
  /**
   * 返回消息.
   */
  public static final String KEY_MSG = "msg";
  /**
   * SSO返回码，正常情况0.
   */
  public static final String KEY_SSO_RET = "ssoRet";
  /**
   * 正常响应.
   */
  public static final int CODE_OK = 0;
  /**
   * 响应相关错误码.
   */
  public static final int CODE_101 = 101;
  public static final int CODE_102 = 102;
  public static final int CODE_103 = 103;
  /**
   * 发送数据失败.
   */
  public static final int CODE_SEND_FAILED = 201;
  /**
   * 数据超时.
   */
  public static final int CODE_TIMEOUT = 202;
  /**
   * 未知异常.
   */
  public static final int CODE_UNKNOWN = 255;

  /**
   * Supplies the activity whose application context builds the intent and the appInterface that
   * starts the servlet; the response observer also reaches the listeners through it.
   */
  final FaceRecognizeProxy proxy;

  /**
   * 监听的命令.
   */
  private String cmd;

  public FaceRecognizeSender(FaceRecognizeProxy proxy, String cmd) {
    this.proxy = proxy;
    this.cmd = cmd;
  }

  /**
   * Static entry point that forwards to the private sendPostData.
   */
  public static void postData(FaceRecognizeSender sender, String data) {
    sender.sendPostData(data);
  }

  /**
   * 数据发送处理.
   */
  private void sendPostData(String data) {
    LogUtility.log("DEVICE_FACE_RECOGNIZE", "ssouniagent postdata: " + data);
    WebSSOAgent.UniSsoServerReqComm reqComm = new WebSSOAgent.UniSsoServerReqComm();
    reqComm.platform.set(109L);
    reqComm.osver.set(Build.VERSION.RELEASE);
    reqComm.mqqver.set("6.5.5");
    WebSSOAgent.UniSsoServerReq uniSsoServerReq = new WebSSOAgent.UniSsoServerReq();
    uniSsoServerReq.comm.set(reqComm);
    uniSsoServerReq.reqdata.set(data);
    // The servlet intent is built on the application context rather than on proxy.activity itself.
    NewIntent intent = new NewIntent(proxy.activity.getApplicationContext(), WebSSOAgentServlet.class);
    // The command and the serialized request travel as intent extras; the observer checks
    // extra_cmd in the reply bundle.
    intent.putExtra("extra_cmd", cmd);
    intent.putExtra("extra_data", uniSsoServerReq.toByteArray());
    intent.setObserver(new SsoResponseObserver2(this));
    proxy.appInterface.startServlet(intent);
  }
}

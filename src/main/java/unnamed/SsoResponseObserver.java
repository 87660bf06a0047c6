/*
 * Turns the result of an SSO request into a JSON object for the helper's callback. On success, it
 * parses the returned bytes as a UniSsoServerRsp and copies the response's return code, message
 * and data. On failure, it maps the result code to an ssoRet value and a message. It then adds
 * timings computed from the static timestamps on WebSSOAgentServlet and calls the callback when
 * one is set.
 */
package unnamed;

import android.os.Bundle;
import android.text.TextUtils;

import com.tencent.device.utils.UniAgentHelper;
import com.tencent.mobileqq.jsp.WebSSOAgentServlet;
import com.tencent.open.base.LogUtility;
import com.tencent.pb.webssoagent.WebSSOAgent;

import mqq.observer.BusinessObserver;

import org.json.JSONObject;

public class SsoResponseObserver implements BusinessObserver
{
	final UniAgentHelper helper;
	public SsoResponseObserver(UniAgentHelper helper){
		this.helper = helper;
	}

	public void onReceive(int type, boolean success, Bundle data)
	{
		try
		{
			LogUtility.i(UniAgentHelper.TAG, "ssouniagent onreceive : "
					+ data.toString());
			JSONObject cb = new JSONObject();
			// This stays -1 unless the response has comm with proctime and the bundle carries a
			// non-empty extra_cmd.
			long serverProcessTime = -1;
			if (success)
			{
				byte[] ssodata = data.getByteArray("extra_data");
				if (ssodata != null)
				{
					WebSSOAgent.UniSsoServerRsp rsp = new WebSSOAgent.UniSsoServerRsp();
					rsp.mergeFrom(ssodata);

					if (rsp.comm.has()
							&& !TextUtils.isEmpty(data.getString("extra_cmd"))
							&& rsp.comm.proctime.has())
					{
						serverProcessTime = rsp.comm.proctime.get();
					}

					cb.put("ssoRet", 0);
					if (rsp.ret.has())
					{
						cb.put("businessRet", rsp.ret.get());
					} else
					{
						cb.put("businessRet", 0);
					}

					if (rsp.errmsg.has())
					{
						cb.put("msg", rsp.errmsg.get());
					} else
					{
						cb.put("msg", "SSO发送成功");
					}

					if (rsp.rspdata.has())
					{
						cb.put("data", rsp.rspdata.get());
					}
				} else
				{
					LogUtility.i(UniAgentHelper.TAG,
							"ssouniagent, onReceive, ret success but no data");
					cb.put("ssoRet", 0xff);
					cb.put("businessRet", 0);
					cb.put("msg", "SSO返回数据包为空");
				}
			} else
			{
				int retCode = data.getInt("extra_result_code");
				// The mapping works like this: 1001 gives ssoRet 0xc9 (201); 1002 and 1013 both
				// give 0xca (202); any other code gives 0xff (255). Every case sets businessRet to
				// 0.
				if (retCode == 1001)
				{
					cb.put("ssoRet", 0xc9);
					cb.put("businessRet", 0);
					cb.put("msg", "MSF返回:发送失败");
				} else if ((retCode == 1002) || (retCode == 1013))
				{
					cb.put("ssoRet", 0xca);
					cb.put("businessRet", 0);
					cb.put("msg", "MSF返回:超时");
				} else
				{
					cb.put("ssoRet", 0xff);
					cb.put("businessRet", 0);
					cb.put("msg", "未知错误");
				}
			}
			LogUtility.i(UniAgentHelper.TAG,
					"ssouniagent, callback Json string=" + cb.toString());
			WebSSOAgentServlet.endTime = System.currentTimeMillis();
			// For example, start 0, send 5, receive 105 and end 110 give pre 5, msf 100, after 5
			// and total 110. Only the three parts go into speedPoint; total is only logged.
			long total = WebSSOAgentServlet.endTime
					- WebSSOAgentServlet.startTime;
			long pre = WebSSOAgentServlet.sendTime
					- WebSSOAgentServlet.startTime;
			long msf = WebSSOAgentServlet.receiveTime
					- WebSSOAgentServlet.sendTime;
			long after = WebSSOAgentServlet.endTime
					- WebSSOAgentServlet.receiveTime;
			LogUtility.i(UniAgentHelper.TAG, "ssouniagent, total=" + total
					+ ",pre=" + pre + ",msf=" + msf + ",after=" + after);
			JSONObject speedPoint = new JSONObject();
			speedPoint.put("packTime", pre);
			speedPoint.put("SSONetworkTime", msf);
			speedPoint.put("unpackTime", after);
			speedPoint.put("serverProcessTime", serverProcessTime);
			cb.put("speedPoint", speedPoint);
			if(UniAgentHelper.getCallback(helper)!= null){
				UniAgentHelper.getCallback(helper).onResult(cb);
			}
		} catch (Exception e)
		{
			// Any exception ends up here, including the one from data.toString() when data is
			// null, and the callback is then not called.
			LogUtility.e(UniAgentHelper.TAG,
					"ssouniagent, onReceive, Exception: " + e);
		}
	}
}

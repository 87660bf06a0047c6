/*
 * Adapts one SSO result JSON to the callback interface: when invoked with a listener, it casts it
 * to FaceRecognizeRspListener and hands it the result's data string.
 */
package unnamed;

import com.tencent.device.face.callback.FaceRecognizeRspListener;
import com.tencent.device.face.callback.ICallbackHelper$Caller;
import com.tencent.qphone.base.util.QLog;

import org.json.JSONObject;

class JsonCallbackCaller implements ICallbackHelper$Caller {

  final SsoResponseObserver2 observer;
  final JSONObject json;

  JsonCallbackCaller(SsoResponseObserver2 observer, JSONObject json) {
    this.observer = observer;
    this.json = json;
  }

  @Override
  public void onCallback(Object paramCallback) {
    handleResponse((FaceRecognizeRspListener) paramCallback);
  }


  public void handleResponse(FaceRecognizeRspListener respListener) {
    try {
      // getString throws when data is absent, as for a reply without rspdata; the catch then skips
      // the dispatch for that listener.
      String data = json.getString("data");
      if (QLog.isColorLevel()) {
        QLog.d("DEVICE_FACE_RECOGNIZE", 2, "receive json:" + data);
      }
      respListener.dispatchResponse(data);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }


}

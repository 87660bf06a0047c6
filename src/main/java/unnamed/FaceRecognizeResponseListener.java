/*
 * Handles face-recognition server replies for a FaceRegisterActivity, with one method per reply
 * type; each reads head.result and either advances the registration or posts a message code to the
 * activity's messageHandler. Type 1 stores the new person id and, when fromSource is 0, starts an
 * image upload tagged with a fresh sequence that is recorded in the shared static
 * pendingImagePaths and pendingFaceTasks. Type 2 takes the face region from the upload reply and
 * requests a head-icon crop, type 3 moves on to binding the person, and type 13 closes the
 * activity or re-enables the commit controls. The remaining types are ignored.
 */
package unnamed;

import android.text.TextUtils;

import com.tencent.device.face.FaceRecognizeProtocol;
import com.tencent.device.face.FaceRegisterActivity;
import com.tencent.device.face.callback.FaceRecognizeRspListener;
import com.tencent.mobileqq.widget.QQToast;
import com.tencent.qphone.base.util.QLog;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 人脸识别响应监听处理.
 */
public class FaceRecognizeResponseListener extends FaceRecognizeRspListener {

  /**
   * Activity that the non-empty callbacks read and update through its static helpers and
   * messageHandler.
   */
  final FaceRegisterActivity activity;

  public FaceRecognizeResponseListener(FaceRegisterActivity activity) {
    this.activity = activity;
  }

  /**
   * 创建响应 监听<1>.
   */
  @Override
  protected void onType1(JSONObject paramJSONObject) {
    JSONObject headJSO = paramJSONObject.optJSONObject("head");
    if (headJSO.optInt("result") == 0) {
      FaceRecognizeProtocol.NewPersonRsp newPersonRsp = FaceRecognizeProtocol.NewPersonRsp
          .fromJson(paramJSONObject.optJSONObject("body"));
      FaceRegisterActivity.setPersonId(activity, newPersonRsp.personId);
      if (FaceRegisterActivity.getFromSource(activity) == 0) {
        // The upload sequence is the next request sequence plus 1111; if that call returned 5, the
        // key is 1116.
        long uniseq = FaceRegisterActivity.nextRequestSeq() + 1111;
        FaceRegisterActivity.startUploadImage(activity, uniseq,
            FaceRegisterActivity.getFilePath(activity));
        // The same uniseq passed to startUploadImage keys both shared collections.
        FaceRegisterActivity.pendingImagePaths
            .put(uniseq, FaceRegisterActivity.getFilePath(activity));
        FaceRegisterActivity.pendingFaceTasks.add(uniseq);
      }
    } else {
      activity.messageHandler.sendEmptyMessage(6);
    }
  }

  /**
   * 上传媒体响应<2>.
   */
  @Override
  protected void onType2(JSONObject paramJSONObject) {
    if (QLog.isColorLevel()) {
      QLog.d("smartdevice::FaceRegisterActivity.app_activity", 2, "onUploadMedia : " + paramJSONObject.toString());
    }
    JSONObject headJSO = paramJSONObject.optJSONObject("head");
    if (headJSO.optInt("result") == 0) {
      // 多张照片注册
      if (FaceRegisterActivity.getRegisterMode(activity) == 1) {
        // In mode 1 each successful upload bumps the shared static sequence, and the crop runs
        // only once it reaches 3 while the face media has no url yet; if the sequence started at
        // 0, that is the third success.
        FaceRegisterActivity.nextSequence();
        if (FaceRegisterActivity.getSequence() >= 3) {
          if (TextUtils
              .isEmpty(FaceRegisterActivity.getFaceMedia(activity).url)) {
            JSONObject body = paramJSONObject.optJSONObject("body");
            JSONObject uploadRspJSO = body.optJSONObject("upload_media_rsp");
            JSONArray faceList = uploadRspJSO.optJSONArray("face_list");
            JSONObject faceJSO = faceList.optJSONObject(0);
            JSONObject region = faceJSO.optJSONObject("region");
            FaceRegisterActivity.setRectJson(activity, region.toString());
            if (QLog.isColorLevel()) {
              QLog.d("smartdevice::FaceRegisterActivity.app_activity", 2,
                  "coverMedia  paramJO: " + paramJSONObject + "   rect: " + FaceRegisterActivity.getRectJson(activity));
            }
            FaceRegisterActivity.requestCropHeadIcon(activity, headJSO);
          }
        }
      } else if (FaceRegisterActivity.getRegisterMode(activity) == 0) {
        // Mode 0 uses the single upload directly: the region of the first face in
        // upload_media_rsp.face_list becomes the rect JSON before the crop request.
        JSONObject body = paramJSONObject.optJSONObject("body");
        JSONObject uploadRspJSO = body.optJSONObject("upload_media_rsp");
        JSONArray faceList = uploadRspJSO.optJSONArray("face_list");
        JSONObject faceJSO = faceList.optJSONObject(0);
        JSONObject region = faceJSO.optJSONObject("region");
        FaceRegisterActivity.setRectJson(activity, region.toString());
        FaceRegisterActivity.requestCropHeadIcon(activity, headJSO);
      }
    } else if (FaceRegisterActivity.getRegisterMode(activity) == 0) {
      // A failed upload posts message 6 only in mode 0; in mode 1 a failure posts nothing.
      activity.messageHandler.sendEmptyMessage(6);
    }
  }

  /**
   * 注册人员<3>.
   */
  @Override
  protected void onType3(JSONObject paramJSONObject) {
    if (QLog.isColorLevel()) {
      QLog.d("smartdevice::FaceRegisterActivity.app_activity", 2, "onRegisterPerson : " + paramJSONObject.toString());
    }
    JSONObject headJSO = paramJSONObject.optJSONObject("head");
    // Result 0 posts message 2 and then requests binding; result 2 posts 7 and any other result
    // posts 5, and neither goes on to binding.
    if (headJSO.optInt("result") == 0) {
      activity.messageHandler.sendEmptyMessage(2);
      FaceRegisterActivity.requestBindPerson(activity);
    } else if (headJSO.optInt("result") == 2) {
      activity.messageHandler.sendEmptyMessage(7);
    } else {
      activity.messageHandler.sendEmptyMessage(5);
    }
  }

  /**
   * 人脸库合并<13>.
   */
  @Override
  protected void onType13(JSONObject paramJSONObject) {
    if (QLog.isColorLevel()) {
      QLog.d("smartdevice::FaceRegisterActivity.app_activity", 2, "onMergePerson : " + paramJSONObject.toString());
    }
    JSONObject headJSO = paramJSONObject.optJSONObject("head");
    if (headJSO.optInt("result") == 0) {
      //发送成功.
      QQToast.makeText(activity, "添加成功", 1).show();
      activity.finish();
    } else {
      QQToast.makeText(activity, "添加失败，请稍后重试", 1).show();
      FaceRegisterActivity.getCommitButton(activity).setText("提交");
      // On failure the button text is restored and the controls are re-enabled, so the form can be
      // submitted again.
      FaceRegisterActivity.enableControls(activity, (Boolean) true);
    }
  }

  /**
   * Types 4, 5, 6, 7, 10 and 11 are accepted but ignored.
   */
  @Override
  protected void onType4(JSONObject paramJSONObject) {
  }

  @Override
  protected void onType5(JSONObject paramJSONObject) {
  }

  @Override
  protected void onType6(JSONObject paramJSONObject) {
  }

  @Override
  protected void onType7(JSONObject jsonObject) {
  }

  @Override
  protected void onType10(JSONObject jsonObject) {
  }

  @Override
  protected void onType11(JSONObject jsonObject) {
  }

}

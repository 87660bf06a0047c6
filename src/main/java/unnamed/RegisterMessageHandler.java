/*
 * Handles the codes that FaceRegisterActivity code posts by showing a 3-second toast and then
 * changing controls, the timer or the activity's lifetime. Code 1 is the capture-finished step.
 * Code 2 is success, code 3 is upload failure and code 4 is a timeout. Codes 5 and 7 reset the
 * commit button. Code 6 is a request failure.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import com.tencent.device.face.FaceRegisterActivity;
import com.tencent.device.utils.SmartDeviceReport;
import com.tencent.mobileqq.widget.QQToast;

public class RegisterMessageHandler extends Handler
{
  final FaceRegisterActivity activity;

  public RegisterMessageHandler(FaceRegisterActivity paramFaceRegisterActivity)
  {
    this.activity = paramFaceRegisterActivity;
  }

  @Override
  public void handleMessage(Message paramMessage)
  {
    String str;
    switch (paramMessage.what)
    {
    case 1:
      // Code 1 stops the activity timer before the name-entry controls are enabled.
      FaceRegisterActivity.cancelActivityTimer(this.activity);
      str = "请输入用户名。";
      FaceRegisterActivity.enableControls(this.activity, Boolean.valueOf(true));
      // In mode 1, fromSource decides the text: source 2 shows a plain scan-done message, and
      // other sources also ask for a user name. The capture view is then hidden and cleaned up.
      if (FaceRegisterActivity.getRegisterMode(this.activity) == 1)
      {
        str = "扫描完毕。请输入用户名。";
        if (FaceRegisterActivity.getFromSource(this.activity) == 2)
          str = "扫描完毕。";
        FaceRegisterActivity.getHeadGifView(this.activity).setVisibility(8);
        FaceRegisterActivity.requestSyncVideoController(this.activity);
        FaceRegisterActivity.requestCleanupCapture(this.activity);
      }
      QQToast.makeText(this.activity, str, 3000).show();
      break;
    case 2:
      str = "恭喜你，注册成功！！";
      if (FaceRegisterActivity.getFromSource(this.activity) == 2)
        str = "添加成功";
      QQToast.makeText(this.activity, str, 3000).show();
      // Only source 1 is reported. The device id has to parse as a long here, or Long.parseLong
      // throws NumberFormatException.
      if (FaceRegisterActivity.getFromSource(this.activity) == 1)
        SmartDeviceReport.report(this.activity.appInterface, Long.parseLong(FaceRegisterActivity.getDeviceId(this.activity)), "FR_RegisterSucc", 1, 0, 0);
      this.activity.finish();
      break;
    case 3:
      QQToast.makeText(this.activity, "上传失败！请稍后重试。", 3000).show();
      this.activity.finish();
      break;
    case 4:
      // Codes 1 and 4 are the only ones that cancel the timer.
      FaceRegisterActivity.cancelActivityTimer(this.activity);
      QQToast.makeText(this.activity, "提交超时，请稍后再试。", 3000).show();
      this.activity.finish();
      break;
    case 5:
      QQToast.makeText(this.activity, "提交失败，请稍后再试！", 3000).show();
      // The button text and enabled controls are restored so the user can submit again without
      // leaving.
      FaceRegisterActivity.getCommitButton(this.activity).setText("提交");
      FaceRegisterActivity.enableControls(this.activity, Boolean.valueOf(true));
      break;
    case 6:
      // In mode 0 a request failure ends the activity; in other modes only a toast is shown and
      // the activity stays open.
      if (FaceRegisterActivity.getRegisterMode(this.activity) == 0)
      {
        if (FaceRegisterActivity.getFromSource(this.activity) == 2)
          QQToast.makeText(this.activity, "人脸无法添加！", 3000).show();
        else
          QQToast.makeText(this.activity, "人脸无法注册！", 3000).show();
        this.activity.finish();
        break;
      }
      QQToast.makeText(this.activity, "请求失败，请稍后重试！", 3000).show();
      break;
    case 7:
      FaceRegisterActivity.getTipText(this.activity).setVisibility(0);
      FaceRegisterActivity.getCommitButton(this.activity).setText("提交");
      FaceRegisterActivity.enableControls(this.activity, Boolean.valueOf(true));
      break;
    default:
      break;
    }
    // The super call runs for every code, unknown ones included.
    super.handleMessage(paramMessage);
  }
}

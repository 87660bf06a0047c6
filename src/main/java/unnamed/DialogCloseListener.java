/*
 * Dialog button handler that calls FaceRegisterActivity.requestSyncVideoController for the task's
 * activity, dismisses the dialog, then finishes that activity.
 */
package unnamed;

import android.content.DialogInterface;

import com.tencent.device.face.FaceRegisterActivity;

/**
 * 对话框关闭响应监听.
 */
class DialogCloseListener implements DialogInterface.OnClickListener {

  /**
   * 容器.
   */
  final RegisterTimeoutTask task;

  DialogCloseListener(RegisterTimeoutTask task) {
    this.task = task;
  }

  /**
   * 处理关闭动作.
   */
  public void onClick(DialogInterface dialog, int which) {
    FaceRegisterActivity.requestSyncVideoController(task.activity);
    dialog.dismiss();
    task.activity.finish();
  }
}

/*
 * Runnable that asks the IPC remote to run the file-transfer command, packing the command name,
 * local path, device id as peer and the upload sequence into a Bundle for postInvokeRemoteCmd.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.device.face.FaceRegisterActivity;

/**
 * 上传到后台.
 */
public class UploadTask2 implements Runnable {

  final FaceRegisterActivity activity;
  final String localPath;
  /**
   * Upload sequence sent as the Uniseq extra.
   */
  final long uniSeq;

  public UploadTask2(FaceRegisterActivity activity, String localPath, long uniSeq) {
    this.activity = activity;
    this.localPath = localPath;
    this.uniSeq = uniSeq;
  }

  public void run() {
    Bundle reqInfo = new Bundle();
    reqInfo.putString("invoke_cmd", "invokeCmdTransFileController");
    reqInfo.putString("LocalPath", localPath);
    reqInfo.putString("PeerUin", FaceRegisterActivity.getDeviceId(activity));
    reqInfo.putLong("Uniseq", uniSeq);
    ((FaceRegisterActivity) activity).appInterface.getIpcRemote().postInvokeRemoteCmd(reqInfo);
  }

}

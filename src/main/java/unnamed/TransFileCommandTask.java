/*
 * Runnable that asks the remote process, over the app interface's IPC channel, to run its file
 * transfer command for one local file, addressed to the view's account and tagged with a uniseq.
 */
package unnamed;

import android.os.Bundle;

import com.tencent.device.av.DeviceGLRootView;

public class TransFileCommandTask implements Runnable {
    final DeviceGLRootView view;
	final String localPath;	
    final long uniseq;
    
    public TransFileCommandTask(DeviceGLRootView view ,String localPath, long uniseq) {
		this.view = view;
        this.localPath = localPath;
        this.uniseq = uniseq;
	}
    
   @Override
    public void run() {
		Bundle bundleData = new Bundle();
		bundleData.putString("invoke_cmd", "invokeCmdTransFileController");
		bundleData.putString("LocalPath", localPath);
		// The peer is read from the view when the task runs, not when it is created.
		bundleData.putString("PeerUin", DeviceGLRootView.getAccountId(view));
		bundleData.putLong("Uniseq", uniseq);
		DeviceGLRootView.getAppInterface(view).getIpcRemote().postInvokeRemoteCmd(bundleData);
    }
}

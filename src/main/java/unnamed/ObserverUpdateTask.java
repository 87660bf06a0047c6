package unnamed;

import com.tencent.device.av.VideoActivity;

/**
 * Runs on the UI thread after the IPC remote reports a change (the device's unread message count)
 * and refreshes the red dot of the chat button.
 */
public class ObserverUpdateTask implements Runnable {

	final VideoActivity act;
	public ObserverUpdateTask(VideoActivity act) {
		this.act = act;
	}

	@Override
	public void run() {
		// This runs without checking whether the activity is finishing.
		VideoActivity.updateUnreadRedDot(act);
	}
}

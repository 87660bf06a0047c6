/*
 * Re-enables the video definition control on the receiver's activity; it is posted with a delay
 * after another user changes the definition.
 */
package unnamed;

import com.tencent.device.av.VideoActivity;

class AdjustDoneRunnable implements Runnable
{
	final VideoActivityReceiver receiver;

	AdjustDoneRunnable(VideoActivityReceiver paramVideoActivityReceiver)
	{
		receiver = paramVideoActivityReceiver;
	}

	public void run()
	{
		VideoActivity.setDefinitionEnabled(receiver.activity, true);
	}
}

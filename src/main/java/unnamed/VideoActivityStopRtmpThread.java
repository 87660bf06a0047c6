/*
 * Thread that calls the engine's stopRtmp off the caller's thread; the activity passed in is
 * stored but not used by run.
 */
package unnamed;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.av.VideoActivity;

public class VideoActivityStopRtmpThread extends Thread
{
	final VideoActivity act;
	public VideoActivityStopRtmpThread(VideoActivity act) {
		this.act = act;
	}
	
  @Override
  public void run()
  {
	  TencentIMEngine.stopRtmp();
  }
}

/*
 * Rebuilds the activity's list of recorded time ranges from a data point's value and updates the
 * timeline widgets to match. The task is posted to the activity's UI handler, so the shared range
 * list and the views change on that handler's thread. History counts as available only when
 * TimeLineDataManager.sdcardFlag is 1.
 */
package unnamed;

import com.tencent.device.JNICallCenter.DataPoint;
import com.tencent.device.av.TimeLineDataManager;
import com.tencent.device.av.VideoActivity;
import com.tencent.qphone.base.util.QLog;

class TimeLineUpdateTask implements Runnable
{
	final VideoActivityReceiver receiver;
	final DataPoint dataPoint;

	TimeLineUpdateTask(VideoActivityReceiver paramVideoActivityReceiver, DataPoint paramDataPoint)
	{
		receiver = paramVideoActivityReceiver;
		dataPoint = paramDataPoint;
	}

	public void run()
	{
		// The list is cleared before parsing, so the new ranges replace the old ones instead of
		// adding to them.
		VideoActivity.getTimeRanges(receiver.activity).clear();
		VideoActivity.getTimeRanges(receiver.activity).addAll(TimeLineDataManager.parseRangeList(dataPoint.mValue));
		if (TimeLineDataManager.sdcardFlag == 1) {
			VideoActivity.setHistoryAvailable(receiver.activity, true);
		} else {
			VideoActivity.setHistoryAvailable(receiver.activity, false);
		}
		if (receiver.activity.isVideoPlaying) {
			VideoActivity.refreshTimeLine(receiver.activity);
		}
		if (VideoActivity.hasTimeLine(receiver.activity))
		{
			// 8 is View.GONE. The timeline accepts touches only while video is playing; otherwise
			// it keeps whatever touch state it had before.
			VideoActivity.getNoTimeLineView(receiver.activity).setVisibility(8);
			if (VideoActivity.getNoTimeLineTip(receiver.activity) != null) {
				VideoActivity.getNoTimeLineTip(receiver.activity).setVisibility(8);
			}
			if (receiver.activity.isVideoPlaying) {
				VideoActivity.getTimeLine(receiver.activity).setTouchEnabled(true);
			}
		}
		else
		{
			VideoActivity.showNoTimeLine(receiver.activity);
			VideoActivity.getTimeLine(receiver.activity).setTouchEnabled(false);
		}
		if (QLog.isColorLevel()) {
			QLog.d("smartdevice::av.video_activity", 2, "dp value : " + dataPoint.mValue);
		}
	}
}

/*
 * Comparator for playback time ranges that reverses the order given by compareStartTo by swapping
 * its arguments.
 */
package unnamed;

import com.tencent.device.av.VideoItemTimeRange;

import java.util.Comparator;

/**
 * 通过 VideoItemTimeRangeComparator 的 compare 方法，使回放视频按时间从新到旧进行排序
 * */
public final class VideoItemTimeRangeComparator implements Comparator {
	
	@Override
	public int compare(Object o1, Object o2) {
        VideoItemTimeRange p1 = (VideoItemTimeRange) o1;
        VideoItemTimeRange p2 = (VideoItemTimeRange) o2;
        return compareTimeRange(p1, p2);
    }
	
	public int compareTimeRange(VideoItemTimeRange vir1, VideoItemTimeRange vir2)
	{
		// Calling compareStartTo on the second item inverts its result, so the item compareStartTo
		// would put first sorts last.
		return vir2.compareStartTo(vir1);
	}
}

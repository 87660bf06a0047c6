/*
 * Time range ordered by start only; end is ignored, so ranges with equal starts compare as equal.
 */
package com.tencent.device.av;

public class VideoItemTimeRange implements Comparable {
    public long endTime;
    public long startTime;

    @Override
    public int compareTo(Object another) {
        return compareStartTo((VideoItemTimeRange) another);
    }

    public int compareStartTo(VideoItemTimeRange another) {
        // Returns the sign of the start difference, so 5000 against 3000 gives 1.
        return this.startTime - another.startTime == 0 ? 0 : this.startTime - another.startTime < 0 ? -1 : 1;
    }
}

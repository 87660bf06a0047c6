/*
 * Describes one video clip: its name, a url and a cloud URL, and start and end times as numbers
 * and strings. Instances sort by start time through compareTo, while equals matches on name alone,
 * so two clips can be equal yet sort apart. copyFrom overwrites every field from another instance.
 */
package com.tencent.device.superav.model;

public class VideoUrlInfo
    implements Comparable
{
    public String cloudUrl;
    public long endTime;
    public String endTimeStr;
    public boolean hasCloudUrl;
    public String name;
    public long startTime;
    public String startTimeStr;
    public String url;

    @Override
    public int compareTo(Object paramObject)
    {
        // Casts the argument, so comparing with a non-VideoUrlInfo throws ClassCastException;
        // order is ascending start time.
        return compareStartTime((VideoUrlInfo)paramObject);
    }

    public void copyFrom(VideoUrlInfo paramVideoUrlInfo)
    {
        this.name = paramVideoUrlInfo.name;
        this.cloudUrl = paramVideoUrlInfo.cloudUrl;
        this.startTime = paramVideoUrlInfo.startTime;
        this.endTime = paramVideoUrlInfo.endTime;
        this.url = paramVideoUrlInfo.url;
        this.startTimeStr = paramVideoUrlInfo.startTimeStr;
        this.endTimeStr = paramVideoUrlInfo.endTimeStr;
        this.hasCloudUrl = paramVideoUrlInfo.hasCloudUrl;
    }

    public int compareStartTime(VideoUrlInfo paramVideoUrlInfo)
    {
        // Compares with < and > instead of subtracting, as a long difference cast to int could
        // overflow; e.g. 5 vs 9 gives -1.
        if (this.startTime < paramVideoUrlInfo.startTime)
            return -1;
        if (this.startTime > paramVideoUrlInfo.startTime)
            return 1;
        return 0;
    }

    @Override
    public boolean equals(Object paramObject)
    {
        if ((paramObject instanceof VideoUrlInfo))
            return this.name.equals(((VideoUrlInfo)paramObject).name);
        return false;
    }

    @Override
    public String toString()
    {
        return "name = " + this.name + " ; startTime = " + this.startTime + " ; endTime = " + this.endTime + " ; url = " + this.url + " ; startTimeStr = " + this.startTimeStr + " ; endTimeStr = " + this.endTimeStr + " ; cloudUrl = " + this.cloudUrl;
    }
}

package com.tencent.device.superav.model;

/**
 * Visit statistics: first and last visit times and the count.
 */
public class Visitor
{
    public long firstVisitTime;
    public long lastVisitTime;
    public int visitCount;
}

package com.tencent.device.superav.model;

/**
 * Visit statistics: first and last visit times and the count.
 */
public class Visitor
{
    // Who visited: the account and its nickname.
    public long uin;
    public String nick;
    public long firstVisitTime;
    public long lastVisitTime;
    public int visitCount;
}

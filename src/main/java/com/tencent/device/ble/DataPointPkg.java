/*
 * Holds a data point together with the sequence number and timestamp the caller supplies; the
 * constructor only stores them.
 */
package com.tencent.device.ble;

import com.tencent.device.JNICallCenter.DataPoint;

public class DataPointPkg {
    public DataPoint dataPoint;
    public int seqNo;
    public long timestamp;

    public DataPointPkg(DataPoint dataPoint, int seqNo, long timestamp) {
        this.dataPoint = dataPoint;
        this.seqNo = seqNo;
        this.timestamp = timestamp;
    }
}

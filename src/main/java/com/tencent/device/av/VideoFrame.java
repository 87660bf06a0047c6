/*
 * Holds a single frame timestamp and nothing else.
 */
package com.tencent.device.av;

public class VideoFrame {
    public long timestamp;
}

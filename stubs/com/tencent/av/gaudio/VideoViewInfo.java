// Stand-in for the AV SDK's request for one member's video stream.
package com.tencent.av.gaudio;

public class VideoViewInfo {
    public long uin;
    public int videoType;
    public boolean isBigVideo;
}

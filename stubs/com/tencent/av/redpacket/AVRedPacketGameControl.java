// Stand-in for the host AV red-packet game: no game runs here.
package com.tencent.av.redpacket;

public class AVRedPacketGameControl {
    public void release() {
    }
}

// Stand-in for the TMG AV SDK's signalling-channel switch: keeps the channel type it is given.
package com.tencent.TMG.channel;

public class AVChannelManager {
    private static int imChannelType;

    public static void setIMChannelType(int type) {
        imChannelType = type;
    }

    public static int getIMChannelType() {
        return imChannelType;
    }
}

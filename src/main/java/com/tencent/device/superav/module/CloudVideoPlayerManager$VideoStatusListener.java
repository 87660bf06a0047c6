/*
 * Single callback that receives the play request whose video status changed.
 */
package com.tencent.device.superav.module;

public abstract interface CloudVideoPlayerManager$VideoStatusListener
{
    public abstract void onVideoStatusChanged(CloudVideoPlayerManager$VideoPlayParam paramVideoPlayParam);
}

package com.tencent.device.superav.module;

import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.device.superav.model.VideoUrlInfo;
import com.tencent.device.superav.ui.VideoTimeLineLayout;

/**
 * One web playback request with its views, clip and start time.
 */
public class CloudWebVideoPlayerManager$VideoPlayParam
{
    public RelativeLayout container;
    public boolean fullScreen;
    public ImageView playButton;
    public long startTime;
    public VideoUrlInfo videoInfo;
    public VideoTimeLineLayout timeLine;
}

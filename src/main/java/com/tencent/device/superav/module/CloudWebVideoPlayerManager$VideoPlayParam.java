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
    public RelativeLayout videoLayout;
    public boolean fullScreen;
    public ImageView playButton;
    public long startPosition;
    public VideoUrlInfo videoInfo;
    public VideoTimeLineLayout timeLineLayout;
    // Set when the user paused by dragging the time line.
    public boolean paused;
    // The page's playback position in the clip, in ms.
    public long position;
}

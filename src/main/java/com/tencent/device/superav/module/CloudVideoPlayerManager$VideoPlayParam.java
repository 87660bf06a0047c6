package com.tencent.device.superav.module;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.tencent.device.superav.model.VideoUrlInfo;
import com.tencent.device.superav.ui.VideoTimeLineLayout;

/**
 * Everything one native playback needs: host container, button, timeline, clip and listener.
 */
public class CloudVideoPlayerManager$VideoPlayParam
{
    public RelativeLayout videoLayout;
    public boolean fullScreen;
    public int mode;
    public ImageView playButton;
    public View videoView;
    public VideoUrlInfo videoInfo;
    public CloudVideoPlayerManager$VideoStatusListener statusListener;
    public VideoTimeLineLayout timeLineLayout;
    // Where in the clip playback starts, in ms.
    public int startPosition;
    // Set when the user paused by dragging the time line.
    public boolean stopped;
    // Whether the manager shows its play button and player for this request.
    public boolean enabled = true;
}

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
    public RelativeLayout container;
    public boolean fullScreen;
    public int mode;
    public ImageView playButton;
    public View playerView;
    public VideoUrlInfo videoInfo;
    public CloudVideoPlayerManager$VideoStatusListener statusListener;
    public VideoTimeLineLayout timeLine;
}

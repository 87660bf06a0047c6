// Stand-in for the TVK media player SDK's factory of players and video views.
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

public interface TVK_IProxyFactory {
    TVK_IMediaPlayer createMediaPlayer(Context context, IVideoViewBase videoView);

    IVideoViewBase createVideoView(Context context);

    IVideoViewBase createVideoView_Scroll(Context context);
}

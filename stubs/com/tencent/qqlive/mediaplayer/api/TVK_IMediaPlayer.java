// Stand-in for the TVK media player SDK's player contract: opening a URL, play state, position,
// mute and the player's callbacks. TVK_SDKMgr's factory makes a stand-in player that keeps this
// state and decodes nothing.
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;
import android.graphics.Bitmap;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

/**
 * Groups the player's callbacks as nested listener interfaces beside the calls that open a URL,
 * drive playback, report state and position, mute, and capture frames.
 */
public interface TVK_IMediaPlayer {
    interface OnCaptureImageListener {
        void onCaptureImageSucceed(TVK_IMediaPlayer player, int id, int width, int height, Bitmap bitmap);

        void onCaptureImageFailed(TVK_IMediaPlayer player, int id, int errCode);
    }

    interface OnCompletionListener {
        void onCompletion(TVK_IMediaPlayer player);
    }

    interface OnErrorListener {
        boolean onError(TVK_IMediaPlayer player, int errType, int errCode, int playType, String extraInfo, Object param);
    }

    interface OnInfoListener {
        boolean onInfo(TVK_IMediaPlayer player, int what, Object param);
    }

    interface OnPreAdListener {
        void onPreAdPreparing(TVK_IMediaPlayer player);

        void onPreAdPrepared(TVK_IMediaPlayer player, long adLength);
    }

    interface OnSeekCompleteListener {
        void onSeekComplete(TVK_IMediaPlayer player);
    }

    interface OnVideoPreparedListener {
        void onVideoPrepared(TVK_IMediaPlayer player);
    }

    void setOnCaptureImageListener(OnCaptureImageListener listener);

    void setOnCompletionListener(OnCompletionListener listener);

    void setOnErrorListener(OnErrorListener listener);

    void setOnInfoListener(OnInfoListener listener);

    void setOnPreAdListener(OnPreAdListener listener);

    void setOnSeekCompleteListener(OnSeekCompleteListener listener);

    void setOnVideoPreparedListener(OnVideoPreparedListener listener);

    void openMediaPlayerByUrl(Context context, String url, long startPosition, long skipEndPosition, TVK_PlayerVideoInfo videoInfo);

    void start();

    void pause();

    void stop();

    void release();

    boolean isPlaying();

    boolean isPauseing();

    void seekTo(int position);

    long getDuration();

    long getCurrentPostion();

    void setOutputMute(boolean mute);

    void setXYaxis(int xyAxis);

    void updatePlayerVideoView(IVideoViewBase videoView);

    int captureImageInTime(int width, int height);
}

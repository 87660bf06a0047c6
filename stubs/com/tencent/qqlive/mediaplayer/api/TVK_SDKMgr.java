// Stand-in for the TVK media player SDK's entry point. The SDK is a renderer, so the stand-in
// reports the state the code asks for and shows no frames: its plug-in counts as installed, its
// players keep their play state and a clock-driven position, announce "prepared" once a URL is
// opened, and capture a blank picture of the asked size from an opened video (nothing is drawn);
// its video views are plain views that draw nothing. Log lines go to the listener the code sets.
package com.tencent.qqlive.mediaplayer.api;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import com.tencent.qqlive.mediaplayer.view.IVideoViewBase;

public class TVK_SDKMgr {
    public interface InstallListener {
        void onInstalledSuccessed();

        void onInstalledFailed(int errorCode);

        void onInstallProgress(float progress);
    }

    public interface OnLogListener {
        int d(String tag, String msg);

        int e(String tag, String msg);

        int i(String tag, String msg);

        int v(String tag, String msg);

        int w(String tag, String msg);
    }

    private static boolean debugEnabled;
    private static OnLogListener logListener;
    private static final TVK_IProxyFactory factory = new StandInFactory();

    public static void setDebugEnable(boolean enable) {
        debugEnabled = enable;
    }

    public static void setOnLogListener(OnLogListener listener) {
        logListener = listener;
    }

    static void log(String msg) {
        if (debugEnabled && logListener != null) {
            logListener.d("TVK_SDKMgr", msg);
        }
    }

    public static TVK_IProxyFactory getProxyFactory() {
        return factory;
    }

    public static boolean isInstalled(Context context) {
        return true;
    }

    public static void installPlugin(Context context, InstallListener listener) {
        if (listener != null) {
            listener.onInstallProgress(1.0f);
            listener.onInstalledSuccessed();
        }
    }

    static class StandInFactory implements TVK_IProxyFactory {
        @Override
        public TVK_IMediaPlayer createMediaPlayer(Context context, IVideoViewBase videoView) {
            return new StandInPlayer();
        }

        @Override
        public IVideoViewBase createVideoView(Context context) {
            return new StandInVideoView(context);
        }

        @Override
        public IVideoViewBase createVideoView_Scroll(Context context) {
            return new StandInVideoView(context);
        }
    }

    static class StandInVideoView extends View implements IVideoViewBase {
        StandInVideoView(Context context) {
            super(context);
        }
    }

    static class StandInPlayer implements TVK_IMediaPlayer, Runnable {
        private final Handler handler = new Handler(Looper.getMainLooper());
        private OnVideoPreparedListener preparedListener;
        private OnSeekCompleteListener seekListener;
        private OnCaptureImageListener captureListener;
        private String url;
        private boolean prepared;
        private boolean playing;
        private boolean paused;
        private boolean mute;
        private int xyAxis;
        private long basePosition;
        private long playStartUptime;

        @Override
        public void setOnCaptureImageListener(OnCaptureImageListener listener) {
            captureListener = listener;
        }

        @Override
        public void setOnCompletionListener(OnCompletionListener listener) {
        }

        @Override
        public void setOnErrorListener(OnErrorListener listener) {
        }

        @Override
        public void setOnInfoListener(OnInfoListener listener) {
        }

        @Override
        public void setOnPreAdListener(OnPreAdListener listener) {
        }

        @Override
        public void setOnSeekCompleteListener(OnSeekCompleteListener listener) {
            seekListener = listener;
        }

        @Override
        public void setOnVideoPreparedListener(OnVideoPreparedListener listener) {
            preparedListener = listener;
        }

        @Override
        public void openMediaPlayerByUrl(Context context, String url, long startPosition, long skipEndPosition, TVK_PlayerVideoInfo videoInfo) {
            log("open " + url + " at " + startPosition);
            this.url = url;
            this.basePosition = Math.max(0, startPosition);
            this.prepared = false;
            this.playing = false;
            this.paused = false;
            handler.post(this);
        }

        // The opened URL is "prepared" on the main thread, as the SDK calls back there.
        @Override
        public void run() {
            if (url != null && !prepared) {
                prepared = true;
                if (preparedListener != null) {
                    preparedListener.onVideoPrepared(this);
                }
            }
        }

        @Override
        public void start() {
            if (!prepared || playing) {
                return;
            }
            playing = true;
            paused = false;
            playStartUptime = SystemClock.uptimeMillis();
        }

        @Override
        public void pause() {
            if (playing) {
                basePosition = getCurrentPostion();
                playing = false;
                paused = true;
            }
        }

        @Override
        public void stop() {
            basePosition = getCurrentPostion();
            playing = false;
            paused = false;
        }

        @Override
        public void release() {
            stop();
            url = null;
            prepared = false;
            handler.removeCallbacks(this);
        }

        @Override
        public boolean isPlaying() {
            return playing;
        }

        @Override
        public boolean isPauseing() {
            return paused;
        }

        @Override
        public void seekTo(int position) {
            // Seeking finishes at once, and the listener runs on the calling thread before seekTo
            // returns, unlike the SDK, which reports completion later, once the seek is done.
            basePosition = Math.max(0, position);
            playStartUptime = SystemClock.uptimeMillis();
            if (seekListener != null) {
                seekListener.onSeekComplete(this);
            }
        }

        // The stand-in reads no media, so it knows no length.
        @Override
        public long getDuration() {
            return 0;
        }

        @Override
        public long getCurrentPostion() {
            return playing ? basePosition + (SystemClock.uptimeMillis() - playStartUptime) : basePosition;
        }

        @Override
        public void setOutputMute(boolean mute) {
            this.mute = mute;
        }

        @Override
        public void setXYaxis(int xyAxis) {
            this.xyAxis = xyAxis;
        }

        @Override
        public void updatePlayerVideoView(IVideoViewBase videoView) {
        }

        // No frame is decoded or drawn: an opened video's picture is a blank one of the size asked
        // for, handed over on the main thread; with nothing opened there is nothing to capture.
        @Override
        public int captureImageInTime(final int width, final int height) {
            if (!prepared || width <= 0 || height <= 0) {
                if (captureListener != null) {
                    captureListener.onCaptureImageFailed(this, 0, -1);
                }
                return -1;
            }
            final Bitmap blank = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            handler.post(() -> {
                if (captureListener != null) {
                    captureListener.onCaptureImageSucceed(this, 0, width, height, blank);
                }
            });
            return 0;
        }
    }
}

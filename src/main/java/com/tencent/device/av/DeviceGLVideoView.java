/*
 * Video view that binds its GL renderer to the device video controller and stops an attached
 * loading widget when playback stops.
 */
package com.tencent.device.av;

import android.content.Context;

import com.tencent.av.ui.GLVideoView;
import com.tencent.device.widget.LoadingWidget;

public class DeviceGLVideoView extends GLVideoView {
    private LoadingWidget mLoadingWidget;
    private VideoTimeLine mTimeLine = null;

    @Override
    protected void finalize() {
        super.finalize();
        if (this.mTimeLine != null) {
            this.mTimeLine = null;
        }
    }

    @Override
    public void onPlayStateChanged(boolean isPlay) {
        if (this.playing != isPlay && this.mTimeLine != null) {
        }
        // Only a stop turns the loading widget off, and only while it is shown; the superclass is
        // notified afterwards.
        if (!isPlay && this.mLoadingWidget != null && this.mLoadingWidget.isShown()) {
            this.mLoadingWidget.setLoading(false);
        }
        super.onPlayStateChanged(isPlay);
    }

    public DeviceGLVideoView(Context context) {
        super(context);
    }

    public void setLoadingWidget(LoadingWidget loadingWidget) {
        this.mLoadingWidget = loadingWidget;
    }

    public void setTimeLine(VideoTimeLine timeLine) {
        // Null is ignored, so once set, the timeline is dropped only by finalize.
        if (timeLine != null) {
            this.mTimeLine = timeLine;
        }
    }

    public void requestVideo(int streamType, String did, int users) {
        // The render is keyed by device id and user count joined with an underscore, so did abc
        // and users 2 give abc_2. requestVideoStop must use the same values to clear it.
        DeviceVideoController.getInstance().setGlRender(streamType, did + "_" + users, getGlRender());
    }

    public void requestVideoStop(int streamType, String did, int users) {
        DeviceVideoController.getInstance().setGlRender(streamType, did + "_" + users, null);
    }
}

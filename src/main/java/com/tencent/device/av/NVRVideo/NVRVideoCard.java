/*
 * Manages one video tile: a GL video view plus a logo image and a no-video mask overlaid on it.
 * addToGroup must run first, because it creates all three views and the layout params that
 * layoutVideo and updateMask write into. layoutVideo stores the tile bounds, and updateMask reuses
 * them to size the mask. The logo and mask are created here but not attached to any parent;
 * callers reach them through the getters. release unbinds and drops the video view. After that,
 * only setAudioEnabled and release check it for null.
 */
package com.tencent.device.av.NVRVideo;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.FrameLayout.LayoutParams;
import android.widget.ImageView;

import com.tencent.av.opengl.ui.GLView;
import com.tencent.av.opengl.ui.GLViewGroup;
import com.tencent.device.R;
import com.tencent.device.av.DeviceGLVideoView;
import com.tencent.device.datadef.DeviceInfo;

public class NVRVideoCard {
	
	private DeviceGLVideoView videoView;
	private NoVideoMaskView maskView;
	private ImageView logoView;
	private long dinId;
	private boolean audioEnabled = true;
	private Context context;
	private int left;
	private int right;
	private int top;
	private int bottom;
	private int channelMode = 1;
	private FrameLayout.LayoutParams logoParams;
	private FrameLayout.LayoutParams maskParams;
	private int logoHeight;
	private int logoWidth;
	private DeviceInfo deviceInfo;
	private boolean multiVideo;
	private int maskMode;
	private String maskText;

	public NVRVideoCard(Context context2) {
		context = context2;
	}
	
	public void setAudioEnabled(boolean audioEnabled2) {
		audioEnabled = audioEnabled2;
		if (videoView != null) {
			videoView.setAudioEnabled(audioEnabled);
		}
	}

	public void setDinId(long dinId2) {
		dinId = dinId2;
		// A nonzero id calls updateMask(false), so the mask then stays visible only when maskMode
		// is nonzero. Zero means no device is assigned yet.
		if (dinId != 0) {
			updateMask(false);
		}
	}

	public void addToGroup(GLViewGroup videoRoot) {
		videoView = new DeviceGLVideoView(context);
		videoRoot.addView(videoView);
		videoView.setDisplayEnabled(true);
		videoView.setMirrored(false);
		videoView.setBorderVisible(false);
		videoView.setMuted(false);
		videoView.setFillBackground(true);
		videoView.setRotation(0);
		videoView.setScaleType(ImageView.ScaleType.FIT_CENTER);
		videoView.setBackgroundResource(R.drawable.device_camera_bg);
		videoView.setAudioEnabled(audioEnabled);
		// The logo and mask start hidden. They become visible only through setLogoVisible and
		// updateMask.
		logoView = new ImageView(context);
		logoView.setId(-1);
		logoView.setImageResource(R.drawable.device_camera_bg_logo);
		logoView.setVisibility(View.GONE);
		logoParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// The drawable's intrinsic size is captured once and used as the full-size logo dimensions
		// in layoutVideo.
		logoHeight = logoView.getDrawable().getIntrinsicHeight();
		logoWidth = logoView.getDrawable().getIntrinsicWidth();
		maskView = new NoVideoMaskView(context);
		maskView.setId(-1);
		maskView.setVisibility(View.GONE);
		maskParams = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
	}
	
	public ImageView getLogoView() {
		return logoView;
	}
	
	public NoVideoMaskView getMaskView() {
		return maskView;
	}
	
	public void setLogoVisible(boolean show) {
		if (show) {
			logoView.setVisibility(View.VISIBLE);
		} else {
			logoView.setVisibility(View.GONE);
		}
	}

	public void setVideoFit(boolean fit) {
		if (fit) {
			videoView.setRotation(0);
		} else {
			videoView.setRotation(1);
		}
	}

	public void layoutVideo(int left2, int top2, int right2, int bottom2) {
		left = left2;
		right = right2;
		top = top2;
		bottom = bottom2;
		videoView.setBounds(left, top, right, bottom);
		videoView.updateContentLayout();
		videoView.refreshContent();
		logoParams.gravity = Gravity.TOP | Gravity.LEFT;
		// The logo sits 20px in from the tile's bottom-right corner. In multi-video mode it
		// shrinks to 3/5 size, multiplied before dividing. For example, a 50px-high logo becomes
		// 50*3/5 = 30, giving topMargin = bottom - 30 - 20.
		if (multiVideo) {
			logoParams.topMargin = bottom - logoHeight * 3 / 5 - 20;
			logoParams.leftMargin = right - logoWidth * 3 / 5 - 20;
			logoParams.height = logoHeight * 3 / 5;
			logoParams.width = logoWidth * 3 / 5;
		} else {
			logoParams.topMargin = bottom - logoHeight - 20;
			logoParams.leftMargin = right - logoWidth - 20;
			logoParams.height = logoHeight;
			logoParams.width = logoWidth;
		}
		logoView.setLayoutParams(logoParams);
		// The mask receives the raw bounds directly, while its FrameLayout params are only
		// refreshed in updateMask.
		maskView.setMultiVideo(multiVideo);
		maskView.layout(left2, top2, right2, bottom2);
		// With no device id set, the placeholder mask is shown and sized to the new bounds.
		// Otherwise the mask is left as the last updateMask call set it.
		if (dinId == 0) {
			updateMask(true);
		}
	}

	public void setTouchListener(GLView.OnTouchListener listener) {
		videoView.setOnTouchListener(listener);
	}

	public void setChannelMode(int channelMode2) {
		channelMode = channelMode2;
		// The mode is also stored as the view's tag so that code holding only the view can read
		// it.
		videoView.setTag(channelMode);
	}

	public Integer getChannelMode() {
		return channelMode;
	}

	public void setDeviceInfo(DeviceInfo deviceInfo2) {
		deviceInfo = deviceInfo2;
	}

	public void requestVideo() {
		// Modes 1 through 4 all unbind and then rebind stream 0 for the current id with the same
		// arguments. Any other mode requests nothing.
		if (channelMode == 1) {
			videoView.unbindVideo(0, String.valueOf(dinId), 1);
			videoView.bindVideo(0, String.valueOf(dinId), 1);
		}
		if (channelMode == 2) {
			videoView.unbindVideo(0, String.valueOf(dinId), 1);
			videoView.bindVideo(0, String.valueOf(dinId), 1);
		}
		if (channelMode == 3) {
			videoView.unbindVideo(0, String.valueOf(dinId), 1);
			videoView.bindVideo(0, String.valueOf(dinId), 1);
		}
		if (channelMode == 4) {
			videoView.unbindVideo(0, String.valueOf(dinId), 1);
			videoView.bindVideo(0, String.valueOf(dinId), 1);
		}
	}
	
	public void release() {
		if (videoView != null) {
			// The view's settings are reset before it is detached and unbound. The field is then
			// nulled so a second release does nothing.
			videoView.setRotation(1);
			videoView.setFillBackground(true);
			videoView.setBorderVisible(false);
			videoView.setMuted(false);
			videoView.setMirrored(false);
			videoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			videoView.setAudioEnabled(audioEnabled);
			videoView.setDetached(true);
			videoView.unbindVideo(0, String.valueOf(dinId), 1);
			videoView = null;
		}
	}
	
	public Long getDinId() {
		return dinId;
	}

	public void updateMask(boolean show) {
		maskParams.gravity = Gravity.TOP | Gravity.LEFT;
		// The mask extends one pixel past the left and top edges. For example, bounds (0,0,100,50)
		// give margins -1,-1 and a size of 101x51. Before layoutVideo runs, all bounds are zero.
		maskParams.leftMargin = left - 1;
		maskParams.topMargin = top - 1;
		maskParams.width = right - left + 1;
		maskParams.height = bottom - top + 1;
		maskView.setLayoutParams(maskParams);
		// The placeholder for a missing device takes priority. Otherwise a nonzero maskMode shows
		// maskText, and in all other cases the mask is hidden.
		if (show && dinId == 0) {
			maskView.setVisibility(View.VISIBLE);
		} else if (maskMode != 0) {
			maskView.setMaskText(maskText);
			maskView.setVisibility(View.VISIBLE);
		} else {
			maskView.setVisibility(View.GONE);
		}
		maskView.invalidate();
	}

	public void setMultiVideo(boolean multi) {
		multiVideo = multi;
	}

	public void setMaskMode(int maskState) {
		maskMode = maskState;
	}

	public void setMaskText(String tips) {
		maskText = tips;
	}

	public void setVideoMuted(boolean muted) {
		videoView.setMuted(muted);
	}

}

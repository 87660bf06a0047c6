/*
 * A frame layout that shows a smart device's camera video in a GL view, with a play button, a
 * loading image and a hidden overlay that holds audio controls. The constructor only stores the
 * device, settings, app interface, size and play-button mode, and gets the vibrator service.
 * initView must run before release, because it inflates and wires every view and release touches
 * hideLayout without a null check. Click handling and onRelease are empty here; release calls
 * onRelease before it drops the GL references.
 */
package com.tencent.device.superav.ui;

import android.content.Context;
import android.os.Vibrator;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import com.tencent.device.R;
import com.tencent.device.app.SmartDeviceAppInterface;
import com.tencent.device.av.DeviceGLRootView;
import com.tencent.device.av.DeviceGLVideoView;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.superav.module.VideoViewMediator;
import com.tencent.device.superav.ui.base.BaseFrameLayout;
import com.tencent.device.utils.LightAppSettingInfo;

public class DeviceBaseVideoView
  extends BaseFrameLayout
  implements View.OnClickListener
{
  protected Context context;
  protected DeviceInfo deviceInfo;
  protected LightAppSettingInfo appSettings;
  /**
   * Starts at 1; nothing in this class changes it.
   */
  protected int displayMode = 1;
  public DeviceGLVideoView videoView;
  protected DeviceGLRootView glRootView;
  protected ImageView loadingView;
  /**
   * Read only once, in initView, so a later change does not reach videoView unless it is pushed
   * again.
   */
  protected boolean mirror;
  protected boolean isReady;
  protected SmartDeviceAppInterface appInterface;
  protected Pair<Integer, Integer> viewSize;
  protected ImageView playButton;
  /**
   * In initView, 1 makes the play button visible and any other value hides it (GONE).
   */
  protected int playButtonMode;
  protected View contentView;
  protected ImageView hideImageView;
  protected View hideLayout;
  protected VideoViewMediator mediator;
  protected ImageView audioButton;
  protected ImageView audioAnimView;
  protected Vibrator vibrator;
  
  public DeviceBaseVideoView(Context paramContext, DeviceInfo paramDeviceInfo, LightAppSettingInfo paramLightAppSettingInfo, SmartDeviceAppInterface paramSmartDeviceAppInterface, Pair<Integer, Integer> paramPair, int paramInt)
  {
    super(paramContext);
    this.context = paramContext;
    this.deviceInfo = paramDeviceInfo;
    this.appSettings = paramLightAppSettingInfo;
    this.appInterface = paramSmartDeviceAppInterface;
    this.viewSize = paramPair;
    this.playButtonMode = paramInt;
    this.vibrator = ((Vibrator)paramContext.getSystemService("vibrator"));
  }
  
  /**
   * Inflated with a null parent, so the layout's root params are not applied; the tree is attached
   * afterwards through super.addView.
   */
  protected void initView(Context paramContext)
  {
    this.contentView = LayoutInflater.from(paramContext).inflate(R.layout.device_video_layout, null);
    this.hideLayout = this.contentView.findViewById(R.id.video_hide_layout);
    // 8 is GONE, so the overlay and the audio controls inside it start out taking no space.
    this.hideLayout.setVisibility(8);
    this.glRootView = ((DeviceGLRootView)this.contentView.findViewById(R.id.camera_video_glview));
    this.videoView = new DeviceGLVideoView(paramContext);
    this.videoView.setNeedRender(true);
    // The video view is installed as the GL root's content pane after it has been told to render,
    // so it draws inside the GL surface.
    this.glRootView.setContentPane(this.videoView);
    this.videoView.setBgResource(R.drawable.device_camera_video_bg);
    this.videoView.setScaleType(ImageView.ScaleType.CENTER_CROP);
    this.videoView.setMirror(this.mirror);
    this.playButton = ((ImageView)this.contentView.findViewById(R.id.camera_video_play));
    if (this.playButtonMode == 1) {
      this.playButton.setVisibility(0);
    } else {
      this.playButton.setVisibility(8);
    }
    // The listener is attached even when the button is hidden, so showing the button later is
    // enough to make it clickable.
    this.playButton.setOnClickListener(this);
    this.playButton.setImageResource(R.drawable.device_camera_play);
    this.loadingView = ((ImageView)this.contentView.findViewById(R.id.camera_video_loading));
    this.loadingView.setVisibility(8);
    // These three views are found inside hideLayout, so they appear only while hideLayout is
    // visible too.
    this.hideImageView = ((ImageView)this.hideLayout.findViewById(R.id.video_hide_image));
    this.hideImageView.setVisibility(8);
    this.audioButton = ((ImageView)this.hideLayout.findViewById(R.id.camera_video_audio_button));
    this.audioButton.setVisibility(8);
    this.audioButton.setOnClickListener(this);
    this.audioAnimView = ((ImageView)this.hideLayout.findViewById(R.id.camera_video_audio_anim));
    this.audioAnimView.setVisibility(8);
    super.addView(this.contentView);
  }
  
  protected void setMediator(VideoViewMediator paramVideoViewMediator)
  {
    this.mediator = paramVideoViewMediator;
  }
  
  @Override
  public void onClick(View paramView) {}
  
  /**
   * Runs onRelease first, so an override still sees live views. It then detaches the touch
   * listener and content pane before dropping glRootView. It needs initView to have run, because
   * hideLayout is used unguarded.
   */
  protected void release()
  {
    onRelease();
    if (this.videoView != null) {
      this.videoView = null;
    }
    if (this.glRootView != null)
    {
      this.glRootView.setOnTouchListener(null);
      this.glRootView.setContentPane(null);
      this.glRootView = null;
    }
    this.hideLayout.setVisibility(8);
  }
  
  protected void onRelease() {}
}

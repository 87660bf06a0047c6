/*
 * Runs an NVR video screen that shows either one channel or a page of four, placing a GL card
 * view, a channel list and a play button in a container and switching layouts between the two
 * modes. Sub-device (sdin) lists come back from a session request handled by onFinish, and channel
 * statuses come through onChannelStatus. Both are merged into sdinList and passed to the channel
 * list and GL view, whose selection becomes the current ChannelModel. Playing turns that model
 * into a group id, reports the invited dins and asks DeviceVideoController for the stream, while
 * per-uin packet counts unmute cards. setViewSize and setDeviceInfo must run before initViews.
 */
package com.tencent.device.av.NVRVideo;

import android.graphics.PointF;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.tencent.av.opengl.ui.GLView;
import com.tencent.device.JNICallCenter.DataPoint;
import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.R;
import com.tencent.device.av.DeviceVideoController;
import com.tencent.device.av.VideoActivity;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.utils.UniAgentHelper;
import com.tencent.mobileqq.utils.ViewUtils;
import com.tencent.qphone.base.util.QLog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NVRVideoView implements UniAgentHelper.UniAgentCallback {
    private static String TAG = "NVRVideoView";

    private static long timestamp;

    private VideoActivity activity;

    private ViewGroup rootContainer;

    /**
     * When true, single-screen layout shows the timeline bar, sets the stream type and pushes the
     * channel list further down.
     */
    private boolean hasTopBar;

    /**
     * Pixel size handed to the GL view and channel list in initViews and used by every layout
     * formula in setScreenCount; zero until setViewSize is called.
     */
    private int viewHeight, viewWidth;

    private DeviceInfo deviceInfo;

    /**
     * 通道个数
     */
    private int screenCount = 1;

    /**
     * din 列表
     */
    private ArrayList<DinInfo> sdinList = new ArrayList<DinInfo>();

    /**
     * 通道状态列表
     */
    private ArrayList<ChannelState> channelStates = new ArrayList<ChannelState>();

    /**
     * Created in initViews; requestSessionCookie posts through it and its replies arrive at
     * onFinish.
     */
    private UniAgentHelper agentHelper;

    /**
     * Model whose dins are shown and played; reassigned from channelView.getSelectedModel() after
     * each layout change, selection or list update.
     */
    private ChannelModel currentModel;

    private GLRootViewWrapper glRootView;

    private ImageView playButton;

    /**
     * Looked up in rootContainer by initViews; holds the GL view, channel list and play button.
     */
    private FrameLayout nvrContainer;

    /**
     * Layout params kept so setScreenCount and updatePlayButtonPosition can resize the GL view and
     * move the play button later.
     */
    private FrameLayout.LayoutParams glLayoutParams;

    private FrameLayout.LayoutParams playButtonLayoutParams;

    private NVRChannelView channelView;

    /**
     * Top icons of the channel button: multiBackground goes with the 多屏 label in single mode,
     * singleBackground with 单屏 in four-screen mode.
     */
    private Drawable multiBackground, singleBackground;

    private Button channelButton;

    /**
     * 屏幕密度
     */
    private float scale = -1f;

    /**
     * 当前显示的 id
     */
    private String currentGroupId;

    /**
     * 触发开始播放
     */
    private boolean autoPlay;

    /**
     * Its dins that are not in the current model go into the first list passed by reportDinList.
     */
    private ChannelModel allModel;

    /**
     * 保存 uin 与 收到包个数的映射关系
     */
    private HashMap<String, Integer> uinFailCounts = new HashMap<String, Integer>();



    /**
     * Clicking the row of the current model only re-highlights it; any other model is highlighted
     * and applied. Clicks do nothing until setScreenCount has set currentModel.
     */
    private View.OnClickListener channelItemListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v instanceof NVRChannelView.CustomLayout) {
                NVRChannelView.CustomLayout cl = (NVRChannelView.CustomLayout) v;
                ChannelModel newModel = (ChannelModel) cl.getData();
                if (currentModel == null) return;
                if (newModel.id == currentModel.id) {
                    channelView.selectView(v);
                    return;
                }
                channelView.selectView(v);
                applyChannelModel(newModel);
            }
        }
    };

    /**
     * Toggles between one and four screens. The selected model is read before setScreenCount
     * rebuilds the list, then applied to the new layout; updatePlayingGroup runs in between so the
     * previously requested group is closed if the new layout maps to another one.
     */
    private View.OnClickListener channelButtonListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            ChannelModel selectedModel = channelView.getSelectedModel();
            if (screenCount == 1) {
                // The reported value is the model's row count plus column count when going to four
                // screens, and 1 when going back to one.
                MediaReportHelper.getHelper().report(MediaReportHelper.KEY_PANE_HANDLER,
                        MediaReportHelper.REPORT_SUCCESS, MediaReportHelper.ACTION_UPPER_PAGE, 0, 0,
                        selectedModel.rowCount + selectedModel.columnCount, 0, 0);
                setScreenCount(4);
                updatePlayingGroup();
                applyChannelModel(selectedModel);
                // With auto-play, a switch leaves playback stopped: the play button reappears,
                // card selection is disabled and packet counts are cleared.
                if (autoPlay) {
                    playButton.setVisibility(View.VISIBLE);
                    setGlEnabled(false);
                    resetPlayback();
                }
            } else if (screenCount == 4) {
                MediaReportHelper.getHelper().report(MediaReportHelper.KEY_PANE_HANDLER,
                        MediaReportHelper.REPORT_SUCCESS, MediaReportHelper.ACTION_UPPER_PAGE, 0, 0,
                        1, 0, 0);
                setScreenCount(1);
                updatePlayingGroup();
                applyChannelModel(selectedModel);
                if (autoPlay) {
                    playButton.setVisibility(View.VISIBLE);
                    setGlEnabled(false);
                    resetPlayback();
                }
            }
        }
    };

    /**
     * Returns true for every event, so the GL view consumes all touches; only ACTION_DOWN in
     * single-screen mode acts, showing the timeline bar while its status is NotClicked and
     * otherwise only reporting.
     */
    private GLView.OnTouchListener glTouchListener = new GLView.OnTouchListener() {
        @Override
        public boolean onTouch(GLView view, MotionEvent motionEvent) {
            if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                if (activity.getTimelineStatus() == VideoActivity.STATUS_TIMELINE_NotClicked &&
                        screenCount == 1) {
                    MediaReportHelper.getHelper().report(MediaReportHelper.KEY_REPORT_PAGE,
                            MediaReportHelper.REPORT_SUCCESS, MediaReportHelper.ACTION_BACK_NEXT, 0, 0, 0, 0, 0);

                    activity.showTimelineBar();
                } else if (screenCount == 1) {
                    MediaReportHelper.getHelper().report(MediaReportHelper.KEY_REPORT_PAGE,
                            MediaReportHelper.REPORT_SUCCESS, MediaReportHelper.ACTION_NEXT_BACK, 0, 0, 0, 0, 0);
                }
            }
            return true;
        }
    };

    /**
     * Loads the two channel-button icons and the screen density; no views are built until
     * initViews.
     */
    public NVRVideoView(VideoActivity activity, ViewGroup container, boolean hasTopBar) {
        this.activity = activity;
        rootContainer = container;
        this.hasTopBar = hasTopBar;
        multiBackground = this.activity.getResources().getDrawable(R.drawable.nvr_video_multi_bg);
        singleBackground = this.activity.getResources().getDrawable(R.drawable.nvr_video_single_bg);

        scale = ViewUtils.getDensity();
        allModel = new ChannelModel();
    }

    public void setViewSize(int height, int width) {
        this.viewHeight = height;
        this.viewWidth = width;
    }

    /**
     * viewHeight, viewWidth and deviceInfo are handed to GLRootViewWrapper and NVRChannelView
     * here, so setViewSize and setDeviceInfo must have run first.
     */
    public void initViews() {
        agentHelper = new UniAgentHelper();
        agentHelper.init("IOT_Session.GetSDinList", this, ((VideoActivity)activity).appInterface);
        nvrContainer = (FrameLayout) rootContainer.findViewById(R.id.nvr_container);

        FrameLayout.LayoutParams containerLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        containerLayoutParams.gravity = Gravity.TOP;
        nvrContainer.setLayoutParams(containerLayoutParams);

        channelButton = (Button) rootContainer.findViewById(R.id.av_video_channel);
        channelButton.setVisibility(View.VISIBLE);
        channelButton.setEnabled(true);
        // Index 1 of getCompoundDrawables is the top drawable; alpha 0xFF makes it fully opaque.
        channelButton.getCompoundDrawables()[1].setAlpha(0xFF);
        channelButton.setOnClickListener(channelButtonListener);

        playButton = new ImageView(activity.getActivity());
        playButton.setImageResource(R.drawable.device_camera_play);
        playButton.setId(R.id.nvr_play_button);
        playButton.setOnClickListener(activity);

        glRootView = new GLRootViewWrapper(activity, this, rootContainer, viewHeight, viewWidth, deviceInfo);
        glRootView.setVideoNum(screenCount);
        glRootView.setGap(2);
        glRootView.setGLTouchListener(glTouchListener);
        glRootView.setupCards(screenCount);
        glLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);

        nvrContainer.addView(glRootView, glLayoutParams);

        channelView = new NVRChannelView(activity.getActivity());
        channelView.setDeviceInfo(deviceInfo);
        channelView.setViewHeight(viewHeight, viewWidth);
        channelView.setOnItemClickListener(channelItemListener);
        nvrContainer.addView(channelView);

        playButtonLayoutParams = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        playButtonLayoutParams.gravity = Gravity.CENTER;
        playButton.setLayoutParams(playButtonLayoutParams);
        // Added last, so the FrameLayout draws the play button above the GL cards and the channel
        // list.
        nvrContainer.addView(playButton);

        // Runs the full layout for the initial single screen and sets currentModel, which
        // setViewModel on the next line needs.
        setScreenCount(screenCount);
        glRootView.setViewModel(currentModel);
    }

    /**
     * Rebuilds the list for one or four screens, sizes the GL view and list, and resets
     * currentModel to the list's selection. With viewWidth 1080, one screen gives a 1080x607 GL
     * area (1080*9/16 in integer math) and four screens give 1080x864 (1080*4/5).
     */
    public void setScreenCount(int count) {
        screenCount = count;
        FrameLayout.LayoutParams channelViewLayoutParams = new FrameLayout.LayoutParams(
                viewWidth, FrameLayout.LayoutParams.WRAP_CONTENT);
        channelViewLayoutParams.gravity = Gravity.TOP;

        if (screenCount == 1) {
            channelView.buildModels(false);
            if (hasTopBar) {
                activity.showTimelineBar();
                // With a top bar the list starts lower by viewHeight*1.6/9*5/8: for 1920 that is
                // about 213, so with viewWidth 1080 topMargin = 607 + 213 = 820.
                channelViewLayoutParams.topMargin = viewWidth * 9 / 16 +
                        (int) (viewHeight * 1.6 / 9 * 5 / 8);
                // The stream type follows the index of the model selected after buildModels.
                activity.setStreamType(channelView.getSelectedModel().index);
            } else {
                channelViewLayoutParams.topMargin = viewWidth * 9 / 16;
            }
            channelButton.setText("多屏");
            channelButton.setCompoundDrawablesWithIntrinsicBounds(null, multiBackground, null, null);
            channelButton.setEnabled(true);
            channelButton.getCompoundDrawables()[1].setAlpha(0xFF);

            glLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            glLayoutParams.height = viewWidth * 9 / 16;
            glLayoutParams.width = viewWidth;
        } else if (screenCount == 4) {
            activity.hideTimelineBar();
            activity.hideTimeTip();
            channelView.buildModels(true);
            channelViewLayoutParams.topMargin = viewWidth * 4 / 5;
            channelButton.setText("单屏");
            channelButton.setCompoundDrawablesWithIntrinsicBounds(null, singleBackground, null, null);
            channelButton.setEnabled(true);
            channelButton.getCompoundDrawables()[1].setAlpha(0xFF);

            glLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
            glLayoutParams.height = viewWidth * 4 / 5;
            glLayoutParams.width = viewWidth;
        }
        channelView.populate();
        currentModel = channelView.getSelectedModel();
        channelView.selectView(currentModel.view);

        // The list fills the height left above the bottom fifth, minus one density unit: with
        // viewHeight 1920, topMargin 820 and density 3, height = 1920 - 820 - 384 - 3 = 713.
        channelViewLayoutParams.height = (int) (viewHeight - channelViewLayoutParams.topMargin -
                viewHeight * 0.2 - 1f * ViewUtils.getDensity());
        channelView.setLayoutParams(channelViewLayoutParams);
        channelView.setVisibility(View.VISIBLE);
        glRootView.setLayoutParams(glLayoutParams);

        updatePlayButtonPosition();
    }

    /**
     * Places the play button centred vertically on the card size for the current screen count: a
     * 607-pixel card and a 120-pixel icon give topMargin (607 - 120) / 2 = 243, truncated.
     */
    private void updatePlayButtonPosition() {
        PointF size = glRootView.getCardSize(screenCount);
        playButtonLayoutParams.gravity = Gravity.TOP | Gravity.CENTER_HORIZONTAL;
        playButtonLayoutParams.topMargin = (int) ((size.y - playButton.getDrawable().getIntrinsicHeight()) / 2f);
        playButton.setLayoutParams(playButtonLayoutParams);
    }

    /**
     * The model's first din is the group key, so dinList must be non-empty and that din numeric,
     * or Long.parseLong throws. currentModel is read back from the list after selectChannel rather
     * than taken from the argument.
     */
    private void applyChannelModel(ChannelModel model) {
        if (model.multiChannel) {
            glRootView.selectCard(1);
        } else {
            glRootView.layoutAllCards();
        }
        String groupId = model.dinList.get(0).din;
        channelView.selectChannel(Long.parseLong(groupId));
        currentModel = channelView.getSelectedModel();
        channelView.selectView(currentModel.view);
        glRootView.setViewModel(currentModel);
    }

    public void setDeviceInfo(DeviceInfo deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Posts needCookie=1 and the device din; the reply is handled asynchronously by onFinish.
     */
    public void requestSessionCookie() {
        JSONObject postData = new JSONObject();
        try {
            postData.putOpt("needCookie", 1);
            postData.putOpt("din", deviceInfo.din + "");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        agentHelper.postData(activity.getActivity(), postData.toString());

    }

    /**
     * Accepts a reply only if ssoRet and businessRet are present and zero (a missing key counts as
     * 1), data parses as JSON, its din matches this device and sdin_list is non-empty. Stored
     * statuses are re-applied because onChannelStatus may have run when sdinList had no matching
     * entries; then both views get the list. JSON and number errors are only printed.
     */
    @Override
    public void onFinish(JSONObject result) {
        if (result == null) return;
        if (result.optInt("ssoRet", 1) != 0) return;
        if (result.optInt("businessRet", 1) != 0) return;
        try {
            JSONObject data = new JSONObject(result.optString("data"));
            if (QLog.isColorLevel()) QLog.e(TAG, 2, "onFinish" + data.toString());
            String din = data.optString("din", "");
            if (TextUtils.isEmpty(din)) return;
            if (Long.parseLong(din) != deviceInfo.din) return;
            JSONArray sdinArray = data.optJSONArray("sdin_list");
            if (sdinArray == null) return;
            if (sdinArray.length() <= 0) return;
            parseSdinList(sdinArray);
            if (channelStates.size() > 0) {
                for (ChannelState state : channelStates) applyChannelState(state, sdinList);
            }
            if (channelView != null) {
                channelView.setSDinList(sdinList);
                currentModel = channelView.getSelectedModel();
            }
            if (glRootView != null) {
                glRootView.setSDinList(sdinList);
                glRootView.setViewModel(currentModel);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (NumberFormatException e) {
            e.printStackTrace();
        }
    }

    /**
     * Each sdin_no keeps its absolute value and the sign goes to the negative flag, so -3 becomes
     * sdinNo 3 with negative true. Entries are ordered by Arrays.sort using DinInfo's compareTo,
     * then appended to the end of sdinList.
     */
    private void parseSdinList(JSONArray array) throws JSONException {
        int length = array.length();
        DinInfo[] infoList = new DinInfo[length];
        for (int i = 0; i < length; i++) {
            JSONObject obj = array.getJSONObject(i);
            int sdinNo = obj.optInt("sdin_no");
            String sdin = obj.optString("sdin");
            DinInfo info = new DinInfo();
            info.sdinNo = Math.abs(sdinNo);
            info.din = sdin;
            if (sdinNo < 0) info.negative = true;
            infoList[i] = info;
        }
        Arrays.sort(infoList);

        for (DinInfo info : infoList) {
            sdinList.add(info);
        }

    }

    public void setGlEnabled(boolean enabled) {
        glRootView.setCardsSelectable(enabled);
    }

    public ChannelModel getCurrentModelCopy() {
        return currentModel;
    }

    public void setAutoPlay(boolean autoPlay) {
        this.autoPlay=autoPlay;
    }

    /**
     * Starts a stream when playing is true, or when auto-play is on, unless a single-channel
     * model's first din is flagged negative or has a nonzero status; then playback stops and the
     * method returns before logging. Otherwise only the play button and card selection are
     * enabled. Starting mutes all cards, which onVideoData later unmutes.
     */
    public void setPlaying(boolean playing) {
        glRootView.setRender();
        if (playing) {
            glRootView.setCardsMuted(true);
            currentGroupId = getCurrentGroupId();
            reportDinList();
            DeviceVideoController.getInstance().requestNvrVideo(currentGroupId, deviceInfo.productId);
        } else if (!currentModel.multiChannel &&
                (currentModel.dinList.get(0).negative ||
                        currentModel.dinList.get(0).status != 0)) {
            stopPlayback();
            return;
        } else if (autoPlay) {
            glRootView.setCardsMuted(true);
            currentGroupId = getCurrentGroupId();
            reportDinList();
            DeviceVideoController.getInstance().requestNvrVideo(currentGroupId, deviceInfo.productId);
        } else {
            playButton.setVisibility(View.VISIBLE);
            glRootView.setCardsSelectable(true);
        }

        if (QLog.isColorLevel()) {
            StringBuilder builder = new StringBuilder();
            for (int i = 0; i < currentModel.dinList.size(); i++)
                builder.append(",i = " + i + ", din = " + currentModel.dinList.get(i).din);
            QLog.e(TAG, 2, "current dins = " + builder.toString());
        }
    }

    /**
     * Single-channel indices map to pages of four: 1 to 4 give index -1 and thus the device's own
     * din, 5 to 8 give sdinList[3], 9 to 12 give sdinList[7]. Trace for 6: 6/4 = 1, remainder 2
     * adds a page to make 2, minus one gives 1, and 1*4-1 = 3. Multi-channel models use their
     * first din.
     */
    private String getCurrentGroupId() {
        String groupId = "";
        if (currentModel.multiChannel) {
            groupId = currentModel.dinList.get(0).din;
        } else {
            int mod = 4;
            int page = currentModel.index / mod;
            if ((currentModel.index % mod) > 0) page = page + 1;
            page = page - 1;
            int index = page * mod - 1;
            if (index == -1)
                groupId = String.valueOf(deviceInfo.din);
            else
                groupId = sdinList.get(index).din;
        }

        if (QLog.isColorLevel()) QLog.e(TAG, 2, "current groupid(long) = " + groupId +
                " ; groupid(int) = " + (int) Long.parseLong(groupId));
        return groupId;
    }

    /**
     * Clearing the counts makes the next stream count its packets from zero again.
     */
    public void stopPlayback() {
        glRootView.setCardsMuted(false);
        if (playButton.getVisibility() == View.VISIBLE) playButton.setVisibility(View.GONE);
        uinFailCounts.clear();
    }

    /**
     * Unlike stopPlayback, this disables the activity's controls and leaves the play button's
     * visibility unchanged.
     */
    public void resetPlayback() {
        activity.setControlsEnabled(false);
        glRootView.setCardsMuted(false);
        uinFailCounts.clear();
    }

    public void setKeepAspectRatio(boolean keep) {
        if (glRootView != null) glRootView.setKeepAspectRatio(keep);
    }

    public void resumeRender() {
        if (glRootView != null) glRootView.resume();
    }

    /**
     * First list: dins of allModel missing from the current model, matched by ArrayList.contains
     * and so by DinInfo.equals; invited list: every din of the current model.
     */
    private void reportDinList() {
        ArrayList<String> dinList = new ArrayList<String>();
        for (DinInfo info : allModel.dinList) {
            if (!currentModel.dinList.contains(info)) dinList.add(info.din);
        }
        ArrayList<String> invited = new ArrayList<String>();
        for (DinInfo info : currentModel.dinList) invited.add(info.din);
        VideoActivity.notifyIpcStateChanged(deviceInfo.din, dinList, invited, activity.getAppInterface());
    }

    /**
     * Detaches this view from the controller, clears its invited and remote din sets, then reports
     * all current-model dins with a null invited list; currentModel and deviceInfo must be set.
     */
    public void releaseSession() {
        uinFailCounts.clear();
        DeviceVideoController.getInstance().setNvrVideoView(null);
        DeviceVideoController.getInstance().invitedDins.clear();
        DeviceVideoController.getInstance().remoteVideoDins.clear();
        if (activity != null) {
            ArrayList<String> dins = new ArrayList<String>();
            for (DinInfo info : currentModel.dinList) dins.add(info.din);
            VideoActivity.notifyIpcStateChanged(deviceInfo.din, dins, null, activity.getAppInterface());
        }
    }

    /**
     * Counts the video packets received per uin of the current model; from the third one on,
     * the card of that uin is updated.
     *
     * @param uin
     * @param type
     */
    public void onVideoData(String uin, int type) {
        if (QLog.isColorLevel()) QLog.d(TAG, 2, "video data from uin = " + uin);
        // Packets from dins outside the current model are ignored.
        if (currentModel == null) return;
        if (!currentModel.containsDin(uin)) return;
        int count;
        // Counts stop at 3: the first two packets only count, and the third and every later one
        // call setCardMuted(uin, false).
        if (uinFailCounts.containsKey(uin)) {
            count = uinFailCounts.get(uin);
            if (count < 3) uinFailCounts.put(uin, ++count);
        } else {
            uinFailCounts.put(uin, 1);
        }
        if (uinFailCounts.get(uin) >= 3) glRootView.setCardMuted(uin, false);
    }

    /**
     * Sends a set_data_point message for this device whose value is {"method_type":1}; if building
     * the JSON fails, nothing is sent.
     */
    public void reportDataPoint() {
        try {
            DataPoint dataPoint = new DataPoint();
            dataPoint.mApiName = "set_data_point";
            dataPoint.mProperityId = 200028;
            dataPoint.mDin = deviceInfo.din;
            dataPoint.mValueType = "string";
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("method_type", 1);
            dataPoint.mValue = jsonObject.toString();

            TencentIMEngine.sendCCDataPointMsg(dataPoint, 1, deviceInfo.din, false, 30, 3);
        } catch (JSONException e) {

        }
    }

    /**
     * Each entry needs integer channel and status. A missing channelStatusList or a bad entry
     * throws a JSONException that is swallowed, so earlier entries stay stored and applied but the
     * views are not refreshed. States are kept in channelStates so onFinish can re-apply them to
     * sdins that arrive later.
     */
    public void onChannelStatus(String result) {
        if (TextUtils.isEmpty(result)) return;
        try {
            JSONObject dataObj = new JSONObject(result);
            JSONArray array = dataObj.getJSONArray("channelStatusList");
            if (array == null) return;
            for (int i = 0; i < array.length(); i++) {
                JSONObject obj = array.getJSONObject(i);
                ChannelState state = new ChannelState();
                state.din = obj.optString("sdin");
                state.channel = obj.getInt("channel");
                state.status = obj.getInt("status");
                state.msg = obj.optString("msg");
                channelStates.add(state);
                applyChannelState(state, sdinList);
            }
            if (channelView != null) {
                channelView.setSDinList(sdinList);
                currentModel = channelView.getSelectedModel();
            }
            if (glRootView != null) {
                glRootView.setSDinList(sdinList);
                glRootView.setViewModel(currentModel);
            }
        } catch (JSONException e) {

        }
    }

    /**
     * Every sdin whose din equals the state's din takes its status and msg; on an empty list
     * nothing changes.
     */
    private void applyChannelState(ChannelState state, ArrayList<DinInfo> list) {
        if (list.size() > 0) {
            for (DinInfo info : list) {
                if (info.din.equals(state.din)) {
                    info.status = state.status;
                    info.msg = state.msg;
                }
            }
        }
    }

    /**
     * Does the same as resumeRender.
     */
    public void refreshGl() {
        if (glRootView != null)
            glRootView.resume();
    }

    /**
     * Compares the group derived from the current model with the last requested one, and closes
     * the last requested group through the controller when both are non-empty and they differ.
     */
    private void updatePlayingGroup(){
        // Runs right after setScreenCount, so this id reflects the new layout, while
        // currentGroupId still holds the group asked for by the last setPlaying; the empty checks
        // mean nothing is closed before the first request.
        String newGroupId= getCurrentGroupId();
        if (!TextUtils.isEmpty(newGroupId) && !TextUtils.isEmpty(currentGroupId) && !newGroupId.equals(currentGroupId)){
            DeviceVideoController.getInstance().closeNvrVideo(currentGroupId);
        }
    }
}

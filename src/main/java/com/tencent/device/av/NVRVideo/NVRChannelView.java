/*
 * Shows a title and a wrapping set of channel tags, each backed by a ChannelModel, and scrolls
 * vertically when the tags are taller than the view. buildModels turns the device's own din plus
 * the extra DinInfo list into models, either one per channel or grouped four at a time; populate
 * then creates one tag per model. setSDinList runs both steps and highlights the first tag.
 * updateViewState enables a tag only when one of its channels is usable, onLayout measures
 * overflow, and the touch methods perform a clamped drag scroll.
 */
package com.tencent.device.av.NVRVideo;

import android.annotation.TargetApi;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.device.R;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.mobileqq.utils.ViewUtils;
import com.tencent.qphone.base.util.QLog;
import com.tencent.widget.HorizontalLabelLayout;

import java.util.ArrayList;
import java.util.Iterator;

public class NVRChannelView extends HorizontalLabelLayout
{
  private int layoutWidth;
  private int layoutHeight;
  private int downY;
  /**
   * The Y value of the previous touch sample, used to compute each move's delta.
   */
  private int lastY;
  private int layoutTop;
  /**
   * Set to -1 when no drag is being tracked.
   */
  private int activePointerId;
  /**
   * The largest allowed scrollY. It is recomputed in onLayout only when the content overflows.
   */
  private int maxScrollY;
  private int layoutBottom;
  private boolean dragging;
  private int touchSlop;
  private ChannelModel selectedModel;
  /**
   * Set once the first layout has centered the tags. buildModels resets it so that a rebuilt list
   * is centered again.
   */
  private boolean initialScrollDone;
  /**
   * True when the last child extends below the layout height. Only then does this view handle
   * drags itself.
   */
  private boolean overflow;
  private OnClickListener itemClickListener;
  private ArrayList<ChannelModel> channelModels = new ArrayList<ChannelModel>();
  private ArrayList<View> channelViews = new ArrayList<View>();
  private DeviceInfo deviceInfo;
  private ArrayList<DinInfo> sDinList;
  private int viewHeight;
  private int viewWidth;
  public NVRChannelView(Context context){
    super(context);
    ViewConfiguration configuration = ViewConfiguration.get(context);
    // The platform distance a finger must travel before a move counts as a drag.
    this.touchSlop = configuration.getScaledTouchSlop();
  }

  /**
   * The width is applied to the title in createTitleView, so it has to be set before populate
   * runs.
   */
  public void setViewHeight(int height, int width){
    this.viewHeight = height;
    this.viewWidth = width;
  }

  public void setOnItemClickListener(OnClickListener clickListener){
    this.itemClickListener = clickListener;
  }

  /**
   * Rebuilds every child from channelModels, with the title as child 0 followed by one tag per
   * model. This keeps channelViews index i in step with channelModels index i. Scroll is reset so
   * the new list starts at the top.
   */
  public void populate()
  {
    scrollTo(0, 0);
    removeAllViews();
    channelViews.clear();
    addView(createTitleView());
    for (int i = 0; i < channelModels.size(); i++){
      View channelView = createChannelView(channelModels.get(i));
      channelViews.add(channelView);
      addView(channelView);
    }
  }

  //标题设置
  private View createTitleView(){
    TextView title = new TextView(getContext());
    title.setTextSize(2, 14.0F);
    title.setText("通道列表");
    title.setTextColor(getContext().getResources().getColor(R.color.nvr_channel_text_color));
    ViewGroup.MarginLayoutParams params = createLayoutParams();
    params.width = viewWidth;
    params.topMargin=10;
    params.leftMargin=10;
    title.setLayoutParams(params);
    return title;
  }


  /**
   * A multi-channel tag shows a range such as 1-4 with a minimum width of 60 dp, and a single tag
   * shows its index at a fixed 40 dp. The model is stored as the view's tag and the view is stored
   * back into the model, so each can reach the other.
   */
  private View createChannelView(ChannelModel model){
    LinearLayout layout = (LinearLayout)LayoutInflater.from(getContext()).inflate(R.layout.channel_tag, null);
    TextView text = (TextView)layout.findViewById(R.id.txt);
    if (model.multiChannel){
      text.setMinWidth((int) (60.0F * ViewUtils.getDensity()));
    }
    else {
      text.setWidth((int) (40.0F * ViewUtils.getDensity()));
    }
    // Padding is given in raw pixels, not dp.
    text.setPadding(14, 10, 14, 10);
    if (model.multiChannel){
      text.setText(model.startChannel + "-" + model.endChannel);
    }else{
      text.setText(String.valueOf(model.index));
    }
    updateViewState(layout, model, false);
    layout.setTag(model);
    model.setView(layout);
    ViewGroup.MarginLayoutParams params = createLayoutParams();
    params.topMargin=20;
    params.leftMargin=10;
    params.rightMargin=10;
    layout.setLayoutParams(params);
    return layout;
  }

  /**
   * With deviceInfo null the model list is left empty and selectedModel unchanged. Otherwise the
   * first model built becomes selectedModel.
   */
  public void buildModels(boolean multiChannel){
    int i = 0;
    initialScrollDone = false;
    channelModels.clear();
    if (deviceInfo !=null){
      if (multiChannel){
        ArrayList<DinInfo> dinList = buildDinList();
        int count = 0;
        DinInfo info;
        if (dinList != null){
          count = dinList.size();
        }
        // buildDinList always holds the device's own din, so count is at least 1 here. With fewer
        // than four dins, one model covers them all, for example three dins give 1-3.
        if (count < 4){
          ChannelModel mChannelModel = new ChannelModel();
          mChannelModel.dinId = deviceInfo.din;
          mChannelModel.multiChannel = true;
          mChannelModel.index = 1;
          mChannelModel.startChannel = mChannelModel.index;
          mChannelModel.endChannel = (mChannelModel.startChannel + count - 1);
          for (;i < count;i ++){
            info = dinList.get(i);
            mChannelModel.dinList.add(info);
          }
          selectedModel = mChannelModel;
          channelModels.add(mChannelModel);
        }else{
          // 每组4个通道
          int groupNum = count / 4;
          int groupRemain = count % 4;
          for (int j = 0;j < groupNum; j++){
            ChannelModel channelModel = new ChannelModel();
            channelModel.dinId = deviceInfo.din;
            channelModel.multiChannel = true;
            channelModel.index = (j + 1);
            channelModel.startChannel = (j * 4 + 1);
            channelModel.endChannel = (channelModel.startChannel + 3);
            for (i = j*4;i < j*4 + 4; i++){
              info = dinList.get(i);
              channelModel.dinList.add(info);
            }
            if(j==0){
              selectedModel = channelModel;
            }
            channelModels.add(channelModel);
          }
          if (groupRemain > 0){
            ChannelModel channelModel = new ChannelModel();
            channelModel.dinId = deviceInfo.din;
            channelModel.multiChannel = true;
            channelModel.index = (channelModels.get(channelModels.size()-1).index + 1);
            channelModel.startChannel = (channelModels.get(channelModels.size()-1).endChannel + 1);
            channelModel.endChannel = (channelModel.startChannel + groupRemain - 1);
            // Starts at i, which the last full-group loop left at groupNum times 4.
            for (int j = i;j < i + groupRemain; j++){
              info = dinList.get(j);
              channelModel.dinList.add(info);
            }
            channelModels.add(channelModel);
          }
        }
      }else{
        // Single mode: the device's own din becomes model 1 and each extra DinInfo becomes its own
        // model numbered 2, 3 and so on.
        ChannelModel model = new ChannelModel();
        model.multiChannel = false;
        model.index = 1;
        model.startChannel = model.index;
        model.endChannel = model.index;
        model.dinId = deviceInfo.din;
        DinInfo info = new DinInfo();
        info.channel = 1;
        info.dinId = String.valueOf(deviceInfo.din);
        info.offline = false;
        model.dinList.add(info);

        channelModels.add(model);
        selectedModel = model;
        if (sDinList!=null && sDinList.size()>0){
          int index = 2;
          for (i = 0;i < sDinList.size();i++){
            ChannelModel sChannelModel = new ChannelModel();
            sChannelModel.multiChannel = false;
            sChannelModel.index = index;
            sChannelModel.startChannel = model.index;
            sChannelModel.endChannel = model.index;
            sChannelModel.dinId = deviceInfo.din;
            sChannelModel.dinList.add(sDinList.get(i));
            channelModels.add(sChannelModel);
            index++;
          }
        }
      }
    }
  }

  /**
   * The device's own din always comes first as an online channel 1, followed by the sDinList
   * entries in order. The result is null only when deviceInfo is null.
   */
  private ArrayList<DinInfo> buildDinList(){
    int i = 0;
    ArrayList<DinInfo> dinList;
    if(deviceInfo == null){
      dinList = null;
    }else{
      dinList = new ArrayList<DinInfo>();
      DinInfo info = new DinInfo();
      info.offline = false;
      info.dinId = String.valueOf(deviceInfo.din);
      info.channel = 1;
      dinList.add(info);
      if(sDinList!=null&&sDinList.size()>0){
        for (i = 0;i < sDinList.size();i++){
          dinList.add(sDinList.get(i));
        }
      }
    }
    return dinList;
  }

  /**
   * Highlights the given tag and redraws all other tags as unselected. A null view changes
   * nothing.
   */
  public void selectView(View selectedView)
  {
    ChannelModel channelModel;
    View view;
    int size;
    int i;
    if (selectedView != null)
    {
      channelModel = (ChannelModel)selectedView.getTag();
      updateViewState(selectedView, channelModel, true);
      size  = channelViews.size();
      for (i = 0; i < size; i++)
      {
        view = channelViews.get(i);
        if ((view != null) && (selectedView != view))
        {
          channelModel = (ChannelModel)view.getTag();
          updateViewState(view, channelModel, false);
        }
      }
    }
  }

  @TargetApi(11)
  private void updateViewState(View v, ChannelModel channelModel, boolean isSelected)
  {
    if ((v == null) || (channelModel == null))
      return;
    boolean enabled;
    // The loop walks the dins until one is online with status 0. Running out of entries means the
    // tag is disabled, so an empty list also disables it.
    if(channelModel.multiChannel){
      // 任一通道在线且状态正常即可点击
      enabled = true;
      Iterator iterator = channelModel.dinList.iterator();
      DinInfo din;
      do{
        if (!iterator.hasNext()){
          enabled = false;
          break;
        }
        din = (DinInfo)iterator.next();
      }while ((din.offline) || (din.status != 0));
    }else{
      // A single-channel tag checks only its first DinInfo, which must exist.
      DinInfo info = channelModel.dinList.get(0);
      if ((!info.offline) && (info.status == 0)){
        enabled = true;
      }else{
        enabled = false;
      }
    }

    v.setEnabled(enabled);
    if (!enabled)
    {
      // Without a listener, taps on a disabled tag do nothing.
      v.setOnClickListener(null);
      v.setBackgroundResource(R.drawable.channel_tag_bg_noclick);
    }
    else
    {
      v.setOnClickListener(itemClickListener);
      if (isSelected)
        v.setBackgroundResource(R.drawable.channel_tag_bg_pressed);
      else
        v.setBackgroundResource(R.drawable.channel_tag_bg_nomal);
    }

  }

  public ChannelModel getSelectedModel()
  {
    return selectedModel;
  }

  public void setDeviceInfo(DeviceInfo deviceInfo)
  {
    this.deviceInfo = deviceInfo;
  }

  public void setSDinList(ArrayList<DinInfo> dinList){
    this.sDinList = dinList;
    buildModels(false);
    populate();
    selectView(channelViews.get(0));
  }

  /**
   * A dinId of 0 first picks the first model, which requires at least one model. Any model
   * containing the id then overrides that choice, and the last match wins. With no match the
   * previous selection stays.
   */
  public void selectChannel(long dinId){
    int i = 0;
    if (dinId == 0)
      selectedModel = channelModels.get(0);
    int count = channelModels.size();
    for (; i < count; i++){
      ChannelModel model = channelModels.get(i);
      if (model.containsDin(String.valueOf(dinId))){
        this.selectedModel = model;
      }
    }
  }

  @Override
  protected void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
    super.onLayout(changed, left, top, right, bottom);
    this.layoutHeight = (bottom - top);
    this.layoutWidth = (right - left);
    this.layoutBottom = bottom;
    this.layoutTop = top;
    View lastChild = getChildAt(getChildCount() - 1);
    int childWidth = 0;
    if (lastChild != null){
      int childBottom = lastChild.getBottom();
      ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams)lastChild.getLayoutParams();
      if (childBottom > this.layoutHeight){
        // For example, a last tag ending at 500 with bottom margin 0 in a view 400 high allows 100
        // px of scroll.
        this.maxScrollY = (params.bottomMargin + childBottom - this.layoutHeight);
        this.overflow = true;
      }else{
        this.overflow = false;
      }
      // The width of the last tag including its margins serves as the column width for centering.
      childWidth = params.leftMargin + lastChild.getMeasuredWidth() + params.rightMargin;
    }
    if ((childWidth != 0) && (!this.initialScrollDone)){
      // 首次布局时将标签水平居中
      this.initialScrollDone = true;
      // For example, a layout width of 1000 and a column width of 140 give 7 columns with 20 px
      // left over, so the content is scrolled to -10 and shifts 10 px right.
      int columns = this.layoutWidth / childWidth;
      int remainder = this.layoutWidth - childWidth * columns;
      if (remainder > 0)
        scrollTo(-(remainder / 2), getScrollY());
    }
  }

  /**
   * When the content overflows, a gesture is taken over only after vertical movement passes
   * touchSlop, so taps still reach the tags. Once dragging, the parent is asked not to intercept
   * the rest of the gesture.
   */
  @Override
  public boolean onInterceptTouchEvent(MotionEvent event)
  {
    boolean result = true;
    if (!this.overflow){
      result = super.onInterceptTouchEvent(event);
    }else{
      switch (event.getAction()){
         default:
            break;
        case MotionEvent.ACTION_DOWN: {
          lastY = (int)event.getY();
          activePointerId = event.getPointerId(0);
          break;
        }
        case MotionEvent.ACTION_MOVE: {
          if (!this.dragging){
            int pointerId = this.activePointerId;
            if (pointerId != -1){
              int pointerIndex = event.findPointerIndex(pointerId);
              if (pointerIndex != -1){
                int y = (int)event.getY(pointerIndex);
                if (Math.abs(y - this.lastY) > this.touchSlop){
                  this.dragging = true;
                  this.lastY = y;
                  ViewParent parent = getParent();
                  if (parent != null)
                    parent.requestDisallowInterceptTouchEvent(true);
                }
              }
            }
          }
          break;
        }
        case MotionEvent.ACTION_UP:
        case MotionEvent.ACTION_CANCEL: {
          this.dragging = false;
          this.activePointerId = -1;
          break;
        }
      }
      result = this.dragging;
    }
    return result;
  }


  /**
   * Without overflow the base class still receives the event, but the return value reflects the
   * drag state.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    if (!this.overflow)
      super.onTouchEvent(event);
    switch (event.getAction()){
    case MotionEvent.ACTION_DOWN: {
       if (getChildCount() == 0)
         return false;
       downY = (int)event.getY();
       lastY = this.downY;
       activePointerId = event.getPointerId(0);
       // Returning overflow on down means this view receives the rest of the gesture only when it
       // can scroll.
       return this.overflow;
    }
    case MotionEvent.ACTION_MOVE: {
       int pointerIndex = event.findPointerIndex(this.activePointerId);
       if (pointerIndex != -1){
         int y = (int)event.getY(pointerIndex);
         int deltaY = this.lastY - y;
         if (!this.dragging){
           if (Math.abs(deltaY) > this.touchSlop){
             ViewParent parent = getParent();
             if (parent != null)
               parent.requestDisallowInterceptTouchEvent(true);
             this.dragging = true;
           }
         }
         if (this.dragging){
           int scrollY = getScrollY();
           // 滚动范围限制在 0 到 maxScrollY 之间
           if (deltaY > 0){
             scrollBy(0, scrollY + deltaY > this.maxScrollY ? this.maxScrollY - scrollY : deltaY);
           }else{
             scrollBy(0, scrollY + deltaY < 0 ? 0 - scrollY : deltaY);
           }
           this.lastY = y;
           if (QLog.isColorLevel())
             QLog.e("NVRChannelView", 2, "scrollY = " + scrollY + " ; deltaY = " + deltaY + " ; mMaxMoveY = " + this.maxScrollY);
         }
       }
       break;
    }
    case MotionEvent.ACTION_UP:
    case MotionEvent.ACTION_CANCEL: {
       // Lifting or cancelling ends the drag, so the next gesture has to pass touchSlop again.
       if (this.dragging){
         this.activePointerId = -1;
         this.dragging = false;
       }
       break;
    }

    }
    return this.dragging;
  }
}

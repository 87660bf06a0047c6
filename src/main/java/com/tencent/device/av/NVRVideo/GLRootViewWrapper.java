/*
 * Hosts a GL root view and four video cards stored under keys 1 to 4, and lays them out as either
 * one card in a 16:9 area or a two-by-two grid. setupCards must run first, because it creates the
 * GL root, its content pane and the cards that almost every other method touches. selectCard and
 * layoutAllCards switch between one-card and four-card mode by setting videoNum and laying the
 * cards out again. setViewModel copies a ChannelModel and pushes each DinInfo's id, status,
 * position and offline flag onto the cards; rendering, selectability and release then follow the
 * current mode.
 */
package com.tencent.device.av.NVRVideo;

import android.content.Context;
import android.graphics.PointF;
import android.util.SparseArray;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.tencent.av.opengl.ui.GLView;
import com.tencent.av.opengl.ui.GLViewGroup;
import com.tencent.device.av.DeviceGLRootView;
import com.tencent.device.av.VideoActivity;
import com.tencent.device.datadef.DeviceInfo;

import java.util.ArrayList;

public class GLRootViewWrapper extends FrameLayout
{
  /**
   * Keys are the slots 1 to 4 fixed by setupCards, even after setViewModel changes a card's own
   * position.
   */
  private SparseArray<NVRVideoCard> cards = new SparseArray<NVRVideoCard>(4);
  /**
   * Layout mode: 1 means a single card and 4 means the grid. layoutCard and layoutCards do nothing
   * for any other value.
   */
  private int videoNum = 1;
  private DeviceGLRootView glRootView;
  private GLViewGroup contentPane;
  /**
   * This is the card shown in single mode, and it receives the data of a single-channel model.
   */
  private NVRVideoCard selectedCard;
  private NVRVideoCard firstCard;
  private NVRVideoCard secondCard;
  private NVRVideoCard thirdCard;
  private NVRVideoCard fourthCard;
  /**
   * A private copy, filled through copyFrom, so the caller's model object is not kept.
   */
  private ChannelModel channelModel = new ChannelModel();
  /**
   * Read by setupCards, so it has to be set through setGLTouchListener before that call to reach
   * the cards.
   */
  private GLView.OnTouchListener touchListener;
  private boolean keepAspectRatio = true;
  private DeviceInfo deviceInfo;
  private int gap;
  private Context context;
  private NVRVideoView videoView;
  private ViewGroup container;
  private ArrayList<DinInfo> sDinList;
  private int width;
  private int height;
  private int bottomHeight;
  private int position;
  public GLRootViewWrapper(Context context)
  {
    super(context);
  }

  public GLRootViewWrapper(VideoActivity activity, NVRVideoView nvrVideoView, ViewGroup container, int position, int width, DeviceInfo deviceInfo)
  {
    super(activity.getActivity());
    this.deviceInfo = deviceInfo;
    this.context = activity.getActivity();
    this.videoView = nvrVideoView;
    this.container = container;
    this.position = position;
    this.width = width;
    // Integer division, so a width of 1080 gives a single-card height of 607.
    this.height = this.width * 9 / 16;
    // The grid area is four fifths of the width tall, for example 864 for a width of 1080.
    this.bottomHeight = this.width * 4 / 5;
  }

  public void setVideoNum(int videoNum)
  {
    this.videoNum = videoNum;
  }

  public void setGap(int gap)
  {
    this.gap = gap;
  }

  /**
   * Each call adds a new GL root view and four new cards to this layout; the cards map is cleared
   * first so that it holds only the new cards.
   */
  public void setupCards(int videoNum)
  {
    this.videoNum = videoNum;
    cards.clear();
    glRootView = new DeviceGLRootView(getContext());
    // The GL root is added first, so the card views and overlays added after it are drawn above it
    // in the FrameLayout.
    super.addView(glRootView);
    contentPane = new GLViewGroup(getContext());
    glRootView.setContentPane(contentPane);
    firstCard = new NVRVideoCard(context);
    firstCard.setKeepAspectRatio(keepAspectRatio);
    firstCard.setDeviceInfo(deviceInfo);
    firstCard.setContentPane(contentPane);
    super.addView(firstCard.getView());
    super.addView(firstCard.getOverlayView());
    firstCard.setTouchListener(touchListener);
    firstCard.setPosition(1);
    cards.put(1, firstCard);

    secondCard = new NVRVideoCard(context);
    secondCard.setKeepAspectRatio(keepAspectRatio);
    secondCard.setDeviceInfo(deviceInfo);
    secondCard.setContentPane(contentPane);
    super.addView(secondCard.getView());
    super.addView(secondCard.getOverlayView());
    secondCard.setTouchListener(touchListener);
    secondCard.setPosition(2);
    // Cards 2 to 4 are deselected here, while the first card is left in its default selection
    // state.
    secondCard.setSelected(false);
    cards.put(2, secondCard);

    thirdCard = new NVRVideoCard(context);
    thirdCard.setKeepAspectRatio(keepAspectRatio);
    thirdCard.setDeviceInfo(deviceInfo);
    thirdCard.setContentPane(contentPane);
    super.addView(thirdCard.getView());
    super.addView(thirdCard.getOverlayView());
    thirdCard.setTouchListener(touchListener);
    thirdCard.setPosition(3);
    thirdCard.setSelected(false);
    cards.put(3, thirdCard);

    fourthCard = new NVRVideoCard(context);
    fourthCard.setKeepAspectRatio(keepAspectRatio);
    fourthCard.setDeviceInfo(deviceInfo);
    fourthCard.setContentPane(contentPane);
    super.addView(fourthCard.getView());
    super.addView(fourthCard.getOverlayView());
    fourthCard.setTouchListener(touchListener);
    fourthCard.setPosition(4);
    fourthCard.setSelected(false);
    cards.put(4, fourthCard);

    // The first card starts as the selected card, so in mode 1 layoutCards places only that card.
    this.selectedCard = firstCard;
    this.layoutCards();
  }

  /**
   * Switches to single mode. The card under the given key becomes selected and is laid out full
   * size, and every other card is deselected and has its offline flag cleared. An unknown key
   * deselects all cards and leaves selectedCard as it was.
   */
  public void selectCard(int position)
  {
    videoNum = 1;
    NVRVideoCard card = null;
    int i = cards.size();
    for (int j = 0; j < i; j++)
    {
      int key = cards.keyAt(j);
      card = cards.get(key);
      if (position == key)
      {
        selectedCard = card;
        card.setSelected(true);
        layoutCard(card);
      } else {
        card.setSelected(false);
        card.setOffline(false);
      }
    }
  }

  /**
   * Switches to grid mode, marks every card selected and places each card by its own position. The
   * card under key 1 becomes selectedCard.
   */
  public void layoutAllCards(){
    videoNum = 4;
    NVRVideoCard card = null;
    int i = cards.size();
    for (int j = 0; j < i; j++)
    {
      int key = cards.keyAt(j);
      card = cards.get(key);
      if(key==1){
        selectedCard = card;
      }
      card.setSelected(true);
      layoutCard(card);
    }
  }

  /**
   * In single mode the card takes the full width by height area. In grid mode the position picks a
   * quadrant: with width 1080, gap 10 and bottomHeight 864, card 1 gets (0, 0, 535, 427) and card
   * 4 gets (545, 437, 1080, 864). A position outside 1 to 4 gets no bounds.
   */
  private void layoutCard(NVRVideoCard card)
  {
    card.setSelectable(true);
    if (videoNum == 1){
      card.setDetailMode(false);
      card.setBounds(0, 0, width, height);
    }else if (videoNum == 4){
      card.setDetailMode(true);
      if (card.getPosition() == 1)
        card.setBounds(0, 0, (width - gap) / 2, (bottomHeight - gap) / 2);
      else if (card.getPosition() == 2)
        card.setBounds((width - gap) / 2 + gap / 2, 0, width, (bottomHeight - gap) / 2);
      else if (card.getPosition() == 3)
        card.setBounds(0, (bottomHeight - gap) / 2 + gap, (width - gap) / 2, bottomHeight);
      else if (card.getPosition() == 4)
        card.setBounds((width - gap) / 2 + gap, (bottomHeight - gap) / 2 + gap, width, bottomHeight);
    }
  }

  private void layoutCards()
  {
    if (videoNum == 1){
      layoutCard(selectedCard);
    }else if(videoNum == 4){
      layoutCard(firstCard);
      layoutCard(secondCard);
      layoutCard(thirdCard);
      layoutCard(fourthCard);
    }
  }

  /**
   * Any videoNum other than 1 reports the size of the grid area.
   */
  public PointF getCardSize(int videoNum)
  {
    PointF size = new PointF();
    if (videoNum == 1)
      size.set(width, height);
    else
      size.set(width, bottomHeight);
    return size;
  }

  public void setSDinList(ArrayList<DinInfo> dinList)
  {
    this.sDinList = dinList;
  }

  /**
   * For a multi-channel model, the i-th DinInfo goes to the card under key i+1, so the list can
   * hold at most four entries or cards.get returns null. A single-channel model needs at least one
   * entry and a card already selected by setupCards. Every dinId must parse as a long, otherwise
   * NumberFormatException is thrown.
   */
  public void setViewModel(ChannelModel channelModel)
  {
    this.channelModel.copyFrom(channelModel);
    if (this.channelModel.multiChannel){
      int size = this.channelModel.dinList.size();
      for (int i = 0; i < size; i += 1){
        long dinId = Long.parseLong(this.channelModel.dinList.get(i).dinId);
        cards.get(i + 1).setDinId(dinId);
        cards.get(i + 1).setStatus(this.channelModel.dinList.get(i).status);
        // The position taken from DinInfo replaces the card's slot position and decides where
        // layoutCard places the card in the grid.
        cards.get(i + 1).setPosition(this.channelModel.dinList.get(i).position);
        cards.get(i + 1).setOffline(this.channelModel.dinList.get(i).offline);
      }
    }else{
      long dinId = Long.parseLong(this.channelModel.dinList.get(0).dinId);
      selectedCard.setDinId(dinId);
      selectedCard.setStatus(this.channelModel.dinList.get(0).status);
      selectedCard.setPosition(this.channelModel.dinList.get(0).position);
      selectedCard.setOffline(this.channelModel.dinList.get(0).offline);
    }
  }

  public void setGLTouchListener(GLView.OnTouchListener listener)
  {
    touchListener = listener;
  }

  public ChannelModel getChannelModel()
  {
    return channelModel;
  }

  /**
   * Looks the card up by its map key, not by the card's current position.
   */
  public long getCardId(int position){
    return cards.get(position).getDinId();
  }

  /**
   * Any mode other than 1 renders all four cards.
   */
  public void setRender()
  {
    if (videoNum == 1){
      selectedCard.render();
    }else{
      firstCard.render();
      secondCard.render();
      thirdCard.render();
      fourthCard.render();
    }
  }

  /**
   * In single mode only the selected card takes the requested value, and every other card is
   * forced to be unselectable.
   */
  public void setCardsSelectable(boolean selectable){
    if (videoNum==1){
      selectedCard.setSelectable(selectable);
      NVRVideoCard card;
      for (int i = 0; i < cards.size(); i++){
        int key = cards.keyAt(i);
        card = cards.get(key);
        if(card!=selectedCard){
          card.setSelectable(false);
        }
      }
    }else{
      firstCard.setSelectable(selectable);
      secondCard.setSelectable(selectable);
      thirdCard.setSelectable(selectable);
      fourthCard.setSelectable(selectable);
    }
  }

  /**
   * The content pane is released and detached from the GL root before the views are removed.
   * Afterwards glRootView and contentPane are null, so resume throws until setupCards runs again.
   */
  public void release(){
    contentPane.release();
    glRootView.setContentPane(null);
    super.removeAllViews();
    contentPane = null;
    glRootView = null;
    firstCard.release();
    secondCard.release();
    thirdCard.release();
    fourthCard.release();
  }

  /**
   * The value is stored for cards created by a later setupCards call and applied now to any cards
   * that already exist.
   */
  public void setKeepAspectRatio(boolean keepAspectRatio)
  {
    this.keepAspectRatio = keepAspectRatio;
    if (firstCard != null)
      firstCard.setKeepAspectRatio(this.keepAspectRatio);
    if (secondCard != null)
      secondCard.setKeepAspectRatio(this.keepAspectRatio);
    if (thirdCard != null)
      thirdCard.setKeepAspectRatio(this.keepAspectRatio);
    if (fourthCard != null)
      fourthCard.setKeepAspectRatio(this.keepAspectRatio);
  }

  /**
   * Unlike release, this does nothing when no GL root exists.
   */
  public void destroy()
  {
    if (glRootView != null)
      glRootView.destroy();
  }

  public void setCardsMuted(boolean muted){
    firstCard.setMuted(muted);
    secondCard.setMuted(muted);
    thirdCard.setMuted(muted);
    fourthCard.setMuted(muted);
  }

  /**
   * Compares the given string with each card's numeric din converted to text, so every card
   * carrying that id is updated.
   */
  public void setCardMuted(String dinId, boolean muted){
    NVRVideoCard card;
    for (int i = 0; i < cards.size(); i++){
      card = cards.get(cards.keyAt(i));
      if(card!=null && dinId.equals(String.valueOf(card.getDinId()))){
        card.setMuted(muted);
      }
    }
  }

  /**
   * Needs the GL root created by setupCards and not yet cleared by release.
   */
  public void resume(){
    glRootView.onResume();
  }
}

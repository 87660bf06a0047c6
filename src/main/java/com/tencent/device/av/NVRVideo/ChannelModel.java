/*
 * Holds one channel-list entry, which is either a single channel or a range of channels, together
 * with the DinInfo entries behind it and the tag view that shows it.
 */
package com.tencent.device.av.NVRVideo;

import android.view.View;

import java.util.ArrayList;
import java.util.List;

public class ChannelModel
{
  // 下面的参数是多通道使用
  public boolean multiChannel;
  public long dinId;//设备din
  public int startChannel;
  public int endChannel;
  public List<DinInfo> dinList = new ArrayList<DinInfo>();

  // 单通道(也适用多通道)
  public int index;

  /**
   * Rebuilds this object's own list from the source list, but the DinInfo objects themselves end
   * up shared by both models.
   */
  public void copyFrom(ChannelModel o)
  {
    multiChannel = o.multiChannel;
    dinId = o.dinId;
    startChannel = o.startChannel;
    endChannel = o.endChannel;
    index = o.index;
    dinList.clear();
    for (int i = 0; i < o.dinList.size(); i++)
    {
      dinList.add(o.dinList.get(i));
    }
    view = o.view;
  }

  public View view;

  public void setView(View view)
  {
	  this.view = view;
  }
  
  /**
   * Matches by string equality on each DinInfo.dinId and stops at the first hit, so an empty list
   * yields false.
   */
  public boolean containsDin(String dinId)
  {
	  boolean contained = false;
	  if(dinList.size()>0){
		  for(DinInfo tempDinInfo:dinList){
			  if(tempDinInfo.dinId.equals(dinId)){
				  contained = true;
				  break;
			  }
		  }
	  }
	  return contained;
  }
  
}

/*
 * Entry sorted by order, with equality requiring matching dinId and order.
 */
package com.tencent.device.av.NVRVideo;

public class DinInfo
  implements Comparable
{
  public int order;
  public String dinId;
  public boolean enabled;
  public int channel;
  public String label;
  
  @Override
  public int compareTo(Object other)
  {
    // Any non-DinInfo argument throws ClassCastException here.
    return compareIndex((DinInfo)other);
  }
  
  /**
   * Compares order alone. Two entries with equal order but different dinId compare as 0, yet
   * equals returns false.
   */
  public int compareIndex(DinInfo other)
  {
    if (this.order < other.order) {
      return -1;
    }
    if (this.order > other.order) {
      return 1;
    }
    return 0;
  }
  
  public boolean equals(Object other)
  {
    if ((other instanceof DinInfo)) {
      return (this.dinId.equals(((DinInfo)other).dinId)) && (this.order == ((DinInfo)other).order);
    }
    return false;
  }
}

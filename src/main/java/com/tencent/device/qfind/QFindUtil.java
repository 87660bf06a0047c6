/*
 * Checks whether a device or product is of deviceType 13 by looking up engine product info. It
 * also asks the engine for the lost status of every such device on the server device list.
 * updateLostStatus gathers the matching dins, copies them into an array and hands them to
 * queryLostStatus.
 */
package com.tencent.device.qfind;

import com.tencent.device.JNICallCenter.TencentIMEngine;
import com.tencent.device.datadef.DeviceInfo;
import com.tencent.device.datadef.ProductInfo;
import com.tencent.qphone.base.util.QLog;

import java.util.HashSet;
import java.util.Iterator;

public class QFindUtil
{
  private static final String TAG = "QFind";
  
  public static boolean isQFindDeviceByDin(long paramLong)
  {
    DeviceInfo localDeviceInfo = TencentIMEngine.getDeviceInfoByDin(paramLong);
    // Dins without device info count as non-matching.
    return (localDeviceInfo != null) && (isQFindProduct(localDeviceInfo.productId));
  }
  
  public static boolean isQFindProduct(int paramInt)
  {
    ProductInfo localProductInfo = TencentIMEngine.getProductInfo(paramInt);
    // Unknown product ids return false.
    return (localProductInfo != null) && (localProductInfo.deviceType == 13);
  }
  
  public static boolean updateLostStatus()
  {
    // The set drops duplicate dins, so each device is queried once.
    HashSet localHashSet = new HashSet();
    for (DeviceInfo localDeviceInfo : TencentIMEngine.getServerDeviceList())
    {
      if (isQFindProduct(localDeviceInfo.productId)) {
        localHashSet.add(Long.valueOf(localDeviceInfo.din));
      }
    }
    // With no matching devices the engine is not called and false is returned.
    if (localHashSet.size() == 0) {
      return false;
    }
    long[] arrayOfLong = new long[localHashSet.size()];
    Iterator localIterator = localHashSet.iterator();
    int i = 0;
    // The array follows HashSet iteration order, not server-list order.
    while (localIterator.hasNext())
    {
      Long localLong = (Long)localIterator.next();
      arrayOfLong[i] = localLong.longValue();
      i += 1;
    }
    return queryLostStatus(arrayOfLong);
  }
  
  public static boolean queryLostStatus(long[] paramArrayOfLong)
  {
    if (QLog.isColorLevel()) {
      QLog.w("QFind", 2, "start to updateDevLostStatus dins=" + paramArrayOfLong.length);
    }
    // The result is whatever the engine call returns.
    return TencentIMEngine.qfindQueryLostStatus(paramArrayOfLong);
  }
}

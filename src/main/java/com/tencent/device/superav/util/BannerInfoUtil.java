/*
 * Builds one static list of four BannerInfo entries, each pairing a drawable with a caption.
 * getBanners returns that same list object, so any caller's changes are seen by every later
 * caller.
 */
package com.tencent.device.superav.util;

import com.tencent.device.R;
import com.tencent.device.superav.model.BannerInfo;

import java.util.ArrayList;

public class BannerInfoUtil
{

  private static ArrayList banners = new ArrayList(4);

  static
  {
	  banners.add(new BannerInfo(R.drawable.cloud_tip_1, "24小时不间断存储"));
	  banners.add(new BannerInfo(R.drawable.cloud_tip_2, "历史视频随时随地查看"));
	  banners.add(new BannerInfo(R.drawable.cloud_tip_3, "云端备份不占手机内存"));
	  banners.add(new BannerInfo(R.drawable.cloud_tip_4, "腾讯云保驾护航信息更安全"));
  }

  public static ArrayList getBanners()
  {
    return banners;
  }
}

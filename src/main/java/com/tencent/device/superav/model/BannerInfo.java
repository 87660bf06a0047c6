/*
 * Holds a banner's numeric id and text, both set by the constructor.
 */
package com.tencent.device.superav.model;

public class BannerInfo
{
    public int bannerId;
    public String bannerText;

    public BannerInfo(int paramInt, String paramString)
    {
        this.bannerId = paramInt;
        this.bannerText = paramString;
    }
}

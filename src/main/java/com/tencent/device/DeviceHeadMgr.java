package com.tencent.device;

import android.graphics.Bitmap;

/**
 * Product head images (the product's icon). Neither the plug-in nor what the engine reports for a
 * product (ProductInfo) names a head image or where to fetch one, so there is no head to hand out:
 * both lookups answer null, and callers keep their default icons.
 */
public class DeviceHeadMgr {
    private static DeviceHeadMgr instance = null;

    /**
     * Created on first use and then kept for the life of the process.
     */
    public static DeviceHeadMgr getInstance() {
        if (instance == null) {
            instance = new DeviceHeadMgr();
        }
        return instance;
    }

    /**
     * The address of the product's head image, or null when it is not known.
     */
    public static String getDeviceHeadUrl(String productId) {
        // Always null, whatever the product id, so callers fall back to their default icon.
        return null;
    }

    /**
     * The product's head image, or null when there is none.
     */
    public Bitmap getDeviceHead(int productId) {
        // Always null, whatever the product id.
        return null;
    }
}

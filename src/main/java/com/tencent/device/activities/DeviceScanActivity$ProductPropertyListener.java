package com.tencent.device.activities;

import unnamed.ProductProperty;

/**
 * Callback with one method that hands implementers a ProductProperty.
 */
public  interface DeviceScanActivity$ProductPropertyListener {
    /**
     * Returns nothing, so implementations must act on the property themselves.
     */
    public void onProductProperty(ProductProperty prop);
}

/*
 * Binder returned to bound clients that hands back the BluetoothLeService it was built with.
 */
package com.tencent.device.ble;

import android.os.Binder;

public class BluetoothLeService$LocalBinder extends Binder
{
    
    final BluetoothLeService service;
    
    public BluetoothLeService$LocalBinder(BluetoothLeService service)
    {
	super();
	this.service = service;
    }
    
    public BluetoothLeService getService()
    {
	return service;
    }
}

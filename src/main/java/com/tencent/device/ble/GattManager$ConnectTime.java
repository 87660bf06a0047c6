/*
 * Keeps the start and end times of one peer's BLE connection in two phases, the physical link and
 * the application handshake, keyed by bleId. appConnected, which GattManager.startHandshake sets,
 * chooses which end time recordTimestamp stamps. It also decides whether packIntervals measures
 * the application phase.
 */
package com.tencent.device.ble;

public class GattManager$ConnectTime
{
    
    public int bleId;
    public boolean appConnected;
    public long physicalConnectStart;
    public long physicalConnectEnd;
    public long appConnectStart;
    public long appConnectEnd;
    private int physicalInterval;
    private int appInterval;
    final GattManager owner;
    
    public void recordTimestamp()
    {
         if(appConnected){
            appConnectEnd = System.currentTimeMillis();
        }else{
            physicalConnectEnd = System.currentTimeMillis();
        }
    }
    
    /**
     * Packs both phases as whole seconds, each capped at 255: the physical phase goes in bits 8 to
     * 15 and the application phase in the low byte. Example: physical 3800 ms and application
     * 12400 ms give 3 and 12, so 3<<8 | 12 = 780. Until appConnected is set, the low byte keeps
     * its last value, which starts at 0.
     */
    public int packIntervals(){
        physicalInterval = Math.round((physicalConnectEnd - physicalConnectStart)/1000);
        if(physicalInterval > 255){
            physicalInterval = 255;
        }
        
        if(appConnected){
            appInterval = Math.round((appConnectEnd - appConnectStart)/1000);
            if(appInterval > 255){
                appInterval = 255;
            }
        }

        return (physicalInterval & 0xffff)<<8 | appInterval;
        
    }
    
    public GattManager$ConnectTime(GattManager manager, int id)
    {
        owner = manager;
        bleId = id;
    }
    
    @Override
    public String toString() {        
        return "bleId = "+bleId+" : mBlePhysicalConnectTimeStart = " + physicalConnectStart + " : mBlePhysicalConnectTimeEnd = " + physicalConnectEnd + " : mBleApplicationConnectTimeStart = " + appConnectStart + " : mBleApplicationConnectTimeEnd = " + appConnectEnd + " : blePhysicalConnectTimeInterval = " + physicalInterval + " : bleApplicationConnectTimeInterval = " + appInterval + " : mIsApplicationConnected = " + appConnected;
    }
}

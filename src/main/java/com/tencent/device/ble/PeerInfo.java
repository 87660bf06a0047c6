/*
 * Mutable record of one BLE peer: its advertisement data, connection and session flags, counters
 * and device fields. Each instance gets a serial number from a static counter.
 */
package com.tencent.device.ble;

import java.util.List;

/**
 * BTLE peer info
 */
public class PeerInfo {
    public String name;
	public int rssi;
	public List serviceList;
    public int serialNo;
    public long lastSeenTime;
    public long lastActiveTime;
    public String address;  // BLE MAC address
    public byte[] advertisementData;

    public boolean connecting;
    public boolean connected;
    public boolean paired;
    public boolean handshakeDone;
    public boolean logined;
    public boolean safe;
    public int state;
    public int errorCount;
    public int retryCount;
    public int mtu;
    public int productId;
    public long din;
    public int steps;
    public int stepsTime;

    private static int nextSerial = 0;

    public PeerInfo() {
        // The pre-increment makes serials start at 1: the first PeerInfo gets 1, the second 2, and
        // so on. The counter is shared by all instances.
        nextSerial++;
        serialNo = nextSerial;
        connected = false;
        handshakeDone = false;
        lastActiveTime = 0;
        state = 0;
        lastSeenTime = 0;
        errorCount = 0;
    }

    /**
     * return the address without colons, followed by "0000"
     */
    public String getShortUuid() {
        // address must be set first, because a null address throws NullPointerException. For
        // example, "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF0000".
        String shortUUID = address.replaceAll(":", "") + "0000";
        return shortUUID;
    }
}

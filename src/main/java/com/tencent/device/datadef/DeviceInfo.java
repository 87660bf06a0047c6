package com.tencent.device.datadef;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One bound or nearby device. The native engine fills these fields by name, and the screens pass
 * the object around as the Parcelable extra "device_info". The parcel order is the field order
 * below; CREATOR reads it back in the same order. Its texts start empty, as the engine gives them
 * where a device has none; screens encode some of them into page URLs.
 */
public class DeviceInfo implements Parcelable {
    public static final Parcelable.Creator<DeviceInfo> CREATOR = new Parcelable.Creator<DeviceInfo>() {
        public DeviceInfo createFromParcel(Parcel in) {
            return new DeviceInfo(in);
        }

        public DeviceInfo[] newArray(int size) {
            return new DeviceInfo[size];
        }
    };

    public long din;
    public int productId;
    /**
     * These "" defaults hold only for objects built here. A null written to a parcel reads back as
     * null, so a field from CREATOR may still be null.
     */
    public String serialNum = "";
    public String name = "";
    public String remark = "";
    public String displayName = "";
    /** 1 for the admin; 0 and 2 are the other binder roles. */
    public int isAdmin;
    /** e.g. 2, 4 (BLE), 16 (Wi-Fi storage station), 17 (Wi-Fi Direct). */
    public int productType;
    public int status;
    /** 10 online; 20 is the other state the video screens check. */
    public int userStatus;
    /** 0 open, 1 WPA, 2 WEP or Direct. */
    public int netType;
    public String netAddress = "";
    public String netDetail = "";
    public String netAPN = "";
    public String type = "";
    public String osVersion = "";
    public String appSecret = "";
    public int SSOBid_Platform;
    /** Device SDK version such as "1.3"; callers parse it as a number. */
    public String SSOBid_Version = "";
    public int productVer;

    public DeviceInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them. Adding, dropping or moving a
     * field in only one of the two shifts every later field, so each one reads another's bytes.
     */
    protected DeviceInfo(Parcel in) {
        din = in.readLong();
        productId = in.readInt();
        serialNum = in.readString();
        name = in.readString();
        remark = in.readString();
        displayName = in.readString();
        isAdmin = in.readInt();
        productType = in.readInt();
        status = in.readInt();
        userStatus = in.readInt();
        netType = in.readInt();
        netAddress = in.readString();
        netDetail = in.readString();
        netAPN = in.readString();
        type = in.readString();
        osVersion = in.readString();
        appSecret = in.readString();
        SSOBid_Platform = in.readInt();
        SSOBid_Version = in.readString();
        productVer = in.readInt();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Keep this order field for field with the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(din);
        dest.writeInt(productId);
        dest.writeString(serialNum);
        dest.writeString(name);
        dest.writeString(remark);
        dest.writeString(displayName);
        dest.writeInt(isAdmin);
        dest.writeInt(productType);
        dest.writeInt(status);
        dest.writeInt(userStatus);
        dest.writeInt(netType);
        dest.writeString(netAddress);
        dest.writeString(netDetail);
        dest.writeString(netAPN);
        dest.writeString(type);
        dest.writeString(osVersion);
        dest.writeString(appSecret);
        dest.writeInt(SSOBid_Platform);
        dest.writeString(SSOBid_Version);
        dest.writeInt(productVer);
    }
}

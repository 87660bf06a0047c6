package com.tencent.device.utils;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * The light app setting of one product. The host hands the list over through the IPC command
 * "transferLiteAppSettingList", LightAppUtil picks a device's entry by productId, and the light
 * app screens receive it as the Parcelable extra "lightapp_setting".
 */
public class LightAppSettingInfo implements Parcelable {
    public static final Parcelable.Creator<LightAppSettingInfo> CREATOR = new Parcelable.Creator<LightAppSettingInfo>() {
        public LightAppSettingInfo createFromParcel(Parcel in) {
            return new LightAppSettingInfo(in);
        }

        public LightAppSettingInfo[] newArray(int size) {
            return new LightAppSettingInfo[size];
        }
    };

    public int productId;

    public LightAppSettingInfo() {
    }

    protected LightAppSettingInfo(Parcel in) {
        productId = in.readInt();
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(productId);
    }
}

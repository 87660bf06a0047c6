package com.tencent.device.datadef;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the server says about one product: its name, how it binds and connects, and which
 * message types it takes. The native engine fills it; the IPC passes it as "productInfo".
 */
public class ProductInfo implements Parcelable {
    public static final Parcelable.Creator<ProductInfo> CREATOR = new Parcelable.Creator<ProductInfo>() {
        public ProductInfo createFromParcel(Parcel in) {
            return new ProductInfo(in);
        }

        public ProductInfo[] newArray(int size) {
            return new ProductInfo[size];
        }
    };

    public int productId;
    /**
     * Unlike DeviceInfo, these texts have no "" default and may be null. writeString and
     * readString carry a null through unchanged.
     */
    public String deviceName;
    /** 1, 3, 5, 7, 8, 9 network bind flows; 4 BLE. */
    public int bindType;
    /** 2, 9, 13 (QFind), 16, 17. */
    public int deviceType;
    public int uConnectType;
    /** Bit mask of main message types; bit 8 is file. */
    public int supportMainMsgType;
    public int supportFuncMsgType;
    public String linkStateDesc;
    public String linkStepDesc;
    public String linkDescImg;

    public ProductInfo() {
    }

    /**
     * Same order as writeToParcel; both must change together.
     */
    protected ProductInfo(Parcel in) {
        productId = in.readInt();
        deviceName = in.readString();
        bindType = in.readInt();
        deviceType = in.readInt();
        uConnectType = in.readInt();
        supportMainMsgType = in.readInt();
        supportFuncMsgType = in.readInt();
        linkStateDesc = in.readString();
        linkStepDesc = in.readString();
        linkDescImg = in.readString();
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Keep this order field for field with the Parcel constructor.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(productId);
        dest.writeString(deviceName);
        dest.writeInt(bindType);
        dest.writeInt(deviceType);
        dest.writeInt(uConnectType);
        dest.writeInt(supportMainMsgType);
        dest.writeInt(supportFuncMsgType);
        dest.writeString(linkStateDesc);
        dest.writeString(linkStepDesc);
        dest.writeString(linkDescImg);
    }
}

/*
 * Carries one data point between the engine and the app, and between components as a Parcelable.
 * The Parcel constructor reads the nine fields in exactly the order writeToParcel writes them, and
 * CREATOR rebuilds instances through that constructor. All fields are public and mutable, so the
 * same object is filled in before sending and read after a reply.
 */
package com.tencent.device.JNICallCenter;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One device property value ("data point") going to or coming from a device. The engine reads
 * and fills the fields by name; broadcasts carry it as the Parcelable "dataPoint".
 */
public class DataPoint implements Parcelable {
    /**
     * Android finds this field by name to unparcel the "dataPoint" extra; createFromParcel
     * delegates to the protected Parcel constructor.
     */
    public static final Parcelable.Creator<DataPoint> CREATOR = new Parcelable.Creator<DataPoint>() {
        public DataPoint createFromParcel(Parcel in) {
            return new DataPoint(in);
        }

        public DataPoint[] newArray(int size) {
            return new DataPoint[size];
        }
    };

    /** set_data_point, get_data_point, report_datapoint, report_data_point. */
    public String mApiName;
    public long mDin;
    public int mProperityId;
    /** string, int32, char or bytearray (Base64 in mValue). */
    public String mValueType;
    public String mValue;
    /** Decimal sequence number. */
    public String mSeq = "0";
    public int mRetCode;
    public String mErrMsg;
    public int mSendUinType;

    public DataPoint() {
    }

    /**
     * Leaves mDin and mRetCode at 0 and mSeq at "0"; the caller sets those before sending.
     */
    public DataPoint(String apiName, int propertyId, String valueType, String value) {
        this.mApiName = apiName;
        this.mProperityId = propertyId;
        this.mValueType = valueType;
        this.mValue = value;
    }

    /**
     * Reads fields in writeToParcel's order: apiName, din, propertyId, valueType, value, seq,
     * retCode, errMsg, sendUinType. A field added to one side must be added at the same position
     * in the other, or every later field reads shifted data.
     */
    protected DataPoint(Parcel in) {
        mApiName = in.readString();
        mDin = in.readLong();
        mProperityId = in.readInt();
        mValueType = in.readString();
        mValue = in.readString();
        mSeq = in.readString();
        mRetCode = in.readInt();
        mErrMsg = in.readString();
        mSendUinType = in.readInt();
    }

    public int describeContents() {
        // No file descriptors are written, so no content flags.
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(mApiName);
        dest.writeLong(mDin);
        dest.writeInt(mProperityId);
        dest.writeString(mValueType);
        dest.writeString(mValue);
        dest.writeString(mSeq);
        dest.writeInt(mRetCode);
        dest.writeString(mErrMsg);
        dest.writeInt(mSendUinType);
    }

    public String toString() {
        return "DataPoint{apiName=" + mApiName + ", din=" + mDin + ", propertyId=" + mProperityId
                + ", valueType=" + mValueType + ", value=" + mValue + ", seq=" + mSeq
                + ", retCode=" + mRetCode + ", errMsg=" + mErrMsg + ", sendUinType=" + mSendUinType + "}";
    }
}

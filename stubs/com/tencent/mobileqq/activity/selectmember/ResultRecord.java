// Stand-in for the host app's member-picker result: one chosen member's uin, Parcelable so it
// travels in the result Intent.
package com.tencent.mobileqq.activity.selectmember;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultRecord implements Parcelable {
    public String uin;

    public ResultRecord() {
    }

    protected ResultRecord(Parcel in) {
        uin = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uin);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ResultRecord> CREATOR = new Creator<ResultRecord>() {
        @Override
        public ResultRecord createFromParcel(Parcel in) {
            return new ResultRecord(in);
        }

        @Override
        public ResultRecord[] newArray(int size) {
            return new ResultRecord[size];
        }
    };
}

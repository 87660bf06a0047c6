// Stand-in for the host app's member-picker result: one chosen member's uin and name, Parcelable so it
// travels in the result Intent.
package com.tencent.mobileqq.activity.selectmember;

import android.os.Parcel;
import android.os.Parcelable;

public class ResultRecord implements Parcelable {
    public String uin;
    // The member's display name as the picker shows it.
    public String name;

    public ResultRecord() {
    }

    protected ResultRecord(Parcel in) {
        uin = in.readString();
        name = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uin);
        dest.writeString(name);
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

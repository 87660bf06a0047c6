// Stand-in for the host app's Friend: a plain record of a friend's uin, name and role. Like the
// host's, it is Parcelable, so friend lists travel in Intents and Bundles.
package com.tencent.open.agent.datamodel;

import android.os.Parcel;
import android.os.Parcelable;

public class Friend implements Parcelable {
    public String uin;
    public String name;
    public int role;
    // What the host's own friend list also knows: the remark the user gave the friend, the name's
    // pinyin (full and initials), and for open-platform lists the friend's openid and label.
    // Binder lists leave them unset.
    public String remark;
    public String pinyinFull;
    public String pinyinInitials;
    public String openId;
    public String label;

    public Friend() {
    }

    protected Friend(Parcel in) {
        uin = in.readString();
        name = in.readString();
        role = in.readInt();
        remark = in.readString();
        pinyinFull = in.readString();
        pinyinInitials = in.readString();
        openId = in.readString();
        label = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(uin);
        dest.writeString(name);
        dest.writeInt(role);
        dest.writeString(remark);
        dest.writeString(pinyinFull);
        dest.writeString(pinyinInitials);
        dest.writeString(openId);
        dest.writeString(label);
    }

    public static final Creator<Friend> CREATOR = new Creator<Friend>() {
        @Override
        public Friend createFromParcel(Parcel in) {
            return new Friend(in);
        }

        @Override
        public Friend[] newArray(int size) {
            return new Friend[size];
        }
    };
}

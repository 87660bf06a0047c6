/*
 * Parcelable record of one firmware upgrade offer: type, size, title, description, version, state,
 * timing fields and timeout. The getters replace an empty title with an empty string and an empty
 * description with fixed placeholder text. writeToParcel writes ten fields in a fixed order, and
 * any reader of the parcel must consume them in that same order.
 */
package com.tencent.device.ota.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.tencent.mobileqq.utils.StringUtil;

import unnamed.DeviceUpgradeInfoCreator;

public class DeviceUpgradeInfo implements Parcelable {
	public static final Creator CREATOR = new DeviceUpgradeInfoCreator();

	public int upgradeState;
	public long fileSize;
	public int upgradeType;
	public long createTime;
	public long startTime;
	public long endTime;
	private String title;
	private String description;
	public int version;
	public long timeout;

	public String getTitle() {
		if (StringUtil.isEmpty(title)) {
			return "";
		}

		return this.title;
	}

	public String getDescription() {
		if (StringUtil.isEmpty(description)) {
			// The fallback text means "no version introduction yet".
			return "暂无版本介绍";
		}

		return this.description;
	}

	public DeviceUpgradeInfo(int upgradeType, long fileSize,
			String title, String description, int version) {
		// The constructor leaves upgradeState, the three times and timeout at zero until they are
		// assigned directly.
		this.upgradeType = upgradeType;
		this.fileSize = fileSize;
		this.title = title;
		this.description = description;
		this.version = version;
	}

	public int describeContents() {
		return 0;
	}

	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(this.upgradeType);
		dest.writeLong(this.fileSize);
		dest.writeString(this.title);
		dest.writeString(this.description);
		dest.writeInt(this.version);
		// These fields, which the constructor does not set, are written after the five constructor
		// fields.
		dest.writeInt(this.upgradeState);
		dest.writeLong(this.createTime);
		dest.writeLong(this.startTime);
		dest.writeLong(this.endTime);
		dest.writeLong(this.timeout);
	}
}

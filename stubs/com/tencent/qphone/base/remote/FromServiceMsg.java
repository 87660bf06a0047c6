// Stand-in for the host app's reply message from its server channel: a Parcelable carrying the
// command, account, result code (1000 success, 1001 send failure, 1002 timeout), body and attributes.
package com.tencent.qphone.base.remote;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * A reply counts as a success only at result code 1000, and setMsgFail sets 1001. The Parcel
 * constructor reads the fields in the same order writeToParcel writes them, so attribute values
 * must be types that Parcel can write.
 */
public class FromServiceMsg implements Parcelable {
	private final String uin;
	private final String serviceCmd;
	private int resultCode;
	private byte[] wupBuffer;
	public final HashMap<String, Object> attributes = new HashMap<>();

	public FromServiceMsg(String uin, String serviceCmd) {
		this.uin = uin;
		this.serviceCmd = serviceCmd;
	}

	private FromServiceMsg(Parcel in) {
		uin = in.readString();
		serviceCmd = in.readString();
		resultCode = in.readInt();
		wupBuffer = in.createByteArray();
		in.readMap(attributes, FromServiceMsg.class.getClassLoader());
	}

	public String getUin() {
		return uin;
	}

	public String getServiceCmd() {
		return serviceCmd;
	}

	public int getResultCode() {
		return resultCode;
	}

	public void setResultCode(int resultCode) {
		this.resultCode = resultCode;
	}

	public boolean isSuccess() {
		return resultCode == 1000;
	}

	public void setMsgFail() {
		this.resultCode = 1001;
	}

	public void putWupBuffer(byte[] buffer) {
		this.wupBuffer = buffer;
	}

	public byte[] getWupBuffer() {
		return wupBuffer;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(uin);
		dest.writeString(serviceCmd);
		dest.writeInt(resultCode);
		dest.writeByteArray(wupBuffer);
		dest.writeMap(attributes);
	}

	public static final Parcelable.Creator<FromServiceMsg> CREATOR = new Parcelable.Creator<FromServiceMsg>() {
		@Override
		public FromServiceMsg createFromParcel(Parcel in) {
			return new FromServiceMsg(in);
		}

		@Override
		public FromServiceMsg[] newArray(int size) {
			return new FromServiceMsg[size];
		}
	};
}

// Stand-in for the host app's request message to its server channel: a Parcelable carrying the
// command, account, body, timeout, attributes and extra data.
package com.tencent.qphone.base.remote;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

/**
 * A request holds the body, timeout and attributes for the server channel. needCallback starts
 * true and has no setter. The Parcel constructor must read fields in writeToParcel's order, with
 * the extraData bundle before the attributes map, and attribute values must be types that Parcel
 * can write.
 */
public class ToServiceMsg implements Parcelable {
	private final String serviceName;
	private final String uin;
	private final String serviceCmd;
	private int requestSsoSeq;
	private long timeout;
	private boolean needCallback = true;
	private byte[] wupBuffer;
	private final HashMap<String, Object> attributes = new HashMap<>();
	public final Bundle extraData = new Bundle();

	public ToServiceMsg(String serviceName, String uin, String serviceCmd) {
		this.serviceName = serviceName;
		this.uin = uin;
		this.serviceCmd = serviceCmd;
	}

	private ToServiceMsg(Parcel in) {
		ClassLoader loader = ToServiceMsg.class.getClassLoader();
		serviceName = in.readString();
		uin = in.readString();
		serviceCmd = in.readString();
		requestSsoSeq = in.readInt();
		timeout = in.readLong();
		needCallback = in.readInt() != 0;
		wupBuffer = in.createByteArray();
		extraData.putAll(in.readBundle(loader));
		in.readMap(attributes, loader);
	}

	public String getUin() {
		return uin;
	}

	public String getServiceCmd() {
		return serviceCmd;
	}

	public void setRequestSsoSeq(int seq) {
		this.requestSsoSeq = seq;
	}

	public void setTimeout(long timeout) {
		this.timeout = timeout;
	}

	public long getTimeout() {
		return timeout;
	}

	public boolean isNeedCallback() {
		return needCallback;
	}

	public void putWupBuffer(byte[] buffer) {
		this.wupBuffer = buffer;
	}

	public byte[] getWupBuffer() {
		return wupBuffer;
	}

	public void addAttribute(String key, Object value) {
		attributes.put(key, value);
	}

	public Object getAttribute(String key) {
		return attributes.get(key);
	}

	public HashMap<String, Object> getAttributes() {
		return attributes;
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeString(serviceName);
		dest.writeString(uin);
		dest.writeString(serviceCmd);
		dest.writeInt(requestSsoSeq);
		dest.writeLong(timeout);
		dest.writeInt(needCallback ? 1 : 0);
		dest.writeByteArray(wupBuffer);
		dest.writeBundle(extraData);
		dest.writeMap(attributes);
	}

	public static final Parcelable.Creator<ToServiceMsg> CREATOR = new Parcelable.Creator<ToServiceMsg>() {
		@Override
		public ToServiceMsg createFromParcel(Parcel in) {
			return new ToServiceMsg(in);
		}

		@Override
		public ToServiceMsg[] newArray(int size) {
			return new ToServiceMsg[size];
		}
	};
}

/*
 * Interface for listeners that receive download completion, errors, progress, file readiness, byte
 * counts and state changes.
 */
package com.tencent.device.ota.callback;

public interface DeviceDownloadFileSynListener extends ICallback{
	void onComplete();
	void onError(int i);
	void onProgress(int i, long l);
	
	void onFileReady(int i, String s);
	void onBytesChanged(long l1, long l2);
	void onStateChanged(int i);
}

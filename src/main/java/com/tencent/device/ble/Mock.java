/*
 * Lazily created singleton that posts delayed tasks on one Handler, each set to run 1000 ms after
 * its schedule call. It also exposes two fixed 16-byte arrays.
 */
package com.tencent.device.ble;

import android.os.Handler;

import unnamed.MockCompletionTask;
import unnamed.MockIntDelayedTask;
import unnamed.MockStringDelayedTask;
import unnamed.MockTimeoutTask;

public class Mock {
    private static Mock sInstance;
    private static final String logTag = "DeviceBLE";

    private static final byte[] KEY_BYTES = {
            0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
            0};

    private static final byte[] ONES_BYTES = {1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1, 1};

    /**
     * Returns the shared array itself, not a copy, so a caller that writes into it changes what
     * every later caller sees; getKeyBytes behaves the same way.
     */
    public static byte[] getOnesBytes() {
        return ONES_BYTES;
    }

    public static byte[] getKeyBytes() {
        return KEY_BYTES;
    }

    /**
     * The first call creates the Handler, so the thread that makes that call determines which
     * Looper every scheduled task runs on.
     */
    public static Mock getInstance() {
        if (Mock.sInstance == null) {
            Mock.sInstance = new Mock();
        }
        return Mock.sInstance;
    }

	private Handler handler;

    private Mock() {
        this.handler = new Handler();
    }

    /**
     * Each task object is built with this Mock and the given arguments; all four schedule methods
     * use the same one-second delay.
     */
    public void scheduleWithString(final int serial, final String error) {
		this.handler.postDelayed(new MockStringDelayedTask(this, error, serial), 1000L);
	}

	public void scheduleWithCode(final int deviceId) {
		this.handler.postDelayed(new MockIntDelayedTask(this, deviceId), 1000L);
	}

	public void scheduleTimeout() {
		this.handler.postDelayed(new MockTimeoutTask(this), 1000L);
	}
    

    public void scheduleCompletion() {
        this.handler.postDelayed(new MockCompletionTask(this), 1000L);
    }
}

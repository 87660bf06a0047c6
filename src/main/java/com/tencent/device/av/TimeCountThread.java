/*
 * One-shot timeout watcher run on its own thread: once startTime plus the timeout has passed, it
 * sends a single message with the given what code to the handler and stops.
 */
package com.tencent.device.av;

import android.os.Handler;

public class TimeCountThread implements Runnable {
    private Handler handler;
    private boolean finished;
    private int messageWhat;
    private long startTime;
    private long timeoutMillis;

    public TimeCountThread(int seconds, Handler handler, int messageWhat) {
        // For example, 30 seconds gives 30000 ms.
        this.timeoutMillis = (long) (seconds * 1000);
        this.handler = handler;
        this.messageWhat = messageWhat;
    }

    public void resetStartTime() {
        this.startTime = System.currentTimeMillis();
    }

    @Override
    public void run() {
        // Checked once a second, so the message can arrive up to about a second late. Call
        // resetStartTime before starting, since startTime otherwise stays 0 and the first check
        // fires at once.
        while (!this.finished) {
            if (this.startTime + this.timeoutMillis < System.currentTimeMillis()) {
                if (this.handler != null) {
                    this.handler.obtainMessage(this.messageWhat).sendToTarget();
                }
                this.finished = true;
            }
            try {
                Thread.sleep(1000);
            } catch (Exception e) {
            }
        }
    }
}

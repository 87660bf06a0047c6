/*
 * Keeps pending upload tasks in a blocking queue and running ones in a map keyed by URL, and
 * starts each task on its own thread. The run loop waits on emptyLock until a task is queued, then
 * waits on runningLock until fewer than maxTaskCount tasks are running, then takes the head task
 * and starts it. The UploadNotify callbacks forward progress and results to the owning
 * HttpUpload's listener; on success or failure they free the task's slot and wake the loop. stop
 * wakes both waits so the loop can exit.
 */
package com.tencent.device.qqwifi.task;

import com.tencent.device.qqwifi.task.interfaces.UploadNotify;
import com.tencent.mobileqq.app.ThreadManager;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

class TaskQueue extends LinkedBlockingQueue implements UploadNotify, Runnable {

    private static final long serialVersionUID = 1L;

    /**
     * Defaults to 1, so uploads run one at a time unless this is changed.
     */
    private int maxTaskCount = 1;

    /**
     * Maps URL to running UploadTask; guarded by runningLock.
     */
    private Map runningTasks = new LinkedHashMap();

    /**
     * Guards runningTasks and maxTaskCount; run waits here while every slot is taken.
     */
    private Object runningLock = new Object();

    /**
     * offer notifies on this lock to wake run when a task is added.
     */
    private Object emptyLock = new Object();

    public volatile boolean isRunning = true;

    final HttpUpload owner;

    /**
     * Sends untyped offers to the typed version so the consumer is notified; an argument that is
     * not an UploadTask throws ClassCastException.
     */
    @Override
    public boolean offer(Object o) {
        return offer((UploadTask) o);
    }

    public void stop() {
        // The flag is cleared before notifying so each woken wait loop sees it and falls through
        // to the break.
        isRunning = false;
        synchronized (emptyLock) {
            emptyLock.notifyAll();
        }
        synchronized (runningLock) {
            runningLock.notifyAll();
        }
    }

    public TaskQueue(HttpUpload httpUpload) {
        owner = httpUpload;
    }

    public void setMaxTaskCount(int maxTaskCount) {
        synchronized (runningLock) {
            this.maxTaskCount = maxTaskCount;
        }
    }

    public boolean offer(UploadTask task) {
        boolean ret = false;

        // Adding the task and notifying under emptyLock means run cannot miss the wake-up between
        // its size check and its wait.
        synchronized (emptyLock) {
            ret = super.offer(task);
            emptyLock.notify();
        }

        return ret;
    }

    /**
     * Removes and returns the first pending task whose urlString equals url, or returns null when
     * none matches; running tasks are not affected.
     */
    public UploadTask remove(String url) {
        UploadTask task = null;
        Iterator iter = iterator();
        while (iter.hasNext()) {
            task = (UploadTask) iter.next();
            if (task.urlString.equals(url)) {
                break;
            }
            task = null;
        }

        if (task != null) {
            super.remove(task);
        }

        return task;
    }

    /**
     * Same search as remove, but the task stays in the queue.
     */
    public UploadTask getPending(String url) {
        UploadTask task = null;
        Iterator iter = iterator();
        while (iter.hasNext()) {
            task = (UploadTask) iter.next();
            if (task.urlString.equals(url)) {
                break;
            }
            task = null;
        }

        return task;
    }

    public UploadTask getRunning(String url) {
        UploadTask result = null;
        try {
            synchronized (runningLock) {
                result = (UploadTask) runningTasks.get(url);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Returns a copy, so callers can iterate without holding runningLock.
     */
    @SuppressWarnings("unchecked")
    public Collection getRunnings() {
        synchronized (runningLock) {
            return new ArrayList(runningTasks.values());
        }
    }

    public void run() {
        while (isRunning) {
            synchronized (emptyLock) {
                while (isRunning && size() == 0) {
                    try {
                        emptyLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            synchronized (runningLock) {
                // Example: with maxTaskCount 1 and one task running, the loop waits here until
                // onSuccess or onFail removes that task.
                while (isRunning && runningTasks.size() >= maxTaskCount) {
                    try {
                        runningLock.wait();
                    } catch (InterruptedException e) {
                        e.printStackTrace();
                    }
                }
            }

            try {
                if (!isRunning) {
                    break;
                }
                // If remove took the last pending task after the size check, take blocks until
                // another task is offered.
                UploadTask task = (UploadTask) take();
                synchronized (runningLock) {
                    UploadTask oldTask = (UploadTask) runningTasks.get(task.urlString);
                    // A task whose URL is already running is put back at the tail instead of being
                    // started, so one URL never runs twice at once.
                    if (oldTask != null) {
                        put(task);
                    } else {
                        runningTasks.put(task.urlString, task);
                        // The started task's completion callbacks are what free its slot in
                        // runningTasks.
                        Thread t = ThreadManager.newThread(task, "DriveRecordTask_2", 5);
                        t.start();
                    }
                }
            } catch (Throwable t) {
                t.printStackTrace();
            }
        }
    }

    /**
     * Progress is forwarded with resultCode 0, and only while the task's resultCode is not -1.
     */
    public void onProgress(UploadTask task, File file, long fileSize, long total) {
        if (owner.listener != null) {
            if (task.resultCode != -1) {
                owner.listener.onProgress(task, fileSize, total, 0);
            }
        }
    }

    /**
     * The listener gets onTaskEnd unless resultCode is -1, but the slot is freed either way. run
     * is woken only if the URL was in the map and a slot is now free.
     */
    public void onSuccess(UploadTask task, File file, long total) {
        if (owner.listener != null) {
            if (task.resultCode != -1) {
                owner.listener.onTaskEnd(task.responseBody, task.urlString);
            }
        }

        synchronized (runningLock) {
            UploadTask t = (UploadTask) runningTasks.remove(task.urlString);
            if (t != null && runningTasks.size() < maxTaskCount) {
                this.runningLock.notify();
            }
        }
    }

    /**
     * Same steps as onSuccess: onTaskEnd receives the response body and URL, and the task's slot
     * is released.
     */
    public void onFail(UploadTask task, File file, long total) {
        if (owner.listener != null) {
            if (task.resultCode != -1) {
                owner.listener.onTaskEnd(task.responseBody, task.urlString);
            }
        }

        synchronized (runningLock) {
            UploadTask t = (UploadTask) runningTasks.remove(task.urlString);
            if (t != null && runningTasks.size() < maxTaskCount) {
                this.runningLock.notify();
            }
        }
    }
}

/*
 * Queues file uploads through one shared instance. The first getInstance call creates a TaskQueue
 * and starts its consumer loop on a daemon thread. upload wraps a file in a FormFile and an
 * UploadTask, and enqueue refuses a task whose URL is already running or pending. The
 * UploadListener hears about queuing from here, and about progress and completion through
 * TaskQueue.
 */
package com.tencent.device.qqwifi.task;

import android.text.TextUtils;

import com.tencent.device.qqwifi.data.FormFile;

import java.io.File;

public class HttpUpload {
    private static HttpUpload instance = null;

    UploadListener listener;

    private TaskQueue taskQueue;

    /**
     * Synchronized so that concurrent first calls create one instance and start one consumer
     * thread.
     */
    public static synchronized HttpUpload getInstance() {
        if (instance == null) {
            instance = new HttpUpload();
        }

        return instance;
    }

    private HttpUpload() {
        taskQueue = new TaskQueue(this);

        Thread thread = new Thread(taskQueue);
        thread.setName("QQWIFI_FILE_TRANSFER_THREAD");
        thread.setDaemon(true);
        thread.start();
    }

    public void upload(String url, File file) {
        boolean ret = false;

        // Missing paths and directories are ignored without any callback.
        if (file != null && file.isFile() && file.exists()) {
            StringBuilder sb = new StringBuilder(url);

            long id = System.currentTimeMillis();
            // The current time in milliseconds is appended as an id, so calls made in different
            // milliseconds produce different task URLs.
            sb.append("&id=" + id);

            FormFile uploadFile = new FormFile(file.getName(), file, "f1", null);

            UploadTask task = new UploadTask(sb.toString(), null, uploadFile, taskQueue);
            task.setFileName(uploadFile.fileName);
            // The session key is whatever follows the last = in the caller's url, before the id is
            // added; if the url has no =, the whole url is used.
            String sessionKey = url.substring(url.lastIndexOf("=") + 1);
            task.setSessionKey(sessionKey);

            ret = enqueue(task);

            // Reports resultCode 0 with zero bytes sent when the task is queued, or -1 when
            // enqueue refused it.
            if (ret) {
                if (listener != null) {
                    listener.onProgress(task, file.length(), 0, 0);
                }
            } else {
                if (listener != null) {
                    listener.onProgress(task, file.length(), 0, -1);
                }
            }
        }
    }

    /**
     * A running task with this URL is cancelled in place; otherwise a pending task with that exact
     * URL is removed from the queue.
     */
    public void cancelTask(String url) {
        if (!TextUtils.isEmpty(url)) {
            UploadTask task = taskQueue.getRunning(url);

            if (task != null) {
                task.cancel();
            } else {
                taskQueue.remove(url);
            }
        }
    }

    private boolean enqueue(UploadTask task) {
        boolean ret = false;

        if (task != null) {
            UploadTask runningTask = taskQueue.getRunning(task.urlString);

            if (runningTask == null) {
                UploadTask pendingTask = taskQueue.getPending(task.urlString);
                if (pendingTask == null) {
                    ret = taskQueue.offer(task);
                }
            }
        }

        return ret;
    }

    public void setUploadListener(UploadListener listener) {
        this.listener = listener;
    }

    public interface UploadListener {
        public void onProgress(UploadTask task, long fileSize, long totalSize, int resultCode);

        public void onTaskEnd(String response, String urlString);
    }
}

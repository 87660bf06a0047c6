/*
 * Downloads an MP4 from a URL, either whole or as a time clip, and reports to a listener. start()
 * reads the content length and sizes the final file. It then splits the file into four byte
 * ranges, runs them as DownloadTask jobs on a thread pool, and polls them once a second on the
 * calling thread, resubmitting failed tasks. downloadClip() instead reads the top-level boxes one
 * by one into a temp file, fetches a slice of the mdat box in proportion to the requested times,
 * and has VideoClip write and verify the final file. Both paths block the caller. onResult codes
 * are 0 for success, -1 for no length, -2 for a box parse failure, -3 for an mdat download
 * failure, -4 for a clip check failure and -5 when retries run out.
 */
package com.tencent.device.superav.media;

import android.util.Pair;

import com.tencent.device.superav.media.box.AbstractBox;
import com.tencent.mobileqq.app.AppConstants;
import com.tencent.qphone.base.util.QLog;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class VideoDownloadManager {
    private String url;
    private long startTime;
    private long endTime;
    /**
     * Clip bounds given to downloadClip, in the same units as startTime and endTime, used to pick
     * a proportional slice of mdat.
     */
    private long clipStart;
    private long clipEnd;

    private String finalPath;
    private String tempPath;

    private ExecutorService executor;

    /**
     * One slot per byte range, indexed by range number; the poll loop reads these to check status
     * and to resubmit failed tasks.
     */
    private DownloadTask tasks[];

    private RandomAccessFile file;

    private int blockSize;
    private int contentLength;
    private int threadCount;
    /**
     * Running byte total fed by addDownloadedSize; the poll loop turns it into progress reports.
     */
    private int downloadedSize;

    private BoxParserImpl boxParser;
    private VideoClip videoClip;

    private String timestamp;

    private VideoDownloadManager$VideoDownloadListener listener;
    /**
     * Note the argument order: endTime comes before startTime. Their difference is treated as the
     * whole video's duration when clip times are mapped to bytes.
     */
    public VideoDownloadManager(String url, long endTime,
            long startTime) {
        this.url = url;
        this.startTime = startTime;
        this.endTime = endTime;
        // Final and temp files are named from the current time in milliseconds.
        finalPath = AppConstants.DOWNLOAD_PATH + "/"
                + System.currentTimeMillis() + ".mp4";
        timestamp = System.currentTimeMillis() + "";
        // Makes sure the download directory exists before any file under it is opened.
        new File(AppConstants.DOWNLOAD_PATH).mkdirs();
        tempPath = AppConstants.DOWNLOAD_PATH + "/"
                + timestamp + ".temp";
    }

    /**
     * Blocks until every range finishes or one runs out of retries, because downloadInThreads
     * polls on this thread. If preallocation fails it returns without any onResult call.
     */
    public void start() {
        initThreads();
        if (fetchContentLength()) {
            if (listener != null) {
                listener.onLength(contentLength);
            }
            if(preallocateFile(finalPath)){
                downloadInThreads(contentLength, 0, finalPath, true);
            }
        }
    }

    private void initThreads() {
        // Four ranges. The cached pool starts threads as needed, so a resubmitted task gets a
        // thread even while the others still run.
        threadCount = 4;
        executor = Executors.newCachedThreadPool();
        tasks = new DownloadTask[threadCount];
    }

    private boolean fetchContentLength() {
        contentLength = RangeDownloadUtil.getContentLength(url);
        // A length of zero or less reports -1 with the final path, and the caller stops.
        if (contentLength <= 0) {
            if (listener != null) {
                listener.onResult(finalPath, -1);
            }
            return false;
        }
        return true;
    }

    private boolean preallocateFile(String path) {
        try {
            // Sizing the file to the full length first lets each range be written at its own
            // offset. "rwd" mode writes content to storage synchronously.
            file = new RandomAccessFile(path, "rwd");
            file.setLength(contentLength);
            file.close();
            return true;
        } catch (IOException e) {
            e.printStackTrace();
        }

        return false;
    }

    private void downloadInThreads(int contentLength, int boxStart,
            String path, boolean periodic) {
        // Ceiling division, so four blocks cover the whole length; for example, 10 bytes gives
        // blockSize 3.
        if (contentLength % threadCount == 0) {
            blockSize = contentLength / threadCount;
        } else {
            blockSize = (contentLength / threadCount) + 1;
        }

        int startPos = 0;
        int endPos = 0;
        DownloadTask task = null;
        for (int i = 0; i < threadCount; i++) {
            startPos = boxStart + blockSize * i;
            // With 10 bytes the ranges are 0-2, 3-5 and 6-8, and the last one, starting at 9, ends
            // at contentLength itself, 10. Earlier ends are inclusive at start plus blockSize
            // minus 1.
            if (startPos + blockSize >= contentLength) {
                endPos = contentLength;
            } else {
                endPos = blockSize + startPos - 1;
            }

            if (QLog.isColorLevel()) {
                QLog.e("VideoDownloadManager", 2,
                        "multiTheadDownload thread i = " + i + " ; startPos: "
                                + startPos + " ; endPos: " + endPos);
            }
            // start thread
            task = new DownloadTask(this, path, url, startPos, endPos, i);
            tasks[i] = task;
            // The first run counts as an attempt, so a task gets its initial run plus at most four
            // resubmissions before it reaches the limit of 5.
            task.retryCount++;
            executor.execute(task);
        }

        // control thread pool
        boolean finish = false;
        boolean stop = false;
        while (!finish && !stop) {
            try {
                Thread.sleep(1000);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            // Assume everything is done until this pass finds an unfinished task; null slots are
            // skipped.
            finish = true;
            long current = 0;
            for (int i = 0; i < threadCount; i++) {
                task = tasks[i];
                if (task == null) {
                    continue;
                }
                if (!task.isFinished()) {
                    finish = false;
                    current = task.getStatus();
                    // A status of -1 marks a failed task. It is reset and resubmitted, or, once
                    // its count reaches 5, the listener gets -5 and polling ends.
                    if (current == -1) { // retry 5 times
                        if (task.retryCount >= 5) {
                            if (listener != null) {
                                listener.onResult(path, -5);
                            }
                            stop = true;
                            break;
                        } else {
                            task.retryCount++;
                            task.reset();
                            executor.execute(task);
                        }
                    }
                }
            }
            if (!stop) {
                // start() passes true, so in that case onProgress carries a byte count, and
                // onResult(path, 0) fires once every task reports finished.
                if (periodic) {
                    if (finish) {
                        if (listener != null) {
                            listener.onResult(path, 0);
                        }
                    } else {
                        if (listener != null) {
                            listener.onProgress(downloadedSize);
                        }
                    }
                } else {
                    if (listener != null) {
                        // Non-periodic mode reports a percentage and holds back values above 90;
                        // for example, 950 of 1000 bytes gives 95, which is skipped. This mode
                        // sends no completion result.
                        int percent = (int) ((downloadedSize / (float) contentLength) * 100);
                        if (percent > 90) {
                            continue;
                        }
                        listener.onProgress(percent);
                    }
                }
            }
        }
    }

    /**
     * Public so that other objects can add bytes as they are written; the poll loop reads the
     * total.
     */
    public void addDownloadedSize(int size) {
        downloadedSize = downloadedSize + size;
    }

    /**
     * Runs on the caller's thread. parseBoxes must run before downloadMdatContent, because the
     * mdat offset and size come from the parsed boxes. verifyOutput runs even after an earlier
     * error, so -2 or -3 can be followed by -4.
     */
    public void downloadClip(long clipStartTime, long clipEndTime) {
        clipStart = clipStartTime;
        clipEnd = clipEndTime;
        videoClip = new VideoClip(clipStart, clipEnd);

        if (fetchContentLength()) {
            if (listener != null) {
                listener.onLength(contentLength);
            }
            boxParser = new BoxParserImpl(url, contentLength);
            preallocateFile(tempPath);
            parseBoxes();
            downloadMdatContent();
            verifyOutput();
        }
    }

    /**
     * Reads a 100-byte window at each box start, parses the header there, then jumps ahead by the
     * box size; for example, a 24-byte box at 0 puts the next window at 24 to 124.
     */
    private void parseBoxes() {
        int boxStart = 0;
        int rangeEnd = 100;
        int downLoadSize = 0;
        while(true){
            ByteBuffer boxStartBuf = RangeDownloadUtil.downloadToBuffer(url,
                    boxStart, rangeEnd);
            if (boxStartBuf == null) {
                if (listener != null) {
                    listener.onResult(finalPath, -2);
                }
                break;
            }
            boxParser.setRangeStart(boxStart);
            boxParser.setRangeEnd(rangeEnd - 0);

            AbstractBox box = boxParser.parseBox(boxStartBuf);
            // A missing box or a non-positive size stops the walk, since the next start would not
            // move forward.
            if (box == null || box.size <= 0) {
                if (listener != null) {
                    listener.onResult(finalPath, -2);
                }
                break;
            }
            box.parseContent();

            boxStart = (int) (boxStart + box.size);
            rangeEnd = boxStart + 100;

            downLoadSize = (int) (downLoadSize + box.size);

            // Box bytes, when present, go into the temp file at the box's own offset, so the
            // layout matches the source.
            writeBox(box);

            if (QLog.isColorLevel()) {
                QLog.e("VideoDownloadManager", 2, "VideoBox type = " + box.type
                        + " ; size = " + box.size + " ; downloadTotalSize = "
                        + downLoadSize);
            }
            // Ends once the summed box sizes reach the content length.
            if (downLoadSize >= contentLength) {
                break;
            }
        }
    }

    @SuppressWarnings("unchecked")
	private void downloadMdatContent() {
        if (QLog.isColorLevel()) {
            QLog.e("VideoDownloadManager", 2, "downloadContent start");
        }
        Pair<Long, Long> rangePair = null;
        List<AbstractBox> mdatBox = boxParser.getBoxes("mdat");
        // Only the first mdat box is used. If none is found, nothing is fetched and this method
        // reports no result.
        if (mdatBox != null && mdatBox.size() > 0) {
            AbstractBox box = mdatBox.get(0);
            // Maps clip time to a byte offset inside mdat linearly, multiplying before the integer
            // division. With offset 1000, size 100000, duration 60000 and clipStart 15000,
            // downStart is 1000 + 15000*100000/60000 = 26000.
            long downStart = box.offset + clipStart * box.size
                    / (endTime - startTime);
            // A start within 1000 bytes of mdat's start snaps to it.
            if (Math.abs(downStart - box.offset) < 1000) {
                downStart = box.offset;
            }

            long downEnd = box.offset + clipEnd * box.size
                    / (endTime - startTime);
            // An end within 1000 bytes of mdat's end snaps to that end; with the example above, a
            // clipEnd equal to the duration lands exactly on 101000.
            if (Math.abs(downEnd - (box.offset + box.size)) < 1000) {
                downEnd = box.offset + box.size;
            }

            if (QLog.isColorLevel()) {
                QLog.e("VideoDownloadManager", 2, "before" + " videoduration = "
                        + (endTime - startTime) + " ; downloadStart = "
                        + downStart + " ; downloadEnd = " + downEnd
                        + " ; boxStart = " + box.offset);
            }

            long temp = downEnd;
            // When the slice starts inside mdat, boxParser.adjustRange may replace both bounds.
            // The 8-byte mdat header is fetched separately so the temp file still has it at the
            // box offset.
            if (downStart > box.offset) {
                rangePair = boxParser.adjustRange(downStart, downEnd);
                if (rangePair != null) {
                    downStart = rangePair.first.longValue();
                    downEnd = rangePair.second.longValue();
                }
                // mdat box header
                RangeDownloadUtil.downloadToFile(this, url, box.offset,
                        box.offset + 8, tempPath);
            }

            // The end never falls below the proportional value computed before adjustment.
            downEnd = downEnd > temp ? downEnd : temp;

            if (QLog.isColorLevel()) {
                QLog.e("VideoDownloadManager", 2, "after" + " videoduration = "
                        + (endTime - startTime) + " ; new_downloadStart = "
                        + downStart + " ; new_downloadEnd = " + downEnd
                        + " ; boxStart = " + box.offset);
            }
            boolean result = RangeDownloadUtil.downloadToFile(this, url,
                    downStart, downEnd, tempPath);
            if (!result) {
                if (listener != null) {
                    listener.onResult(finalPath, -3);
                }
            }
        }
    }

    /**
     * Forwards to the listener for objects that hold this manager; does nothing when no listener
     * is set.
     */
    public void reportFileSize(int size) {
        if (listener != null) {
            listener.onLength(size);
        }
    }

    public void reportProgress(int progress) {
        if (listener != null) {
            listener.onProgress(progress);
        }
    }
    private void verifyOutput() {
        boolean isFullVerityPass = false;
        boolean r1 = false;
        boolean r2 = false;

        // loadSource and saveClip both run regardless of each other. verify is tried only when
        // both succeed, and any false result reports -4.
        r1 = videoClip.loadSource(tempPath);
        r2 = videoClip.saveClip(finalPath);
        if (r1 && r2) {
            isFullVerityPass = videoClip.verify();
        }
        if (r1 && r2 && isFullVerityPass) {
            if (listener != null) {
                listener.onResult(finalPath, 0);
            }
        } else {
            if (listener != null) {
                listener.onResult(finalPath, -4);
            }
        }
    }

    /**
     * Opens the temp file once per box in "rw" mode. Exceptions are printed and swallowed, so a
     * failed write does not stop parsing.
     */
    private void writeBox(AbstractBox box) {
        if (box.data != null) {
            RandomAccessFile raf = null;
            try {
                raf = new RandomAccessFile(tempPath, "rw");
                raf.seek(box.offset);
                raf.write(box.data);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (raf != null) {
                    try {
                        raf.close();
                    } catch (IOException e) {
                        // ignore
                    }
                }
            }
        }
    }

    /**
     * Removes only the temp file and leaves the final file in place.
     */
    public void deleteTempFile() {
        try {
            File deleteFile = new File(tempPath);
            if (deleteFile != null) {
                if (deleteFile.exists()) {
                    deleteFile.delete();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setListener(VideoDownloadManager$VideoDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Only deletes the temp file and drops the listener, so later callbacks go nowhere; the
     * executor and tasks are left as they are.
     */
    public void cancel() {
        deleteTempFile();
        if (listener != null) {
            listener = null;
        }
    }

}

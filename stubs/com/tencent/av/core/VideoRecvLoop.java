// Stand-in for the AV engine's receiving of a camera's video: the native engine reports each frame of
// an online camera's video as it arrives and hands it to the renderer. No picture exists here: a
// daemon thread (the engine's own) ticks every FRAME_MS of real time while the camera answers (the
// device stand-in's ShadowTencentIMEngine.cameraAnswers), until the controller stops it or the
// stand-ins are reset (stopAll); each tick calls the controller's report, as the engine calls its
// callback on its thread, and tells the renderer (GraphicRenderMgr.frameArrived) that a frame of the
// camera came, with no content.
package com.tencent.av.core;

import com.tencent.av.opengl.GraphicRenderMgr;

import java.util.concurrent.atomic.AtomicInteger;

public class VideoRecvLoop implements Runnable {
    /** The camera's frame interval (ms of real time). */
    public static final long FRAME_MS = 100;
    private static final AtomicInteger generation = new AtomicInteger();

    /** What the engine reports for each frame that arrives (index 0 is the first). */
    public interface Report {
        void onFrame(long peer, int index);
    }

    final long peer;
    final Report report;
    final int born = generation.get();
    volatile boolean running = true;
    public volatile boolean paused;

    private VideoRecvLoop(long peer, Report report) {
        this.peer = peer;
        this.report = report;
    }

    public static VideoRecvLoop start(long peer, Report report) {
        VideoRecvLoop loop = new VideoRecvLoop(peer, report);
        Thread thread = new Thread(loop, "av-video-" + peer);
        thread.setDaemon(true);
        thread.start();
        return loop;
    }

    public void stop() {
        running = false;
    }

    /** A new start of the stand-ins ends every camera's video of the previous one. */
    public static void stopAll() {
        generation.incrementAndGet();
    }

    @Override
    public void run() {
        int index = 0;
        while (running && born == generation.get()
                && com.tencent.device.standin.ShadowTencentIMEngine.cameraAnswers(peer)) {
            if (!paused) {
                report.onFrame(peer, index++);
                GraphicRenderMgr.getInstance().frameArrived(peer);
            }
            try {
                Thread.sleep(FRAME_MS);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}

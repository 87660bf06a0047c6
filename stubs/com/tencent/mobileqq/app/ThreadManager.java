// Stand-in for the host app's ThreadManager: hands on to the main Handler.
package com.tencent.mobileqq.app;

import android.os.Handler;
import android.os.Looper;

public final class ThreadManager {
	private ThreadManager() {
	}

	public static Handler getHandler() {
		return new Handler(Looper.getMainLooper());
	}

	private static final java.util.concurrent.ExecutorService SUB_THREAD_EXECUTOR = java.util.concurrent.Executors.newCachedThreadPool();

	// Runs the task on a background thread; the host's job type, listener and auto-retrieve flag
	// change nothing here.
	public static void post(Runnable task, int type, Object listener, boolean canAutoRetrieve) {
		SUB_THREAD_EXECUTOR.execute(task);
	}

	// Runs the task on a background thread.
	public static void executeOnSubThread(Runnable task) {
		SUB_THREAD_EXECUTOR.execute(task);
	}

	// A new thread, not started, running the task under the name at the given priority
	// (Thread priorities, 5 being normal).
	public static Thread newThread(Runnable task, String name, int priority) {
		Thread thread = new Thread(task, name);
		thread.setPriority(priority);
		return thread;
	}

	// The host's one main-thread Handler, so a task posted to it can be removed from it again.
	private static final Handler UI_HANDLER = new Handler(Looper.getMainLooper());

	public static Handler getUIHandler() {
		return UI_HANDLER;
	}

	private static Handler subThreadHandler;

	// The host's one background-thread Handler, for delayed work off the main thread.
	public static synchronized Handler getSubThreadHandler() {
		if (subThreadHandler == null) {
			android.os.HandlerThread thread = new android.os.HandlerThread("ThreadManager.SubThread");
			thread.start();
			subThreadHandler = new Handler(thread.getLooper());
		}
		return subThreadHandler;
	}
}

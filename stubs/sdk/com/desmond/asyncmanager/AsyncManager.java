// Stand-in for the AsyncManager library (no registry serves it): runs TaskRunnables on a thread pool
// and hands their results to the main thread.
package com.desmond.asyncmanager;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AsyncManager {

	private static final ExecutorService executor = Executors.newCachedThreadPool();

	@SuppressWarnings("unchecked")
	public static BackgroundTask runBackgroundTask(final TaskRunnable taskRunnable) {
		final BackgroundTask task = new BackgroundTask(taskRunnable);
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		task.future = executor.submit(new Runnable() {
			@Override
			public void run() {
				try {
					final Object result = taskRunnable.doLongOperation(null);
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							if (!task.cancelled) {
								taskRunnable.callback(result);
							}
						}
					});
				} catch (InterruptedException e) {
					// cancelled
				}
			}
		});
		return task;
	}

	public static void cancelOneTask(BackgroundTask task, boolean mayInterruptIfRunning) {
		task.cancelled = true;
		task.future.cancel(mayInterruptIfRunning);
	}
}

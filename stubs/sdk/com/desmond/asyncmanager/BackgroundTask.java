// Stand-in for the AsyncManager library (no registry serves it): a running TaskRunnable that can be
// cancelled before its callback is delivered.
package com.desmond.asyncmanager;

import java.util.concurrent.Future;

public class BackgroundTask {

	private final TaskRunnable taskRunnable;
	volatile Future<?> future;
	volatile boolean cancelled;

	BackgroundTask(TaskRunnable taskRunnable) {
		this.taskRunnable = taskRunnable;
	}

	public TaskRunnable getTaskRunnable() {
		return taskRunnable;
	}
}

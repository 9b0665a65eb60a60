// Stand-in for the AsyncManager library (no registry serves it): a unit of work whose
// doLongOperation runs on a background thread and whose callback runs on the main thread.
package com.desmond.asyncmanager;

public abstract class TaskRunnable<P, R, X> {

	public abstract R doLongOperation(P param) throws InterruptedException;

	public void callback(R result) {
	}
}

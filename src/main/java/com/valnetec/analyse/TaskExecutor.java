package com.valnetec.analyse;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;

/**
 * The client's one worker thread: saving events, the scheduled uploads and the requests all run
 * on it, one after another.
 */
public final class TaskExecutor {

	static ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();

	public static void execute(Runnable task) {
		worker.execute(task);
	}
}

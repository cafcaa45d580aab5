/*
 * Runs each submitted Runnable on one shared cached thread pool that reuses idle threads.
 */
package fenmerex.common.utils;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public class ThreadTask {
	static final Executor executor = Executors.newCachedThreadPool();

	public static void execute(final Runnable runnable) {
		executor.execute(runnable);
	}

}

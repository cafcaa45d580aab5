/*
 * Wraps Thread.sleep so that interruptions surface as unchecked RuntimeExceptions, and builds a
 * text dump of every live thread's name, state and stack trace.
 */
package fenmerex.common.utils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ThreadUtils {
	public static void sleep(final long ms) {
		try {
			Thread.sleep(ms);
		} catch (final InterruptedException e) {
			throw new RuntimeException(e);
		}
	}
	
	public static void sleep(final long ms, final int ns) {
		try {
			Thread.sleep(ms, ns);
		} catch (final InterruptedException e) {
			throw new RuntimeException(e);
		}
	}

	@SuppressWarnings("deprecation")
	public static String buildThreadDump() {
		final StringBuilder dump = new StringBuilder();
		final List<Thread> allThreads = new ArrayList<Thread>(org.apache.commons.lang3.ThreadUtils.getAllThreads());
		// Sorting by id gives a stable order; each entry reads <id> "name" STATE, followed by
		// indented frames and a blank line.
		Collections.sort(allThreads, (a, b) -> Long.compare(a.getId(), b.getId()));
		for (final Thread thread : allThreads) {
			final StackTraceElement[] stackTrace = thread.getStackTrace();
			dump.append("<");
			dump.append(Long.toString(thread.getId()));
			dump.append("> \"");
			dump.append(thread.getName());
			dump.append("\" ");
			// The state is read after the stack trace was captured, so the two can come from
			// slightly different moments.
			final Thread.State state = thread.getState();
			dump.append(state.name());
			for (final StackTraceElement stackTraceElement : stackTrace) {
				dump.append("\n        at ");
				dump.append(stackTraceElement);
			}
			dump.append("\n\n");
		}
		return dump.toString();
	}
}

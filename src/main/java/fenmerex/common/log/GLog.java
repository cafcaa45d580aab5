/*
 * Static facade that forwards every call unchanged to one shared LogChannel named "general". The
 * levels w, i, d, t and e each take three forms: a plain message, a format string with arguments,
 * and a context message with a throwable. The level filter is read and set on the same channel.
 */
package fenmerex.common.log;

public class GLog {
	/**
	 * Public and not final, so assigning another channel here redirects every later GLog call,
	 * including getLogLevel.
	 */
	public static LogChannel INSTANCE = LogChannel.getInstance("general");

	public static int getLogLevel() {
		// Reads the channel's field directly rather than through a getter.
		return INSTANCE.logLevel;
	}

	public static void setLogLevel(int minLogLevel) {
		INSTANCE.setLogLevel(minLogLevel);
	}

	public static void log(int level, String line) {
		INSTANCE.log(level, line);
	}

	public static void w(String s) {
		INSTANCE.w(s);
	}
	
	public static void w(String s, Object... args) {
		INSTANCE.w(s, args);
	}

	public static void w(String context, Throwable ex) {
		INSTANCE.w(context, ex);
	}

	public static void i(String s) {
		INSTANCE.i(s);
	}
	
	public static void i(String s, Object... args) {
		INSTANCE.i(s, args);
	}

	public static void i(String context, Throwable ex) {
		INSTANCE.i(context, ex);
	}

	public static void d(String s) {
		INSTANCE.d(s);
	}
	
	public static void d(String s, Object... args) {
		INSTANCE.d(s, args);
	}

	public static void d(String context, Throwable ex) {
		INSTANCE.d(context, ex);
	}

	public static void t(String s) {
		INSTANCE.t(s);
	}
	
	public static void t(String s, Object... args) {
		INSTANCE.t(s, args);
	}

	public static void t(String context, Throwable ex) {
		INSTANCE.t(context, ex);
	}

	public static void e(String s) {
		INSTANCE.e(s);
	}
	
	public static void e(String s, Object... args) {
		INSTANCE.e(s, args);
	}

	public static void e(String context, Throwable ex) {
		INSTANCE.e(context, ex);
	}

}

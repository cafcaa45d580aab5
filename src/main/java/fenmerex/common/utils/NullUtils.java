package fenmerex.common.utils;

import org.jetbrains.annotations.NotNull;

public class NullUtils {
	
	/**
	 * Similar to SQL's nullif. Return null if value is equals to other. If value is null, returns null.
	 * Otherwise, return value.
	 */
	public static<T> T nullIf(T value, T other) {
		if (value == null) return null;
		// value.equals is used, so other may be null.
		if (value.equals(other)) return null;
		return value;
	}
	
	@NotNull
	public static<T> T coalesce(T... params) {
		for (T param : params) {
			if (param != null) return param;
		}
		return null;
	}
	
	@NotNull
	public static <T> T coalesce(T first, T second) {
		if (first != null) return first;
		return second;
	}
	
	@NotNull
	public static String coalesceStr(Object... params) {
		for (Object param : params) {
			if (param != null) return param.toString();
		}
		return null;
	}
	
	@NotNull
	public static String coalesceStr(Object first, Object second) {
		if (first != null) return first.toString();
		if (second != null) return second.toString();		
		return null;
	}

}

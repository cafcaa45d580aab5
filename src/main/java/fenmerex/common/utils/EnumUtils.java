package fenmerex.common.utils;

public class EnumUtils {
	public static<T extends Enum> T getWithDefault(String tmp, T defaultValue) {
		if (tmp == null) {
			return defaultValue;
		}
		try {
			return (T) Enum.valueOf(defaultValue.getClass(), tmp);
		}
		catch (IllegalArgumentException e) {
			return defaultValue;
		}
	}
}

/*
 * Looks up a constant by name in defaultValue's enum type, returning defaultValue when name is
 * null or unknown.
 */
package fenmerex.common.utils;

public class EnumUtils {
	public static<T extends Enum> T getWithDefault(String name, T defaultValue) {
		if (name == null) {
			return defaultValue;
		}
		try {
			return (T) Enum.valueOf(defaultValue.getClass(), name);
		}
		catch (IllegalArgumentException e) {
			return defaultValue;
		}
	}
}

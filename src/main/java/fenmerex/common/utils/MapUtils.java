/*
 * Static helpers that tell a key mapped to null apart from an absent key in different ways, plus a
 * copy with re-cased keys.
 */
package fenmerex.common.utils;

import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;

public class MapUtils {
	/**
	 * A key present with a null value returns null, not the default.
	 */
	public static <K, V> V getOrDefault(final Map<K, V> map, final K key, final V defaultValue) {
		final V value = map.get(key);
		return (value != null || map.containsKey(key)) ? value : defaultValue;
	}

	/** Returns the value now in the map: the one already there, or the one just put. */
	public static <K, V> V putIfAbsent(final Map<K, V> map, final K key, final V value) {
		V current = map.get(key);
		// A key mapped to null counts as absent here and is overwritten.
		if (current == null) {
			map.put(key, value);
			current = value;
		}
		return current;
	}

	public static Map<String, String> changeKeyCasing(final Map<String, String> map, final boolean upper) {
		final Map<String, String> result = new LinkedHashMap<String, String>();
		for (Map.Entry<String, String> entry : map.entrySet()) {
			// Locale.ROOT makes casing locale-independent; keys differing only in case collapse,
			// the later entry winning; null keys stay null.
			final String key = entry.getKey() == null ? null
					: (upper ? entry.getKey().toUpperCase(Locale.ROOT) : entry.getKey().toLowerCase(Locale.ROOT));
			result.put(key, entry.getValue());
		}
		return result;
	}
}

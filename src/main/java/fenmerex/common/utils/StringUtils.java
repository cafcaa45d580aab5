/*
 * Collects static string helpers: fixed-width hex formatting of ints, longs and byte ranges in
 * upper or lower case, joining, converting string arrays into int or byte arrays and lists,
 * case-insensitive prefix and suffix tests, comma-list checks, UTF-8 conversion and a
 * word-initials abbreviation. The hex methods share two 16-character alphabets indexed by nibble
 * value, and every public byte-array hex method passes its work to hexStringInternal.
 * commaSeparatedIntListAsList relies on ParseUtils.tryParseInt, and isCommaSeparatedIntList treats
 * any exception from it as a negative answer. Several helpers delegate directly to Apache Commons
 * Lang's StringUtils.
 */
package fenmerex.common.utils;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class StringUtils {
	/**
	 * Each alphabet maps a nibble value from 0 to 15 to its hex digit by index.
	 */
	private static final char[] HEX_STRING_ALPHABET_UC = "0123456789ABCDEF".toCharArray();
	private static final char[] HEX_STRING_ALPHABET_LC = "0123456789abcdef".toCharArray();

	public static @NotNull String int32ToZeroPaddedHexString(final int int32) {
		String result = "";
		// Walks the nibbles from the most significant down, so every result has eight digits: 255
		// gives "000000FF" and -1 gives "FFFFFFFF".
		for (int i = 7; i >= 0; i--) {
			// The mask keeps only the low four bits after the shift, so the sign bits brought in
			// by the arithmetic shift never reach the index.
			final int x = (int32 >> (i * 4)) & 0xF;
			result += HEX_STRING_ALPHABET_UC[x];
		}
		return result;
	}

	public static @NotNull String int64ToZeroPaddedHexString(final long int64) {
		String result = "";
		// Sixteen nibbles, highest first, so 4096L gives "0000000000001000".
		for (int i = 15; i >= 0; i--) {
			// The later int cast loses nothing because the mask leaves a value from 0 to 15.
			final long x = (int64 >> (i * 4)) & 0xF;
			result += HEX_STRING_ALPHABET_UC[(int) x];
		}
		return result;
	}

	public static @NotNull String int32ToZeroPaddedHexStringLc(final int int32) {
		String result = "";
		for (int i = 7; i >= 0; i--) {
			final int x = (int32 >> (i * 4)) & 0xF;
			result += HEX_STRING_ALPHABET_LC[x];
		}
		return result;
	}

	public static @NotNull String int64ToZeroPaddedHexStringLc(final long int64) {
		String result = "";
		for (int i = 15; i >= 0; i--) {
			final long x = (int64 >> (i * 4)) & 0xF;
			result += HEX_STRING_ALPHABET_LC[(int) x];
		}
		return result;
	}

	public static @NotNull String hexString(final byte[] bytes) {
		return hexStringInternal(bytes, 0, bytes.length, HEX_STRING_ALPHABET_UC);
	}

	public static @NotNull String hexStringLc(final byte[] bytes) {
		return hexStringInternal(bytes, 0, bytes.length, HEX_STRING_ALPHABET_LC);
	}

	public static @NotNull String hexString(final byte[] bytes, final int start, final int length) {
		return hexStringInternal(bytes, start, length, HEX_STRING_ALPHABET_UC);
	}

	public static @NotNull String hexStringLc(final byte[] bytes, final int start, final int length) {
		return hexStringInternal(bytes, start, length, HEX_STRING_ALPHABET_LC);
	}

	private static @NotNull String hexStringInternal(final byte[] bytes, final int start, final int length, final char[] alphabet) {
		// Two output chars per input byte; bytes[start] through bytes[start + length - 1] must
		// exist, or indexing throws.
		final char[] hexChars = new char[length * 2];
		final int lastPlusOne = start + length;
		for (int i = start; i < lastPlusOne; i++) {
			// Masking with 0xFF turns a negative byte into a value from 0 to 255, so byte -1
			// renders as "FF" instead of indexing out of range.
			final int v = bytes[i] & 0xFF;
			// Output positions are offset by start, so the result begins at index 0 and holds the
			// high nibble and then the low nibble of each byte.
			hexChars[(i - start) * 2] = alphabet[v >>> 4];
			hexChars[(i - start) * 2 + 1] = alphabet[v & 0x0F];
		}
		return new String(hexChars);
	}

	public static String parse(final byte[] bytes, final String charset) {
		try {
			// Building a String from a charset name can throw the checked
			// UnsupportedEncodingException, which is wrapped; runtime exceptions pass through
			// unwrapped.
			return new String(bytes, charset);
		} catch (final Exception e) {
			if (e instanceof RuntimeException)
				throw (RuntimeException) e;
			else
				throw new RuntimeException(e);
		}
	}

	public static String replaceSuffix(final String s, final String suffix, final String replacement) {
		// Only a trailing match is replaced: ("a.txt", ".txt", ".csv") gives "a.csv", and a string
		// without the suffix comes back unchanged.
		if (s.endsWith(suffix))
			return s.substring(0, s.length() - suffix.length()) + replacement;
		return s;
	}

	public static String repeat(final String str, final int repeat) {
		return org.apache.commons.lang3.StringUtils.repeat(str, repeat);
	}

	public static boolean isBlank(final CharSequence cs) {
		return org.apache.commons.lang3.StringUtils.isBlank(cs);
	}

	public static String substring(final String str, final int start) {
		return org.apache.commons.lang3.StringUtils.substring(str, start);
	}

	public static String substring(final String str, final int start, final int end) {
		return org.apache.commons.lang3.StringUtils.substring(str, start, end);
	}

	public static <T> String join(final Iterable<T> iterable, final String separator) {
		// A null input yields null rather than "", and a null separator is treated as empty.
		if (iterable == null) {
			return null;
		} else {
			String sep = separator;
			if (sep == null) {
				sep = "";
			}

			// The first flag suppresses the separator before the first element, so [a, b, c] with
			// "," gives "a,b,c" and an empty input gives ""; elements must be non-null because
			// toString is called on each.
			boolean first = true;
			final StringBuilder sb = new StringBuilder();
			for (final T o : iterable) {
				if (!first)
					sb.append(sep);
				first = false;
				sb.append(o.toString());
			}
			return sb.toString();
		}
	}

	public static <T> String join(final T[] iterable, final String separator) {
		if (iterable == null) {
			return null;
		} else {
			String sep = separator;
			if (sep == null) {
				sep = "";
			}

			boolean first = true;
			final StringBuilder sb = new StringBuilder();
			for (final T o : iterable) {
				if (!first)
					sb.append(sep);
				first = false;
				sb.append(o.toString());
			}
			return sb.toString();
		}
	}

	public static String join(final long[] iterable, final String separator) {
		if (iterable == null) {
			return null;
		} else {
			String sep = separator;
			if (sep == null) {
				sep = "";
			}

			boolean first = true;
			final StringBuilder sb = new StringBuilder();
			for (final long o : iterable) {
				if (!first)
					sb.append(sep);
				first = false;
				sb.append(Long.toString(o));
			}
			return sb.toString();
		}
	}

	public static String join(final int[] iterable, final String separator) {
		if (iterable == null) {
			return null;
		} else {
			String sep = separator;
			if (sep == null) {
				sep = "";
			}

			boolean first = true;
			final StringBuilder sb = new StringBuilder();
			for (final int o : iterable) {
				if (!first)
					sb.append(sep);
				first = false;
				sb.append(Integer.toString(o));
			}
			return sb.toString();
		}
	}

	/**
	 * Calls toString on each element, so a null element throws NullPointerException.
	 */
	public static String[] arrayOf(final Object... objects) {
		final String[] result = new String[objects.length];
		for (int i = 0; i < result.length; i++)
			result[i] = objects[i].toString();
		return result;
	}

	public static int[] asIntArray(final String[] numbers) {
		// A single null or blank element counts as an empty list, which is what "".split(",")
		// returns; any other blank element makes parsing throw NumberFormatException.
		if (numbers.length == 1 && (numbers[0] == null || numbers[0].trim().isEmpty()))
			return new int[0];
		final int[] result = new int[numbers.length];
		for (int i = 0; i < numbers.length; i++)
			result[i] = Integer.parseInt(numbers[i].trim());
		return result;
	}

	public static List<Integer> asIntList(final String[] numbers) {
		if (numbers.length == 1 && (numbers[0] == null || numbers[0].trim().isEmpty()))
			return new ArrayList<>();
		final List<Integer> result = new ArrayList<Integer>(numbers.length);
		for (final String s : numbers)
			result.add(Integer.valueOf(s.trim()));
		return result;
	}

	public static byte[] asByteArray(final String[] numbers) {
		if (numbers.length == 1 && (numbers[0] == null || numbers[0].trim().isEmpty()))
			return new byte[0];
		final byte[] result = new byte[numbers.length];
		// Byte.parseByte accepts only -128 to 127, so "200" throws.
		for (int i = 0; i < numbers.length; i++)
			result[i] = Byte.parseByte(numbers[i].trim());
		return result;
	}

	public static List<Byte> asByteList(final String[] numbers) {
		if (numbers.length == 1 && (numbers[0] == null || numbers[0].trim().isEmpty()))
			return new ArrayList<>();
		final List<Byte> result = new ArrayList<Byte>(numbers.length);
		for (final String s : numbers)
			result.add(Byte.valueOf(s.trim()));
		return result;
	}

	public static Iterable<String> asList(final Object... objects) {
		final List<String> result = new ArrayList<String>(objects.length);
		for (final Object o : objects) {
			result.add(o.toString());
		}
		return result;
	}

	public static boolean startsWithIgnoringCase(final String string, final String prefix) {
		// The length check keeps charAt within bounds, and each position is compared after
		// upper-casing both chars.
		if (string.length() < prefix.length()) {
			return false;
		}
		for (int i = 0; i < prefix.length(); i++)
			if (Character.toUpperCase(prefix.charAt(i)) != Character.toUpperCase(string.charAt(i)))
				return false;
		return true;
	}

	public static boolean endsWithIgnoringCase(final String string, final String suffix) {
		if (string.length() < suffix.length()) {
			return false;
		}
		int i = 0;
		// j starts where the suffix would begin in string, and both indices advance together to
		// the end, so "File.TXT" ends with ".txt".
		int j = string.length() - suffix.length();
		while (i < suffix.length()) {
			if (Character.toUpperCase(suffix.charAt(i)) != Character.toUpperCase(string.charAt(j)))
				return false;
			i++;
			j++;
		}
		return true;
	}

	public static boolean containsInCommaListIgnoringWs(final String haystack, final int needle) {
		// The int needle is converted to its decimal string and matched in the same way.
		return containsInCommaListIgnoringWs(haystack, "" + needle);
	}

	/**
	 * The needle is quoted so regex characters match literally, and it must sit between the list
	 * start or a comma and a comma or the list end, with only whitespace around it: "1, 23 ,4"
	 * contains "23", but "123" does not.
	 */
	public static boolean containsInCommaListIgnoringWs(final String haystack, final String needle) {
		// (\A|,)\s*needle\s*(,|\z)
		if (Pattern.compile("(\\A|,)\\s*" + Pattern.quote(needle) + "\\s*(,|\\z)").matcher(haystack).find())
			return true;
		return false;
	}

	public static int countMatches(final String str, final char ch) {
		if (str.length() == 0)
			return 0;
		int count = 0;
		for (int i = 0; i < str.length(); i++)
			if (ch == str.charAt(i))
				count++;
		return count;
	}

	public static String abbreviationUsingInitialsAndFirstLettersOfLastWord(final String string, final int maxLen) {
		// An empty string returns ""; otherwise the first char is always kept, even when maxLen is
		// 0 or less.
		if (string.length() == 0)
			return "";
		final StringBuilder result = new StringBuilder();
		int i;
		int j = 0;
		result.append(string.charAt(0));
		i = 1;
		// The first loop takes the letter after each space while the limit allows, and the second
		// loop copies the rest of the last word: "Hello big World" with maxLen 5 gives "H", then
		// "b" and "W", then "or", for "HbWor".
		while ((i < string.length()) && (result.length() < maxLen)) {
			j = string.indexOf(' ', i);
			// Stops at the last word, or when a space ends the string so that no letter follows
			// it.
			if ((j < 0) || (j + 1 >= string.length()))
				break;
			result.append(string.charAt(j + 1));
			// Moving i past the appended initial lets the second loop continue inside the last
			// word.
			i = j + 2;
		}
		while ((i < string.length()) && (result.length() < maxLen)) {
			result.append(string.charAt(i));
			i++;
		}
		return result.toString();
	}

	public static byte[] toUtf8Bytes(final String s) {
		if (s == null)
			return null;
		try {
			// Naming the charset can throw a checked exception, which is rethrown unchecked; a
			// null input gives null.
			return s.getBytes("UTF-8");
		} catch (final Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static String fromUtf8Bytes(final byte[] bytes) {
		if (bytes == null)
			return null;
		try {
			return new String(bytes, "UTF-8");
		} catch (final Exception e) {
			throw new RuntimeException(e);
		}
	}

	public static boolean isCommaSeparatedIntList(final String s) {
		// Validation attempts the full parse, and any exception, including a NullPointerException
		// for a null s, means false.
		try {
			commaSeparatedIntListAsList(s);
			return true;
		} catch (final Exception ignored) {
		}
		return false;
	}

	public static List<Integer> commaSeparatedIntListAsList(final String string) {
		final List<Integer> result = new ArrayList<>();
		// split drops trailing empty pieces, so "1,2," passes, while "1,,2" or "" yields an empty
		// piece that fails.
		for (final String s : string.split(",")) {
			// tryParseInt also accepts whole-valued decimals, so " 3 , 4.0" gives [3, 4].
			final Integer i = ParseUtils.tryParseInt(s.trim());
			if (i == null)
				throw new IllegalArgumentException("Not an integer: " + s);
			result.add(i);
		}
		return result;
	}

	public static String firstNonBlank(final String... strings) {
		for (final String s : strings)
			if (s != null && !s.trim().isEmpty())
				return s;
		return null;
	}

	public static boolean isInteger(final String s) {
		if (s == null || s.isEmpty())
			return false;
		for (int i = 0; i < s.length(); i++) {
			final char c = s.charAt(i);
			if (c < '0' || c > '9') {
				// A minus sign is allowed only at index 0 and only when digits follow, so "-" is
				// false and "-12" is true; length is not checked, so values beyond the int range
				// still pass.
				if (i == 0 && c == '-' && s.length() > 1)
					continue;
				return false;
			}
		}
		return true;
	}

	public static boolean isPositiveInteger(final String s) {
		if (s == null || s.isEmpty())
			return false;
		for (int i = 0; i < s.length(); i++) {
			final char c = s.charAt(i);
			// No sign is accepted, and "0" returns true.
			if (c < '0' || c > '9')
				return false;
		}
		return true;
	}

	public static @NotNull String buildFromTrimmedLinesIgnoringNull(final String... s) {
		final StringBuilder result = new StringBuilder();
		// Each non-null string becomes a trimmed line ending in "\n", including the last one; an
		// all-null input gives "".
		for (final String string : s)
			if (string != null) {
				result.append(string.trim());
				result.append("\n");
			}
		return result.toString();
	}
}

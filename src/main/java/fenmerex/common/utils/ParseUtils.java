/*
 * Converts text, given as a string or an Android TextView's current text, into doubles, ints,
 * longs, ARGB color ints and dates without throwing on bad input. The TextView overloads of
 * tryParseDouble, tryParseInt and tryParseLong read the view's text and pass it to the String
 * overload of the same name, so the parsing rules live in the String versions. Overloads without a
 * default return null on failure, and overloads with a default return that value instead. Integer
 * and long parsing fall back to parsing a double and accept it only when it has no fractional
 * part. Color parsing reuses tryParseInt for plain decimal input.
 */
package fenmerex.common.utils;

import android.graphics.Color;
import android.widget.TextView;

import java.text.ParseException;
import java.util.Date;

import org.apache.commons.lang3.time.FastDateFormat;

public class ParseUtils {

	public static Double tryParseDouble(TextView tv) {
		if (tv == null)
			return null;
		if (tv.getText() == null)
			return null;
		return tryParseDouble(tv.getText().toString());
	}

	public static Double tryParseDouble(String str) {
		if (str == null)
			return null;
		// Commas become dots before parsing, so "1,5" yields 1.5, while "1,000.5" becomes
		// "1.000.5" and yields null.
		str = str.replaceAll(",", ".");
		try {
			return Double.parseDouble(str);
		} catch (NumberFormatException ex) {
			return null;
		}
	}

	public static double tryParseDouble(TextView tv, double defaultvalue) {
		if (tv == null)
			return defaultvalue;
		if (tv.getText() == null)
			return defaultvalue;
		return tryParseDouble(tv.getText().toString(), defaultvalue);
	}

	public static double tryParseDouble(String str, double defaultvalue) {
		if (str == null)
			return defaultvalue;
		// Trims and then swaps commas for dots, so " 2,5 " yields 2.5.
		str = str.trim().replaceAll(",", ".");
		try {
			return Double.parseDouble(str);
		} catch (NumberFormatException ex) {
			return defaultvalue;
		}
	}

	public static Integer tryParseInt(String str) {
		if (str == null)
			return null;
		try {
			return Integer.valueOf(str.trim());
		} catch (NumberFormatException ignored) {
		}
		// The double fallback takes inputs that Integer.valueOf rejects but that still name a
		// whole number: "2.0" and "1e3" give 2 and 1000, while "2.5" gives null.
		try {
			double d = Double.parseDouble(str.trim());
			// The round trip through an int cast rejects fractions and overflow: "3000000000"
			// parses as 3.0E9, the cast clamps it to 2147483647, the two values differ, and null
			// is returned.
			if (d != (int) d)
				return null;
			return (int) d;
		} catch (NumberFormatException ex) {
			return null;
		}
	}

	public static Integer tryParseInt(TextView et) {
		if (et == null)
			return null;
		if (et.getText() == null)
			return null;
		return tryParseInt(et.getText().toString());
	}

	public static int tryParseInt(TextView et, int defaultvalue) {
		if (et == null)
			return defaultvalue;
		if (et.getText() == null)
			return defaultvalue;
		return tryParseInt(et.getText().toString(), defaultvalue);
	}

	public static int tryParseInt(String str, int defaultvalue) {
		if (str == null)
			return defaultvalue;
		try {
			return Integer.parseInt(str.trim());
		} catch (NumberFormatException ignored) {
		}
		// Uses the same fallback as tryParseInt(String) but returns the default instead of null,
		// so "7.0" gives 7 and "7.5" gives defaultvalue.
		try {
			double d = Double.parseDouble(str.trim());
			if (d != (int) d)
				return defaultvalue;
			return (int) d;
		} catch (NumberFormatException ex) {
			return defaultvalue;
		}
	}

	public static Long tryParseLong(String str) {
		if (str == null)
			return null;
		try {
			return Long.valueOf(str);
		} catch (NumberFormatException ignored) {
		}
		try {
			double d = Double.parseDouble(str.trim());
			// Casting to long and comparing rejects fractional or out-of-range values, so "4.2"
			// returns null.
			if (d != (long) d)
				return null;
			return (long) d;
		} catch (NumberFormatException ex) {
			return null;
		}
	}

	public static long tryParseLong(TextView tv, long defaultvalue) {
		if (tv == null)
			return defaultvalue;
		if (tv.getText() == null)
			return defaultvalue;
		return tryParseLong(tv.getText().toString(), defaultvalue);
	}

	public static long tryParseLong(String str, long defaultvalue) {
		if (str == null)
			return defaultvalue;
		try {
			return Long.parseLong(str.trim());
		} catch (NumberFormatException ignored) {
		}
		try {
			double d = Double.parseDouble(str.trim());
			if (d != (long) d)
				return defaultvalue;
			return (long) d;
		} catch (NumberFormatException ex) {
			return defaultvalue;
		}
	}

	public static int tryParseColor(String str, int defaultvalue) {
		if (str == null)
			return defaultvalue;
		Integer result = tryParseColor(str);
		if (result == null)
			return defaultvalue;
		return result;
	}

	public static int tryParseColor(TextView tv, int defaultvalue) {
		// Expects tv and its text to be non-null, since both are dereferenced directly.
		return tryParseColor(tv.getText().toString(), defaultvalue);
	}

	public static Integer tryParseColor(TextView tv) {
		return tryParseColor(tv.getText().toString());
	}

	public static Integer tryParseColor(String str) {
		if (str == null)
			return null;
		str = str.trim();
		// The exact token "N", after trimming, maps to Color.TRANSPARENT.
		if (str.equals("N"))
			return Color.TRANSPARENT;
		try {
			if (str.startsWith("#") || str.startsWith("$")) {
				// The hex digits after the prefix are parsed as a long and narrowed to int, so a
				// full eight-digit value such as "#80FF0000" keeps its top byte 0x80 as alpha.
				int color = (int) Long.parseLong(str.substring(1), 16);
				// With "#" and at most six digits no alpha was given, so the value is forced
				// opaque: "#FF0000" becomes 0xFFFF0000.
				if (str.startsWith("#") && str.length() <= 7)
					color = color | 0xFF000000; // set alpha
				// A "$" prefix reads blue from the high byte and red from the low byte, swaps them
				// into ARGB order and makes the result opaque: "$0000FF" gives b=0xFF and r=0, so
				// the result is 0xFFFF0000.
				if (str.startsWith("$")) {
					int b = color >> 0 & 0xff;
					int g = color >> 8 & 0xff;
					int r = color >> 16 & 0xff;
					color = 0xFF000000 | b << 16 | g << 8 | r << 0;
				}
				return color;
			} else {
				// Each listed name maps to a fixed opaque ARGB constant; an unmatched name falls
				// through to the integer parse below, which yields null for it.
				if (str.equals("clRed"))
					return 0xFFFF0000;
				else if (str.equals("clBlue"))
					return 0xFF0000FF;
				else if (str.equals("clWhite"))
					return 0xFFFFFFFF;
				else if (str.equals("clBlack"))
					return 0xFF000000;
				else if (str.equals("clYellow"))
					return 0xFFFFFF00;
				else if (str.equals("clOlive"))
					return 0xFF5E610B;
				else if (str.equals("clAqua"))
					return 0xFF00FFFF;
				else if (str.equals("clFuchsia"))
					return 0xFFFF00FF;
				else if (str.equals("clMagenta"))
					return 0xFFFF00FF;
				else if (str.equals("clLime"))
					return 0xFF64FE2E;
				else if (str.equals("clTeal"))
					return 0xFF088A85;
				else if (str.equals("clMaroon"))
					return 0xFF610B0B;
				else if (str.equals("clGreen"))
					return 0xFF00FF00;
				else if (str.equals("clPurple"))
					return 0xFFA901DB;
				else if (str.equals("clNavy"))
					return 0xFF0B0B3B;
				else if (str.equals("clGray"))
					return 0xFFA0A0A0;
				else if (str.equals("clSilver"))
					return 0xFFD8D8D8;
			}
			// Any other input is read as a decimal number and forced opaque, so "255" gives
			// 0xFF0000FF, and a non-numeric string gives null.
			Integer result = tryParseInt(str);
			if (result != null)
				result = result | 0xFF000000; // set alpha
			return result;
		} catch (Exception ex) {
			return null;
		}
	}

	/**
	 * Returns defaultValue only when the format rejects the text with a ParseException; any other
	 * exception propagates to the caller.
	 */
	public static Date tryParseDate(FastDateFormat fmt, String date, Date defaultValue) {
		try {
			return fmt.parse(date);
		} catch (ParseException ex) {
			return defaultValue;
		}
	}

}

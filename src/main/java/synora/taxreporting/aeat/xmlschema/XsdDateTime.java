/*
 * Holds an instant plus the UTC offset to show it in, as signed hours and minutes. The offset
 * comes from the default zone, from text such as -06:00, or from numbers. serialize prints local
 * time in that offset followed by ±HH:MM, and parse reads that form back.
 */
package synora.taxreporting.aeat.xmlschema;

import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;

import org.apache.commons.lang3.time.FastDateFormat;

import fenmerex.common.utils.DateUtils;

public class XsdDateTime {
	public Date date;
	
	/** Positive or negative */
	public int timezoneOffsetHours;
	
	/** Positive or negative */
	public int timezoneOffsetMinutes;

	public XsdDateTime(Date date) {
		this.date = date;
		
		// Splits the absolute offset in seconds: -9000 s gives hh 2 and mm 30, and both are then
		// negated to -2 and -30.
		int offsetSecs = DateUtils.getCurrentTimezoneOffsetAtDateMs(date) / 1000;
		
		boolean neg = offsetSecs < 0;
		offsetSecs = Math.abs(offsetSecs);
		int mm = (offsetSecs / 60) % 60;
		int hh = (offsetSecs / 60) / 60;
		if (neg) hh = -hh;
		if (neg) mm = -mm;
		
		this.timezoneOffsetHours = hh;
		this.timezoneOffsetMinutes = mm;
	}
	
	/** Example of timezoneOffset format: "-06:00" */
	public XsdDateTime(Date date, String timezoneOffset) {
		this.date = date;
		
		boolean neg = timezoneOffset.startsWith("-");
		// Keeps only digits, so "-06:00" gives "0600", hh 6 and mm 0, then hh is negated to -6;
		// "Z" leaves no digits and means a zero offset.
		String s = timezoneOffset.replaceAll("[^0-9]", "");
		int hh = 0;
		int mm = 0;
		
		if (s.length() >= 2) hh = Integer.parseInt(s.substring(0, 2));
		if (s.length() >= 4) mm = Integer.parseInt(s.substring(2, 4));
		if (neg) hh = -hh;
		if (neg) mm = -mm;
		
		this.timezoneOffsetHours = hh;
		this.timezoneOffsetMinutes = mm;
	}
	
	public XsdDateTime(Date date, int timezoneOffsetHours, int timezoneOffsetMinutes) {
		this.date = date;
		// If either part is negative, both become non-positive, so (-5, 30) is stored as (-5,
		// -30).
		boolean neg = timezoneOffsetHours < 0 || timezoneOffsetMinutes < 0;
		if (neg) timezoneOffsetHours = - Math.abs(timezoneOffsetHours);
		if (neg) timezoneOffsetMinutes = - Math.abs(timezoneOffsetMinutes);
		
		this.timezoneOffsetHours = timezoneOffsetHours;
		this.timezoneOffsetMinutes = timezoneOffsetMinutes;
	}

	private static final FastDateFormat FORMAT = FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ss");
	public String serialize() {
		boolean neg = timezoneOffsetHours < 0 || timezoneOffsetMinutes < 0;
		
		// A fixed-offset zone makes the wall time match the suffix: an instant at 10:00 UTC with
		// offset -6:00 prints T04:00:00-06:00.
		int offsetMs = (timezoneOffsetHours * 60 + timezoneOffsetMinutes) * 60 * 1000;
		return FastDateFormat.getInstance(FORMAT.getPattern(), new SimpleTimeZone(offsetMs, "GMT")).format(date)
			+ (neg ? "-" : "+")
			+ String.format(Locale.US, "%02d", Math.abs(timezoneOffsetHours))
			+ ":"
			+ String.format(Locale.US, "%02d", Math.abs(timezoneOffsetMinutes));
	}
	
	private static final FastDateFormat FORMAT_WITH_TZ = FastDateFormat.getInstance("yyyy-MM-dd'T'HH:mm:ssXXX");

	public static XsdDateTime parse(String s) {
		Date date;
		try {
			date = FORMAT_WITH_TZ.parse(s);
		} catch (Exception e) {
			throw new IllegalArgumentException(e);
		}
		// The offset text is whatever follows the first 19 characters, the date-time part, for
		// example "+02:00" or "Z".
		String offset = s.substring("yyyy-MM-ddTHH:mm:ss".length());
		return new XsdDateTime(date, offset);
	}
}

/*
 * Wraps time-zone offsets and the deprecated java.util.Date field accessors behind 1-based months
 * and full years, all interpreted in the JVM default time zone.
 */
package fenmerex.common.utils;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.TimeZone;

public class DateUtils {
	public static int getCurrentTimezoneOffsetAtDateMs(Date instant) {
	    TimeZone tz = TimeZone.getDefault();
	    Calendar cal = GregorianCalendar.getInstance(tz);
	    cal.setTime(instant);
	    // The offset is in milliseconds and includes any daylight saving in force at that instant.
	    return tz.getOffset(cal.getTimeInMillis());
	}
	public static int getCurrentTimezoneOffsetNowMs() {
		return getCurrentTimezoneOffsetAtDateMs(new Date());
	}
	
	public static Date encodeDate(int year, int month, int day) {
		return encodeDate(year, month, day, 0, 0, 0, 0);
	}
	public static Date encodeDate(int year, int month, int day, int hour, int minute, int second) {
		return encodeDate(year, month, day, hour, minute, second, 0);
	}
	
	@SuppressWarnings("deprecation")
	public static Date encodeDate(int year, int month, int day, int hour, int minute, int second, int ms) {
		// Date takes years since 1900 and a 0-based month, so year 1900 maps to 0 and month 1 to
		// 0; milliseconds are added afterwards because this constructor has no such field.
		Date result = new Date(year - 1900 , month - 1, day, hour, minute, second);
		if (ms != 0) {
			result = new Date(result.getTime() + ms);
		}
		return result;
	}
	@SuppressWarnings("deprecation")
	public static int  getYear(Date  date) { 
		return date.getYear() + 1900; // years since 1900 
	}
	@SuppressWarnings("deprecation")
	public static int  getMonth(Date  date) { return date.getMonth() + 1; }
	@SuppressWarnings("deprecation")
	public static int  getDay(Date  date) { return date.getDate(); }
	public static boolean  sameDay(Date date1, Date date2) { 
		// Fields are read in the default time zone, so the same two instants can match on one
		// machine and differ on another.
		return getYear(date1) == getYear(date2) && 
			   getMonth(date1) == getMonth(date2) && 
			   getDay(date1) == getDay(date2);
	}
	




}

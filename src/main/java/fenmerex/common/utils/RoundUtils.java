package fenmerex.common.utils;

import java.math.BigDecimal;
import java.math.RoundingMode;

public class RoundUtils {
	/**
	 * Be aware that there are common arithmetic issues with doubles which might lead to the doubles not being able to
	 * be represented accurately. See {@link BigDecimal} for more information.
	 * 
	 * @param x0 value to round
	 * @param places number of decimal places
	 * @return rounded value
	 */
	public static double round(final double x0, final int places) {
		// Rounds the magnitude and then restores the sign, so halves go away from zero. For
		// example, -0.125 at 2 places gives -12.5, then 13, then -0.13.
		double x = x0;
		final double pow10 = Math.pow(10.0, places);
		x = x * pow10;
		x = Math.round(Math.abs(x));
		x = x / pow10;
		if (x0 < 0)
			x = -x;
		return x;
	}

	public static BigDecimal round(final BigDecimal x, final int places) {
		return x.setScale(places, RoundingMode.HALF_UP);
	}
}

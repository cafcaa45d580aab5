/*
 * Splits a long into parts whole pieces that sum to it and differ in size by at most one, with the
 * remainder going one each to the first parts: (-7, 3) gives [-3, -2, -2].
 */
package fenmerex.common.utils;

import java.util.ArrayList;
import java.util.List;

public class MathUtils {
	public static List<Long> divideIntoPartsWithoutRemainder(long dividend, int parts) {
		if (parts <= 0) throw new IllegalArgumentException();
		long q = Math.abs(dividend / parts);
		long r = Math.abs(dividend % parts);		
		List<Long> result = new ArrayList<>();
		for (long i = 0; i < parts; i++) {
			result.add(q);
		}
		while (true) {
			if (r <= 0) break;
			for (int i = 0; i < parts; i++) {
				if (r > 0) {
					result.set(i, result.get(i) + 1L);
					r--;
				}
			}
		}
		if (dividend < 0) {
			for (int i = 0; i < parts; i++) {
				result.set(i, result.get(i) * -1L);
			}
		}
		return result;
	}
}

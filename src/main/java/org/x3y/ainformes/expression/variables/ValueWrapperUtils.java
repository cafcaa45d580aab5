/*
 * Printf-style helpers shared by the value wrappers. isValidPrintfFormat accepts only specifiers
 * that start with '%' and end in s, d, f or F. printfFormatObject routes by that last character.
 * 'F' is a custom conversion that prints whole numbers without decimals, and 'f' is rounded
 * half-up before formatting. Both end in builtinPrintfFormatObject, which uses the standard Java
 * Formatter.
 */
package org.x3y.ainformes.expression.variables;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class ValueWrapperUtils {

    public static boolean isValidPrintfFormat(String format) {
        // Only the first and last characters are checked; flags, width and precision between them
        // are left for the Formatter to reject.
        if (format.length() < 2) {
            return false;
        }
        if (format.charAt(0) != '%') {
            return false;
        }
        char typeSpecifier = format.charAt(format.length() - 1);
        if (typeSpecifier == 's') {
            return true;
        }
        if (typeSpecifier == 'd') {
            return true;
        }
        if (typeSpecifier == 'f') {
            return true;
        }
        if (typeSpecifier == 'F') {
            return true;
        }
        return false;
    }

    /**
     * Finds the precision part of a specifier, e.g. ".2" in "%8.2f".
     */
    static Pattern floatFormatScaleRegex = Pattern.compile("\\.\\d+");

    public static String printfFormatObject(String format, Object object) {
        char typeSpecifier = format.charAt(format.length() - 1);
        if (typeSpecifier == 'F') {
            return customFPrintfFormatObject(format, object);
        }
        if (typeSpecifier == 'f') {
            return floatPrintfFormatObject(format, object);
        }
        return builtinPrintfFormatObject(format, object);
    }

    public static String customFPrintfFormatObject(String format, Object object) {
        // The argument must be a Double, as the number and null wrappers supply for 'F'.
        double number = (Double) object;
        // A whole value within int range goes the integer way: "%.2F" with 3.0 becomes "%d" and
        // prints "3". Values beyond int range fail this test and take the decimal path.
        if (number == (int) number) {
            // this is a integer given as a double
            // convert it to integer (to drop zeroes)
            format = floatFormatScaleRegex.matcher(format).replaceFirst("");
            format = format.substring(0, format.length() - 1) + "d";
            int inumber = new BigDecimal(number).setScale(0, RoundingMode.HALF_UP).intValue();
            return builtinPrintfFormatObject(format, inumber);
        } else {
            // this is float
            format = format.substring(0, format.length() - 1) + "f";
            return floatPrintfFormatObject(format, object);
        }
    }

    private static String floatPrintfFormatObject(String format, Object object) {
        Number number = (Number) object;
        double value = number.doubleValue();
        Matcher matcher = floatFormatScaleRegex.matcher(format);
        if (matcher.find()) {
            // The digits after the dot give the scale, e.g. ".2" gives 2.
            int scale = Integer.parseInt(matcher.group(0).replaceFirst("\\.", ""));
            double pow = Math.pow(10, scale);
            // Rounds to that scale first, so the Formatter receives an already-rounded value:
            // "%.1f" with 1.25 gives 12.5, which rounds to 13 and prints 1.3.
            value = (Math.round(value * pow) / pow);
        }
        return builtinPrintfFormatObject(format, value);
    }

    public static String builtinPrintfFormatObject(String format, Object object) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        try {
            // PrintStream.format uses the default locale, so decimal separators follow the
            // platform setting. Writing and reading as UTF-8 keeps non-ASCII text intact.
            PrintStream ps = new PrintStream(baos, true, "UTF-8");
            ps.format(format, object);
            return baos.toString("UTF-8");
        } catch (UnsupportedEncodingException e) {
            // should never go here, this encoding is always supported
            throw new RuntimeException(e);
        }
    }

}

/*
 * Formats dates, amounts and prices as text for display. Dates use fixed day/month/year patterns
 * in the default time zone. Amounts and prices are first rounded by RoundUtils, then printed by a
 * fresh DecimalFormat that uses the default-locale symbols, exactly the requested number of
 * decimals, at least one integer digit and no thousands grouping.
 */
package synora.utils;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Date;
import java.util.Locale;

import org.apache.commons.lang3.time.FastDateFormat;

import fenmerex.common.annotations.Export;
import fenmerex.common.utils.RoundUtils;

@Export
public class Format {
	// Formatos en hora local del server para mostrar al usuario (dia) en windows o android
	private static final FastDateFormat LOCALE_DD_MM_YYYY_HH_MM_SS = FastDateFormat.getInstance("dd/MM/yyyy HH:mm:ss");
	private static final FastDateFormat LOCALE_DD_MM_YYYY_HH_MM = FastDateFormat.getInstance("dd/MM/yyyy HH:mm");
	// Formatos en hora local del server para mostrar al usuario (dia) en windows o android
	private static final FastDateFormat LOCALE_DD_MM_YY_HH_MM_SS = FastDateFormat.getInstance("dd/MM/yy HH:mm:ss");
	private static final FastDateFormat LOCALE_DD_MM_YY_HH_MM = FastDateFormat.getInstance("dd/MM/yy HH:mm");
	// Formatos locales, generalmente para mostrar al usuario (dia) en windows o android
	private static final DecimalFormatSymbols LOCALE_DECIMAL_FORMAT_SYMBOLS = new DecimalFormatSymbols(
			Locale.getDefault());

	//
	// Fecha y hora
	//
	/** dd/MM/yyyy HH:mm:ss */
	public static String fechaHora(Date date) {
		return fechaHora(date, 0);
	}

	/** dd/MM/yyyy HH:mm:ss */
	public static String fechaHora(Date date, int flags) {
		return LOCALE_DD_MM_YYYY_HH_MM_SS.format(date);
	}

	//
	// Importes
	//
	/** 1234.56 => 1234,56 */
	public static String importe(double importe) {
		// Rounding first means DecimalFormat, which defaults to half-even rounding, receives a
		// value already at two decimals. With a default locale whose decimal separator is a comma,
		// 1234.5 prints as 1234,50 and 0.5 as 0,50.
		importe = RoundUtils.round(importe, 2);
		DecimalFormat df = new DecimalFormat();
		df.setDecimalFormatSymbols(LOCALE_DECIMAL_FORMAT_SYMBOLS);
		df.setMinimumFractionDigits(2);
		df.setMaximumFractionDigits(2);
		df.setMinimumIntegerDigits(1);
		df.setGroupingUsed(false);
		// Grouping is off, so 1234567.891 prints as 1234567,89 with no thousands separators.
		return df.format(importe);
	}

	/** 1234.56 => 1234,56 */
	public static String importe(BigDecimal importe) {
		importe = RoundUtils.round(importe, 2);
		DecimalFormat df = new DecimalFormat();
		df.setDecimalFormatSymbols(LOCALE_DECIMAL_FORMAT_SYMBOLS);
		df.setMinimumFractionDigits(2);
		df.setMaximumFractionDigits(2);
		df.setMinimumIntegerDigits(1);
		df.setGroupingUsed(false);
		return df.format(importe);
	}

	//
	// Precios
	//
	/** 1234.5678 (4 decimales) => 1234,5678 */
	public static String precio(double precio, int decimales) {
		// decimales drives both the rounding and the minimum and maximum fraction digits, so with
		// 3 decimals in a comma-decimal locale, 2.5 prints as 2,500.
		precio = RoundUtils.round(precio, decimales);
		DecimalFormat df = new DecimalFormat();
		df.setDecimalFormatSymbols(LOCALE_DECIMAL_FORMAT_SYMBOLS);
		df.setMinimumFractionDigits(decimales);
		df.setMaximumFractionDigits(decimales);
		df.setMinimumIntegerDigits(1);
		df.setGroupingUsed(false);
		return df.format(precio);
	}

	/** 1234.5678 (4 decimales) => 1234,5678 */
	public static String precio(BigDecimal precio, int decimales) {
		precio = RoundUtils.round(precio, decimales);
		DecimalFormat df = new DecimalFormat();
		df.setDecimalFormatSymbols(LOCALE_DECIMAL_FORMAT_SYMBOLS);
		df.setMinimumFractionDigits(decimales);
		df.setMaximumFractionDigits(decimales);
		df.setMinimumIntegerDigits(1);
		df.setGroupingUsed(false);
		return df.format(precio);
	}
}

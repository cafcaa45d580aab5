/*
 * Static helpers that turn field values into XML text. Printers escape their output through e, and
 * length and pattern checks reject bad values with IllegalArgumentException. The S/N and date
 * helpers convert in both directions. The namespace strings are attribute fragments for building
 * root elements.
 */
package synora.taxreporting.aeat.xmlschema;

import java.text.ParseException;
import java.util.Date;
import java.util.Locale;
import java.util.regex.Pattern;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.commons.lang3.time.FastDateFormat;

import synora.nif.NifUtils;

import fenmerex.common.utils.RoundUtils;

public class Utils {

	public static final String XMLNS_ROOT_DECLARATION = "xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\" xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\" ";
	public static final String XMLNS_DEFAULT_SF = "xmlns=\"https://www2.agenciatributaria.gob.es/static_files/common/internet/dep/aplicaciones/es/aeat/tike/cont/ws/SuministroInformacion.xsd\" ";
	public static final String XMLNS_PREFIX_SF = "xmlns:sf=\"https://www2.agenciatributaria.gob.es/static_files/common/internet/dep/aplicaciones/es/aeat/tike/cont/ws/SuministroInformacion.xsd\" ";
	public static final String XMLNS_PREFIX_SFLR = "xmlns:sfLR=\"https://www2.agenciatributaria.gob.es/static_files/common/internet/dep/aplicaciones/es/aeat/tike/cont/ws/SuministroLR.xsd\" ";
	/**
	 * Unlike the other fragments it has no trailing space, so anything concatenated after it needs
	 * its own separator.
	 */
	public static final String XMLNS_PREFIX_SOAP = "xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"";
	public static final String XMLNS_PREFIX_CON = "xmlns:con=\"https://www2.agenciatributaria.gob.es/static_files/common/internet/dep/aplicaciones/es/aeat/tike/cont/ws/ConsultaLR.xsd\" ";

	public static String e(String s) {
		return StringEscapeUtils.escapeXml10(s);
	}
	
	public static String print_Sn(boolean b) {
		return b ? "S" : "N";
	}

	/**
	 * Case-insensitive, unlike print_Snx: "s" gives true, and anything but S or N throws.
	 */
	public static boolean parse_Sn(String str) {
		if (str.equalsIgnoreCase("S"))
			return true;
		else if (str.equalsIgnoreCase("N"))
			return false;
		else
			throw new IllegalArgumentException("\"" + str + "\" debe ser S o N");
	}

	/**
	 * Validates rather than converts: returns the same exact uppercase letter and rejects
	 * lowercase or other text.
	 */
	public static String print_Snx(String snx) {
		if (snx.equals("S"))
			return "S";
		else if (snx.equals("N"))
			return "N";
		else if (snx.equals("X"))
			return "X";
		else
			throw new IllegalArgumentException("\"" + snx + "\" debe ser S, N, o X");
	}

	/**
	 * Unlike text, cuts an over-long value instead of rejecting it. The cut happens before
	 * escaping, so the result can exceed maxLen: "a&b" with maxLen 3 becomes "a&amp;b".
	 */
	public static String truncate(String s, int maxLen) {
		if (s == null)
			s = "";
		if (s.length() > maxLen)
			s = s.substring(0, maxLen);
		return e(s);
	}

	/**
	 * Returns the string unchanged only when XML escaping would not alter it; "A&B" throws because
	 * escaping would turn & into an entity.
	 */
	public static String forbidEscape(String s) {
		if (s.equals(e(s)))
			return s;
		else
			throw new IllegalArgumentException("\"" + s + "\" tiene caracteres ilegales");
	}

	/**
	 * The limit applies to the unescaped value, so entities can make the output longer; null
	 * counts as empty.
	 */
	public static String text(String s, int maxLen) {
		if (s == null)
			s = "";
		if (s.length() > maxLen)
			throw new IllegalArgumentException("\"" + s + "\" es demasiado largo, mas de " + maxLen + " caracteres");
		return e(s);
	}

	public static String text(int i, int maxLen) {
		return text("" + i, maxLen);
	}
	
	/**
	 * Cleans the NIF first, then checks it with NifUtils, and enforces the 9-char limit on the
	 * cleaned value.
	 */
	public static String nif(String nif) {
		nif = NifUtils.limpiarNif(nif);
		if (NifUtils.esNifValido(nif)) return text(nif, 9);
		else throw new IllegalArgumentException("NIF incorrecto: " + nif);
	}
	
	private static final Pattern TIPO_2_2_PATTERN = Pattern.compile("\\d{1,3}(\\.\\d{0,2})?");
	/**
	 * Rounds to two decimals and always uses a dot separator, whatever the default locale. The
	 * pattern allows no sign and at most three integer digits: 21 gives "21.00", while 1000 or -1
	 * throw.
	 */
	public static String tipo2_2(double num) {
		String s = String.format(Locale.US, "%.2f", RoundUtils.round(num, 2));
		if (!TIPO_2_2_PATTERN.matcher(s).matches()) throw new IllegalArgumentException("TICKETBAI: Intento de emisión de Tipo2.2Type que no cumple el patron (regex): " + s);
		return e(s);
	}
	
	private static final Pattern IMPORTESGN_12_2_PATTERN = Pattern.compile("(\\+|-)?\\d{1,12}(\\.\\d{0,2})?");
	/**
	 * Same scheme as tipo2_2 but signed, with up to 12 integer digits: -1234.567 rounds to
	 * "-1234.57" and passes. The 14 and 16 variants differ only in the integer digit limit.
	 */
	public static String imp12_2(double num) {
		String s = String.format(Locale.US, "%.2f", RoundUtils.round(num, 2));
		if (!IMPORTESGN_12_2_PATTERN.matcher(s).matches()) throw new IllegalArgumentException("TICKETBAI: Intento de emisión de ImporteSgn12.2Type que no cumple el patron (regex): " + s);
		return e(s);
	}
	
	private static final Pattern IMPORTESGN_14_2_PATTERN = Pattern.compile("(\\+|-)?\\d{1,14}(\\.\\d{0,2})?");
	public static String imp14_2(double num) {
		String s = String.format(Locale.US, "%.2f", RoundUtils.round(num, 2));
		if (!IMPORTESGN_14_2_PATTERN.matcher(s).matches()) throw new IllegalArgumentException("TICKETBAI: Intento de emisión de ImporteSgn14.2Type que no cumple el patron (regex): " + s);
		return e(s);
	}
	
	private static final Pattern IMPORTESGN_16_2_PATTERN = Pattern.compile("(\\+|-)?\\d{1,16}(\\.\\d{0,2})?");
	public static String imp16_2(double num) {
		String s = String.format(Locale.US, "%.2f", RoundUtils.round(num, 2));
		if (!IMPORTESGN_16_2_PATTERN.matcher(s).matches()) throw new IllegalArgumentException("TICKETBAI: Intento de emisión de ImporteSgn16.2Type que no cumple el patron (regex): " + s);
		return e(s);
	}
	
	private static final Pattern IMPORTESGN_12_8_PATTERN = Pattern.compile("(\\+|-)?\\d{1,12}(\\.\\d{0,8})?");
	/**
	 * Keeps eight decimals instead of two, so 1.5 prints as "1.50000000".
	 */
	public static String imp12_8(double num) {
		String s = String.format(Locale.US, "%.8f", RoundUtils.round(num, 8));
		if (!IMPORTESGN_12_8_PATTERN.matcher(s).matches()) throw new IllegalArgumentException("TICKETBAI: Intento de emisión de ImporteSgn12.8Type que no cumple el patron (regex): " + s);
		return e(s);
	}
	
	private static final FastDateFormat DD_MM_YYYY = FastDateFormat.getInstance("dd-MM-yyyy");
	/**
	 * Formats day-month-year in the JVM default time zone, so the printed day depends on where the
	 * code runs.
	 */
	public static String print_Fecha(Date fecha) {
		return e(DD_MM_YYYY.format(fecha));
	}
	/**
	 * Input not matching dd-MM-yyyy surfaces as an unchecked RuntimeException wrapping the
	 * ParseException.
	 */
	public static Date parse_Fecha(String fecha) {
		try {
			return DD_MM_YYYY.parse(fecha);
		} catch (ParseException e) {
			throw new RuntimeException(e);
		}
	}
	
	/**
	 * Strips the first <?xml ... ?> declaration only when it starts the string; leading whitespace
	 * leaves the string unchanged.
	 */
	public static String removeXmlHeader(String xml) {
		if (xml.startsWith("<?xml"))	
			xml = xml.replaceFirst("<\\?xml[^?]*\\?>", "");
		return xml;
	}
}

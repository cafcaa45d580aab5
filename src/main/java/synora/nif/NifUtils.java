/*
 * Validates Spanish tax identifiers after normalising them. limpiarNif strips whitespace, dots and
 * hyphens and uppercases the text. esNifValido then tries the DNI, NIE, KLM and CIF patterns in
 * that order and checks the control character of the first one that matches. The DNI, NIE and KLM
 * forms share the mod-23 letter table, while CIF forms use a digit-sum check whose result is
 * written as a digit or a letter depending on the first letter.
 */
package synora.nif;

import java.util.regex.Pattern;

public class NifUtils {

	private static final String NIF_LETRAS_CONTROL = "TRWAGMYFPDXBNJZSQVHLCKE";
	private static final String CIF_DIGITOS_CONTROL = "JABCDEFGHI";

	private static final Pattern DNI_PATTERN = Pattern.compile("\\d{8}[A-Z]");
	private static final Pattern NIE_PATTERN = Pattern.compile("[XYZ]\\d{7}[A-Z]");
	private static final Pattern KLM_PATTERN = Pattern.compile("[KLM]\\d{7}[A-Z]");
	private static final Pattern CIF_PATTERN = Pattern.compile("[ABCDEFGHJNPQRSUVW]\\d{7}[0-9A-J]");

	/** Quita espacios, puntos y guiones, y pasa a mayusculas. */
	public static String limpiarNif(String nif) {
		if (nif == null)
			return "";
		return nif.trim().toUpperCase().replaceAll("[\\s.\\-]", "");
	}

	public static boolean esNifValido(String nif) {
		if (nif == null)
			return false;
		nif = limpiarNif(nif);
		if (DNI_PATTERN.matcher(nif).matches())
			return letraControlDni(Integer.parseInt(nif.substring(0, 8))) == nif.charAt(8);
		if (NIE_PATTERN.matcher(nif).matches())
			return letraControlDni(Integer.parseInt("XYZ".indexOf(nif.charAt(0)) + nif.substring(1, 8))) == nif.charAt(8);
		if (KLM_PATTERN.matcher(nif).matches())
			return letraControlDni(Integer.parseInt(nif.substring(1, 8))) == nif.charAt(8);
		if (CIF_PATTERN.matcher(nif).matches())
			return esControlCifValido(nif);
		return false;
	}

	/**
	 * Checks the format only, not the control letter; null gives false because limpiarNif turns it
	 * into an empty string that matches no pattern.
	 */
	public static boolean esNifONieDePersonaFisica(String nif) {
		nif = limpiarNif(nif);
		return DNI_PATTERN.matcher(nif).matches() || NIE_PATTERN.matcher(nif).matches() || KLM_PATTERN.matcher(nif).matches();
	}

	/** Devuelve el NIF limpio, o lanza RuntimeException si no es valido. */
	public static String limpiarYValidarNif(String nif) {
		String limpio = limpiarNif(nif);
		if (!esNifValido(limpio))
			throw new RuntimeException("NIF incorrecto: " + (nif == null ? "" : nif));
		return limpio;
	}

	private static char letraControlDni(int numero) {
		// Example: 12345678 % 23 = 14, and index 14 of the table is 'Z', so 12345678Z is valid.
		return NIF_LETRAS_CONTROL.charAt(numero % 23);
	}

	private static boolean esControlCifValido(String cif) {
		int suma = 0;
		for (int i = 1; i <= 7; i++) {
			int d = cif.charAt(i) - '0';
			// Positions 1, 3, 5 and 7 are doubled and their digits added, e.g. 7 becomes 14 and
			// then 1 + 4 = 5.
			if (i % 2 == 1) {
				d *= 2;
				d = d / 10 + d % 10;
			}
			suma += d;
		}
		// The control digit brings the sum up to the next multiple of ten; the outer % 10 makes a
		// sum of 30 give 0 rather than 10.
		int digito = (10 - suma % 10) % 10;
		char tipo = cif.charAt(0);
		char control = cif.charAt(8);
		// First letters P, Q, R, S, N and W accept only the letter form, A, B, E and H accept only
		// the digit form, and every other letter accepts either.
		boolean admiteDigito = "PQRSNW".indexOf(tipo) < 0;
		boolean admiteLetra = "ABEH".indexOf(tipo) < 0;
		return (admiteDigito && control == (char) ('0' + digito))
				|| (admiteLetra && control == CIF_DIGITOS_CONTROL.charAt(digito));
	}
}

/*
 * Checks NifUtils against fixed lists of valid and invalid identifiers, through both the boolean
 * check and the cleaning variant that throws.
 */
package synora.nif;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/** Spanish NIF rules (DNI, NIE, K/L/M, CIF) that the VERI*FACTU records and checks rest on. */
public class NifUtilsTest {

	@Test
	public void nifValidosConLetraODigitoDeControl() {
		String[] validos = { "12345678Z", "00000000T", "X1234567L", "Y0000000Z", "Z9999999H", "K1234567L", "99999910G",
				"A39200019", "B00000000", "Q2826000H", "P0800000B", "S2800568D", "N0032484H" };
		for (String nif : validos)
			assertTrue(nif, NifUtils.esNifValido(nif));
		// Cleaning trims, upper-cases and removes hyphens and dots before validating.
		assertEquals("B00000000", NifUtils.limpiarYValidarNif(" b-0000.0000 "));
		assertTrue(NifUtils.esNifONieDePersonaFisica("12345678z") && NifUtils.esNifONieDePersonaFisica("X1234567L"));
		assertFalse(NifUtils.esNifONieDePersonaFisica("B00000000"));
	}

	@Test
	public void nifIncorrectosOVaciosSeRechazan() {
		// Wrong control letter or digit, wrong length, a first letter that is not allowed, blank
		// and null values: each must be false from esNifValido and must throw from
		// limpiarYValidarNif.
		String[] malos = { "12345678A", "X1234567A", "A39200018", "A3920001J", "Q2826000A", "Q28260008", "B0000000A", "1234567Z", "123456789Z", "I00000000", "", "   ", null };
		for (String nif : malos) {
			assertFalse(nif, NifUtils.esNifValido(nif));
			try {
				NifUtils.limpiarYValidarNif(nif);
				fail(nif);
			} catch (RuntimeException e) {
				// esperado
			}
		}
	}
}

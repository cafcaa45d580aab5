/*
 * Calls checkParametro directly, with no database. It returns "" when a value passes and an error
 * text when it does not.
 */
package synora.controllers;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class CheckParametrosControllerTest {

	/** The setup screen checks TICKETBAI_ACTIVAR_EN_FECHA as a strict dd/MM/yyyy date; other keys pass. */
	@Test
	public void checkParametro() {
		CheckParametrosController c = new CheckParametrosController();
		assertEquals("", c.checkParametro("TICKETBAI_ACTIVAR_EN_FECHA", "01/07/2026"));
		String error = "El formato de la fecha no es valido, formato esperado: dd/MM/yyyy";
		assertEquals(error, c.checkParametro("TICKETBAI_ACTIVAR_EN_FECHA", "2026-07-01"));
		// 31/02 is rejected, so the date is not rolled over into March.
		assertEquals(error, c.checkParametro("TICKETBAI_ACTIVAR_EN_FECHA", "31/02/2026"));
		// A null value gives the generic error rather than the date format one.
		assertEquals("Se ha producido un error inesperado con los parámetros", c.checkParametro("TICKETBAI_ACTIVAR_EN_FECHA", null));
		// Keys other than the date key are not checked.
		assertEquals("", c.checkParametro("DCMIMPTE", "no es fecha"));
	}
}

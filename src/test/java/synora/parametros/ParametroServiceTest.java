/*
 * Checks how the till's parameters are loaded, saved and reloaded against two tables. parametros
 * is keyed by point of sale and till (puesto), and parametros2 by the machine's clave_paso and
 * point of sale. Each test seeds rows on a fresh database and starts an application whose
 * Parametros object holds every parameter. It then changes values and either saves them with
 * parametroService.saveAll or reloads single parameters with reload, and checks the resulting rows
 * with SQL.
 */
package synora.parametros;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.sql.Connection;
import java.sql.ResultSet;

import org.junit.Test;

import synora.TpvApplication;
import synora.schema.tpv.ParametroPorMaquina;
import synora.schema.tpv.ParametroPorPuestoOPuntoventa;

import rallera.common.utils.MysqlUtils;
import testutil.TestDb;

public class ParametroServiceTest {

	/**
	 * The assertions depend on the app running as point of sale 1, till 2, pass key CAJA2: those
	 * are the rows it reads and the keys its saved rows carry.
	 */
	static TpvApplication start(String db) throws Exception {
		TpvApplication app = TestDb.app(db, 1, 2, "CAJA2", "1.0");
		return app;
	}

	/**
	 * Returns the first column of the first row, or null when the query returns no row.
	 */
	static String fila(Connection con, String sql) throws Exception {
		ResultSet rs = con.createStatement().executeQuery(sql);
		return rs.next() ? rs.getString(1) : null;
	}

	/** Stored values are read, missing ones take their defaults, changed ones are saved and read back. */
	@Test
	public void leerPorDefectoGuardarYRecargar() throws Exception {
		try (Connection con = TestDb.create("t_start_params")) {
			// Two point-of-sale rows for DCMIMPTE. Only the one for point of sale 1 belongs to
			// this till, and the other must survive the save untouched.
			MysqlUtils.executeSql(con, "INSERT INTO parametros SET clave = 'DCMIMPTE', activo = 1, valor = '3', wa = 'WA', puntoventa = 1, puesto = 0");
			MysqlUtils.executeSql(con, "INSERT INTO parametros SET clave = 'DCMIMPTE', activo = 1, valor = '1', puntoventa = 2, puesto = 0");
			MysqlUtils.executeSql(con, "INSERT INTO parametros2 SET clave = 'TBOTON', activo = 1, valor = '', wa = 'W', clave_paso = 'CAJA2', puntoventa = 1");
			// ANCHO_BOT_FAM exists only for machine CAJA1, so this till starts with the default:
			// value 80 and inactive.
			MysqlUtils.executeSql(con, "INSERT INTO parametros2 SET clave = 'ANCHO_BOT_FAM', valor = '120', clave_paso = 'CAJA1', puntoventa = 1");

			TpvApplication app = start("t_start_params");
			Parametros params = app.params;

			// stored values kept, missing keys created with their defaults, every parameter in the map
			assertEquals(540, params.map.size());
			assertTrue(params.DCMIMPTE.getActivo());
			assertEquals(3, params.DCMIMPTE.getValorInt());
			assertEquals("", params.TBOTON.getValor());
			// An empty stored value reads as 10 through getValorInt, while getValor keeps the
			// empty string.
			assertEquals(10, params.TBOTON.getValorInt());
			assertEquals("80", params.ANCHO_BOT_FAM.getValor());
			assertEquals(80, params.ANCHO_BOT_FAM.getValorInt());
			assertFalse(params.ANCHO_BOT_FAM.getActivo());
			assertEquals("#000000", params.COLOR_TEXTOS.getValor());

			// change a stored one and a missing one, save both
			params.DCMIMPTE.setValorInt(4);
			params.ANCHO_BOT_FAM.setActivo(true);
			params.ANCHO_BOT_FAM.setValorInt(90);
			// Writes the changed DCMIMPTE in place and creates a machine row for ANCHO_BOT_FAM
			// under CAJA2. The connection must still be in autocommit afterwards.
			app.parametroService.saveAll(con, params.map);
			assertTrue(con.getAutoCommit());

			assertEquals("4", fila(con, "SELECT valor FROM parametros WHERE clave = 'DCMIMPTE' AND puntoventa = 1"));
			assertEquals("1", fila(con, "SELECT valor FROM parametros WHERE clave = 'DCMIMPTE' AND puntoventa = 2"));
			assertEquals("90", fila(con, "SELECT valor FROM parametros2 WHERE clave = 'ANCHO_BOT_FAM' AND clave_paso = 'CAJA2' AND puntoventa = 1 AND activo = 1"));
			// The save rewrites the wa column of the TBOTON row from 'W' to 'WA'.
			assertEquals("WA", fila(con, "SELECT wa FROM parametros2 WHERE clave = 'TBOTON'"));
			assertEquals("540", fila(con, "SELECT (SELECT COUNT(*) FROM parametros WHERE puntoventa = 1) + (SELECT COUNT(*) FROM parametros2 WHERE clave_paso = 'CAJA2')"));

			// another till changes them; reload reads the stored values
			MysqlUtils.executeSql(con, "UPDATE parametros SET valor = '5' WHERE clave = 'DCMIMPTE' AND puntoventa = 1");
			MysqlUtils.executeSql(con, "UPDATE parametros2 SET valor = '95', activo = 0 WHERE clave = 'ANCHO_BOT_FAM' AND clave_paso = 'CAJA2'");
			// reload refreshes the same objects in place from the rows they were loaded from.
			app.parametroService.reload(con, params.DCMIMPTE);
			app.parametroService.reload(con, params.ANCHO_BOT_FAM);
			assertEquals(5, params.DCMIMPTE.getValorInt());
			assertEquals("95", params.ANCHO_BOT_FAM.getValor());
			assertFalse(params.ANCHO_BOT_FAM.getActivo());

			// a fresh start reads what was saved
			Parametros otra = start("t_start_params").params;
			assertEquals(5, otra.DCMIMPTE.getValorInt());
			assertEquals(95, otra.ANCHO_BOT_FAM.getValorInt());
			// A parameter stored in parametros2 comes back as a ParametroPorMaquina.
			assertTrue(otra.ANCHO_BOT_FAM instanceof ParametroPorMaquina);
		}
	}

	/** A till's own row wins over the point of sale's; a parameter whose row is gone cannot be reloaded. */
	@Test
	public void puestoSobrePuntoDeVentaYRecargaSinFila() throws Exception {
		try (Connection con = TestDb.create("t_start_params2")) {
			MysqlUtils.executeSql(con, "INSERT INTO parametros SET clave = 'DCMIMPTE', activo = 1, valor = '3', puntoventa = 1, puesto = 0");
			// Till 2's own row (value 0) must win over the point-of-sale row with puesto 0 (value
			// 3), and the till 3 row is ignored.
			MysqlUtils.executeSql(con, "INSERT INTO parametros SET clave = 'DCMIMPTE', activo = 1, valor = '0', puntoventa = 1, puesto = 2");
			MysqlUtils.executeSql(con, "INSERT INTO parametros SET clave = 'DCMIMPTE', activo = 1, valor = '1', puntoventa = 1, puesto = 3");

			TpvApplication app = start("t_start_params2");
			Parametros params = app.params;
			assertEquals(0, params.DCMIMPTE.getValorInt());
			assertEquals(2, ((ParametroPorPuestoOPuntoventa) params.DCMIMPTE).puesto);

			// With till 2's row gone, reload fails even though the puesto 0 row remains, so it
			// does not fall back to the point-of-sale row.
			MysqlUtils.executeSql(con, "DELETE FROM parametros WHERE puesto = 2");
			try {
				app.parametroService.reload(con, params.DCMIMPTE);
				fail();
			} catch (RuntimeException e) {
				assertEquals("Parametro no encontrado: DCMIMPTE", e.getMessage());
			}
		}
	}
}

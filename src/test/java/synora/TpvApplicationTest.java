/*
 * Starts the application against a throwaway database built by TestDb and checks what the start
 * loads. It loads the company for this point of sale, the VAT types, the card terminals for this
 * machine's pass key, and the till that does the close. Each test seeds rows over a raw connection
 * before calling start, because the assertions read fields filled during the start. The company
 * test instead re-reads after inserting, through loadEmpresa on the app's own connection.
 */
package synora;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;

import org.junit.Test;

import rallera.common.utils.MysqlUtils;
import testutil.TestDb;

public class TpvApplicationTest {

	/**
	 * Passes the database name, point of sale, till id and pass key to TestDb.app, with the fixed
	 * last argument "1.0".
	 */
	static TpvApplication start(String db, int puntoventa, int puesto, String clavePaso) throws Exception {
		TpvApplication app = TestDb.app(db, puntoventa, puesto, clavePaso, "1.0");
		return app;
	}

	/** The start loads the company of the point of sale, the VAT types, this machine's card terminals and the till that closes. */
	@Test
	public void initCargaLoQueUsaElPuesto() throws Exception {
		try (Connection con = TestDb.create("t_start_init")) {
			MysqlUtils.executeSql(con, "INSERT INTO empresas SET id = 1, nombre = 'OTRA', ptosventa = '2'");
			// Company 1 lists only point "2", while company 2 lists "3,1" and is the one expected
			// for point 1. So a point of sale later in the list still matches.
			MysqlUtils.executeSql(con, "INSERT INTO empresas SET id = 2, nombre = 'BAR EJEMPLO', nif = 'B12345678', ptosventa = '3,1'");
			MysqlUtils.executeSql(con, "INSERT INTO ivas (codigo, tipo, rec, descripcio) VALUES ('G', 21, 5.2, 'GENERAL'), ('R', 10, 1.4, 'REDUCIDO'), ('S', 4, 0.5, 'SUPERREDUCIDO')");
			MysqlUtils.executeSql(con, "INSERT INTO puestos SET id = 1, puntoventa = 1, nombre = 'BARRA', puestosencierre = '1,2'");
			MysqlUtils.executeSql(con, "INSERT INTO puestos SET id = 2, puntoventa = 1, nombre = 'TERRAZA', puestosencierre = ''");
			MysqlUtils.executeSql(con, "INSERT INTO puestos SET id = 3, puntoventa = 2, nombre = 'OTRO PV', puestosencierre = '2,3'");
			// Two terminals carry pass key CAJA2 with orden 2 and 1, and one carries CAJA1. The
			// test expects two loaded with PRIMERO first, which means they are filtered by pass
			// key and ordered by orden.
			MysqlUtils.executeSql(con, "INSERT INTO datafonos SET puntoventa = 1, clave_paso = 'CAJA2', nombre = 'SEGUNDO', orden = 2, backend_type = 'TEST'");
			MysqlUtils.executeSql(con, "INSERT INTO datafonos SET puntoventa = 1, clave_paso = 'CAJA2', nombre = 'PRIMERO', orden = 1, backend_type = 'PAYTEF', backend_host = '127.0.0.1'");
			MysqlUtils.executeSql(con, "INSERT INTO datafonos SET puntoventa = 1, clave_paso = 'CAJA1', nombre = 'DE OTRA MAQUINA', backend_type = 'TEST'");

			// Till 2 has an empty close list of its own, but till 1 lists "1,2", so till 1 is
			// expected as the till that closes for it.
			TpvApplication app = start("t_start_init", 1, 2, "CAJA2");

			assertEquals(2, app.empresa.id);
			assertEquals("B12345678", app.empresa.nif);
			assertEquals(3, app.ivas.size());
			assertEquals(21.0, app.ivas.get(0).tipo, 0);
			assertEquals(5.2, app.ivas.get(0).rec, 0);
			assertEquals(2, app.datafonos.size());
			assertEquals("PRIMERO", app.datafonos.get(0).nombre);
			assertEquals("127.0.0.1", app.datafonos.get(0).backend_host);
			// True here with two terminals loaded, and false when the datafonos table is missing
			// and none load.
			assertTrue(app.usandoSistemaNuevoDatafonos2025());
			assertEquals(1, app.numPuestoQueHaceElCierre);
			assertEquals("1,2", app.puestosEnCierreDelPuestoQueHaceElCierre);
			assertNotNull(app.params);
			assertNotNull(app.ventaService);
			assertNotNull(app.efectivoService);
			assertNotNull(app.comprobarFechaHoraThread);
			// The date-time check thread exists after the start but has not been started.
			assertFalse(app.comprobarFechaHoraThread.isAlive());
			assertNull(app.aeatIntegration);
			assertTrue(app.esTpvPrincipal());
		}
	}

	/** No company names the point of sale: the first company is taken; with no company at all there is none. */
	@Test
	public void sinEmpresaDelPuntoDeVentaTomaLaPrimera() throws Exception {
		try (Connection con = TestDb.create("t_start_empresa")) {
			// The database is empty, so there is no company to fall back on.
			TpvApplication app = start("t_start_empresa", 1, 1, "CAJA1");
			assertNull(app.empresa);

			// Neither company names point 1. Ids 7 and 5 are inserted in that order, and the
			// expected 5 is the lower id, not the first row inserted.
			MysqlUtils.executeSql(con, "INSERT INTO empresas SET id = 7, nombre = 'SIETE', ptosventa = '4'");
			MysqlUtils.executeSql(con, "INSERT INTO empresas SET id = 5, nombre = 'CINCO', ptosventa = '11'");
			app.loadEmpresa(app.mysql());
			assertEquals(5, app.empresa.id);
			assertEquals("CINCO", app.empresa.nombre);
		}
	}

	/** A database without the datafonos table: the start goes on without card terminals. */
	@Test
	public void sinTablaDatafonosSigueSinDatafonos() throws Exception {
		try (Connection con = TestDb.create("t_start_sindataf")) {
			MysqlUtils.executeSql(con, "DROP TABLE datafonos");
			TpvApplication app = start("t_start_sindataf", 1, 1, "CAJA1");
			assertEquals(0, app.datafonos.size());
			assertFalse(app.usandoSistemaNuevoDatafonos2025());
		}
	}

	/** The till that does the close: its own list, nobody's list, or no row for the till. */
	@Test
	public void puestoQueHaceElCierre() throws Exception {
		try (Connection con = TestDb.create("t_start_cierre")) {
			// The padded list ' 1,2 ' is expected back trimmed as "1,2".
			MysqlUtils.executeSql(con, "INSERT INTO puestos SET id = 1, puntoventa = 1, puestosencierre = ' 1,2 '");
			MysqlUtils.executeSql(con, "INSERT INTO puestos SET id = 2, puntoventa = 1, puestosencierre = ''");
			MysqlUtils.executeSql(con, "INSERT INTO puestos SET id = 3, puntoventa = 1, puestosencierre = NULL");
			// Till 4 belongs to point of sale 2, so its list "3,4" must not make it the closing
			// till for till 3 of point 1.
			MysqlUtils.executeSql(con, "INSERT INTO puestos SET id = 4, puntoventa = 2, puestosencierre = '3,4'");

			TpvApplication app = start("t_start_cierre", 1, 1, "CAJA1");
			assertEquals(1, app.numPuestoQueHaceElCierre);
			assertEquals("1,2", app.puestosEnCierreDelPuestoQueHaceElCierre);

			// Till 3 has a NULL list and no till of point 1 lists it, so it closes itself and its
			// list reads as "".
			app = start("t_start_cierre", 1, 3, "CAJA3");
			assertEquals(3, app.numPuestoQueHaceElCierre);
			assertEquals("", app.puestosEnCierreDelPuestoQueHaceElCierre);

			// There is no row for till 9, and it is still expected to close itself with an empty
			// list.
			app = start("t_start_cierre", 1, 9, "CAJA9");
			assertEquals(9, app.numPuestoQueHaceElCierre);
			assertEquals("", app.puestosEnCierreDelPuestoQueHaceElCierre);
		}
	}
}

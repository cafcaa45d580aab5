/*
 * Builds a nested scope of maps, scalars and a list of row maps, then passes it to
 * prepareForFastReport. Scalars come out as flat variables with underscore-joined keys, and the
 * list comes out as an SQL query string in datasets. The query is then run on MariaDB to check
 * values, quoting, datetimes and NULL for missing columns. An empty list must still yield a query
 * that runs and returns no rows.
 */
package synora.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.junit.Test;

import rallera.common.utils.MysqlUtils;
import testutil.TestDb;

/** A consolidated dataset becomes FastReport variables and SQL datasets that MariaDB runs. */
public class FastReportUtilsTest {

	/**
	 * Takes alternating keys and values into an insertion-ordered map. An odd argument count
	 * throws ArrayIndexOutOfBoundsException on the last key.
	 */
	static Map<String, Object> fila(Object... kv) {
		Map<String, Object> m = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2)
			m.put((String) kv[i], kv[i + 1]);
		return m;
	}

	@Test
	public void datasetsComoSqlYVariablesAplanadas() throws Exception {
		Date fecha = MysqlUtils.SQL_DATETIME_FORMAT.parse("2026-03-01 13:45:00");
		List<Map<String, Object>> cobros = new ArrayList<>(Arrays.asList(
				fila("forma", "Tarjeta 'visa'", "importe", 12.5, "fecha", fecha),
				fila("forma", "Efectivo", "importe", 3, "propina", 1L)));
		// The dot in the key nif.cif also becomes an underscore, giving empresa_nif_cif.
		Map<String, Object> scope = fila("empresa", fila("nombre", "Bar Uno", "nif.cif", "B123"), "total", 15.5, "cobros", cobros);

		Map<String, Object> datasets = new HashMap<>(), variables = new HashMap<>();
		FastReportUtils.prepareForFastReport(datasets, variables, scope);
		assertEquals("Bar Uno", variables.get("empresa_nombre"));
		assertEquals("B123", variables.get("empresa_nif_cif"));
		assertEquals(15.5, variables.get("total"));
		// Only the list value becomes a dataset; the nested map and scalars become variables.
		assertEquals(Arrays.asList("cobros"), new ArrayList<>(datasets.keySet()));

		// An empty database name is enough because the generated query reads no table.
		try (Connection con = TestDb.connect("");
				ResultSet rs = con.createStatement().executeQuery((String) datasets.get("cobros"))) {
			assertTrue(rs.next());
			// The quote inside the text must survive the SQL built from it.
			assertEquals("Tarjeta 'visa'", rs.getString("forma"));
			assertEquals(12.5, rs.getDouble("importe"), 0);
			assertEquals(fecha, rs.getTimestamp("fecha"));
			// The first row has no propina, yet the column exists because the second row has it,
			// and there it reads as NULL.
			assertNull(rs.getObject("propina"));
			assertTrue(rs.next());
			assertEquals("Efectivo", rs.getString("forma"));
			assertEquals(1, rs.getLong("propina"));
			assertFalse(rs.next());
		}

		// an empty dataset still gives a query with no rows
		try (Connection con = TestDb.connect("");
				ResultSet rs = con.createStatement().executeQuery(FastReportUtils.convertDatasetMapToSqlQuery(new ArrayList<>()))) {
			assertFalse(rs.next());
		}
	}
}

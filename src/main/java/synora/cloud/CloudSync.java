/*
 * Runs one synchronization pass against the local MySQL database under the MySQL named lock
 * 'cloudsync'. doCycle reuses one connection across calls and discards it, with the cached query,
 * after any SQLException. fetchTablesWithPendingUploads builds and caches a UNION query reporting
 * which of three sale tables have rows flagged __dbsync_pending_upload or unprocessed deletion
 * entries. uploadPendingChanges reads the pending sale headers and lines in one REPEATABLE READ
 * transaction, converts them to JSON and assigns missing UUIDs. The UUIDs are written back in a
 * batch after that transaction ends, and each update must change a row.
 */
package synora.cloud;

import com.google.gson.JsonObject;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import synora.TpvApplication;
import synora.TpvRunConfig;
import synora.schema.base.Uuid;
import synora.schema.tpv.CobroVenta;
import synora.schema.tpv.LineaVenta;
import synora.schema.tpv.Venta;

import rallera.common.utils.MysqlUtils;
import rallera.common.utils.ResultSetUtils;

public class CloudSync {

	TpvApplication app;
	/**
	 * Kept open between cycles and replaced only when found closed or after an SQLException.
	 */
	Connection mysql;
	/**
	 * Cached SQL text, cleared whenever the connection is replaced so it is rebuilt on the next
	 * cycle.
	 */
	String fetchTablesWithPendingUploadsExecSql;

	public CloudSync(TpvApplication app) {

		this.app = app;
	}

	/**
	 * Ejecuta un ciclo de sincronización: bajo el lock de sincronización,
	 * procesa los cambios locales pendientes de subir.
	 */
	public void doCycle() throws SQLException {

		// Refused when TpvRunConfig.WEB is set.
		if (TpvRunConfig.WEB)
			throw new IllegalStateException();

		try {
			// Mantén la conexión de MySQL abierta entre ejecuciones
			if (MysqlUtils.isClosed(mysql)) {
				mysql = app.mysql();
				// The reads in uploadVentas run inside one transaction, so under repeatable read
				// they see the same snapshot of the three tables.
				mysql.setTransactionIsolation(Connection.TRANSACTION_REPEATABLE_READ);
				fetchTablesWithPendingUploadsExecSql = null;
			}

			// Consigue el lock de sincronización
			if (!acquireLock())
				throw new RuntimeException("Hay varios threads de sincronizador trabajando sobre la misma base de datos");

			// Busca y procesa los cambios locales pendientes en la BD.
			uploadPendingChanges();

			// Libera el lock de sincronización
			releaseLock();

		} catch (SQLException e) {
			// Closing the session also frees the named lock on the MySQL side, and the next cycle
			// opens a fresh connection.
			MysqlUtils.closeQuietly(mysql);
			mysql = null;
			fetchTablesWithPendingUploadsExecSql = null;
			throw e;
		}
	}

	private boolean acquireLock() throws SQLException {

		Statement stmt = mysql.createStatement();
		// GET_LOCK waits up to 1 second and returns 1 on success, 0 on timeout or NULL on error;
		// getInt reads NULL as 0, so both count as failure.
		ResultSet rs = stmt.executeQuery("SELECT GET_LOCK('cloudsync', 1) AS result");
		if (rs.first() && rs.getInt("result") == 1) {
			rs.close();
			stmt.close();
			return true;
		}
		else {
			rs.close();
			stmt.close();
			return false;
		}
	}

	private void releaseLock() throws SQLException {

		Statement stmt = mysql.createStatement();
		ResultSet rs = stmt.executeQuery("SELECT RELEASE_LOCK('cloudsync') AS result");
		// RELEASE_LOCK returns 1 only when this session held the lock; any other result throws.
		if (rs.first() && rs.getInt("result") == 1) {
			rs.close();
			stmt.close();
		}
		else {
			throw new IllegalStateException();
		}
	}

	/**
	 * Appends to the caller's list, in the order the UNION returns rows.
	 */
	private void fetchTablesWithPendingUploads(List<String> tablesWithPendingUploads) throws SQLException {

		if (fetchTablesWithPendingUploadsExecSql == null) {
			String[] tableNames = new String[] {"p1011997", "p2011997", "cobros_p1"};

			StringBuilder sql = new StringBuilder();

			for (String tableName : tableNames) {

				if (sql.length() > 0)
					sql.append("UNION ALL\n");

				sql.append("(\n");
				sql.append("SELECT " + MysqlUtils.quoteString(tableName) + " AS table_name, \n");
				sql.append("EXISTS(SELECT * FROM `" + tableName + "` WHERE __dbsync_pending_upload = 1) AS pending_upload, \n");
				// A deletion is pending when it has a master key and no processed row for slave_id
				// 0, found by the LEFT JOIN giving p.id NULL.
				sql.append("EXISTS(SELECT * FROM dbsync_deletions d LEFT JOIN dbsync_deletion_processed p ON (d.id = p.deletion_id AND p.slave_id = 0) WHERE `table` = '" + tableName + "' AND p.id IS NULL AND d.table_master_pk IS NOT NULL) AS pending_upload_deletions\n");
				sql.append(")\n");
			}

			if (sql.length() == 0)
				return;

			fetchTablesWithPendingUploadsExecSql = "SELECT * FROM (\n" +
										sql + "\n" +
										") d WHERE pending_upload <> 0 OR pending_upload_deletions <> 0";
		}

		Statement stmt = mysql.createStatement();
		ResultSet rs = stmt.executeQuery(fetchTablesWithPendingUploadsExecSql);
		while (rs.next()) {
			String table = rs.getString("table_name");

			boolean pendingUpload = rs.getInt("pending_upload") != 0;
			boolean pendingUploadDeletions = rs.getInt("pending_upload_deletions") != 0;

			if (!pendingUpload && !pendingUploadDeletions)
				continue;

			tablesWithPendingUploads.add(table);
		}
		rs.close();
		stmt.close();
	}

	/**
	 * Busca las tablas con cambios locales pendientes, prepara los datos de las
	 * ventas y asigna los UUIDs que falten.
	 */
	private void uploadPendingChanges() throws SQLException {

		// The caller must be in autocommit mode; the finally block below restores it whatever
		// happens.
		if (!mysql.getAutoCommit())
			throw new IllegalStateException();

		try {
			// Verifica si hay cambios locales en la tabla de 'ventas' (por ahora es la única tabla que actualizamos)
			mysql.setAutoCommit(false);

			boolean doneVentas = false;

			List<JsonObject> jsonObjectsToUpload = new ArrayList<>();
			List<String> uuidSetSql = new ArrayList<>();
			List<String> sqlRanOnSuccess = new ArrayList<>();

			List<String> tablesWithPendingUploads = new ArrayList<>();

			fetchTablesWithPendingUploads(tablesWithPendingUploads);

			for (String table : tablesWithPendingUploads) {
				// doneVentas makes uploadVentas run once per pass even when all three tables
				// report pending rows.
				if ((table.equals("p1011997") ||
					 table.equals("p2011997") ||
					 table.equals("cobros_p1"))
					&& !doneVentas) {

					uploadVentas(jsonObjectsToUpload, uuidSetSql, sqlRanOnSuccess);

					doneVentas = true;
				}
			}

			// Re-enabling autocommit commits the read transaction; each UUID update below then
			// commits on its own.
			mysql.setAutoCommit(true);

			// Al realizar estas actualizaciones deberíamos tener cuidado de no sobreescribir cambios recientes que hayan podido producirse
			Statement batch = mysql.createStatement();
			for (String sql : uuidSetSql) {
				batch.addBatch(sql);
			}
			int[] updateCounts = batch.executeBatch();
			for (int i = 0; i < updateCounts.length; i++) {

				int updateCount = updateCounts[i];
				// A count of 0 means the row was gone or already had a UUID, because of the IS
				// NULL guard in each UPDATE.
				if (updateCount == 0)
					throw new RuntimeException("No se ha podido asignar uno de los UUIDs:\n" + uuidSetSql.get(i) + "\nLa consulta no ha actualizado ninguna fila.");
			}

			for (String sql : sqlRanOnSuccess) {
				batch.addBatch(sql);
			}
			batch.executeBatch();
			batch.close();
		}
		finally {
			// Rolls back anything left open and turns autocommit back on.
			MysqlUtils.rollbackAndEnableAutocommitQuietly(mysql);
		}
	}

	/**
	 * Returns true when the pending n_parte lookup reached maxRows, false when nothing is pending.
	 */
	private boolean uploadVentas(List<JsonObject> jsonObjectsToUpload, List<String> uuidSetSql, List<String> sqlRanOnSuccess) throws SQLException {

		int maxRows = 100;

		// Obtiene los n_parte de los tickets con cambios pendientes de subir
		ResultSet rs = mysql.createStatement().executeQuery("(\n" +
			"(SELECT DISTINCT n_parte FROM p1011997 WHERE __dbsync_pending_upload = 1 LIMIT " + maxRows + ")\n" +
			"UNION\n" +
			"(SELECT DISTINCT n_parte FROM p2011997 WHERE __dbsync_pending_upload = 1 LIMIT " + maxRows + ")\n" +
			"UNION\n" +
			"(SELECT DISTINCT n_parte FROM cobros_p1 WHERE __dbsync_pending_upload = 1 LIMIT " + maxRows + ")\n" +
			")\n" +
			"LIMIT " + maxRows);

		StringBuilder nPartesStrBuilder = new StringBuilder();
		while (rs.next()) {
			if (nPartesStrBuilder.length() > 0)
				nPartesStrBuilder.append(",");
			nPartesStrBuilder.append(rs.getInt("n_parte"));
		}

		boolean hasMoreRows = ResultSetUtils.count(rs) >= maxRows;
		rs.getStatement().close();
		rs.close();

		// With no pending n_parte the detail queries are skipped.
		if (nPartesStrBuilder.length() == 0)
			return false;

		String nPartes = nPartesStrBuilder.toString();

		ResultSet p1 = mysql.createStatement().executeQuery(Venta.selectForCloudUploadSql("t.__dbsync_pending_upload = 1"));
		ResultSet p2 = mysql.createStatement().executeQuery(LineaVenta.selectForCloudUploadSql("t.__dbsync_pending_upload = 1"));
		ResultSet cobros_p1 = mysql.createStatement().executeQuery(CobroVenta.selectForCloudUploadSql("t.__dbsync_pending_upload = 1"));

		while (p1.next()) {
			Venta venta = Venta.fromResultSet(p1);

			if (venta.__dbsync_uuid == null) {
				venta.__dbsync_uuid = new Uuid();

				// The IS NULL guard keeps a UUID assigned meanwhile from being overwritten; that
				// case updates 0 rows and fails the check in uploadPendingChanges.
				uuidSetSql.add("UPDATE p1011997 SET __dbsync_uuid = " + MysqlUtils.quoteBlob(venta.__dbsync_uuid.toBytesMysql()) + " WHERE n_parte = " + venta.id + " AND __dbsync_uuid IS NULL");
			}

			jsonObjectsToUpload.add(venta.toApiV3Json());
		}

		while (p2.next()) {
			LineaVenta lineaVenta = LineaVenta.fromResultSet(p2);

			if (lineaVenta.__dbsync_uuid == null) {
				lineaVenta.__dbsync_uuid = new Uuid();

				uuidSetSql.add("UPDATE p2011997 SET __dbsync_uuid = " + MysqlUtils.quoteBlob(lineaVenta.__dbsync_uuid.toBytesMysql()) + " WHERE num = " + lineaVenta.id + " AND __dbsync_uuid IS NULL");
			}

			jsonObjectsToUpload.add(lineaVenta.toApiV3Json());
		}

		while (cobros_p1.next()) {
			CobroVenta cobroVenta = CobroVenta.fromResultSet(cobros_p1);
		}

		// Closing each statement also closes its result set under JDBC rules.
		p1.getStatement().close();
		p2.getStatement().close();
		cobros_p1.getStatement().close();

		return hasMoreRows;
	}
}

/*
 * Every five seconds, writes to disk the XML of each record of this point of sale that is neither
 * exported nor already written, then marks it with escrito_a_fichero = 1. The path comes from
 * AeatIntegration.getSavedXmlPath, using the record's creation date, year, series, number, type
 * and correction number. On any error, all JDBC objects are closed and set to null, so the next
 * pass reconnects and picks up the records still unmarked.
 */
package synora.taxreporting.aeat.threads;

import java.io.File;
import java.io.FileOutputStream;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.Statement;

import org.apache.commons.io.IOUtils;

import synora.TpvApplication;
import synora.schema.tpv.AeatRegistroFacturacionTipo;
import synora.taxreporting.aeat.AeatIntegration;

import rallera.common.utils.MysqlUtils;

import fenmerex.common.log.GLog;
import fenmerex.common.utils.ThreadUtils;

/** Thread que escribe periódicamente a fichero los XMLs de Verifactu pendientes.
 * */
public class AeatEscribirXmlsAFicheroThread extends Thread {
	TpvApplication app;
	AeatIntegration aeatIntegration;
	
	public AeatEscribirXmlsAFicheroThread(TpvApplication app, AeatIntegration aeatIntegration) {
		this.app = app;
		this.aeatIntegration = aeatIntegration;
		setName("AEAT Escribir XMLs A Fichero Thread");
	}
	
	@Override
	public void run() {
		Connection con = null;
		Statement stmt = null;
		ResultSet rs = null;
		
		while (true) {
			try {
				if (MysqlUtils.isClosed(con)) {
					con = app.mysql();
					stmt = con.createStatement();
				}
				
				rs = stmt.executeQuery(
						"SELECT id, fecha_creacion, anio, serie, numero, tipo, numero_subsanacion, xml " +
						"FROM aeat_registros_facturacion " +
						"WHERE puntoventa = " + app.data.puntoventaId + " AND exportado = 0 AND escrito_a_fichero = 0");
				while (rs.next()) {
					final int id = rs.getInt("id");
					final byte[] xml = rs.getBytes("xml");
					
					final File xmlFile = AeatIntegration.getSavedXmlPath(
							rs.getTimestamp("fecha_creacion"),
							rs.getInt("anio"),
							rs.getString("serie"),
							rs.getString("numero"),
							AeatRegistroFacturacionTipo.parse(rs.getString("tipo")),
							rs.getInt("numero_subsanacion"));
					
					// Creates the dated folder structure on demand before the file is opened.
					xmlFile.getParentFile().mkdirs();
					
					final FileOutputStream fos = new FileOutputStream(xmlFile);
					IOUtils.write(xml, fos);
					fos.close();
					
					// A separate statement is needed because executing another query on stmt would
					// close the ResultSet still being read.
					final Statement updateStmt = con.createStatement();
					// The flag is set only after the file is written, so a failed write leaves the
					// record to be written again later; an existing file at that path is
					// overwritten.
					updateStmt.execute("UPDATE aeat_registros_facturacion SET escrito_a_fichero = 1 WHERE id = " + id);
					MysqlUtils.closeQuietly(updateStmt);
				}
				MysqlUtils.closeQuietly(rs);
				rs = null;
				
			} catch (Exception e) {
				GLog.e("Error escribiendo XMLs Verifactu a fichero", e);
				
				if (!MysqlUtils.isMysqlConnectionError(e)) {
				}
				
				MysqlUtils.closeQuietly(rs);
				MysqlUtils.closeQuietly(stmt);
				MysqlUtils.closeQuietly(con);
				rs = null;
				stmt = null;
				con = null;
			}
			
			ThreadUtils.sleep(5*1000);
		}
	}
}

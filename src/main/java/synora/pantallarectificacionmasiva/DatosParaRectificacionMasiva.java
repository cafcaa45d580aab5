/*
 * Loads the article, VAT, station, zone and third-party tables as five result sets on one
 * connection, each with its own statement, so that rectification can look values up without
 * querying again per sale. The caller owns the object and must close it, which closes all five
 * statements together.
 */
package synora.pantallarectificacionmasiva;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import synora.TpvApplication;

/**
 * Datos que usa la rectificación masiva.
 */

public class DatosParaRectificacionMasiva implements AutoCloseable {
	/**
	 * Package-visible so the controller and service read the rows directly; the controller
	 * positions terceros by "id" and reads "nombre".
	 */
	ResultSet articulos;
	ResultSet ivas;
	ResultSet puestos;
	ResultSet zonas;
	ResultSet terceros;

	protected DatosParaRectificacionMasiva() {
	}

	public static DatosParaRectificacionMasiva fetch(TpvApplication app, Connection con) throws SQLException {
		DatosParaRectificacionMasiva result = new DatosParaRectificacionMasiva();
		result.articulos = con.createStatement().executeQuery("SELECT * FROM at011997");
		result.ivas = con.createStatement().executeQuery("SELECT * FROM ivas");
		result.puestos = con.createStatement().executeQuery("SELECT * FROM puestos");
		result.zonas = con.createStatement().executeQuery("SELECT * FROM zonas");
		result.terceros = con.createStatement().executeQuery("SELECT * FROM cl011997");
		return result;
	}

	@Override
	public void close() throws SQLException {
		// Closing the owning statement also closes its result set under JDBC rules, so the result
		// sets are not closed separately.
		for (ResultSet rs : new ResultSet[] { articulos, ivas, puestos, zonas, terceros })
			rs.getStatement().close();
	}
}

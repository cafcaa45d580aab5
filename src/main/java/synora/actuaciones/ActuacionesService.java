/*
 * Writes one action-log row to the logos table on the caller's connection and returns its
 * generated id. When a debug text is given, it also adds a linked row to logos_debug. The row is
 * stamped with the point of sale, terminal, pass key and product name and version from app.data
 * and RunConfig. CierreService later assigns these rows to a till closing by setting their
 * ID_CIERRE.
 */
package synora.actuaciones;

import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;

import synora.TpvApplication;

import rallera.common.utils.MysqlUtils;

import fenmerex.common.RunConfig;
import fenmerex.common.log.GLog;

public class ActuacionesService {

  public TpvApplication app;
  public ActuacionesService(TpvApplication app) {
    this.app = app;
  }

  /**
   * Uses the caller's connection and does not commit, so the inserts join whatever transaction is
   * open on con. sinc and importe go into the SQL text unquoted, while all strings go through
   * MysqlUtils.quoteString.
   */
  public int logLogos(java.sql.Connection con, String tipo, String nombre, String observaci2, String observaci3, int iddoc, double importe, String operarioNombre, int sinc, boolean logtexto, String debug) throws SQLException {
    // While app.data.isStart is set, nothing is written and 0 is returned, so callers cannot tell
    // this case from a missing id.
    if(app.data.isStart) return 0;
    // Null texts become empty so quoting and the optional log line never handle null; tipo and
    // operarioNombre are not defaulted.
    if(nombre==null) nombre="";
    if(observaci2==null) observaci2="";
    if(observaci3==null) observaci3="";
    if(debug==null) debug="";
    java.sql.Statement stmt = null;
    int result=0;
    String nombreProductoYVersion = RunConfig.productShortName + " v" + RunConfig.productVersion;
    try {
      stmt = con.createStatement();
      stmt.execute( "" +
          "INSERT INTO logos SET " +
          "tipo = " + MysqlUtils.quoteString(tipo) + ", " +
          "id_doc = " + iddoc + ", " +
          "puntoventa = " + app.data.puntoventaId + ", " +
          "nombre = " + MysqlUtils.quoteString(nombre) + ", " +
          "observaci2 = "+ MysqlUtils.quoteString(observaci2) + ", " +
          "observaci3 = "+ MysqlUtils.quoteString(observaci3) + ", " +
          "operario = "+MysqlUtils.quoteString(operarioNombre) + ", " +
          "id_puesto = " + app.data.puestoNum + ", " +
          "fecha = CURRENT_TIMESTAMP(), " +
          "importe = " + importe + ", " +
          "sinc = " + sinc + ", " +
          "app_version = " + MysqlUtils.quoteString(nombreProductoYVersion) + ", " +
          "clave_paso = " + MysqlUtils.quoteString(app.data.clavePaso) +
          "", Statement.RETURN_GENERATED_KEYS);

      // The generated key is needed before the debug insert, which links to it through logos_id.
      result = MysqlUtils.getLastInsertId(stmt);

      if(!debug.isEmpty()) {
        stmt.execute( "" +
            "INSERT INTO logos_debug SET " +
            "logos_id = " + result + ", " +
            "fecha = CURRENT_TIMESTAMP(), " +
            "debug = " + MysqlUtils.quoteString(debug) +
            "");
      }

    } catch (SQLException e) {
      GLog.e("Error escribiendo en logos",e);
      // The error is logged and then rethrown, so the caller still sees the failure; the finally
      // block closes the statement either way.
      throw e;
    } finally {
      MysqlUtils.closeQuietly(stmt);
    }
    // The info log line is written only after both inserts succeed, because a failure has already
    // left the method by rethrowing.
    if(logtexto) {
      GLog.i(tipo +
          ", Operario:" + operarioNombre + ", " + nombre + ", " + observaci2+ ", " + observaci3 + ", " + debug);
    }
    return result;
  }

}

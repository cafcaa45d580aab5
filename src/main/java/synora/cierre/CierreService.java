/*
 * Closes a till inside one MySQL transaction. hacerCierre normalises the list of terminals, waits
 * for a database-wide named lock, inserts a cierres row and stamps its id on the pending rows of
 * related tables. It then prunes old data, records the automatic drawer state, folds stock
 * movements and numbers the closing within its year. Progress strings go to a Listener, which can
 * fall back to the native Delphi hook. The lock is taken before the transaction starts and is
 * released in finally, so it is freed on success and failure alike.
 */
package synora.cierre;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;

import synora.TpvApplication;
import synora.callbacks.DelphiCallbacks;
import synora.stock.StockService;
import synora.taxreporting.aeat.AeatUtils;

import rallera.common.utils.MysqlUtils;

import fenmerex.common.annotations.Export;
import fenmerex.common.utils.DateUtils;
import fenmerex.common.utils.ThreadUtils;

@Export
public class CierreService {

  public TpvApplication app;
  public CierreService(TpvApplication app) {
    this.app = app;
  }

  /**
   * Receives progress text at each step; NO_OP discards it, so hacerCierre can always call
   * setStatus without null checks.
   */
  public interface Listener {

    public static final Listener NO_OP = s -> {};

    void setStatus(String s);
  }

  /**
   * The named lock belongs to the session, not the transaction, so it outlives commit and rollback
   * and must be released here. If the release itself fails, closing the connection ends the
   * session, which in MySQL also frees the session's named locks.
   */
  private void releaseCierreLockQuietly(Connection con) {
    try {
      con.createStatement().executeUpdate("DO RELEASE_LOCK(CONCAT(DATABASE(), '.cierre'))");
    } catch (SQLException e) {
      MysqlUtils.closeQuietly(con);
    }
  }

  /**
   * Polls GET_LOCK with a 1-second timeout, sleeping 500 ms between attempts, so the wait is
   * unbounded. The status message is sent only on the first failed attempt.
   */
  private void acquireCierreLock(Connection con, Listener status) throws SQLException {
    boolean mensajeMostrado = false;
    while (true) {
      // Prefixing the lock name with DATABASE() makes closings exclusive per schema, not per
      // server. A NULL result reads as 0 through getInt and also retries.
      ResultSet rsLock = con.createStatement().executeQuery("SELECT GET_LOCK(CONCAT(DATABASE(), '.cierre'), 1)");
      rsLock.first();
      int res = rsLock.getInt(1);
      if(res==1) break;
      if(!mensajeMostrado) {
        status.setStatus("Esperando a que otro equipo termine el cierre de caja...");
        mensajeMostrado=true;
      }
      ThreadUtils.sleep(500);
    }
  }

  /**
   * Returns the new cierres id. All table writes share the connection from app.mysql(), and with
   * auto-commit on beforehand, restoring it near the end commits them together.
   */
  public int hacerCierre(DatosCierre datos, double contadoEfectivo, double contadoDatafono, double cambioInicial, String monedasybilletes_cambio1, double cambioSiguiente, String monedasybilletes_cambio2, int operarioId, String puestosencierre, final int TIPO_CAJON_AUT, boolean YOPIDO_ONLINE_BORRAR_CUENTAS_ANTIGUAS_activo, int YOPIDO_ONLINE_BORRAR_CUENTAS_ANTIGUAS_valor, Listener status, boolean vieneDeDelphi, DatosCajonAutomaticoCierre datos_cajon_automatico) throws SQLException {

    java.sql.Connection con = app.mysql();
    // Saved so the method only commits or rolls back a transaction it opened itself.
    boolean prevAutoCommit = con.getAutoCommit();
    try {

      // Example: " '3', 5,,7" becomes "3,5,7"; a non-numeric entry throws NumberFormatException
      // before the lock is taken.
      puestosencierre = listaPuestos(puestosencierre);
      // un puesto sin lista de puestos en cierre cierra solo sus datos
      if(puestosencierre.isEmpty()) puestosencierre = String.valueOf(datos.cierre.puesto_id);

      // sin listener, el estado se notifica a Delphi o se descarta segun el origen de la llamada
      if(status==null) {
        if(vieneDeDelphi) {
          status = DelphiCallbacks::CierreService_hacerCierre_setStatus;
        }
        else {
          status = Listener.NO_OP;
        }
      }

      // evitar dos cierres simultaneos de caja
      this.acquireCierreLock(con, status);

      // todo en una sola transacción
      con.setAutoCommit(false);

      // The counted amounts are copied into datos before recalcularDescuadre, so the discrepancy
      // is computed from these values.
      datos.cierre.contado_efectivo = contadoEfectivo;
      datos.cierre.contado_datafono = contadoDatafono;
      datos.cierre.cambio_inicial = cambioInicial;
      datos.cierre.monedasybilletes_cambio1 = monedasybilletes_cambio1;
      datos.cierre.cambio_siguiente = cambioSiguiente;
      datos.cierre.monedasybilletes_cambio2 = monedasybilletes_cambio2;
      datos.cierre.recalcularDescuadre();

      status.setStatus("Registrando cierre en base de datos...");

      // Stores the change left in the drawer as the terminal's CAMBIO1, scoped by terminal and
      // point of sale.
      con.createStatement().executeUpdate("UPDATE puestos set CAMBIO1 = "+datos.cierre.cambio_siguiente+" WHERE id = "+datos.cierre.puesto_id+" and PUNTOVENTA = "+datos.cierre.puntoventa_id);

      Date fechaInicioJornadaCierre = null;
      Date fechaFinJornadaCierre = null;

      java.sql.Statement stmt = con.createStatement();
      // numero starts at 0 and is set at the end from the yearly sequence; fecha comes from datos,
      // and fecha_int is the insert time.
      stmt.executeUpdate( "INSERT INTO cierres SET\n" +
          "numero = 0,\n"+
          "ncont = 0,\n"+
          "npte = 0,\n"+
          "ndataf = 0,\n"+
          "nentradas = 0,\n"+
          "ninv = " + datos.cierre.invitaciones_cantidad + ",\n"+
          "nentradascons = 0,\n"+
          "ninvcons = 0,\n"+
          "turno = 1,\n"+
          "fecha = " + MysqlUtils.quoteDate(datos.cierre.fecha) + ",\n"+
          "fecha_int = CURRENT_TIMESTAMP(),\n"+
          "camarero = " + operarioId + ",\n" +
          "importe = " + datos.cierre.finalizadas_total_importe + ",\n"+
          "caja = " + datos.cierre.cobros_de_ventas_efectivo_total + ",\n"+
          "numcaja = 1,\n"+
          "tarjeta = " + datos.cierre.cobros_de_ventas_datafono_total + ",\n"+
          "cheque = 0,\n"+
          "pte = " + datos.cierre.cobros_de_ventas_pendiente_cobro_total + ",\n"+
          "invitacion = " + datos.cierre.invitaciones_importe + ",\n"+
          "pagos = " + datos.cierre.otros_pagos_efectivo + ",\n"+
          "cobros = " + datos.cierre.otros_cobros_efectivo + ",\n"+
          "cambio = " + datos.cierre.cambio_inicial + ",\n"+
          "monedasybilletes_cambio1 = " + MysqlUtils.quoteString(datos.cierre.monedasybilletes_cambio1) + ",\n"+
          "cambio2 = " + datos.cierre.cambio_siguiente + ",\n"+
          "monedasybilletes_cambio2 = " + MysqlUtils.quoteString(datos.cierre.monedasybilletes_cambio2) + ",\n"+
          "contado = " + datos.cierre.contado_efectivo + ",\n"+
          "monedasybilletes_contado = " + MysqlUtils.quoteString(datos.cierre.monedasybilletes_contado_efectivo) + ",\n"+
          "contadodataf = " + datos.cierre.contado_datafono + ",\n"+
          "entradas = 0,\n"+
          "ncomens = " + datos.cierre.finalizadas_total_comensales + ",\n"+
          "bote = 0,\n"+
          "nptecerrar = " + datos.cierre.ventas_abiertas_numero + ",\n"+
          "ptecerrar = " + datos.cierre.ventas_abiertas_importe + ",\n"+
          "observaciones = " + MysqlUtils.quoteString(datos.cierre.observaciones) + ",\n"+
          "id_orig = "+TIPO_CAJON_AUT+",\n"+
          "puntoventa = " + datos.cierre.puntoventa_id + ",\n"+
          "puesto = " + datos.cierre.puesto_id + "\n"
          , Statement.RETURN_GENERATED_KEYS);
      // The id read here is stamped on every pending row below and is the method's return value.
      int cierreId = MysqlUtils.getLastInsertId(stmt);

      status.setStatus("Marcando cuentas del cierre...");
      // The accounts come from datos.cuentas_cierre, not from puestosencierre, so this update is
      // the only one limited to the accounts loaded into datos.
      String sql = "UPDATE p1011997 SET id_cierre = "+cierreId+", lineas = 3 WHERE n_parte IN ";
      StringBuilder ids = new StringBuilder();
      datos.cuentas_cierre.beforeFirst();
      while(datos.cuentas_cierre.next()) {
        int n_parte = datos.cuentas_cierre.getInt("n_parte");
        if(ids.length()>0) ids.append(",");
        ids.append(n_parte);
        // Flushes once the id list passes 1024 characters, which keeps each IN clause bounded. For
        // example, with 6-digit ids, about 147 ids go into one batch.
        if(ids.length()>1024) {
          con.createStatement().executeUpdate(sql + "(" + ids.toString() + ")");
          ids.setLength(0);
        }
      }
      // Sends the remainder; an empty result set sends no update at all.
      if(ids.length()>0) {
        con.createStatement().executeUpdate(sql + "(" + ids.toString() + ")");
        ids.setLength(0);
      }

      status.setStatus("Reiniciando numeraciones...");
      // NUMERAC_TAKE is reset for every row of empresas, with no terminal or point-of-sale filter.
      con.createStatement().executeUpdate("UPDATE empresas set NUMERAC_TAKE=0");

      status.setStatus("Marcando anotaciones contables del cierre...");
      // Only open rows (ESTADO '0') with CLAVE TP or TC are claimed and moved to ESTADO '1'. The
      // following updates instead claim rows whose closing id is still 0, so a row is never taken
      // by two closings.
      con.createStatement().executeUpdate("UPDATE b4011997 set ID_CIERRE="+cierreId+", ESTADO='1' where CLAVE IN ('TP', 'TC') and ESTADO='0' and ID_PUESTO IN ("+puestosencierre+")");
      status.setStatus("Marcando movimientos de caja del cierre...");
      con.createStatement().executeUpdate("UPDATE movimientos_cambio SET id_cierre = "+cierreId+" WHERE id_cierre = 0 AND id_puntoventa = "+datos.cierre.puntoventa_id+" AND id_puesto IN ("+puestosencierre+")");
      status.setStatus("Marcando movimientos del caj\u00f3n automatico del cierre...");
      con.createStatement().executeUpdate("UPDATE cajonaut set ID_CIERRE_CAJA="+cierreId+" where ID_CIERRE_CAJA=0 and PUESTO IN ("+puestosencierre+")");
      status.setStatus("Marcando actuaciones del cierre...");
      con.createStatement().executeUpdate("UPDATE logos set ID_CIERRE="+cierreId+" where ID_CIERRE=0 and ID_PUESTO IN ("+puestosencierre+")");
      status.setStatus("Marcando cobros del cierre...");
      con.createStatement().executeUpdate("UPDATE cobros_p1 set ID_CIERRE="+cierreId+" where ID_CIERRE=0 and ID_PUESTO IN ("+puestosencierre+")");
      status.setStatus("Marcando deudas de cliente del cierre...");
      con.createStatement().executeUpdate("UPDATE cu011997 set ID_CIERRE="+cierreId+" where ID_CIERRE=0 and ID_PUESTO IN ("+puestosencierre+")");

      status.setStatus("Desvinculando dibujos de notas de lineas...");
      // Drawing references are cleared first, so no line still points at a drawing when the table
      // is emptied on the next statement.
      con.createStatement().executeUpdate("UPDATE p2011997 SET id_dibujo_nota = NULL WHERE id_dibujo_nota IS NOT NULL");
      status.setStatus("Eliminando dibujos de notas de lineas...");
      con.createStatement().executeUpdate("DELETE FROM dibujos_notas WHERE 1=1");

      status.setStatus("Eliminando informacion de diagnostico antigua...");
      // Debug rows older than 60 days are removed. The next statement deletes at most 5000
      // anulimp_pcocina rows older than 10 days per closing, so a large backlog is cleared over
      // several closings.
      con.createStatement().executeUpdate("DELETE FROM logos_debug WHERE fecha < DATE_SUB(CURRENT_TIMESTAMP(), INTERVAL 60 DAY)");
      con.createStatement().executeUpdate("DELETE from anulimp_pcocina where fecha < DATE_SUB(CURDATE(), INTERVAL 10 DAY) limit 5000");

      // borrar las cuentas abiertas de YoPedire sin modificar durante las horas indicadas
      if(YOPIDO_ONLINE_BORRAR_CUENTAS_ANTIGUAS_activo) {
        int horas = YOPIDO_ONLINE_BORRAR_CUENTAS_ANTIGUAS_valor;
        // A value of 0 or less skips the purge even when the option is active.
        if(horas>0) {
          status.setStatus("Eliminando cuentas abiertas antiguas de YoPedire...");
          // The LEFT JOIN also deletes headers that have no lines. Example: with horas = 24, a
          // matching account last modified 25 hours ago is removed together with its p2011997
          // lines.
          con.createStatement().executeUpdate("DELETE p1, p2 " +
              "FROM p1011997 p1 " +
              "LEFT JOIN p2011997 p2 ON (p2.n_parte = p1.n_parte) " +
              "WHERE (p1.enlazado IS NULL OR p1.enlazado = 'N') " +
              "AND p1.leido_os IN (10,11,20,21,22) " +
              "AND p1.fecha_mod IS NOT NULL " +
              "AND p1.fecha_mod <= DATE_SUB(CURRENT_TIMESTAMP(), INTERVAL " + horas + " HOUR)");
        }
      }

      // Without drawer data, no CIERRE row is added to cajonaut.
      if(datos_cajon_automatico!=null) {
        final String denoms="1,2,5,10,20,50,100,200,500,1000,2000,5000,10000,20000,50000";
        status.setStatus("Anotando estado actual de cajon automatico...");
        // The same fixed denomination list and the same quantities fill both the _INI and the
        // final columns, so the row records a snapshot rather than a change. The coin and note
        // value columns are left empty.
        con.createStatement().executeUpdate("INSERT INTO cajonaut (FECHA, PUESTO, ID_SERV, ACCION, ID_CIERRE_CAJA, DENOMS_INI, QUANTITIES_INI, DENOMSCR_INI, QUANTITIESCR_INI, IMPORTE_INI, IMPORTECR_INI,DENOMS, QUANTITIES, DENOMSCR, QUANTITIESCR, COINSVALUEINCB, NOTESVALUEINCB, IMPORTE,IMPORTECR) values (CURRENT_TIMESTAMP,'"+app.data.puestoNum +"','"+operarioId+"','CIERRE','"+cierreId+"',"+MysqlUtils.quoteString(denoms)+","+MysqlUtils.quoteString(datos_cajon_automatico.quantities_cambio)+","+MysqlUtils.quoteString(denoms)+","+MysqlUtils.quoteString(datos_cajon_automatico.quantities_recaudacion)+","+datos_cajon_automatico.importe_cambio+","+datos_cajon_automatico.importe_recaudacion+","+MysqlUtils.quoteString(denoms)+","+MysqlUtils.quoteString(datos_cajon_automatico.quantities_cambio)+","+MysqlUtils.quoteString(denoms)+","+MysqlUtils.quoteString(datos_cajon_automatico.quantities_recaudacion)+",'', '', "+datos_cajon_automatico.importe_cambio+","+datos_cajon_automatico.importe_recaudacion+")");
      }

      // Runs on the same connection, so the stock movements are folded and deleted inside the
      // closing's transaction.
      if(app.params.RCLCSTK.getActivo() || app.params.CSTKCL2.getActivo()) {
        status.setStatus("Agregando movimientos de stock del cierre...");
        new StockService(app).agregarYBorrarMovimientosStock(con, app.data.puntoventaId);
      }

      int anio = DateUtils.getYear(new Date());
      // MAX always returns one row, and FOR UPDATE locks the matching cierres rows until commit.
      // The year comes from today's date, while the row's fecha comes from datos.
      ResultSet rsNumero = con.createStatement().executeQuery("SELECT MAX(numero) AS numero FROM cierres WHERE puntoventa = "+datos.cierre.puntoventa_id+" AND YEAR(fecha) = "+anio+" FOR UPDATE");
      int numero;
      // An empty year yields a NULL MAX, which getInt reads as 0, so numero becomes 1; a year
      // whose highest number is 41 gives 42.
      if(rsNumero.first()) {
        numero = rsNumero.getInt("numero") + 1;
      }
      else {
        numero = 1;
      }
      con.createStatement().executeUpdate("UPDATE cierres SET numero = "+numero+" WHERE id = "+cierreId);

      status.setStatus("Finalizando cierre...");

      // Under JDBC, switching auto-commit back on commits the open transaction. When it was off
      // beforehand, the writes stay uncommitted on the connection.
      if(prevAutoCommit)con.setAutoCommit(prevAutoCommit);

      // This purge runs after that commit point, so its effects are not part of the database
      // transaction.
      if(app.params.ANTIFRAUDE_VERIFACTU_ACTIVO.getActivo()) {
        status.setStatus("Purgando ficheros Verifactu...");
        AeatUtils.purgarFacturasSubidas(app);
      }

      return cierreId;
    } catch (SQLException | RuntimeException e) {
      // Rolls back only a transaction this method opened; with auto-commit off beforehand, the
      // rollback is left to the caller's connection state.
      if(prevAutoCommit)MysqlUtils.rollbackAndEnableAutocommitQuietly(con);
      throw e;
    } finally {
      this.releaseCierreLockQuietly(con);
    }
  }

  /**
   * Splits on commas, trims each item, strips one pair of surrounding single quotes and skips
   * empty items. Long.parseLong means only numbers reach the SQL, and null input gives "".
   */
  private static String listaPuestos(String puestos) {
    if(puestos==null) return "";
    StringBuilder sb = new StringBuilder();
    for(String p : puestos.split(",")) {
      String v = p.trim();
      if(v.length()>=2 && v.startsWith("'") && v.endsWith("'")) v = v.substring(1, v.length()-1).trim();
      if(v.isEmpty()) continue;
      if(sb.length()>0) sb.append(",");
      sb.append(Long.parseLong(v));
    }
    return sb.toString();
  }

  private static void incluirNparteAndExecute(String sql, DatosCierre datos, Connection con) throws SQLException {
    incluirNparteAndExecute(sql, datos, con, "");
  }
  /**
   * Batches the n_parte ids of datos.cuentas_cierre into IN clauses of about 1024 characters, the
   * same way as the account marking in hacerCierre. Each batch appends endSQL after the closing
   * parenthesis.
   */
  private static void incluirNparteAndExecute(String sql, DatosCierre datos, Connection con, String endSQL) throws SQLException {
    StringBuilder ids = new StringBuilder();
    datos.cuentas_cierre.beforeFirst();
    while(datos.cuentas_cierre.next()) {
      int n_parte = datos.cuentas_cierre.getInt("n_parte");
      if(ids.length()>0) ids.append(",");
      ids.append(n_parte);
      if(ids.length()>1024) {
        con.createStatement().executeUpdate(sql + "(" + ids.toString() + ") " + endSQL);
        ids.setLength(0);
      }
    }
    if(ids.length()>0) {
      con.createStatement().executeUpdate(sql + "(" + ids.toString() + ") " + endSQL);
      ids.setLength(0);
    }
  }
}

/*
 * Records cancellations, payment refunds and corrective invoices for point-of-sale sales, writing
 * to the database through SQL built as strings. Refunds of single payments go into cobros_p1 and
 * then update the destination sale's totals in p1011997, and debts to be returned go into
 * cu011997. The two rectification methods validate the original sale and add a flag to its type.
 * They duplicate it with inverted amounts, draw a new series number, persist it through
 * _guardarVenta and repoint line ID_COMB values by position. They then copy or invert payments and
 * register the new documents through darDeAltaEnHacienda, all in one transaction when the
 * connection arrived in autocommit. buscarFacturasF3Asociadas groups sales by their shared invoice
 * id into two lookup maps.
 */
package synora.venta;

import static rallera.common.utils.MysqlUtils.quoteConvertStringToBlobInCharset;
import static rallera.common.utils.MysqlUtils.quoteDateTime;
import static rallera.common.utils.MysqlUtils.quoteDouble;
import static rallera.common.utils.MysqlUtils.quoteInteger;
import static rallera.common.utils.MysqlUtils.quoteString;
import static rallera.common.utils.MysqlUtils.rollbackAndEnableAutocommitQuietly;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import synora.TpvApplication;
import synora.facturav1.FacturaV1Service;
import synora.fidelizacion.FidelizacionService;
import synora.schema.tpv.CobroVenta;
import synora.schema.tpv.FormaCobroFija;
import synora.schema.tpv.LineaVenta;
import synora.schema.tpv.TipoDocumento;
import synora.schema.tpv.TipoFormaCobro;
import synora.schema.tpv.TipoRectificativa;
import synora.schema.tpv.Venta;
import synora.taxreporting.ticketbai.TicketBaiIntegration;

import rallera.common.utils.MysqlUtils;
import rallera.common.utils.ResultSetUtils;

import fenmerex.common.annotations.Export;
import fenmerex.common.utils.DateUtils;
import fenmerex.common.utils.StringUtils;

/**
 * Este servicio se utiliza para manipular las ventas.
 */
@Export
public class VentaService {
  static public final boolean BETA_UTILIZAR_FECHA_FIN_COMO_FECHA_OPERACION = false;

  /**
   * Shared application context: it supplies the terminal number and point-of-sale id written on
   * refund rows, the feature flags checked in darDeAltaEnHacienda, the company passed to invoice
   * creation, and the AEAT integration.
   */
  public TpvApplication app;
  /**
   * Built in the constructor from the same app, and used to cancel the loyalty movements of a sale
   * being cancelled.
   */
  public FidelizacionService fidelizacionService;
  /**
   * Built from the same app, and called only for documents whose tipo_documento is
   * F1_FACTURA_COMPLETA.
   */
  public FacturaV1Service facturaV1Service;

  // modos de insercion de cobros en las rectificaciones
  static public final int INSERTAR_COBROS_NO = 0;
  /**
   * Mode values for the insertarCobroEn... arguments of
   * realizarRectificacionPorSustitucionEnDosPasos. OTROS inserts one payment of the document total
   * under the fixed OTROS method. ORIGINAL copies the original sale's payments and their
   * pending-collection debts. Any other value, INSERTAR_COBROS_NO included, inserts no payment.
   */
  static public final int INSERTAR_COBROS_FC_OTROS = 1;
  static public final int INSERTAR_COBROS_FC_ORIGINAL = 2;

  /**
   * Both helper services are built from the same application context, so the service and its
   * helpers share one app.
   */
  public VentaService(TpvApplication app) {
    this.app = app;
    this.fidelizacionService = new FidelizacionService(app);
    this.facturaV1Service = new FacturaV1Service(app);
  }


  ////////////////////////////////////////////////////////////////////////////////
  // devolucion
  ////////////////////////////////////////////////////////////////////////////////


  /**
   * Genera un registro de devolucion de un cobro, modificando el estado del cobro original
   * para que deje de tener prioridad de devolucion.
   */
  public void crearDevolucionCobro(Connection con, int nParteDelCobroADevolver, int idCobroADevolver, int nParteDondeAniadirDevolucion, String codigoFormaCobroParaDevolucion, double importe, double propina, int idTransaccionDatafonoDevolucion, boolean esParaAnulacionVenta) throws SQLException
  {
    // primero marca como ya "devuelto" al cobro indicado
    con.createStatement().executeUpdate("UPDATE cobros_p1 SET id_orig = "+CobroVenta.ID_ORIG_DEVUELTO+" WHERE id = "+idCobroADevolver+" AND n_parte = "+nParteDelCobroADevolver);
    // The marker chosen here decides what happens to the new row later. A plain refund stays where
    // it is inserted. Rows with the pending-move marker that sit on the original sale are moved by
    // anularConFacturaRectificativaPorDiferencias onto the cancellation and rewritten as plain
    // refunds.
    int idOrigDevolucion = CobroVenta.ID_ORIG_DEVOLUCION; // devolucion
    if (esParaAnulacionVenta) {
      idOrigDevolucion = CobroVenta.ID_ORIG_DEVOLUCION_PENDIENTE_MOVER_A_ANULACION; // devolucion por anulacion de venta
    }

    // luego generar la contrapartida del cobro
    String sql = "INSERT INTO cobros_p1 SET ";
    // The refund row may belong to a different sale than the refunded payment; the refunded
    // payment is matched by both its id and nParteDelCobroADevolver.
    sql += "n_parte = "+nParteDondeAniadirDevolucion;
    sql += ",fecha = CURRENT_TIMESTAMP()";
    // Written as 0, as in every payment row this class inserts.
    sql += ",id_cierre = "+0;
    sql += ",id_puesto = "+app.data.puestoNum;
    sql += ",puntoventa = "+app.data.puntoventaId;
    sql += ",idcobro = "+quoteString(codigoFormaCobroParaDevolucion);
    // Amounts are stored negated. With importe 20 and propina 2 the row gets importe -20, entrega
    // -22 and cambio -2, so the tip travels in entrega and cambio but not in importe.
    sql += ",importe = "+(-1*importe);
    sql += ",entrega = "+(-1*(importe+propina));
    sql += ",cambio = "+(-1*propina);
    sql += ",id_orig = "+idOrigDevolucion;
    // A datafono transaction id of 0 means none and is stored as SQL NULL through NULLIF.
    sql += ",id_dataf = NULLIF("+idTransaccionDatafonoDevolucion+", 0)";
    // This insert must run before the totals update that follows, because that update recomputes
    // importecobrado and entrega as sums over every payment row of the destination sale, this new
    // one included.
    con.createStatement().executeUpdate(sql);

    // actualizar importes de la venta devolucion
    con.createStatement().executeUpdate("UPDATE p1011997 SET " +
        "importecobrado = (SELECT SUM(importe) FROM cobros_p1 WHERE n_parte = "+nParteDondeAniadirDevolucion+"), " +
        "entrega = (SELECT SUM(entrega) FROM cobros_p1 WHERE n_parte = "+nParteDondeAniadirDevolucion+") " +
        " WHERE n_parte = "+nParteDondeAniadirDevolucion);
  }


  /**
   * Genera una deuda pendiente de cobrar para indicar que hay que devolver el dinero de una anulacion
   * o de una rectificativa..
   *
   * @param con
   * @param venta
   * @param nParteDondeAniadirDevolucion
   * @param entregaNeta para la nota.. deberia ser el dinero que ha entrado en anulacion..
   * @throws SQLException
   */
  public void crearDeudaDevolucionPendienteCobro(Connection con, Venta venta, int nParteDondeAniadirDevolucion, double entregaNeta) throws SQLException {
    String observaci;
    // A finalized sale (enlazado "S") gets its series and number in the note, for example "ANUL.
    // A/15"; any other sale gets the bare word. enlazado must not be null, since equals is called
    // on it.
    if (venta.enlazado.equals("S")) {
      observaci = "ANUL. "+venta.serie+"/"+venta.numero;
    }
    else {
      observaci = "ANULACION";
    }
    // The amount is the negated net delivery, so entregaNeta 30 becomes -30. The row is tied to
    // the receiving sale through id_cabecera and uses type 'TK' and estado 'X', like the other
    // debt rows this class inserts.
    String sql = "INSERT INTO cu011997 SET " +
        " id_cabecera = "+nParteDondeAniadirDevolucion+
        ",fecha = CURRENT_TIMESTAMP()" +
        ",fecha2 = CURRENT_TIMESTAMP()" +
        ",cliente = "+venta.clienteId+
        ",importe = "+(-1*entregaNeta)+
        ",tipo = 'TK'" +
        ",observaci = "+quoteString(observaci)+
        ",puntoventa = "+venta.puntoventa+
        ",estado = 'X'";
    con.createStatement().executeUpdate(sql);
  }

  /**
   * Tells whether the sale still has payments that are not refunded, leaving out those whose
   * method type is FIDELIZACION or TESIPRO. Because of the LEFT JOIN and the fc.tipo IS NULL test,
   * payments whose code has no row in fcobros also count as not refunded.
   */
  public boolean comprobarParaAnulacionSiHayCobrosSinDevolver(Connection con, Venta venta) throws SQLException {
    ResultSet rs = con.createStatement().executeQuery("SELECT cp1.id_orig\n" +
        "FROM cobros_p1 cp1\n" +
        "LEFT JOIN fcobros fc ON (fc.codigo = cp1.idcobro)\n" +
        "WHERE 1\n" +
        "AND cp1.n_parte = "+venta.id+"\n" +
        "AND cp1.id_orig = "+CobroVenta.ID_ORIG_NO_DEVUELTO+"\n" +
        "AND (fc.tipo IS NULL OR fc.tipo NOT IN ("+TipoFormaCobro.FIDELIZACION.num+", "+TipoFormaCobro.TESIPRO.num+"))");

    // True as soon as one row matches; a sale with no payments, or with only refunded or excluded
    // ones, gives false.
    return rs.first();
  }

  /**
   * Anula y genera una factura rectificativa por diferencias.
   * - En la nueva rectificativa, estado_cocina = anulado, y el ID_COMB de sus lineas se reasigna a las lineas nuevas.
   * - Anula los movimientos de fidelizacion de la venta original.
   * - Deja marcada como PROYECTO de la rectificativa la venta anulada.
   *
   * @param con
   * @param venta
   * @param tipoRectificativa
   * @return la nueva venta anulada..
   * @throws SQLException
   */
  public Venta anularConFacturaRectificativaPorDiferencias(Connection con, Venta venta, String tipoRectificativa) throws SQLException {
    // duplicamos la venta
    boolean prevAutoCommit = con.getAutoCommit();
    // The method opens its own transaction only when the caller's connection was in autocommit. If
    // the caller already had a transaction open, this method neither commits nor rolls back, and
    // leaves both to the caller.
    try {
      if (prevAutoCommit) {
        con.setAutoCommit(false);
      }

      // ...... en la bbdd, marcando como anulada
      Statement stmt = con.createStatement();

      // The checks run after autocommit is switched off, so a rejected sale also goes through the
      // rollback path below.
      if (!venta.enlazado.equalsIgnoreCase("S")) {
        throw new RuntimeException("Venta con ID "+venta.id+" no se puede anular, no esta finalizada");
      }
      // The type is compared by exact value, not by bit, so a tipo that combines flags from
      // earlier operations is judged as a whole number.
      if (venta.tipo != Venta.TIPO_NORMAL && venta.tipo != Venta.TIPO_SUSTITUCION_DOS_PASOS) {
        throw new RuntimeException("Venta con ID "+venta.id+" debe ser TIPO_NORMAL o TIPO_SUSTITUCION_DOS_PASOS, y es tipo: "+venta.tipo);
      }

      // TIPO_ANULADA is ORed in rather than assigned, so the original type bits are kept. The
      // caller's Venta object is changed as well as the database row.
      venta.tipo |= Venta.TIPO_ANULADA; // marcar como anulada
      stmt.executeUpdate("UPDATE p1011997 SET tipo = "+venta.tipo+" WHERE n_parte = "+venta.id);

      // Cancels the loyalty movements of the original sale on the same connection, inside the
      // transaction opened above.
      fidelizacionService.anularMovimientosParaCuenta(con, venta.id, -1);

      // One timestamp serves as the cancellation's closing date, as the year for numbering and as
      // the date of its copied payments, so the three agree.
      Date now = new Date();

      // --------------------------------------------------------------------------------------------------
      // crear venta anulacion...
      Venta anulacion = venta.duplicate();
      // enlazado "S" marks the copy as finalized, which is the same condition checked on the
      // source sale above.
      anulacion.enlazado = "S";

      // invertir los importes de la venta anulacion
      VentaUtils.cambiarSignoParaAnulacion(anulacion, anulacion.lineas);
      // The type and line flags are set after the amounts are inverted; every copied line is
      // marked as already printed and as not to be printed.
      anulacion.tipo = Venta.TIPO_ANULACION; // rectificativa
      for (LineaVenta linea : anulacion.lineas) {
        linea.vezimp = LineaVenta.VEZIMP_IMPRIMIDO;
        linea.estadoCocina = LineaVenta.ESTADOCOCINA_NO_IMPRIMIR;
      }

      // A simplified invoice without a customer always gets R5. Otherwise the caller's code is
      // parsed, so tipoRectificativa only matters in that second case.
      if (venta.esFacturaSimplificadaSinCliente()) {
        // metemos un R5..
        anulacion.tipo_rectificativa = TipoRectificativa.R5;
      }
      else {
        anulacion.tipo_rectificativa = TipoRectificativa.parse(tipoRectificativa);
      }

      anulacion.observaci2 = "ANULACION "+venta.serie+"/"+venta.numero;
      // The invoice date stays that of the original sale, while fecha_fin records the moment of
      // cancellation.
      anulacion.fecha_fac = venta.fecha_fac;
      anulacion.fecha_fin = now;
      // The series is the corrective form of the original series. The number is then drawn for
      // that series, document type, current year and the original's point of sale, and only after
      // every validation above has passed.
      anulacion.serie = VentaUtils.getSerieFacturaRectificativa(venta.serie);
      anulacion.numero = SerieFacturacionService.recuperarYIncrementarNumeroSerieFacturaSiguiente(con, anulacion.tipo_documento, anulacion.serie, DateUtils.getYear(now), venta.puntoventa); // hay que recuperar el numero en la seccion CRITICA..
      anulacion.id_project = venta.id; // los rectificatos/anulacions van como PROYECTOS de las anuladas, para poder recuperarlos rapidamente..

      // guardar la anulacion
      _guardarVenta(con, anulacion);

      // reasignar el ID_COMB de las lineas de la anulacion a sus nuevas lineas
      for (int i=0; i<venta.lineas.size() && i<anulacion.lineas.size(); i++) {
        stmt.executeUpdate("UPDATE p2011997 SET id_comb = "+anulacion.lineas.get(i).id+" WHERE n_parte = "+anulacion.id+" AND id_comb = "+venta.lineas.get(i).id);
      }

      // Only a complete invoice (F1) gets an invoice created here, built from a list holding just
      // the new sale's id.
      if (anulacion.tipo_documento == TipoDocumento.F1_FACTURA_COMPLETA) {
        facturaV1Service.crearFacturaV1(con, Arrays.asList(anulacion.id), anulacion.serie, anulacion.clienteId, null, anulacion.fecha_fac, app.empresa, true, false);
      }

      // --------------------------------------------------------------------------------------------------
      // crear el cobro
      stmt.executeUpdate("INSERT INTO cobros_p1 (n_parte, idcobro, importe, entrega, cambio, puntoventa, id_puesto, fecha, id_cierre) " +
          "SELECT "+anulacion.id+", cp1.idcobro, -cp1.importe, -cp1.entrega, -cp1.cambio, cp1.puntoventa, cp1.id_puesto, "+quoteDateTime(now)+", "+0+" " +
          "FROM cobros_p1 cp1 WHERE cp1.n_parte = "+venta.id+" AND cp1.id_orig = "+CobroVenta.ID_ORIG_NO_DEVUELTO);

      // y ¿los cobros de la original FC??
       // cambiarlos en los cobros..n_parte y id_orig
      stmt.executeUpdate("UPDATE cobros_p1 cp1\n" +
              "SET cp1.n_parte = "+anulacion.id+"\n" +
              ",cp1.id_orig = "+CobroVenta.ID_ORIG_DEVOLUCION+"\n" +
              "WHERE cp1.n_parte = "+venta.id+"\n" +
              "AND cp1.id_orig = "+CobroVenta.ID_ORIG_DEVOLUCION_PENDIENTE_MOVER_A_ANULACION+"\n");

      // hacer los cambios que necesite para esa zona NL
      darDeAltaEnHacienda(con, anulacion);

      // By this point the cancellation holds an inverted copy, dated now, of each original payment
      // still marked as not refunded. The original's pending-move refund rows have been moved to
      // it as plain refunds, and it has been registered with the tax integrations. The returned
      // object carries the id set by _guardarVenta.
      return anulacion;
    }
    catch (SQLException | RuntimeException e) {
      // The rollback happens only when this method opened the transaction; the exception is
      // rethrown in every case.
      if (prevAutoCommit) {
        rollbackAndEnableAutocommitQuietly(con);
      }
      throw e;
    }
    finally {
      // On success this call is what commits, since JDBC commits pending work when autocommit is
      // switched back on.
      if (prevAutoCommit) {
        con.setAutoCommit(true);
      }
    }
  }

  /**
   * Rectifica la venta original (crea una negativa, y actualiza en la ORIGINAL OBSERVACI2, TIPO, TIPORECTIIFICATIVA)
   * Crea una sustituidora (cambios, tambien en la SUSTI las lineas donde se apunta el ID_COMB)
   * ¿Cobros?/deudas asociadas?
   * @param con
   * @param venta
   * @param sustituidora
   * @return
   * @throws SQLException
   */
  public Venta realizarRectificacionPorSustitucionEnDosPasos(Connection con, Venta venta, Venta sustituidora, TipoRectificativa tipoRectificativa, int insertarCobroEnNegativa, int insertarCobroEnSustituidora, boolean CHAPUZA_corregirIdCombEnSustituidor) throws SQLException {
    // marcar venta como RECTIFICADA, creo que hace falta usar servicios..
    // duplicamos la venta
    boolean prevAutoCommit = con.getAutoCommit();
    // Same transaction handling as the cancellation method: its own transaction only when the
    // connection arrives in autocommit.
    try {
      if (prevAutoCommit) {
        con.setAutoCommit(false);
      }
      // ...... en la bbdd, marcando como anulada
      Statement stmt = con.createStatement();

      if (!venta.enlazado.equalsIgnoreCase("S")) {
        throw new RuntimeException("Venta con ID " + venta.id + " no se puede anular, no esta finalizada");
      }
      // Unlike a cancellation, this also accepts sales that are cancellations, sales that were
      // cancelled, and cancelled two-step substitutions, all compared by exact value.
      if (venta.tipo != Venta.TIPO_NORMAL && venta.tipo != Venta.TIPO_SUSTITUCION_DOS_PASOS &&
          venta.tipo != Venta.TIPO_ANULACION && venta.tipo != Venta.TIPO_ANULADA && venta.tipo != Venta.TIPO_SUSTITUCION_DOS_PASOS_ANULADA) {
        throw new RuntimeException("Venta con ID " + venta.id + " no es de un tipo aceptable para esta operaci\u00f3n, y es tipo: " + venta.tipo);
      }

      // marcar la venta como que ya ha sido rectificada
      venta.tipo |= Venta.TIPO_SUSTITUIDA;
      // TIPO_SUSTITUIDA is ORed into the existing type bits, and both the caller's object and the
      // database row change.
      stmt.executeUpdate("UPDATE p1011997 SET tipo = " + venta.tipo + " WHERE n_parte = " + venta.id);

      // que ya no va a estar disponible para mandar a hacienda...
      stmt.executeUpdate("UPDATE aeat_registros_facturacion SET rectificado_por_sustitucion = 1 WHERE n_parte = " + venta.id);
      // Both tax record tables are flagged; an UPDATE that matches no row, as when one integration
      // is off, changes nothing.
      stmt.executeUpdate("UPDATE tbai_xmls SET rectificado_por_sustitucion = 1 WHERE n_parte = " + venta.id);

      // One timestamp is used as the closing date of both new documents and as the year for both
      // numbers.
      Date now = new Date();


      // info colunteraria
      ResultSet formasCobro = con.createStatement().executeQuery("SELECT * FROM fcobros ORDER BY numero");
      ResultSet cobrosVentaOriginal = con.createStatement().executeQuery("SELECT * FROM cobros_p1 WHERE n_parte = " + venta.id);

      // --------------------------------------------------------------------------------------------------
      // crear venta negativa...
      Venta negativa = venta.duplicate();

      // invertir los importes de la venta negativa
      VentaUtils.cambiarSignoParaAnulacion(negativa, negativa.lineas);
      negativa.tipo = Venta.TIPO_SUSTITUCION_DOS_PASOS_NEGATIVA; // negativa de sustitucion en dos pasos
      negativa.tipo_documento = venta.tipo_documento; // se le queda el mismo
      // The negative carries no rectification code; the code given by the caller goes on the
      // replacement sale.
      negativa.tipo_rectificativa = null; // nada
      for (LineaVenta linea : negativa.lineas) {
        linea.vezimp = LineaVenta.VEZIMP_IMPRIMIDO;
        linea.estadoCocina = LineaVenta.ESTADOCOCINA_NO_IMPRIMIR;
      }
      negativa.observaci2 = "ANULACION "+venta.serie+"/"+venta.numero;
      negativa.enlazado = "S";
      negativa.fecha_fac = venta.fecha_fac;
      negativa.fecha_fin = now;
      // The negative's series starts from the replacement's series, or from
      // _serieNegativaParaRectificacion when that is set, and is mapped through
      // getSerieFacturaOriginal.
      String serieNegativa = sustituidora.serie;
      if (sustituidora._serieNegativaParaRectificacion != null) {
        serieNegativa = sustituidora._serieNegativaParaRectificacion;
      }
      negativa.serie = VentaUtils.getSerieFacturaOriginal(serieNegativa);
      // Numbered for the negative's own series, the current year and the original's point of sale.
      negativa.numero = SerieFacturacionService.recuperarYIncrementarNumeroSerieFacturaSiguiente(con, negativa.tipo_documento, negativa.serie, DateUtils.getYear(now), venta.puntoventa); // hay que recuperar el numero en la seccion CRITICA..

      negativa.id_project = venta.id; // las rectificativas por sustitucion conviertes a la VENTA ORIGINAL en PROYECTO

      // guardar la anulacion
      _guardarVenta(con, negativa);

      // OJO, CAMBIAR EL ID_COMB EN LAS LINEAS de la NEGATIVA, para que no se repitan las lineas en la cocina..
      for (int i=0; i<venta.lineas.size() && i<negativa.lineas.size(); i++) {
        // The same positional ID_COMB relinking as in the cancellation, here applied to the
        // negative's lines.
        stmt.executeUpdate("UPDATE p2011997 SET id_comb = "+negativa.lineas.get(i).id+" WHERE n_parte = "+negativa.id+" AND id_comb = "+venta.lineas.get(i).id);
      }

      // As with the cancellation, only a complete invoice (F1) gets an invoice created for the
      // negative.
      if (negativa.tipo_documento == TipoDocumento.F1_FACTURA_COMPLETA) {
        facturaV1Service.crearFacturaV1(con, Arrays.asList(negativa.id), negativa.serie, negativa.clienteId, null, negativa.fecha_fac, app.empresa, true, false);
      }


      // --------------------------------------------------------------------------------------------------
      // cobro de la negativa
      if (insertarCobroEnNegativa == INSERTAR_COBROS_FC_OTROS) {
        // A single payment of the negative total goes under the fixed OTROS method, so a total of
        // -50 gives importe and entrega -50 and cambio 0. It is dated with the original's
        // fecha_fin, not with now.
        stmt.executeUpdate("INSERT INTO cobros_p1 SET n_parte = " + negativa.id + "," +
            "idcobro = " + quoteString(FormaCobroFija.OTROS.getCodigo()) + "," +
            "importe = " + (negativa.total) + "," +
            "entrega = " + (negativa.total) + "," +
            "cambio = " + (0) + "," +
            "puntoventa = " + negativa.puntoventa + "," +
            "id_puesto = " + negativa.id_puesto + "," +
            "fecha = " + quoteDateTime(venta.fecha_fin) + "," +
            "id_cierre = " + 0);
      }
      // y ¿los cobros de la original FC??
      if (insertarCobroEnNegativa == INSERTAR_COBROS_FC_ORIGINAL) {
        // copiar los cobros de la venta original a la negativa, en NEGATIVO...
        stmt.executeUpdate("INSERT INTO cobros_p1 (n_parte, idcobro, importe, entrega, cambio, puntoventa, id_puesto, fecha, id_cierre) " +
            "SELECT " + negativa.id + ", idcobro, -importe, -entrega, -cambio, puntoventa, id_puesto, fecha, " + 0 + " " +
            "FROM cobros_p1 WHERE n_parte = " + venta.id);

        // ahora analizar los que hay que INSERTAR en pendiente de cobro..
        cobrosVentaOriginal.beforeFirst();
        // The INSERT above has already copied every original payment negated, keeping its original
        // dates. This loop adds a cancelling debt row only for payments whose method type is
        // PENDIENTE_COBRO.
        while (cobrosVentaOriginal.next()) {
          // Payments whose code has no match in fcobros get no debt row, although their negated
          // copy was inserted above.
          if (!ResultSetUtils.locate(formasCobro, "codigo", cobrosVentaOriginal.getString("idcobro"))) {
            // forma de cobro no encotrada.. nos saltamos?
          }
          else {
            // Reads the method type from formasCobro, relying on locate to leave that result set
            // on the matching row.
            TipoFormaCobro tipoFormaCobro = TipoFormaCobro.byNum(formasCobro.getInt("tipo"));
            if (tipoFormaCobro == TipoFormaCobro.PENDIENTE_COBRO) {
              // anadir a pendiente de cobro
              // cu
              String sql = "INSERT INTO cu011997 SET " +
                  " id_cabecera = " + negativa.id +
                  ",fecha = " + quoteDateTime(negativa.fecha_fin) +
                  ",fecha2 = " + quoteDateTime(negativa.fecha_fin) +
                  ",cliente = " + venta.clienteId +
                  ",importe = " + (-1 * cobrosVentaOriginal.getDouble("importe")) +
                  ",tipo = 'TK'" +
                  ",observaci = " + quoteString("ANUL. " + venta.serie + "/" + venta.numero) +
                  ",puntoventa = " + venta.puntoventa +
                  ",estado = 'X'";
              // Example: a pending payment of 40 on the original gives a debt of -40 on the
              // negative, dated with the negative's fecha_fin and noted "ANUL. serie/numero" of
              // the original.
              stmt.executeUpdate(sql);
            }
          }
        }
      }


      // hacer los cambios que necesite para esa zona NL
      darDeAltaEnHacienda(con, negativa);

      // marcar la negativa como rectificada.. la pueden anular pero nunca volver a sustituir.. no tiene sentido
      stmt.executeUpdate("UPDATE aeat_registros_facturacion SET rectificado_por_sustitucion = 1 WHERE n_parte = " + negativa.id);
      // This runs after darDeAltaEnHacienda for the negative, so the tax records just created for
      // it are among those flagged.
      stmt.executeUpdate("UPDATE tbai_xmls SET rectificado_por_sustitucion = 1 WHERE n_parte = " + negativa.id);

      // --------------------------------------------------------------------------------------------------
      // finalizar la venta.. (la sustituidora)
      for (LineaVenta linea : sustituidora.lineas) {
        // de momento paso
        linea.vezimp = LineaVenta.VEZIMP_IMPRIMIDO;
        // Every replacement line is marked as already printed and as not to be printed, the same
        // as the lines of the negative.
        linea.estadoCocina = LineaVenta.ESTADOCOCINA_NO_IMPRIMIR;
      }
      // The replacement is typed as a two-step substitution, which this method accepts as input,
      // so it can later be replaced again in the same way.
      sustituidora.enlazado = "S";
      sustituidora.tipo = Venta.TIPO_SUSTITUCION_DOS_PASOS; // sustituidora
      // The R5 rule is checked on the replacement itself, so its own customer data decides whether
      // the caller's tipoRectificativa is used.
      if (sustituidora.esFacturaSimplificadaSinCliente()) {
        // en ticket_conoclientes el tipo_rectificativa va a R5..
        sustituidora.tipo_rectificativa = TipoRectificativa.R5;
      }
      else {
        sustituidora.tipo_rectificativa = tipoRectificativa;
      }
      sustituidora.fecha_fin = now;
      // The replacement's series becomes the corrective form of its current serie, which is read
      // after _serieNegativaParaRectificacion fallback was used for the negative.
      sustituidora.serie = VentaUtils.getSerieFacturaRectificativa(sustituidora.serie);
      sustituidora.numero = SerieFacturacionService.recuperarYIncrementarNumeroSerieFacturaSiguiente(con, sustituidora.tipo_documento, sustituidora.serie, DateUtils.getYear(now), venta.puntoventa); // hay que recuperar el numero en la seccion CRITICA..

      // Like the negative, the replacement points to the original sale through id_project.
      sustituidora.id_project = venta.id; // el proyecto....

      // guardar la anulacion
      _guardarVenta(con, sustituidora);

      // ...... marcar las lineas de la venta original ##### HAY QUE HACERLO CREO YO..
      if (CHAPUZA_corregirIdCombEnSustituidor) {
        // When CHAPUZA_corregirIdCombEnSustituidor is set, the replacement's lines get the same
        // positional ID_COMB repointing, which only matches lines that still hold the original's
        // line ids.
        for (int i = 0; i < venta.lineas.size() && i < sustituidora.lineas.size(); i++) {
          stmt.executeUpdate("UPDATE p2011997 SET id_comb = " + sustituidora.lineas.get(i).id + " WHERE n_parte = " + sustituidora.id + " AND id_comb = " + venta.lineas.get(i).id);
        }
      }

      // A complete invoice (F1) is created for the replacement using its own series, customer and
      // the invoice date it already carries.
      if (sustituidora.tipo_documento == TipoDocumento.F1_FACTURA_COMPLETA) {
        facturaV1Service.crearFacturaV1(con, Arrays.asList(sustituidora.id), sustituidora.serie, sustituidora.clienteId, null, sustituidora.fecha_fac, app.empresa, true, false);
      }

      // --------------------------------------------------------------------------------------------------
      // cobro de la venta ##########################3
      if (insertarCobroEnSustituidora == INSERTAR_COBROS_FC_OTROS) {
        // Same single OTROS payment as for the negative, here for the replacement total, and again
        // dated with the original's fecha_fin.
        stmt.executeUpdate("INSERT INTO cobros_p1 SET n_parte = " + sustituidora.id + "," +
            "idcobro = " + quoteString(FormaCobroFija.OTROS.getCodigo()) + "," +
            "importe = " + (sustituidora.total) + "," +
            "entrega = " + (sustituidora.total) + "," +
            "cambio = " + (0) + "," +
            "puntoventa = " + sustituidora.puntoventa + "," +
            "id_puesto = " + sustituidora.id_puesto + "," +
            "fecha = " + quoteDateTime(venta.fecha_fin) + "," +
            "id_cierre = " + 0);
      }
      // y ahora copiar los cobros de la original en POSITIVO a la nueva factura..
      if (insertarCobroEnSustituidora == INSERTAR_COBROS_FC_ORIGINAL) {
        // copiar los cobros de la venta original a la sustituidora, en POSITIVO...
        stmt.executeUpdate("INSERT INTO cobros_p1 (n_parte, idcobro, importe, entrega, cambio, puntoventa, id_puesto, fecha, id_cierre) " +
            "SELECT " + sustituidora.id + " AS n_parte, idcobro, importe, entrega, cambio, puntoventa, id_puesto, fecha, " + 0 + " " +
            "FROM cobros_p1 WHERE n_parte = " + venta.id);

        // ahora analizar los que hay que INSERTAR en pendiente de cobro..
        cobrosVentaOriginal.beforeFirst();
        // Mirror of the negative's loop: each original pending-collection payment comes back as a
        // positive debt on the replacement, noted with the replacement's new series and number.
        while (cobrosVentaOriginal.next()) {
          if (!ResultSetUtils.locate(formasCobro, "codigo", cobrosVentaOriginal.getString("idcobro"))) {
            // forma de cobro no encotrada.. nos saltamos?
          } else {
            TipoFormaCobro tipoFormaCobro = TipoFormaCobro.byNum(formasCobro.getInt("tipo"));
            if (tipoFormaCobro == TipoFormaCobro.PENDIENTE_COBRO) {
              // anadir a pendiente de cobro
              // cu
              String sql = "INSERT INTO cu011997 SET " +
                  " id_cabecera = " + sustituidora.id +
                  ",fecha = " + quoteDateTime(sustituidora.fecha_fin) +
                  ",fecha2 = " + quoteDateTime(sustituidora.fecha_fin) +
                  ",cliente = " + venta.clienteId +
                  ",importe = " + cobrosVentaOriginal.getDouble("importe") +
                  ",tipo = 'TK'" +
                  ",observaci = " + quoteString("FACTURA " + sustituidora.serie + "/" + sustituidora.numero) +
                  ",puntoventa = " + venta.puntoventa +
                  ",estado = 'X'";
              // Example: a pending payment of 40 on the original gives a debt of +40 on the
              // replacement.
              stmt.executeUpdate(sql);
            }
          }
        }

        // A gap in totals is settled on the replacement: an original of 100 and a replacement of
        // 120 give a diferencia of 20, and a lower replacement total gives a negative value. The
        // doubles are compared exactly, so any nonzero gap runs this block.
        if (venta.total != sustituidora.total) {
          double diferencia = sustituidora.total - venta.total;
          // With clienteId above 1, the difference becomes a pending-collection payment plus a
          // matching debt row on the customer's account; otherwise it becomes an OTROS payment.
          if (venta.clienteId > 1) {
            // a deuda del cliente
            // cobro
            String sql = "INSERT INTO cobros_p1 SET n_parte = " + sustituidora.id + "," +
                "idcobro = " + quoteString(FormaCobroFija.PENDIENTE_COBRO.getCodigo()) + "," +
                "importe = " + (diferencia) + "," +
                "entrega = " + (diferencia) + "," +
                "cambio = " + (0) + "," +
                "puntoventa = " + sustituidora.puntoventa + "," +
                "id_puesto = " + sustituidora.id_puesto + "," +
                "fecha = " + quoteDateTime(sustituidora.fecha_fin) + "," +
                "id_cierre = " + 0;
            // The payment must be paired with the debt row inserted next, both for the same amount
            // and dated with the replacement's fecha_fin.
            stmt.executeUpdate(sql);

            // cu
            sql = "INSERT INTO cu011997 SET " +
                " id_cabecera = " + sustituidora.id +
                ",fecha = " + quoteDateTime(sustituidora.fecha_fin) +
                ",fecha2 = " + quoteDateTime(sustituidora.fecha_fin) +
                ",cliente = " + venta.clienteId +
                ",importe = " + diferencia +
                ",tipo = 'TK'" +
                ",observaci = " + quoteString("FACTURA " + sustituidora.serie + "/" + sustituidora.numero) +
                ",puntoventa = " + venta.puntoventa +
                ",estado = 'X'";
            // The debt has the same sign as diferencia, so a cheaper replacement leaves a negative
            // debt for the customer.
            stmt.executeUpdate(sql);
          } else {
            // a otros
            stmt.executeUpdate("INSERT INTO cobros_p1 SET n_parte = " + sustituidora.id + "," +
                "idcobro = " + quoteString(FormaCobroFija.OTROS.getCodigo()) + "," +
                "importe = " + (diferencia) + "," +
                "entrega = " + (diferencia) + "," +
                "cambio = " + (0) + "," +
                "puntoventa = " + sustituidora.puntoventa + "," +
                "id_puesto = " + sustituidora.id_puesto + "," +
                "fecha = " + quoteDateTime(venta.fecha_fin) + "," +
                "id_cierre = " + 0);
          }
        }
      }

      // hacer los cambios que necesite para esa zona NL
      darDeAltaEnHacienda(con, sustituidora);

      // Returns the negative document, not the replacement; the replacement's new id and number
      // are left in the sustituidora object the caller passed in.
      return negativa;
    }
    catch (SQLException | RuntimeException e) {
      // The rollback happens only when this method opened the transaction, and the exception is
      // always rethrown.
      if (prevAutoCommit) {
        rollbackAndEnableAutocommitQuietly(con);
      }
      throw e;
    }
    finally {
      // As in the cancellation, switching autocommit back on commits the work on success.
      if (prevAutoCommit) {
        con.setAutoCommit(true);
      }
    }
  }







  /**
   * Realiza los pasos relaccionados con hacienda.
   */
  private void darDeAltaEnHacienda(Connection con, Venta venta) throws SQLException {
    // The TicketBai and AEAT registrations are independent, so both, one or neither run, depending
    // on their parameters.
    if (app.params.TICKETBAI_ACTIVO.getActivo()) {
      TicketBaiIntegration.crearRegistroAlta(app, con, "p1", venta.id);
      if (venta.tipo_documento == TipoDocumento.F1_FACTURA_COMPLETA) {
        // For complete invoices, the TicketBai signature, id and QR stored on the sale row are
        // copied onto its invoice row in v1011997. The id guard leaves nothing updated when the
        // sale's id_factura is null or 0.
        con.createStatement().executeUpdate(
            "UPDATE v1011997 SET tbai_signature_value = (SELECT tbai_signature_value FROM p1011997 WHERE n_parte = "+venta.id+")" +
            " ,tbai_id = (SELECT tbai_id FROM p1011997 WHERE n_parte = "+venta.id+")" +
            " ,tbai_qr = (SELECT tbai_qr FROM p1011997 WHERE n_parte = "+venta.id+")" +
            " WHERE id IS NOT NULL AND id <> 0 AND id = (SELECT id_factura FROM p1011997 WHERE n_parte = "+venta.id+")");
      }
    }
    if (app.params.ANTIFRAUDE_VERIFACTU_ACTIVO.getActivo()) {
      // The AEAT integration is held on app and receives the same connection, so it runs inside
      // the caller's transaction.
      app.aeatIntegration.crearRegistroAlta(con, "p1", venta.id, false);
    }
  }





  /**
   * Represents one invoice, with customer and issuer data copied from its v1011997 row and the ids
   * of every sale linked to it; one instance is shared by both output maps.
   */
  public static class BuscarFacturasF3AsociadasResult {
    public int v1Id; // V1.ID
    /**
     * Filled when the invoice's group of rows is closed, in ascending n_parte order.
     */
    public int[] p1Ids; // una o mas ventas asociadas
    public int cliente_id; // V1.CODCLIENTE
    public String cliente_nombre; // V1.PROVEEDOR
    public String cliente_cif; // V1.NIF
    public String cliente_nom_fac; // V1.NOM_FAC
    public String cliente_nom_sin_apellidos_fac; // V1.NOM_SIN_APELLIDOS_FAC
    public String cliente_apellido1_fac;
    public String cliente_apellido2_fac;
    public String cliente_dom_fac; // V1.DOM_FAC
    public String cliente_loc_fac; // V1.LOC_FAC
    public String cliente_cp; // V1.CP
    public String cliente_prov_fac; // V1.PROV_FAC
    /**
     * Issuer data as stored on the invoice row, not taken from the current company.
     */
    public String empresa_nif;
    public String empresa_nombre_fact;
    public String empresa_nombre_sin_apellidos_fact;
    public String empresa_apellido1_fact;
    public String empresa_apellido2_fact;
    /**
     * The invoice's series, read from the v1 column.
     */
    public String serie;
  }

  /**
   * Busca las facturas F3 de las ventas matriz.
   * A veces existen MUCHOS tickets asociados a una sola factura F3.
   */
  public void buscarFacturasF3Asociadas(Map<Integer, BuscarFacturasF3AsociadasResult> outV1IdAF3Map, Map<Integer, BuscarFacturasF3AsociadasResult> outP1IdAF3Map, Connection con, List<Integer> ventaIds) throws SQLException {
    // limpiar las listas, o de otro modo se podrian mezclar info incorrecta
    outV1IdAF3Map.clear();
    // Both maps are emptied first, so entries from an earlier call cannot mix with these results.
    outP1IdAF3Map.clear();

    // buscar los ID_FACTURA de todos los tickets, y luego las facturas ya por ID...
    Set<Integer> v1IdSet = new HashSet<>();
    // Sale ids are queried in batches of 1000 to keep each IN list bounded; 2500 ids run as three
    // queries of 1000, 1000 and 500.
    final int P1_CHUNK_SIZE = 1000;
    for (int i=0; i<ventaIds.size(); i += P1_CHUNK_SIZE) {
      String idsStr = StringUtils.join(ventaIds.subList(i, Math.min(ventaIds.size(), i+P1_CHUNK_SIZE)), ",");
      // Leaves out sales without an invoice id and complete-invoice (F1) sales. DISTINCT and the
      // set remove invoices repeated within and across batches.
      ResultSet rs = con.createStatement().executeQuery("SELECT DISTINCT id_factura FROM p1011997 WHERE id_factura IS NOT NULL AND id_factura != 0 AND tipo_documento <> 'F1' AND n_parte IN ("+idsStr+")");
      while (rs.next()) {
        v1IdSet.add(rs.getInt("id_factura"));
      }
    }
    List<Integer> v1Ids = new ArrayList<>(v1IdSet);
    // Sorted ascending, so the second pass walks invoices in id order and each batch holds a
    // contiguous range.
    Collections.sort(v1Ids, Integer::compareTo); // sort naturalSort
    v1IdSet.clear();

    // item and p1Ids live outside the batch loop, but every group is opened and closed within the
    // batch that holds its rows.
    BuscarFacturasF3AsociadasResult item = null;
    List<Integer> p1Ids = new ArrayList<>();
    final int V1_CHUNK_SIZE = 1000;
    for (int i=0; i<v1Ids.size(); i += V1_CHUNK_SIZE) {
      String idsStr = StringUtils.join(v1Ids.subList(i, Math.min(v1Ids.size(), i+V1_CHUNK_SIZE)), ",");
      // Fetches every sale of each invoice, not only those in ventaIds, and applies no
      // document-type filter. Ordering by invoice and sale keeps the rows of one invoice together.
      ResultSet rs = con.createStatement().executeQuery("SELECT p1.id_factura, p1.n_parte, v1.codcliente, v1.serie, v1.nom_fac, v1.nom_sin_apellidos_fac, v1.apellido1_fac, v1.apellido2_fac, v1.proveedor, v1.dom_fac, v1.loc_fac, v1.cp, v1.prov_fac, v1.nif, v1.empresa_nif, v1.empresa_nombre_fact, v1.empresa_nombre_sin_apellidos_fact, v1.empresa_apellido1_fact, v1.empresa_apellido2_fact, v1.serie FROM p1011997 AS p1 JOIN v1011997 v1 ON (v1.id = p1.id_factura) WHERE id_factura IN ("+idsStr+") ORDER BY id_factura, n_parte");
      // Reset per batch. Batches split by invoice id, so one invoice's rows never span two
      // batches.
      int lastV1Id = 0;
      rs.beforeFirst();
      while (rs.next()) {
        int id_factura = rs.getInt("id_factura");
        int n_parte = rs.getInt("n_parte");

        // ID_FACTURA de la V1
        if (id_factura != lastV1Id) {
          // cerrar anterior..
          if (item != null) {
            // cerrar anterior
            item.p1Ids = new int[p1Ids.size()];
            for (int j=0; j<p1Ids.size(); j++) {
              item.p1Ids[j] = p1Ids.get(j);
              outP1IdAF3Map.put(item.p1Ids[j], item);
            }
            item = null;
          }

          item = new BuscarFacturasF3AsociadasResult();
          item.v1Id = id_factura;
          item.cliente_id = rs.getInt("codcliente");
          item.cliente_nom_fac = rs.getString("nom_fac");
          item.cliente_nom_sin_apellidos_fac = rs.getString("nom_sin_apellidos_fac");
          item.cliente_apellido1_fac = rs.getString("apellido1_fac");
          item.cliente_apellido2_fac = rs.getString("apellido2_fac");
          item.cliente_nombre = rs.getString("proveedor");
          item.cliente_dom_fac = rs.getString("dom_fac");
          item.cliente_loc_fac = rs.getString("loc_fac");
          item.cliente_cp = rs.getString("cp");
          item.cliente_prov_fac = rs.getString("prov_fac");
          item.cliente_cif = rs.getString("nif");

          item.empresa_nif = rs.getString("empresa_nif");
          item.empresa_nombre_fact = rs.getString("empresa_nombre_fact");
          item.empresa_nombre_sin_apellidos_fact = rs.getString("empresa_nombre_sin_apellidos_fact");
          item.empresa_apellido1_fact = rs.getString("empresa_apellido1_fact");
          item.empresa_apellido2_fact = rs.getString("empresa_apellido2_fact");

          item.serie = rs.getString("serie");

          p1Ids.clear();

          // The invoice is mapped at once, while its sale ids are filled in when the group closes.
          outV1IdAF3Map.put(item.v1Id, item);

          lastV1Id = id_factura;
        }

        // actualizar la parte actual..
        p1Ids.add(n_parte);

        // The last group of a batch has no following row to close it, so it is closed on the last
        // row. Example: rows (7,100), (7,101), (9,102) close invoice 7 with [100,101] on the third
        // row and invoice 9 with [102] right after.
        if (rs.isLast()) {
          if (item != null) {
            // cerrar anterior
            item.p1Ids = new int[p1Ids.size()];
            for (int j=0; j<p1Ids.size(); j++) {
              item.p1Ids[j] = p1Ids.get(j);
              outP1IdAF3Map.put(item.p1Ids[j], item);
            }
            item = null;
          }
        }
      }
    }

  }


  /**
   * Inserts the sale when its id is 0 and otherwise updates row n_parte = id, writing every header
   * column from the Venta object, then does the same for each line in p2011997. Generated ids are
   * written back into the objects, and the relinking loops that follow each call depend on them.
   */
  private void _guardarVenta(Connection con, Venta venta) throws SQLException {
    Statement stmt = con.createStatement();

    String sql;
    if (venta.id == 0) {
      sql = "INSERT INTO p1011997 SET ";
    }
    else {
      sql = "UPDATE p1011997 SET ";
    }
    // The modification date is set to now on every save, on the object as well as in the row.
    venta.fecha_mod = new Date();
    sql += "CODCLIENTE = "+venta.clienteId+
        " ,FECHA_FAC = "+quoteDateTime(venta.fecha_fac)+
        " ,FECHA_MOD = "+quoteDateTime(venta.fecha_mod)+
        " ,IMPORTE = "+quoteDouble(venta.importe)+
        " ,IMPOCOSTE = "+quoteDouble(venta.impocoste)+
        " ,IVAINC = "+(venta.ivaIncluido ? 1:0)+
        " ,CONREC = "+(venta.usaRecargoEquivalencia ? 1:0)+
        " ,IVA = "+quoteDouble(venta.importeIva)+
        " ,IMPOREC = "+quoteDouble(venta.importeRecargoEquivalencia)+
        " ,TOTAL = "+quoteDouble(venta.total)+
        " ,ENLAZADO = "+quoteString(venta.enlazado)+
        " ,DESCUENTO = "+quoteDouble(venta.porcentajeDescuentoTotal)+
        " ,NIF = "+quoteString(venta.nif)+
        " ,LOCALIDAD = "+quoteString(venta.localidad)+
        " ,PROVEEDOR = "+quoteString(venta.proveedor)+
        " ,OBSERVACI = "+quoteString(venta.observaci)+
        " ,OBSERVACI2 = "+quoteConvertStringToBlobInCharset(venta.observaci2, "latin1")+
        " ,ID_PROJECT = "+quoteInteger(venta.id_project)+
        " ,TIPO = "+quoteInteger(venta.tipo)+
        " ,tipo_documento = "+quoteString(venta.tipo_documento != null ? venta.tipo_documento.id : null)+
        " ,tipo_rectificativa = "+quoteString(venta.tipo_rectificativa != null ? venta.tipo_rectificativa.id : null)+
        " ,NETO = "+quoteDouble(venta.neto)+
        " ,DIRECCION = "+quoteString(venta.direccion)+
        " ,FECHA_FIN = "+quoteDateTime(venta.fecha_fin)+
        " ,CODIGOREP = "+quoteDouble(venta.codigorep)+
        " ,TELEFONO = "+quoteString(venta.telefono)+
        " ,SERIE = "+quoteString(venta.serie)+
        " ,NUMERO = "+quoteInteger(venta.numero)+
        " ,NOM_FAC = "+quoteString(venta.nom_fac)+
        " ,LOC_FAC = "+quoteString(venta.loc_fac)+
        " ,DOM_FAC = "+quoteString(venta.dom_fac)+
        " ,PROV_FAC = "+quoteString(venta.prov_fac)+
        " ,CP_FAC = "+quoteString(venta.cp_fac)+
        " ,nom_sin_apellidos_fac = "+quoteString(venta.nom_sin_apellidos_fac)+
        " ,apellido1_fac = "+quoteString(venta.apellido1_fac)+
        " ,apellido2_fac = "+quoteString(venta.apellido2_fac)+
        " ,CIF_FAC = "+quoteString(venta.cif_fac)+
        " ,CP = "+quoteString(venta.cp)+
        " ,IDCOBRO = "+quoteString(venta.idcobro)+
        " ,FORMACOBRO = "+quoteString(venta.formacobro)+
        " ,FECHA_ENT = "+quoteDateTime(venta.fecha_ent)+
        " ,ID_SINTOMA = "+quoteInteger(venta.id_sintoma)+
        " ,ID_DEFECTO = "+quoteInteger(venta.id_defecto)+
        " ,NUMERAC_TAKE = "+quoteInteger(venta.numerac_take)+
        " ,ID_SECCION = "+quoteInteger(venta.id_seccion)+
        " ,ID_EMP = "+quoteInteger(venta.id_emp)+
        " ,TARIFA = "+quoteString(venta.tarifa)+
        " ,MONEDA = "+quoteString(venta.moneda)+
        " ,ENTREGA = "+quoteDouble(venta.entrega)+
        " ,CAMBIO = "+quoteDouble(venta.cambio)+
        " ,MIXTO = "+quoteDouble(venta.mixto)+
        " ,BOTE = "+quoteDouble(venta.bote)+
        " ,KILOMETROS = "+quoteDouble(venta.kilometros)+
        " ,ID_PUESTO = "+quoteInteger(venta.id_puesto)+
        " ,s_project = "+quoteString(venta.s_project)+
        " ,archivado = "+quoteInteger(venta.archivado)+
        " ,puntoventa = "+venta.puntoventa+
        " ,empresa_nif = "+quoteString(venta.empresa_nif)+
        " ,empresa_nombre_fact = "+quoteString(venta.empresa_nombre_fact)+
        " ,empresa_nombre_sin_apellidos_fact = "+quoteString(venta.empresa_nombre_sin_apellidos_fact)+
        " ,empresa_apellido1_fact = "+quoteString(venta.empresa_apellido1_fact)+
        " ,empresa_apellido2_fact = "+quoteString(venta.empresa_apellido2_fact)+
        " ";
    if (venta.id != 0) {
      sql += " WHERE n_parte = "+venta.id;
    }
    if (venta.id == 0) {
      stmt.executeUpdate(sql, Statement.RETURN_GENERATED_KEYS);
      // The generated n_parte becomes the sale's id, and is needed by the lines written below.
      venta.id = MysqlUtils.getLastInsertId(stmt);
    }
    else {
      stmt.executeUpdate(sql);
    }

    // Every line is pointed at the sale before any is written, so new lines get N_PARTE equal to
    // the id just generated.
    for (LineaVenta linea : venta.lineas) {
      linea.ventaId = venta.id;
    }

    for (LineaVenta linea : venta.lineas) {
      // Each line chooses INSERT or UPDATE by its own id, independently of whether the sale itself
      // was new.
      if (linea.id == 0) {
        sql = "INSERT INTO p2011997 SET ";
      }
      else {
        sql = "UPDATE p2011997 SET ";
      }
      sql += "puntoventa = "+quoteInteger(linea.puntoventa)+
          " ,CONTA = "+quoteInteger(linea.conta)+
          " ,N_PARTE = "+quoteInteger(linea.ventaId)+
          " ,HORACOMANDA = "+quoteDateTime(linea.horaComanda)+
          " ,HORALINEA = "+quoteDateTime(linea.horaLinea)+
          " ,PUESTO = "+quoteInteger(linea.puesto)+
          " ,CODART = "+quoteInteger(linea.idArticulo)+
          " ,DESCRIP = "+quoteString(linea.descripcion)+
          " ,COSTE = "+quoteDouble(linea.coste)+
          " ,IVAINC = "+(linea.ivaIncluido ? 1:0)+
          " ,IVA = "+quoteDouble(linea.porcentajeTipoIva)+
          " ,REC = "+quoteDouble(linea.porcentajeTipoRec)+
          " ,CANTIDAD = "+quoteDouble(linea.cantidad)+
          " ,IMPORTE = "+quoteDouble(linea.importe)+   //importe del IVA incluido
          " ,IMPOIVA = "+quoteDouble(linea.importeIva)+
          " ,NUMERO = "+quoteString(linea.numero)+
          " ,PRE_VENT = "+quoteDouble(linea.precioVentaUnidad)+
          " ,IMPOCOSTE = "+quoteDouble(linea.impocoste)+
          " ,DESCUENTO = "+quoteDouble(linea.descuento)+
          " ,FAMILIA = "+quoteInteger(linea.idFamilia)+
          " ,MES = "+quoteInteger(linea.mes)+
          " ,CODIGODEP = "+quoteString(linea.codigodep)+
          " ,NOMBRE = "+quoteString(linea.detalle)+
          " ,CANTIDAD2 = "+quoteDouble(linea.cantidad2)+
          " ,ANCHO = "+quoteDouble(linea.ancho)+
          " ,OPERARIO = "+quoteInteger(linea.idOperario)+
          " ,TIVA = "+quoteString(linea.codigoIva)+
          " ,TIPO = "+quoteString(linea.codigoIva)+
          " ,ALMACEN = "+quoteInteger(linea.almacen)+
          " ,ID_ALMACEN = "+quoteInteger(linea.idAlmacen)+
          " ,VEZIMP = "+quoteInteger(linea.vezimp)+
          " ,ESTADOIMP = "+quoteInteger(linea.estadoCocina)+
          " ,REPAR = "+quoteInteger(linea.tipoLinea)+
          " ,TIPOCOMBINABLE = "+quoteString(linea.tipoCombinable)+
          " ,ID_FRACC = "+quoteInteger(linea.idFraccion)+
          " ,ID_COMB = "+quoteInteger(linea.idLineaPrincipalCombinacion)+
          " ,NUM_COMB = "+quoteInteger(linea.idArticuloPrincipalCombinacion)+
          " ,VALORINVITADO = "+quoteDouble(linea.valorInvitado)+
          " ,ID_LISTA = "+quoteInteger(linea.idLista)+
          " ,NIVEL_LISTA = "+quoteInteger(linea.nivelLista)+
          " ,PRINCIPAL_LISTA = "+quoteInteger(linea.principalLista)+
          " ,DESCUENTO2 = "+quoteDouble(linea.descuento2)+
          " ";
      if (linea.id != 0) {
        // Updates match both the line id and the sale id, so a line whose id belongs to another
        // sale changes nothing.
        sql += " WHERE num = "+linea.id+" AND n_parte = "+venta.id;
      }

      if (linea.id == 0) {
        stmt.executeUpdate(sql, Statement.RETURN_GENERATED_KEYS);
        // New line ids are stored back, which the ID_COMB relinking loops use to repoint copied
        // lines.
        linea.id = MysqlUtils.getLastInsertId(stmt);
      }
      else {
        stmt.executeUpdate(sql);
      }
    }
  }




}

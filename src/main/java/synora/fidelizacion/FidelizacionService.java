package synora.fidelizacion;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import synora.TpvApplication;
import synora.schema.tpv.TipoFormaCobro;

import fenmerex.common.annotations.Export;
import fenmerex.common.log.GLog;

/**
 * Movimientos de puntos de fidelizacion de las cuentas.
 * <br>Los puntos se canjean cobrando con una forma de cobro de tipo FIDELIZACION (cobros_p1 de la cuenta),
 * y la cuenta lleva la linea descriptiva de uso de puntos (tipo de linea 7).
 */
@Export
public class FidelizacionService {

  public TpvApplication app;

  public FidelizacionService(TpvApplication app) {
    this.app = app;
  }

  /**
   * Anula los movimientos de fidelizacion de una cuenta que se anula: cada cobro con forma de cobro FIDELIZACION
   * sin devolver se marca como devuelto y se genera su devolucion por anulacion de venta en la misma cuenta
   * (la anulacion la pasa despues a la rectificativa).
   * Solo si el modulo de fidelizacion esta activo.
   *
   * @param con
   * @param nParte cuenta
   * @param idCobro cobro a anular, o -1 para todos los de la cuenta
   * @throws SQLException
   */
  public void anularMovimientosParaCuenta(Connection con, int nParte, int idCobro) throws SQLException {
    if (!app.params.FIDELIZACION_ACTIVO.getActivo()) {
      return;
    }

    ResultSet rs = con.createStatement().executeQuery("SELECT cp1.id, cp1.idcobro, cp1.importe, cp1.entrega\n" +
        "FROM cobros_p1 cp1\n" +
        "JOIN fcobros fc ON (fc.codigo = cp1.idcobro)\n" +
        "WHERE 1\n" +
        "AND cp1.n_parte = "+nParte+"\n" +
        "AND cp1.id_orig = "+0+"\n" +
        "AND fc.tipo = "+TipoFormaCobro.FIDELIZACION.num+"\n" +
        (idCobro != -1 ? "AND cp1.id = "+idCobro+"\n" : ""));
    while (rs.next()) {
      double importe = rs.getDouble("importe");
      double propina = rs.getDouble("entrega") - importe;
      GLog.i("Anulando movimiento de fidelizacion: cuenta "+nParte+", cobro "+rs.getInt("id")+", importe "+importe);
      app.ventaService.crearDevolucionCobro(con, nParte, rs.getInt("id"), nParte, rs.getString("idcobro"), importe, propina, 0, true);
    }
  }
}

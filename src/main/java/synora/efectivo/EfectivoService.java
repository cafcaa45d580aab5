package synora.efectivo;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;

import org.jetbrains.annotations.NotNull;

import synora.TpvApplication;
import synora.actuaciones.ActuacionesService;
import synora.schema.tpv.TipoFormaCobro;

import rallera.common.utils.MysqlUtils;
import rallera.common.utils.ResultSetUtils;

import fenmerex.common.annotations.Export;
import fenmerex.common.utils.NullUtils;

@Export
public class EfectivoService {

    private final TpvApplication app;
    ActuacionesService actuacionesService;

    public EfectivoService(TpvApplication app) {
        this.app = app;
        this.actuacionesService = new ActuacionesService(app);
    }

    /** Consulta en la base de datos, mediante la función esta_cierre_actual_vacio, si el cierre
     * actual de los puestos en cierre está vacío. */
    public boolean estaCierreActualVacio(Connection con) throws SQLException {
        final int puntoventa = app.data.puntoventaId;
        final String puestosencierre = app.puestosEnCierreDelPuestoQueHaceElCierre;

        // The post list is passed as one quoted comma-separated string, the same form the
        // FIND_IN_SET filters below expect.
        ResultSet rs = con.createStatement().executeQuery(
                "SELECT esta_cierre_actual_vacio(" + puntoventa + ", "
                        + MysqlUtils.quoteString(puestosencierre) + ") AS result"
        );
        // Selecting a function value always yields one row, so a missing row means the query
        // failed and is reported as an illegal state.
        if (!rs.first()) {
            throw new IllegalStateException();
        }

        // Any nonzero result counts as empty.
        return rs.getInt("result") != 0;
    }

    /** Devuelve el "cambio inicial" del puesto que hace el cierre y el desglose de monedas y
     * billetes registrado. Si el puesto no existe, devuelve importe 0 y desglose vacío. */
    @NotNull
    public ImporteYDenominaciones getCambioInicial(Connection con) throws SQLException {
        final int puntoventa = app.data.puntoventaId;
        final int puesto = app.numPuestoQueHaceElCierre;

        ResultSet rs = con.createStatement().executeQuery(
                "SELECT cambio1, monedasybilletes FROM puestos "
                        + "WHERE puntoventa = " + puntoventa + " AND id = " + puesto
        );
        if (rs.first()) {
            // A null breakdown becomes an empty string, the same way setCambioInicial reads it
            // before comparing.
            return new ImporteYDenominaciones(
                    rs.getDouble("cambio1"),
                    NullUtils.coalesce(rs.getString("monedasybilletes"), "")
            );
        } else {
            return new ImporteYDenominaciones(0.0, "");
        }
    }

    /**
     * Expected cash in the drawer is the initial change, plus cash sales, plus 'TC' records, minus
     * 'TP' records, plus signed cash movements. Only rows with id_cierre = 0, not yet assigned to
     * a closing, count. For b4 rows, id_fcobro = 0 together with the LEFT JOIN also counts records
     * without a payment method as cash.
     */
    public double getCalculadoEnCajon(Connection con) throws SQLException {
        final int puntoventa = app.data.puntoventaId;
        final int puesto = app.numPuestoQueHaceElCierre;
        final String puestosencierre = app.puestosEnCierreDelPuestoQueHaceElCierre;

        final ImporteYDenominaciones inicial = getCambioInicial(con);

        // efectivo
        ResultSet cp1 = con.createStatement().executeQuery(
                "SELECT COALESCE(SUM(cp1.importe), 0) AS importe "
                + "FROM cobros_p1 cp1 "
                + "JOIN p1011997 p1 ON (p1.n_parte = cp1.n_parte) "
                + "JOIN fcobros fc ON (fc.codigo = cp1.idcobro) "
                + "WHERE fc.tipo = " + TipoFormaCobro.EFECTIVO_CON_CAMBIO.num + " AND cp1.id_cierre = 0 AND "
                + "cp1.puntoventa = " + puntoventa + " "
                + "AND FIND_IN_SET(p1.id_puesto, " + MysqlUtils.quoteString(puestosencierre) + ")"
        );

        // registros b4 con clave 'TC' (suman)
        ResultSet b4tc = con.createStatement().executeQuery(
                "SELECT COALESCE(SUM(b4.importe), 0) AS importe "
                + "FROM b4011997 b4 "
                + "LEFT JOIN fcobros fc ON (b4.id_fcobro = fc.id) "
                + "WHERE (b4.id_fcobro = 0 OR fc.tipo = " + TipoFormaCobro.EFECTIVO_CON_CAMBIO.num + ") AND b4.id_cierre = 0 "
                + "AND b4.puntoventa = " + puntoventa + " "
                + "AND b4.clave = 'TC' "
                + "AND FIND_IN_SET(b4.id_puesto, " + MysqlUtils.quoteString(puestosencierre) + ")"
        );

        // registros b4 con clave 'TP' (restan)
        ResultSet b4tp = con.createStatement().executeQuery(
                "SELECT COALESCE(SUM(b4.importe), 0) AS importe "
                + "FROM b4011997 b4 "
                + "LEFT JOIN fcobros fc ON (b4.id_fcobro = fc.id) "
                + "WHERE (b4.id_fcobro = 0 OR fc.tipo = " + TipoFormaCobro.EFECTIVO_CON_CAMBIO.num + ") AND b4.id_cierre = 0 "
                + "AND b4.puntoventa = " + puntoventa + " "
                + "AND b4.clave = 'TP' "
                + "AND FIND_IN_SET(b4.id_puesto, " + MysqlUtils.quoteString(puestosencierre) + ")"
        );

        // entradas/salidas de efectivo
        ResultSet ese = con.createStatement().executeQuery(
                "SELECT COALESCE(SUM(ese.importe), 0) AS importe "
                + "FROM movimientos_cambio ese "
                + "WHERE ese.id_cierre = 0 AND ese.id_puntoventa = " + puntoventa + " "
                + "AND FIND_IN_SET(ese.id_puesto, " + MysqlUtils.quoteString(puestosencierre) + ")"
        );

        // Each query is an aggregate without GROUP BY, and COALESCE turns an empty sum into 0, so
        // there is always exactly one row to move to.
        cp1.first();
        b4tc.first();
        b4tp.first();
        ese.first();

        final double dcp1 = cp1.getDouble(("importe"));
        final double db4tc = b4tc.getDouble("importe");
        final double db4tp = b4tp.getDouble("importe");
        final double dese = ese.getDouble("importe");

        // Exits are stored as negative importe in movimientos_cambio, so dese is added. Example:
        // 100 + 250 + 20 - 15 + (-30) = 325.
        return inicial.importe + dcp1 + db4tc - db4tp + dese;
    }

    /** Guarda el valor del "cambio inicial", en la tabla de puestos en la propiedad "cambio1",
     * y las denominaciones en "monedasybilletes". Complementa registrarEntradaSalidaEfectivo(...),
     * que guarda la entrada/salida efectivo que ha hecho un usuario a "movimientos_cambio".
     * @param con Conexión a la base de datos
     * @param cambio Valor del "cambio inicial" que se quiere establecer.
     * @param denominaciones Descripción breve de las monedas y billetes contados.
     * @param texto2Logos Descripción para guardar en logos, de la acción que se realiza.
     * @param observaciones Descripción para guardar en logos, de la razón de la acción que se
     * realiza.
     * @param operarioNombre Nombre del operario actual.
     * @param registrarAunqueCambioSeaIgual Si es true, se guarda y se escribe en logos aunque
     * cambio y denominaciones coincidan con el "cambio inicial" actual.
     */
    public void setCambioInicial(Connection con, double cambio, String denominaciones,
                       String texto2Logos, String observaciones,
                       String operarioNombre, boolean registrarAunqueCambioSeaIgual) throws SQLException {
        final int puntoventa = app.data.puntoventaId;
        final int puesto = app.numPuestoQueHaceElCierre;

        // When true, the values are written and logged even if unchanged; otherwise only when they
        // differ.
        boolean hacer = registrarAunqueCambioSeaIgual;
        if (!hacer) {

            // obtiene el cambio inicial actual para compararlo
            final ResultSet rs2 = con.createStatement().executeQuery(
                    "SELECT cambio1, monedasybilletes FROM puestos "
                            + "WHERE puntoventa = " + puntoventa + " AND id = " + puesto
            );
            rs2.first();
            // A missing row, a different amount or a different breakdown (null read as "")
            // triggers the write.
            if (ResultSetUtils.eof(rs2) || rs2.getDouble("cambio1") != cambio ||
                    !NullUtils.coalesce(rs2.getString("monedasybilletes"), "").equals(denominaciones)) {
                hacer = true;
            }
        }

        if (!hacer) {
            return;
        }

        // With no matching post row this changes nothing, yet the log entry below is still
        // written.
        con.createStatement().execute(
                "UPDATE puestos SET cambio1 = " + cambio + ", "
                + "monedasybilletes = " + MysqlUtils.quoteString(denominaciones) + " "
                + "WHERE id = " + puesto + " AND puntoventa = " + puntoventa
        );

        actuacionesService.logLogos(con,
                "MODEFECTIVO", "MODIFICAR CAMBIO INICIAL", texto2Logos, observaciones, 0, cambio,
                operarioNombre, 0, false, ""
        );

    }

    /** Registra una entrada o salida de efectivo que ha hecho un operario.
     * Complementa setCambioInicial(...).
     * @param con Conexión a la base de datos.
     * @param operarioId Identificador interno, de la operaria que hace el cambio.
     * @param operarioNombre Nombre del operario actual.
     * @param importeAniadido Valor añadido en la caja. Si es una salida, poner valor negativo.
     * @param observaciones Justificación de la entrada/salida de efectivo.
     * @throws SQLException Error de base de datos.
     */
    public void registrarEntradaSalidaEfectivo(Connection con, int operarioId,
                                               String operarioNombre,
                                               double importeAniadido, String observaciones) throws SQLException {
        final int puntoventa = app.data.puntoventaId;
        final int puesto = app.numPuestoQueHaceElCierre;

        // id_cierre = 0 keeps the movement open, so getCalculadoEnCajon counts it until a closing
        // assigns it.
        con.createStatement().execute(
                "INSERT INTO movimientos_cambio SET "
                        + "fecha = CURRENT_TIMESTAMP(), "
                        + "importe = " + importeAniadido + ", "
                        + "id_puesto = " + puesto + ", "
                        + "id_puntoventa = " + puntoventa + ", "
                        + "id_operario = " + operarioId + ", "
                        + "id_cierre = 0, "
                        + "observaciones = " + MysqlUtils.quoteString(observaciones)
        );

        actuacionesService.logLogos(con,
                "MODEFECTIVO", "ENTRADA/SALIDA EFECTIVO", "", observaciones, 0, importeAniadido,
                operarioNombre, 0, false, ""
        );

    }

}

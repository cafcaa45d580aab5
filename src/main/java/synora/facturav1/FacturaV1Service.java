package synora.facturav1;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.jetbrains.annotations.Nullable;

import synora.TpvApplication;
import synora.schema.tpv.Empresa;
import synora.schema.tpv.Tercero;
import synora.schema.tpv.TipoDocumento;
import synora.taxreporting.ticketbai.TicketBaiIntegration;
import synora.venta.SerieFacturacionService;

import rallera.common.utils.MysqlUtils;

import fenmerex.common.utils.DateUtils;
import fenmerex.common.utils.NullUtils;
import fenmerex.common.utils.StringUtils;

/**
 * Creates and cancels F3 invoices in v1011997 built from sales in p1011997.
 */
public class FacturaV1Service {
    TpvApplication app;

    public FacturaV1Service(TpvApplication app) {
        this.app = app;
    }

    /** Crea una nueva factura a partir de una o más ventas.
     * @param con Conexión a la base de datos
     * @param ventasId Lista de ventas relacionadas con la factura. Obligatorio tener al menos
     * un valor. Ver argumento "ventaYaEsFacturaCompleta"
     * @param serie Serie de la factura. Si es null, se toma la serie de facturación del
     *              puesto actual.
     * @param clienteId identificador interno del cliente (referencia de la tabla de clientes)
     * @param tercero Datos fiscales del cliente. Si es null, se obtienen de la tabla de clientes.
     * @param fechaOperacion Fecha de la operación (momento impositivo).
     *                       Si es null se toma la mayor fecha_fac (o en su defecto fecha_fin)
     *                       de las ventas. Si coincide en día con esa fecha, se usa esa fecha.
     * @param empresa Datos fiscales de la empresa emisora; se usan si la venta no es ya una
     *                factura completa.
     * @param ventaYaEsFacturaCompleta La venta ya es una factura completa: se copian de ella
     * serie, número y datos fiscales. Sólo se admite un valor en "ventasId".
     * @param anularImmediatamenteEnHacienda Si es true, se crea también el registro de anulación
     * en Verifactu y/o TicketBAI.
     * @return Identificador interno de v1.
     */
    public int crearFacturaV1(Connection con, java.util.List<Integer> ventasId,
                              /* opcional */ String serie,
                              int clienteId, @Nullable Tercero tercero,
                              java.util.Date fechaOperacion, Empresa empresa,
                              boolean ventaYaEsFacturaCompleta, boolean anularImmediatamenteEnHacienda) throws SQLException {

        // The previous autocommit mode is restored in finally. This method has no commit call:
        // when autocommit was on, the work is committed when it is switched back on, which JDBC
        // does on that change. When it was off, the transaction stays the caller's to commit.
        final boolean prevAutoCommit = con.getAutoCommit();
        try {

            if (prevAutoCommit) {
                con.setAutoCommit(false);
            }

            // An empty list would build "IN ()", which is invalid SQL.
            if (ventasId.size() == 0) {
                throw new IllegalArgumentException();
            }

            // The subqueries that copy serie and n_factura have no LIMIT 1, so more than one sale
            // would make them fail.
            if (ventaYaEsFacturaCompleta && ventasId.size() != 1) {
                throw new IllegalArgumentException();
            }

            final java.util.Date now = new java.util.Date();

            Statement stmt = con.createStatement();

            int num_fact = 0;
            // A full invoice keeps the series and number of its sale, and num_fact then stays 0
            // and unused. The number's year comes from the current date, not from fechaOperacion.
            if (!ventaYaEsFacturaCompleta) {
                // The default series belongs to the current post, app.data.puestoNum, not to the
                // post doing the closing.
                if (serie == null) {
                    ResultSet rsPuesto = stmt.executeQuery(
                            "SELECT seriefactpv FROM puestos WHERE id = " + app.data.puestoNum);
                    if (!rsPuesto.first()) {
                        throw new RuntimeException(
                                "Puesto actual (" + app.data.puestoNum + ") no encontrado");
                    }
                    // serie asignada
                    serie = rsPuesto.getString("SERIEFACTPV");
                }

                // crea serie y obtiene número correlativo
                num_fact = SerieFacturacionService.recuperarYIncrementarNumeroSerieFacturaSiguiente(
                        con, TipoDocumento.F3_FACTURA_COMPLETA_SUSTITUTIVA, serie,
                        DateUtils.getYear(new Date()), app.data.puntoventaId);
            }

            // punto de venta de las ventas; debe ser uno solo
            String ventasIdStr = StringUtils.join(ventasId, ",");
            // Yields one value per distinct point of sale, comma-joined, or null when no sale
            // matches. Example: "3" passes, while "3,5" and "" are rejected.
            ResultSet rs = stmt.executeQuery("SELECT GROUP_CONCAT(DISTINCT puntoventa) " +
                    "AS puntoventa2 FROM p1011997 WHERE n_parte IN (" + ventasIdStr + ")");
            rs.first();

            String cpuntoventa2 = NullUtils.coalesce(rs.getString("puntoventa2"), "");
            if (cpuntoventa2.isEmpty() || cpuntoventa2.contains(",")) {
                throw new IllegalArgumentException(
                        "Solo se pueden sustituir facturas simplificadas de un solo punto de venta al mismo tiempo.");
            }
            final int puntoventa2 = Integer.parseInt(cpuntoventa2);

            // inserta la cabecera de la factura
            String cadena = "INSERT INTO v1011997 SET\n";
            cadena += "id_puesto = " + app.data.puestoNum;
            // número y serie
            if (ventaYaEsFacturaCompleta) {
                cadena += ",serie = (SELECT serie FROM p1011997 WHERE n_parte IN (" + ventasIdStr + "))";
                cadena += ",n_factura = (SELECT numero FROM p1011997 WHERE n_parte IN (" + ventasIdStr + "))";
            } else {
                cadena += ",serie = " + MysqlUtils.quoteString(serie);
                cadena += ",n_factura = " + num_fact;
            }
            // fecha de cuentas
            String fechaDeCuentasExpr = "";
            // Takes fecha_fac, or else fecha_fin, for each sale, and keeps the latest across the
            // sales.
            fechaDeCuentasExpr += "(SELECT MAX(COALESCE(fecha_fac, fecha_fin)) FROM p1011997 WHERE n_parte IN (" + ventasIdStr + "))";
            if (fechaOperacion != null) {
                // On the same calendar day the sales' exact timestamp is kept; on another day
                // fechaOperacion is used. Example: sales at 18:40 and fechaOperacion that day at
                // 00:00 store 18:40, while a later day stores fechaOperacion.
                cadena += ",fecha_fac = IF(" +
                        "DATE("+fechaDeCuentasExpr+")" +
                        " = " +
                        "DATE("+ MysqlUtils.quoteDateTime(fechaOperacion)+")" +
                        ", "+fechaDeCuentasExpr+", " +
                        MysqlUtils.quoteDateTime(fechaOperacion) + ")";
            } else {
                cadena += ",fecha_fac = " + fechaDeCuentasExpr;
            }
            cadena += ",fecha_fin = " + MysqlUtils.quoteDateTime(now);
            // importes
            cadena += ",importe = (SELECT SUM(importe) FROM p1011997 WHERE n_parte IN (" + ventasIdStr + "))";
            cadena += ",neto = (SELECT SUM(neto) FROM p1011997 WHERE n_parte IN (" + ventasIdStr + "))";
            cadena += ",iva = (SELECT SUM(iva) FROM p1011997 WHERE n_parte IN (" + ventasIdStr + "))";
            cadena += ",total = (SELECT SUM(total) FROM p1011997 WHERE n_parte IN (" + ventasIdStr + "))";
            // cliente
            if (ventaYaEsFacturaCompleta) {
                // LIMIT 1 picks the single sale allowed on this path.
                cadena += ",codcliente = (SELECT codcliente FROM p1011997 WHERE n_parte IN (" + ventasIdStr + ") LIMIT 1)";
            } else {
                cadena += ",codcliente = " + clienteId;
            }
            // datos fiscales de cliente
            if (ventaYaEsFacturaCompleta) {
                cadena += ",nom_fac = (SELECT nom_fac FROM p1011997 WHERE n_parte IN (" + ventasIdStr + ") LIMIT 1)";
                cadena += ",nom_sin_apellidos_fac = " +
                        "(SELECT nom_sin_apellidos_fac FROM p1011997 WHERE n_parte IN (" + ventasIdStr + ") LIMIT 1)";
                cadena += ",apellido1_fac = (SELECT apellido1_fac FROM p1011997 WHERE n_parte IN (" + ventasIdStr + ") LIMIT 1)";
                cadena += ",apellido2_fac = (SELECT apellido2_fac FROM p1011997 WHERE n_parte IN (" + ventasIdStr + ") LIMIT 1)";
                cadena += ",proveedor = (SELECT proveedor FROM p1011997 WHERE n_parte IN (" + ventasIdStr + ") LIMIT 1)";
                cadena += ",nif = (SELECT cif_fac FROM p1011997 WHERE n_parte IN (" + ventasIdStr + ") LIMIT 1)";
            } else {
                // A given tercero overrides the client table; otherwise each field is read from
                // cl011997 by clienteId.
                if (tercero != null)
                {
                    // datos fiscales del tercero indicado
                    cadena += ",nom_fac = " + MysqlUtils.quoteString(tercero.nom_fac);
                    cadena += ",nom_sin_apellidos_fac = " + MysqlUtils.quoteString(tercero.nom_sin_apellidos_fac);
                    cadena += ",apellido1_fac = " + MysqlUtils.quoteString(tercero.apellido1_fac);
                    cadena += ",apellido2_fac = " + MysqlUtils.quoteString(tercero.apellido2_fac);
                    cadena += ",proveedor = " + MysqlUtils.quoteString(tercero.nombre);
                    cadena += ",nif = " + MysqlUtils.quoteString(tercero.cif);
                }
                else
                {
                    cadena += ",nom_fac = (SELECT nom_fac FROM cl011997 WHERE id = " + clienteId + ")";
                    cadena += ",nom_sin_apellidos_fac = " +
                            "(SELECT nom_sin_apellidos_fac FROM cl011997 WHERE id = " + clienteId + ")";
                    cadena += ",apellido1_fac = (SELECT apellido1_fac FROM cl011997 WHERE id = " + clienteId + ")";
                    cadena += ",apellido2_fac = (SELECT apellido2_fac FROM cl011997 WHERE id = " + clienteId + ")";
                    cadena += ",proveedor = (SELECT nombre FROM cl011997 WHERE id = " + clienteId + ")";
                    cadena += ",nif = (SELECT cif FROM cl011997 WHERE id = " + clienteId + ")";
                }
            }
            // The address comes from tercero or the client table on both paths. Unlike the fiscal
            // fields, it is never copied from the sale.
            if (tercero != null)
            {
                // dirección
                cadena += ",dom_fac = " + MysqlUtils.quoteString(tercero.dom_fac);
                cadena += ",loc_fac = " + MysqlUtils.quoteString(tercero.loc_fac);
                cadena += ",cp = " + MysqlUtils.quoteString(tercero.cp);
                cadena += ",prov_fac = " + MysqlUtils.quoteString(tercero.prov_fac);
            }
            else
            {
                cadena += ",dom_fac = (SELECT direccion FROM cl011997 WHERE id = " + clienteId + ")";
                cadena += ",loc_fac = (SELECT localidad FROM cl011997 WHERE id = " + clienteId + ")";
                cadena += ",cp = (SELECT cp FROM cl011997 WHERE id = " + clienteId + ")";
                cadena += ",prov_fac = (SELECT provincia FROM cl011997 WHERE id = " + clienteId + ")";
            }
            // datos fiscales de la empresa emisora
            if (ventaYaEsFacturaCompleta) {
                cadena += ",empresa_nif = (SELECT empresa_nif FROM p1011997 WHERE n_parte IN (" + ventasIdStr + ") LIMIT 1)";
                cadena += ",empresa_nombre_fact = (SELECT empresa_nombre_fact FROM p1011997 WHERE n_parte IN (" + ventasIdStr + ") LIMIT 1)";
                cadena += ",empresa_nombre_sin_apellidos_fact = " +
                        "(SELECT empresa_nombre_sin_apellidos_fact FROM p1011997 WHERE n_parte IN (" + ventasIdStr + ") LIMIT 1)";
                cadena += ",empresa_apellido1_fact = (SELECT empresa_apellido1_fact FROM p1011997 WHERE n_parte IN (" + ventasIdStr + ") LIMIT 1)";
                cadena += ",empresa_apellido2_fact = (SELECT empresa_apellido2_fact FROM p1011997 WHERE n_parte IN (" + ventasIdStr + ") LIMIT 1)";
            } else {
                // empresa is read only here, so it goes unused when the sale is already a full
                // invoice.
                cadena += ",empresa_nif = " + MysqlUtils.quoteString(empresa.nif);
                cadena += ",empresa_nombre_fact = " + MysqlUtils.quoteString(empresa.nombre_fact);
                cadena += ",empresa_nombre_sin_apellidos_fact = " + MysqlUtils.quoteString(empresa.nombre_sin_apellidos_fact);
                cadena += ",empresa_apellido1_fact = " + MysqlUtils.quoteString(empresa.apellido1_fact);
                cadena += ",empresa_apellido2_fact = " + MysqlUtils.quoteString(empresa.apellido2_fact);
            }

            // punto de venta actual y punto de venta de las ventas
            cadena += ",puntoventa = " + app.data.puntoventaId;
            // puntoventa is where the invoice is issued and puntoventa2 is where the sales were
            // made; the two may differ.
            cadena += ",puntoventa2 = " + puntoventa2;

            stmt.executeUpdate(cadena, Statement.RETURN_GENERATED_KEYS);
            // This is the new invoice id. The sales are then linked to it with lineas = 1 and
            // id_factura.
            final int id_v1 = MysqlUtils.getLastInsertId(stmt);

            // marca las ventas tratadas
            stmt.executeUpdate(
                    "UPDATE p1011997 SET lineas = 1, id_factura = " + id_v1
                            + " WHERE n_parte IN (" + ventasIdStr + ")"
            );

            // The full-invoice path writes no relation rows; anularFacturaF3 rebuilds them from
            // id_factura when they are missing.
            if (!ventaYaEsFacturaCompleta) {
                // crea los registros de la relación factura-ventas
                String sqlHead = "INSERT INTO facturas_f3_ventas (id_factura, n_parte) VALUES ";
                String sqlValues = "";
                // Splits the joined string rather than the list. Trimming and skipping empty
                // pieces keeps stray separators out of VALUES.
                for (String id_p1 : ventasIdStr.split(",")) {
                    // descarta espacios y valores vacíos
                    id_p1 = id_p1.trim();
                    if (id_p1.length() > 0) {
                        if (sqlValues.length() > 0) {
                            sqlValues += ",";
                        }
                        sqlValues += "(" + id_v1 + "," + id_p1 + ")";
                    }
                    // en bloques
                    if (sqlValues.length() > 1024) {
                        // A tuple such as "(120,45678)" is about 12 characters, so a statement is
                        // sent roughly every 85 sales.
                        stmt.executeUpdate(sqlHead + sqlValues);
                        sqlValues = "";
                    }
                }
                // el resto
                if (sqlValues.length() > 0) {
                    stmt.executeUpdate(sqlHead + sqlValues);
                }
            }

            // Only a newly numbered invoice is registered with the tax systems. If Verifactu and
            // TicketBAI are both active, both get records here, whereas anularFacturaF3 uses only
            // one.
            if (!ventaYaEsFacturaCompleta) {
                if (app.params.ANTIFRAUDE_VERIFACTU_ACTIVO.getActivo()) {
                    // antifraude en modo Verifactu
                    app.aeatIntegration.crearRegistroAlta(con, "v1", id_v1, false);
                    // anula inmediatamente si se ha pedido
                    if (anularImmediatamenteEnHacienda) {
                        app.aeatIntegration.crearRegistroAnulacion(con, "v1", id_v1, false);
                    }
                }

                if (app.params.TICKETBAI_ACTIVO.getActivo()) {
                    // TicketBAI de facturas
                    TicketBaiIntegration.crearRegistroAlta(app, con, "v1", id_v1);
                    if (anularImmediatamenteEnHacienda) {
                        // anula inmediatamente si se ha pedido
                        TicketBaiIntegration.crearRegistroAnulacion(app, con, "v1", id_v1);
                    }
                }
            }

            return id_v1;
        }
        catch (RuntimeException | SQLException e) {
            MysqlUtils.rollbackQuietly(con);
            throw e;
        }
        finally {
            if (prevAutoCommit) {
                MysqlUtils.enableAutocommitQuietly(con);
            }
        }

    }

    /** Anula una factura F3.
     * Completa la relación en facturas_f3_ventas si está vacía, crea el registro de anulación
     * en TicketBAI o Verifactu si procede y desasocia las ventas de la factura.
     * @param idFactura id interno de v1011997.
     * @param con Conexión a la base de datos
     */
    public void anularFacturaF3(Connection con, final int idFactura) throws SQLException {
        // comprueba si la tabla de relación n_parte-id_factura está en facturas_f3_ventas.
        // Si está vacío, se le añaden los datos con los valores que hay en la columna id_factura.

        Statement stmt = con.createStatement();

        // Reads the sales linked to the invoice first, because the last step clears id_factura and
        // loses this link.
        ResultSet rsP1 = stmt.executeQuery("SELECT n_parte FROM p1011997 " +
                "WHERE id_factura = " + idFactura + " ORDER BY n_parte");
        java.util.List<Integer> nPartesP1 = new ArrayList<>();
        while (rsP1.next()) {
            nPartesP1.add(rsP1.getInt("n_parte"));
        }

        // Re-executing stmt closes rsP1, so rsP1 had to be read to the end first.
        ResultSet rsTabla = stmt.executeQuery("SELECT n_parte FROM facturas_f3_ventas " +
                "WHERE id_factura = " + idFactura + " ORDER BY n_parte");
        java.util.List<Integer> nPartesTabla = new ArrayList<>();
        while (rsTabla.next()) {
            nPartesTabla.add(rsTabla.getInt("n_parte"));
        }

        // Backfills only when the relation has no rows at all; a partial relation is left as is.
        // This method never changes autocommit, so these writes follow the caller's mode.
        if (nPartesTabla.size() == 0 && nPartesP1.size() > 0) {
            // inserta los valores con los valores de la columna id_factura
            String sqlHead = "INSERT INTO facturas_f3_ventas (id_factura, n_parte) VALUES ";
            String sqlValues = "";
            for (int id_p1 : nPartesP1) {
                if (sqlValues.length() > 0) {
                    sqlValues += ",";
                }
                sqlValues += "(" + idFactura + "," + id_p1 + ")";

                // en bloques
                if (sqlValues.length() > 1024) {
                    stmt.executeUpdate(sqlHead + sqlValues);
                    sqlValues = "";
                }
            }
            // el resto
            if (sqlValues.length() > 0) {
                stmt.executeUpdate(sqlHead + sqlValues);
            }
        }

        // 1. ticketbai, si está activo
        if (this.app.params.TICKETBAI_ACTIVO.getActivo()) {
            // TicketBAI takes precedence, so at most one cancellation record is created.
            TicketBaiIntegration.crearRegistroAnulacion(app, con, "v1", idFactura);
        }
        // antifraude verifactu, si está activo y ticketbai no
        else if (this.app.params.ANTIFRAUDE_VERIFACTU_ACTIVO.getActivo()) {
            app.aeatIntegration.crearRegistroAnulacion(con, "v1", idFactura, false);
        }

        // 2. desasocia las ventas de la factura
        stmt.executeUpdate("UPDATE p1011997 SET id_factura = NULL " +
                "WHERE id_factura = " + idFactura);
    }

}

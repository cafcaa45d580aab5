/*
 * Builds the VAT breakdown of a sale. One query reads the sale's line rows (p2011997), joined to
 * their header (p1011997) and the ivas table. It is wrapped in three derived-table layers: the
 * first two normalise the exemption and surcharge flags, and the last groups the lines into one
 * row per tax combination. Each grouped row becomes a DesgloseIva, is checked for contradictory
 * flags and amounts, and is returned in the query's ORDER BY order.
 */
package synora.venta;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import rallera.common.utils.MysqlUtils;

/**
 * One row of the breakdown; its public fields are filled by recuperarDesgloseIva, with amounts
 * read as doubles from the query.
 */
public class DesgloseIva {
    /**
     * Sum of the lines' net amounts; a line whose price includes VAT contributes importe minus
     * impoiva.
     */
    public double baseImponible;
    public double porcentajeTipoIva;
    public double importeIva;
    public double porcentajeTipoRecargoEquivalencia;
    public double importeRecargoEquivalencia;
    public double importeTotal;
    public boolean exento;
    /**
     * Empty when the line's tax code has no ivas row or a null value, or E2 for export lines that
     * would otherwise be taxable.
     */
    public String tipoExencion;
    public boolean noSujeto;
    public String tipoNoSujecion;
    public String tipoImpuesto;
    public boolean emisorEnRegimenRecargoEquivalencia;
    public boolean emisorEnRegimenSimplificado;
    public boolean regimenExportacion;

    /**
     * The connection must be open. regimenPrincipalEsSimplificado is written as a constant into
     * every row, while regimenPrincipalEsRecargoEquivalencia overrides the per-tax surcharge flag.
     * Returns an empty list when no line matches, and throws IllegalStateException at the first
     * row that fails a check, discarding rows already read.
     */
    public static List<DesgloseIva> recuperarDesgloseIva(Connection con, String tipo, int id, boolean regimenPrincipalEsRecargoEquivalencia, boolean regimenPrincipalEsSimplificado) throws SQLException {
        // The returned text is inserted raw inside parentheses in the innermost WHERE, so it must
        // be a SQL boolean expression over alias p2.
        String condicionP2 = VentaUtils.condicionNParte("p2", tipo, id);
        List<DesgloseIva> result = new ArrayList<>();
        // Innermost layer, one row per line. Example: with ivainc set, importe 121 and impoiva 21
        // give base_imponible 100; with ivainc clear, importe is the base. The LEFT JOIN keeps
        // lines whose tipo has no ivas row, hence the COALESCE defaults. Lines whose repar is 3 to
        // 7 are dropped, and a null repar counts as 0, so those lines are kept.
        String sql = "SELECT \n" +
                "IF(p2.ivainc, p2.importe - p2.impoiva, p2.importe) AS base_imponible, \n" +
                "p2.iva AS porcentaje_tipo_iva, \n" +
                "p2.impoiva AS importe_iva, \n" +
                "p2.rec AS porcentaje_tipo_recargo_equivalencia, \n" +
                "COALESCE(i.exenta, 0) AS exento, \n" +
                "COALESCE(i.tipo_exencion, '') AS tipo_exencion, \n" +
                "COALESCE(i.nosujeta, 0) AS no_sujeto, \n" +
                "COALESCE(i.tipo_nosujecion, '') AS tipo_no_sujecion, \n" +
                "COALESCE(i.tipo_impuesto, '01') AS tipo_impuesto, \n" +
                "COALESCE(i.regimen_recargo_equivalencia, 0) AS emisor_en_regimen_recargo_equivalencia, \n" +
                (regimenPrincipalEsSimplificado ? "1" : "0") + " AS emisor_en_regimen_simplificado, \n" +
                "p1.regimen_exportacion AS regimen_exportacion \n" +
                "FROM p2011997 p2 \n" +
                "JOIN p1011997 p1 ON (p1.n_parte = p2.n_parte) \n" +
                "LEFT JOIN ivas i ON (i.codigo = p2.tipo) \n" +
                "WHERE (" + condicionP2 + ")\n" +
                "AND (COALESCE(p2.repar, 0) NOT IN (3,4,5,6,7)) \n";
        final String TIPO_EXENCION_PARA_EXPORTACION = "E2"; //para que en una venta en regimen de exportacion, salga E2 en la columna de exencion
        // Second layer: an export-regime line that is neither exempt nor not-subject becomes
        // exempt with tipo_exencion E2, so regimen_exportacion 1, exento 0, no_sujeto 0 yields
        // exento 1 and E2; other lines keep their values.
        sql = "SELECT \n" +
                "base_imponible, \n" +
                "porcentaje_tipo_iva, \n" +
                "importe_iva, \n" +
                "porcentaje_tipo_recargo_equivalencia, \n" +
                "IF(exento OR no_sujeto OR (NOT regimen_exportacion), exento, 1) AS exento, \n" +
                "IF(exento OR no_sujeto OR (NOT regimen_exportacion), tipo_exencion, " + MysqlUtils.quoteString(TIPO_EXENCION_PARA_EXPORTACION) + ") AS tipo_exencion, \n" +
                "no_sujeto, \n" +
                "tipo_no_sujecion, \n" +
                "tipo_impuesto, \n" +
                "emisor_en_regimen_recargo_equivalencia, \n" +
                "emisor_en_regimen_simplificado, \n" +
                "regimen_exportacion \n" +
                "FROM ( \n" +
                sql + ") d \n";
        // Third layer: exempt or not-subject lines, including those converted above, get surcharge
        // flag 0; other lines get 1 when the caller's main regime is surcharge, else the ivas
        // value.
        sql = "SELECT \n" +
                "base_imponible, \n" +
                "porcentaje_tipo_iva, \n" +
                "importe_iva, \n" +
                "porcentaje_tipo_recargo_equivalencia, \n" +
                "exento, \n" +
                "tipo_exencion, \n" +
                "no_sujeto, \n" +
                "tipo_no_sujecion, \n" +
                "tipo_impuesto, \n" +
                "IF(exento OR no_sujeto, 0, " + (regimenPrincipalEsRecargoEquivalencia ? "1" : "emisor_en_regimen_recargo_equivalencia") + ") AS emisor_en_regimen_recargo_equivalencia, \n" +
                "emisor_en_regimen_simplificado, \n" +
                "regimen_exportacion \n" +
                "FROM ( \n" +
                sql + ") d \n";
        //agrupamos por porcentaje_tipo_iva,porcentaje_tipo_recargo_equivalencia, exento, tipo_exencion, no_sujeto, tipo_no_sujecion, tipo_impuesto, emisor_en_regimen_recargo_equivalencia, emisor_en_regimen_simplificado (los campos por los que no se agrupe irán vacios y podemos suponer que tienen el mismo valor en toda la venta)
        sql = "SELECT \n" +
                "SUM(base_imponible) AS base_imponible, \n" +
                "porcentaje_tipo_iva, \n" +
                "SUM(importe_iva) AS importe_iva, \n" +
                "porcentaje_tipo_recargo_equivalencia, \n" +
                "(SUM(base_imponible) * porcentaje_tipo_recargo_equivalencia) / 100 AS importe_recargo_equivalencia, \n" +
                "SUM(base_imponible) + SUM(importe_iva) + ((SUM(base_imponible) * porcentaje_tipo_recargo_equivalencia) / 100) AS importe_total, \n" +
                "exento, \n" +
                "tipo_exencion, \n" +
                "no_sujeto, \n" +
                "tipo_no_sujecion, \n" +
                "tipo_impuesto, \n" +
                "emisor_en_regimen_recargo_equivalencia, \n" +
                "emisor_en_regimen_simplificado, \n" +
                "regimen_exportacion \n" +
                "FROM ( \n" +
                sql + ") d \n" +
                "GROUP BY porcentaje_tipo_iva, porcentaje_tipo_recargo_equivalencia, exento, tipo_exencion, no_sujeto, tipo_no_sujecion, tipo_impuesto, emisor_en_regimen_recargo_equivalencia, emisor_en_regimen_simplificado \n" +
                "ORDER BY porcentaje_tipo_iva, porcentaje_tipo_recargo_equivalencia, exento, tipo_exencion, no_sujeto, tipo_no_sujecion, tipo_impuesto, emisor_en_regimen_recargo_equivalencia, emisor_en_regimen_simplificado \n";
        // The outer layer sums base and VAT per group but recomputes the surcharge on the summed
        // base. For example, bases 100 and 50 at 5.2 give 150 * 5.2 / 100 = 7.8, and with VAT 31.5
        // importe_total is 189.3.
        ResultSet rs = con.createStatement().executeQuery(sql);
        while (rs.next()) {
            DesgloseIva item = new DesgloseIva();
            item.baseImponible = rs.getDouble("base_imponible");
            item.porcentajeTipoIva = rs.getDouble("porcentaje_tipo_iva");
            item.importeIva = rs.getDouble("importe_iva");
            item.porcentajeTipoRecargoEquivalencia = rs.getDouble("porcentaje_tipo_recargo_equivalencia");
            item.importeRecargoEquivalencia = rs.getDouble("importe_recargo_equivalencia");
            item.importeTotal = rs.getDouble("importe_total");
            item.exento = rs.getBoolean("exento");
            item.tipoExencion = rs.getString("tipo_exencion");
            item.noSujeto = rs.getBoolean("no_sujeto");
            item.tipoNoSujecion = rs.getString("tipo_no_sujecion");
            item.tipoImpuesto = rs.getString("tipo_impuesto");
            item.emisorEnRegimenRecargoEquivalencia = rs.getBoolean("emisor_en_regimen_recargo_equivalencia");
            item.emisorEnRegimenSimplificado = rs.getBoolean("emisor_en_regimen_simplificado");
            item.regimenExportacion = rs.getBoolean("regimen_exportacion");
            //comprobaciones
            if (item.exento && item.noSujeto) {
                throw new IllegalStateException("Tipo de IVA exento y no sujeto al mismo tiempo");
            }
            // Export groups must carry no VAT or surcharge amount; because the second layer
            // already marks them exempt, the next check also requires their rates to be zero.
            if (item.regimenExportacion && (item.importeIva != 0 || item.importeRecargoEquivalencia != 0)) {
                throw new IllegalStateException("Una venta en regimen de exportacion debe haberse guardado con IVA 0");
            }
            // Applies to groups that are exempt, not subject, or export rows made exempt: a
            // positive VAT rate or any nonzero VAT or surcharge value aborts the whole call.
            if ((item.exento || item.noSujeto) && (item.porcentajeTipoIva > 0 || item.importeIva != 0 || item.porcentajeTipoRecargoEquivalencia != 0 || item.importeRecargoEquivalencia != 0)) {
                throw new IllegalStateException("Una venta con tipo de IVA exento y/o no sujeto debe haberse guardado con IVA 0");
            }
            result.add(item);
        }
        return result;
    }

}

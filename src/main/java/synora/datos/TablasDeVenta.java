/*
 * Keeps one fixed group of database table names, exposed both as an ordered list and as a hash set
 * built from that list when the class loads.
 */
package synora.datos;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Listado de tablas de "ventas" del TPV.
 */
public class TablasDeVenta {
    /**
     * Fixed-size list from Arrays.asList: add or remove throws UnsupportedOperationException,
     * while set would still replace an entry. Names are written in ASCII order.
     */
    public static final List<String> TABLAS_DE_VENTA = Arrays.asList(
            "adj_exptes",
            "aeat_registros_facturacion",
            "anulimp",
            "archivo",
            "avisos",
            "b4011997",
            "b4export",
            "b4import",
            "cajonaut",
            "cierres",
            "cierres_ant",
            "cierresimport",
            "co011997",
            "cobros_p1",
            "command",
            "cu011997",
            "d1011997",
            "d2011997",
            "dbproject",
            "dias",
            "dibujos_notas",
            "fichadas",
            "fichrecuperados",
            "fichtratados",
            "horas",
            "imp_disponibilidad",
            "impresion",
            "impresion_pcocina",
            "logos",
            "logos2",
            "monei_payments",
            "movimientos_stock",
            "p1011997",
            "p1011997_nueva",
            "p1export",
            "p1import",
            "p2011997",
            "p20119972",
            "p2export",
            "p2import",
            "pedidos_lista",
            "precierres",
            "qt1011997",
            "qt2011997",
            "r1011997",
            "res_dataf",
            "reservas",
            "semanas",
            "series",
            "stock",
            "sunday_cobros_p1",
            "sunday_p1",
            "table2",
            "tbai_xmls",
            "tempo_ludo",
            "ultimamod",
            "v1011997",
            "vinc_cuentas_habitaciones",
            "w",
            "x1011997",
            "x2011997",
            "y1011997",
            "y2011997"
    );

    /**
     * Built once at class initialisation for constant-time contains checks; it does not follow
     * later set calls on the list and, unlike the list, is itself mutable.
     */
    public static final Set<String> TABLAS_DE_VENTA_SET = new HashSet<String>(TABLAS_DE_VENTA);
}

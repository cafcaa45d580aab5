/*
 * Static helpers that work on a sale's in-memory list of LineaVenta entries, plus a few SQL and
 * arithmetic routines. The search helpers find lines by kind (discounts, combination primaries and
 * secondaries, menu principals, loyalty-point use), and most of them skip lines flagged _borrada.
 * The create and modify helpers change that list and the fields of its entries in place. Discount
 * lines are removed by setting _borrada and _noDeshacerBorrado, so they stay in the list, but the
 * loyalty line is taken out of it. Other helpers move rows between accounts through MysqlUtils,
 * build n_parte filter conditions, flip signs for a cancellation, derive invoice series, and
 * back-solve a base amount using MC.
 */
package synora.venta;

import androidx.annotation.NonNull;

import java.math.BigDecimal;
import java.math.MathContext;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import synora.TpvApplication;
import synora.schema.tpv.LineaVenta;
import synora.schema.tpv.Venta;

import rallera.common.utils.MysqlUtils;

import fenmerex.common.annotations.Export;
import fenmerex.common.log.GLog;

@Export
public class VentaUtils {
    public static final int MAX_PRECISION = 15;
    /**
     * Fifteen significant digits with HALF_UP rounding. A context is needed because a quotient
     * such as 1/1.21 does not terminate, and BigDecimal.divide without one would throw
     * ArithmeticException.
     */
    public static final MathContext MC = new MathContext(MAX_PRECISION, RoundingMode.HALF_UP);
    public static final BigDecimal CIEN = new BigDecimal("100");

    /**
     * Single-letter day codes at indexes 0 to 6, with "D" at index 0.
     */
    public static final String[] OFERTAS_DIAS_SEMANA = {
            "D", "L", "M", "X", "J", "V", "S",
    };

    /**
     * Reads the DCMIMPTE parameter from the application's params as an int.
     */
    public static int decimalesImportes(TpvApplication app) {
        return app.params.DCMIMPTE.getValorInt();
    }

    /**
     * Returns true at the first non-deleted line for which esDescuentoLinea holds. An empty list,
     * or one with only deleted matches, gives false.
     */
    public static boolean tieneDescuentosLinea(List<LineaVenta> lineas) {
        for (LineaVenta linea : lineas) {
            if (linea._borrada)
                continue;

            if (linea.esDescuentoLinea())
                return true;
        }

        return false;
    }

    /**
     * Returns the first non-deleted line for which esDescuento holds, whatever the discount kind,
     * or null if there is none.
     */
    public static LineaVenta buscarLineaCualquierDescuento(List<LineaVenta> lineas) {
        for (LineaVenta linea : lineas) {
            if (linea._borrada)
                continue;

            if (linea.esDescuento())
                return linea;
        }

        return null;
    }

    /**
     * Expects secundario to be in lineas. If it is absent, indexOf gives -1, the scan starts at -2
     * and null is returned. Primaries match when their idLineaPrincipalCombinacion equals the
     * secondary's. A secondary with id 0 takes the nearest non-deleted primary above it.
     */
    public static LineaVenta buscarPrincipalCombinacion(List<LineaVenta> lineas, LineaVenta secundario) {
        if (secundario.esSecundarioCombinacion() == false) {
            GLog.w("buscarPrincipalCombinacion(): esSecundarioCombinacion() == false", new Throwable());
            return null;
        }

        // Buscar hacia atrás para poder salir pronto con la combinación secundario-principal más cercana.
        int indicePrincipal = lineas.indexOf(secundario) - 1;
        // Walks upward from just above the secondary: for a secondary at index 3 it checks indexes
        // 2, 1 and 0, skipping deleted lines and non-primaries.
        while (indicePrincipal >= 0) {
            LineaVenta linea = lineas.get(indicePrincipal);
            if (linea._borrada || !linea.esPrincipalCombinacion()){
                indicePrincipal--;
                continue;
            }

            if (linea.idLineaPrincipalCombinacion == secundario.idLineaPrincipalCombinacion)
                return linea;
            else if (secundario.idLineaPrincipalCombinacion == 0)
                return linea;

            indicePrincipal--;
        }

        return null;
    }

    /**
     * Collects secondaries in list order in two ways. One is any secondary whose
     * idLineaPrincipalCombinacion equals principal.id, wherever it sits. The other is the unbroken
     * run of id-0 secondaries right after the principal. For [P, S0, S0, X, S0] the first two S0
     * are taken, X ends the run and the last S0 is not. Deleted lines are skipped without ending
     * the run.
     */
    public static List<LineaVenta> buscarSecundariosCombinacion(List<LineaVenta> lineas, LineaVenta principal) {
        // A line that is not a combination primary has no secondaries, so a new empty list is
        // returned.
        if (!principal.esPrincipalCombinacion())
            return new ArrayList<LineaVenta>();

        List<LineaVenta> result = new ArrayList<LineaVenta>();

        // Los secundarios sin id de principal que siguen justo debajo del principal actual también le pertenecen.
        boolean justoDebajoDePrincipal = false;

        int i = 0;
        while (i < lineas.size()) {
            LineaVenta linea = lineas.get(i);
            if (linea._borrada) {
                i++;
                continue;
            }

            if (linea.esSecundarioCombinacion() && linea.idLineaPrincipalCombinacion != 0 &&
                    linea.idLineaPrincipalCombinacion == principal.id) {
                result.add(linea);
            } else if (linea == principal) {
                justoDebajoDePrincipal = true;
            } else if (justoDebajoDePrincipal) {
                // Any other line ends the run, including a secondary that names another principal.
                // A secondary naming this principal is added by the first branch and leaves the
                // run open.
                if (linea.esSecundarioCombinacion() && linea.idLineaPrincipalCombinacion == 0) {
                    result.add(linea);
                } else {
                    justoDebajoDePrincipal = false;
                }
            }

            i++;
        }

        return result;
    }

    /**
     * compareTo treats 0 and 0.00 alike, so any zero discount removes the total discount and
     * returns null. Otherwise the existing non-deleted total-discount line is reused, or a new one
     * is appended. Its fields are then reset and it is tagged as the descriptive line.
     */
    public static LineaVenta crearOModificarDescuentoTotal(int idCuenta, List<LineaVenta> lineas, BigDecimal descuento, int idOperario) {
        if (descuento.compareTo(BigDecimal.ZERO) == 0) {
            borrarDescuentoTotal(lineas);
            return null;
        }

        LineaVenta lineaDescriptiva = buscarLineaDescuentoTotal(lineas);
        if (lineaDescriptiva == null) {
            lineaDescriptiva = new LineaVenta();
            lineas.add(lineaDescriptiva);
        }
        lineaDescriptiva.ventaId = idCuenta;
        lineaDescriptiva.idArticulo = 0;
        lineaDescriptiva.coste = 0;
        lineaDescriptiva.cantidad = 0;
        lineaDescriptiva.importe = 0;
        lineaDescriptiva.idArticuloPrincipalCombinacion = 0;
        lineaDescriptiva.cantidad2 = 0;
        lineaDescriptiva.tipoCombinable = "";
        lineaDescriptiva.detalle = "";

        // TODO: Traducible
        lineaDescriptiva.descripcion = "ARREGLAME_DESCUENTO " + descuento.toString() + "%"; // LINEA DESCUENTO

        // The percentage is stored as a double, so new BigDecimal("12.5") becomes 12.5.
        lineaDescriptiva.descuento = descuento.doubleValue();
        lineaDescriptiva.idOperario = idOperario;
        lineaDescriptiva.tipoLinea = LineaVenta.TIPOLINEA_DESCRIPTIVA_DESCUENTO_TOTAL; // descuento total

        // Every line for which esLineaNormal holds gets the same percentage and is retyped as
        // subject to the total discount.
        for (LineaVenta linea : lineas) {
            if (linea.esLineaNormal()) {
                linea.descuento = descuento.doubleValue();
                linea.tipoLinea = LineaVenta.TIPOLINEA_NORMAL_SUJETA_A_DESCUENTO_TOTAL; // sujeta a descuento total
            }
        }

        return lineaDescriptiva;
    }

    /**
     * Works like the total-discount case for one line. A line already paired with linea through
     * esAsociadaPorDescuentoLinea is reused as the descriptive line; otherwise a new one is
     * appended. The descriptive line copies ventaId, idFamilia, codigoIva, grupoCocina and
     * numOrden2 from linea. It returns the descriptive line, or null when the discount is zero.
     */
    public static LineaVenta crearOModificarDescuentoLinea(List<LineaVenta> lineas, LineaVenta linea, BigDecimal descuento, int idOperario, boolean desdeOferta) {
        if (descuento.compareTo(BigDecimal.ZERO) == 0) {
            borrarDescuentoLinea(lineas, linea);
            return null;
        }

        // Buscar una línea con descuento, o una que no tenga y le aplicaremos un descuento.
        LineaVenta lineaDescriptiva = buscarDescuentoLineaOLineaAsociada(lineas, linea);
        if (lineaDescriptiva == null) {
            lineaDescriptiva = new LineaVenta();
            lineas.add(lineaDescriptiva);
        }
        lineaDescriptiva.ventaId = linea.ventaId;
        lineaDescriptiva.idArticulo = 0;
        lineaDescriptiva.coste = 0;
        lineaDescriptiva.cantidad = 0;
        lineaDescriptiva.importe = 0;
        lineaDescriptiva.idArticuloPrincipalCombinacion = 0;
        lineaDescriptiva.cantidad2 = 0;
        lineaDescriptiva.tipoCombinable = "";
        lineaDescriptiva.detalle = "";
        lineaDescriptiva.idFamilia = linea.idFamilia;
        lineaDescriptiva.descripcion = "ARREGLAME_DESCUENTO " + descuento.toString() + "%"; // LINEA DESCUENTO
        lineaDescriptiva.descuento = descuento.doubleValue();
        lineaDescriptiva.idOperario = idOperario;
        lineaDescriptiva.codigoIva = linea.codigoIva;
        lineaDescriptiva.grupoCocina = linea.grupoCocina;
        lineaDescriptiva.numOrden2 = linea.numOrden2;
        lineaDescriptiva.tipoLinea = LineaVenta.TIPOLINEA_DESCRIPTIVA_DESCUENTO_LINEA; // línea descriptiva de descuento de línea

        // Copies the already converted double, so both lines hold the same value.
        linea.descuento = lineaDescriptiva.descuento;
        linea.tipoLinea = LineaVenta.TIPOLINEA_NORMAL_SUJETA_A_DESCUENTO_LINEA; // sujeta a descuento de línea
        // An offer-origin discount overrides the type that was just set.
        if (desdeOferta)
            linea.tipoLinea = LineaVenta.TIPOLINEA_NORMAL_SUJETA_A_DESCUENTO_LINEA_DESDE_OFERTA; // sujeta a descuento de línea por oferta

        return lineaDescriptiva;
    }

    public static void recalcularOfertasCuenta(List<LineaVenta> cuentaLineas, int clienteId, int operarioId) {
    }

    /**
     * linea may be either side of the pair. If its partner is not a discount, linea is treated as
     * the descriptive line; otherwise linea is the normal line. With no partner found, linea is
     * the normal line and there is no descriptive line. Each side is changed only if its type
     * confirms its role.
     */
    public static void borrarDescuentoLinea(List<LineaVenta> cuentaLineas, LineaVenta linea) {
        LineaVenta lineaAsociada = VentaUtils.buscarDescuentoLineaOLineaAsociada(cuentaLineas, linea);
        LineaVenta lineaNormal;
        LineaVenta lineaDescriptivaDescuento;
        if ((lineaAsociada != null) && (lineaAsociada.esDescuento() == false)) {
            lineaNormal = lineaAsociada;
            lineaDescriptivaDescuento = linea;
        } else {
            lineaNormal = linea;
            lineaDescriptivaDescuento = lineaAsociada;
        }
        if ((lineaDescriptivaDescuento != null) && lineaDescriptivaDescuento.esDescuento()) {
            lineaDescriptivaDescuento._borrada = true;
            lineaDescriptivaDescuento._noDeshacerBorrado = true;
        }
        if ((lineaNormal != null) && lineaNormal.esSujetaADescuentoLinea()) {
            lineaNormal.descuento = 0;
            lineaNormal.tipoLinea = LineaVenta.TIPOLINEA_NORMAL;
        }
    }

    /**
     * Scans all lines, deleted or not. Subject lines go back to TIPOLINEA_NORMAL with a zero
     * discount, and total-discount lines are flagged deleted but stay in the list.
     */
    public static void borrarDescuentoTotal(List<LineaVenta> lineas) {
        for (LineaVenta linea : lineas) {
            if (linea.esSujetaADescuentoTotal()) {
                linea.tipoLinea = LineaVenta.TIPOLINEA_NORMAL;
                linea.descuento = 0;
            } else if (linea.esDescuentoTotal()) {
                linea._borrada = true;
                linea._noDeshacerBorrado = true;
            }
        }
    }

    public static void buscarYAplicarOfertasALinea(List<LineaVenta> cuentaLineas, LineaVenta linea, int idCliente, int idOperario) throws SQLException {
    }

    /**
     * Same as the four-argument form with registrar set to true, so the transfer is also logged.
     */
    public static void realizarTraspasoCompleto(Connection connection, int cuentaFuenteId, int cuentaDestinoId) throws SQLException {
        realizarTraspasoCompleto(connection, cuentaFuenteId, cuentaDestinoId, true);
    }

    /**
     * Order matters. Rows in p2011997 are first moved from the source n_parte to the destination,
     * and only then is the source row deleted from p1011997. The traspasos log is written last,
     * only when registrar is true. Each statement goes through a separate executeSql call.
     */
    public static void realizarTraspasoCompleto(Connection connection, int cuentaFuenteId, int cuentaDestinoId, boolean registrar) throws SQLException {
        MysqlUtils.executeSql(connection, "UPDATE p2011997 SET n_parte = " + cuentaDestinoId +
                " WHERE n_parte = " + cuentaFuenteId);

        MysqlUtils.executeSql(connection, "DELETE FROM p1011997 WHERE n_parte = " + cuentaFuenteId);

        if (registrar)
            registrarTraspasoCompleto(connection, cuentaFuenteId, cuentaDestinoId);
    }

    /**
     * Uses MySQL's INSERT ... SET form to add one row holding the source and destination account
     * ids.
     */
    public static void registrarTraspasoCompleto(Connection connection, int cuentaFuenteId, int cuentaDestinoId) throws SQLException {
        MysqlUtils.executeSql(connection, "INSERT INTO traspasos SET\n" +
                "cuenta_fuente_id = " + cuentaFuenteId + ",\n" +
                "cuenta_destino_id = " + cuentaDestinoId + ";\n");
    }

    /**
     * Returns the first non-deleted line of the loyalty-use type, or null.
     */
    public static LineaVenta buscarUsoPuntosFidelizacion(List<LineaVenta> lineas) {
        for (LineaVenta linea : lineas) {
            if (linea._borrada)
                continue;

            if (linea.tipoLinea == LineaVenta.TIPOLINEA_DESCRIPTIVA_USO_PUNTOS_FIDELIZACION) // uso de puntos de fidelización
                return linea;
        }

        return null;
    }

    /**
     * Returns whether the list changed. If the existing line's price already equals -importe (an
     * exact double comparison) and its operator matches, nothing changes and false is returned.
     * Otherwise the old line is taken out of the list. For example, an existing price of -5.0 and
     * importe 7.5 gives a new line at -7.5 and true. With importe 0 and no earlier line, the
     * result is false.
     */
    public static boolean crearOModificarUsoPuntosFidelizacion(int cuentaId, List<LineaVenta> lineas, double importe, int operarioId) {
        LineaVenta lineaUsoPuntosFidelizacionAnterior = buscarUsoPuntosFidelizacion(lineas);
        if (lineaUsoPuntosFidelizacionAnterior != null) {
            boolean modificar = false;
            if (lineaUsoPuntosFidelizacionAnterior.precioVentaUnidad != -importe)
                modificar = true;

            if (lineaUsoPuntosFidelizacionAnterior.idOperario != operarioId)
                modificar = true;

            if (modificar == false)
                return false;

            // Unlike the discount lines, the old loyalty line is removed from the list, not
            // flagged _borrada.
            lineas.remove(lineaUsoPuntosFidelizacionAnterior);
        }

        if (importe == 0)
            return (lineaUsoPuntosFidelizacionAnterior != null); // Devolver TRUE si hemos borrado la línea de un canje anterior.

        LineaVenta lineaUsoPuntosFidelizacion = new LineaVenta();
        lineaUsoPuntosFidelizacion.ventaId = cuentaId;
        lineaUsoPuntosFidelizacion.descripcion = "FIDELIZACIÓN"; // TODO: Traducir
        lineaUsoPuntosFidelizacion.cantidad = 1;
        lineaUsoPuntosFidelizacion.cantidad2 = 1;
        // The redeemed amount is stored as a negative unit price with a quantity of 1.
        lineaUsoPuntosFidelizacion.precioVentaUnidad = -importe;
        lineaUsoPuntosFidelizacion.idOperario = operarioId;
        lineaUsoPuntosFidelizacion.tipoLinea = LineaVenta.TIPOLINEA_DESCRIPTIVA_USO_PUNTOS_FIDELIZACION; // uso de puntos de fidelización

        lineas.add(lineaUsoPuntosFidelizacion);

        return true;
    }

    /**
     * A principalLista of 0 means the dish belongs to no menu, so -1 is returned. Otherwise it
     * returns the index of the first line with the same principalLista and nivelLista 0. Deleted
     * lines are not skipped, and plato itself matches if its nivelLista is 0.
     */
    public static int buscarIndicePrincipalMenu(List<LineaVenta> lineas, LineaVenta plato) {
        if (plato.principalLista == 0)
            return -1;

        int i = 0;
        while (i < lineas.size()) {
            LineaVenta linea = lineas.get(i);
            if (linea.principalLista == plato.principalLista && linea.nivelLista == 0)
                return i;

            i++;
        }

        return -1;
    }

    /**
     * Turns the index into a line, or null when the search gives -1.
     */
    public static LineaVenta buscarPrincipalMenu(List<LineaVenta> lineas, LineaVenta plato) {
        int i = buscarIndicePrincipalMenu(lineas, plato);
        if (i >= 0)
            return lineas.get(i);

        return null;
    }

    /**
     * Returns the first non-deleted line l for which linea.esAsociadaPorDescuentoLinea(l) holds.
     * That test decides both directions of the pairing.
     */
    public static LineaVenta buscarDescuentoLineaOLineaAsociada(List<LineaVenta> lineas, LineaVenta linea) {
        for (LineaVenta l : lineas) {
            if (l._borrada)
                continue;

            if (linea.esAsociadaPorDescuentoLinea(l))
                return l;
        }

        return null;
    }

    /**
     * Returns the first non-deleted total-discount line, or null.
     */
    public static LineaVenta buscarLineaDescuentoTotal(List<LineaVenta> lineas) {
        for (LineaVenta l : lineas) {
            if (l._borrada)
                continue;

            if (l.esDescuentoTotal())
                return l;
        }

        return null;
    }

    /**
     * Strips leading "R-" prefixes until none is left, so "R-R-A" becomes "A". Pattern.quote makes
     * the match literal, and because startsWith has just held, replaceFirst removes the leading
     * prefix.
     */
    public static String getSerieFacturaOriginal(String serieOriginalORectificativa) {
        while (serieOriginalORectificativa.startsWith("R-"))
            serieOriginalORectificativa = serieOriginalORectificativa.replaceFirst(Pattern.quote("R-"), "");

        return serieOriginalORectificativa;
    }

    /**
     * Always yields exactly one prefix: both "A" and "R-R-A" give "R-A".
     */
    public static String getSerieFacturaRectificativa(String serieOriginalORectificativa) {
        String serieOriginal = getSerieFacturaOriginal(serieOriginalORectificativa);

        return "R-" + serieOriginal;
    }

    /**
     * Negates the header amounts and each line's importe, importeIva, cantidad and valorInvitado
     * in place, deleted lines included. The boxed fields are checked for null before negation
     * because unboxing null would throw. A second call restores the original signs.
     */
    public static void cambiarSignoParaAnulacion(Venta venta, List<LineaVenta> lineas) {
        venta.total *= -1;
        venta.neto *= -1;
        venta.importe *= -1;
        venta.importeIva *= -1;
        venta.impocoste *= -1;
        venta.entrega *= -1;
        venta.cambio *= -1;
        if (venta.mixto != null)
            venta.mixto *= -1;
        if (venta.bote != null)
            venta.bote *= -1;
        if (venta.kilometros != null)
            venta.kilometros *= -1;

        for (LineaVenta linea : lineas) {
            linea.importe *= -1;
            linea.importeIva *= -1;
            linea.cantidad *= -1;
            linea.valorInvitado *= -1;
        }
    }

    /**
     * Builds a WHERE fragment, qualified with the alias quoted by MysqlUtils.quoteIdentifier
     * unless the alias is null or empty. The tipo check ignores case. "p1" gives a plain n_parte
     * equality. "v1" gives two IN subqueries on id_factura joined by OR and wrapped in
     * parentheses, so the OR stays grouped when ANDed with other conditions. Any other tipo throws
     * RuntimeException.
     */
    @NonNull
    public static String condicionNParte(String alias, String tipo, int id) {
        String qualifier = "";
        if (alias != null && alias.length() > 0)
            qualifier = MysqlUtils.quoteIdentifier(alias) + ".";

        if (tipo.equalsIgnoreCase("p1")) {
            return qualifier + "n_parte = " + id;
        } else if (tipo.equalsIgnoreCase("v1")) {
            String result = "(";
            // Búsqueda de P1.
            result += qualifier + "n_parte IN (SELECT n_parte FROM p1011997 WHERE id_factura = " + id + ") ";
            result += "OR ";
            result += qualifier + "n_parte IN (SELECT n_parte FROM facturas_f3_ventas WHERE id_factura = " + id + ")";
            result += ")";

            return result;
        } else {
            throw new RuntimeException("tipo no es p1 ni v1");
        }
    }

    /**
     * Back-solves the amount whose total reaches the target. Without IVA it divides by 1 + iva +
     * rec: 21% and 5.2% turn 126.2 into 126.2/1.262 = 100. With IVA the result already includes
     * IVA, and the surcharge applies to result/(1+iva), so it divides by 1 + rec/(1+iva):
     * 126.2/(1+0.052/1.21) = 121.
     */
    public static BigDecimal calcularImporteParaImporteTotal(double importeTotalObjetivo, boolean resultadoIncluyeIva, double porcentajeTipoIva, double porcentajeTipoRec) {
        // Percentages become fractions by dividing by CIEN, so 21.0 becomes 0.21.
        BigDecimal fraccionTipoIva = BigDecimal.valueOf(porcentajeTipoIva).divide(CIEN, MC);
        BigDecimal fraccionTipoIvaMasUno = fraccionTipoIva.add(BigDecimal.ONE);

        BigDecimal fraccionTipoRec = BigDecimal.valueOf(porcentajeTipoRec).divide(CIEN, MC);

        if (resultadoIncluyeIva)
            return BigDecimal.valueOf(importeTotalObjetivo).divide(BigDecimal.ONE.add(fraccionTipoRec.divide(fraccionTipoIvaMasUno, MC)), MC);
        else
            return BigDecimal.valueOf(importeTotalObjetivo).divide(BigDecimal.ONE.add(fraccionTipoIva).add(fraccionTipoRec), MC);
    }
}

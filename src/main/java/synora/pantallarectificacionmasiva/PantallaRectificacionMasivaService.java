/*
 * Rectifies a batch of sales in one transaction. Each sale is loaded, copied and altered by a list
 * of Modificacion rules. When something changed, or the caller asks for it, the sale is replaced
 * through a two-step substitution that yields a negative sale and a substitute sale.
 * aplicarModificacionesRectificacion applies the rules to the copy, using the lookup result sets
 * in DatosParaRectificacionMasiva for customers, tax codes, points of sale, zones and articles,
 * and ponerTipoIvaEnLinea resolves and sets a line's tax code and rates. Once all sales are done,
 * each v1Id from buscarFacturasF3Asociadas whose group holds a rectified sale gets two new
 * FacturaV1 documents: one over the negatives and one over the substitutes.
 */
package synora.pantallarectificacionmasiva;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;

import synora.TpvApplication;
import synora.dialogdata.Modificacion;
import synora.facturav1.FacturaV1Service;
import synora.schema.tpv.Empresa;
import synora.schema.tpv.LineaVenta;
import synora.schema.tpv.Tercero;
import synora.schema.tpv.TipoDocumento;
import synora.schema.tpv.TipoRectificativa;
import synora.schema.tpv.Venta;
import synora.venta.VentaService;
import synora.venta.VentaUtils;

import rallera.common.utils.MysqlUtils;
import rallera.common.utils.ResultSetUtils;

import fenmerex.common.utils.NullUtils;
import fenmerex.common.utils.ParseUtils;

public class PantallaRectificacionMasivaService {

    /**
     * Collaborators are supplied once through the constructor and shared by every call. app also
     * provides the current company, the parameters and the point-of-sale number read below.
     */
    TpvApplication app;
    VentaService ventaService;
    FacturaV1Service facturaV1Service;

    public PantallaRectificacionMasivaService(TpvApplication app,
            VentaService ventaService,
            FacturaV1Service facturaV1Service) {
        this.app = app;
        this.ventaService = ventaService;
        this.facturaV1Service = facturaV1Service;
    }

    /**
     * Returns true when at least one sale was rectified. Returns false for an empty id list, or
     * when no rule changed any sale and the force flag is off. A RuntimeException from the rules,
     * such as an unknown customer or a ModificacionNoValidaException, aborts the whole batch; if
     * auto-commit was on at entry, everything written so far is rolled back.
     */
    public boolean realizarRectificacionMasivaAplicandoModificaciones(Connection con,
            List<Integer> ventaIds, List<Modificacion> modificaciones, TipoRectificativa tipoRectificativa,
            boolean realizarRectificacionAunqueNoApliqueNingunaModificacion) throws SQLException {
        // Checked before touching the connection, so an empty list leaves its auto-commit mode as
        // it was.
        if (ventaIds.size() == 0) {
            return false;
        }
        // Remembered so the mode is restored only when this method changed it. With auto-commit
        // already off at entry, nothing here commits or rolls back, and the caller keeps control
        // of the transaction.
        boolean prevAutoCommit = con.getAutoCommit();
        boolean aplicadaAlgunaModificacionAAlgunaVenta = false;
        try {
            if (prevAutoCommit) {
                con.setAutoCommit(false);
            }
            // Loads the lookup result sets once for the whole batch; the rules and
            // ponerTipoIvaEnLinea search them with ResultSetUtils.locate.
            DatosParaRectificacionMasiva datos = DatosParaRectificacionMasiva.fetch(app, con);
            // Collects each v1Id whose group contains a sale rectified in this run. A Set keeps a
            // group from being handled twice when several of its sales are in the batch.
            Set<Integer> v1IdsAfectadas = new HashSet<>();
            // Filled by buscarFacturasF3Asociadas in two directions: keyed by v1Id, and keyed by
            // the id of each sale in ventaIds that belongs to a group.
            Map<Integer, VentaService.BuscarFacturasF3AsociadasResult> v1IdAF3Map = new LinkedHashMap<>();
            Map<Integer, VentaService.BuscarFacturasF3AsociadasResult> p1IdAF3Map = new HashMap<>();
            ventaService.buscarFacturasF3Asociadas(v1IdAF3Map, p1IdAF3Map, con, ventaIds);
            // Both maps go from the original sale id to the id of the negative sale and of the
            // substitute sale it produced. The second phase uses them to translate each group's
            // p1Ids.
            Map<Integer,Integer> ventaANegativaMap = new HashMap<>();
            Map<Integer,Integer> ventaASustituidoraMap = new HashMap<>();
            for (Integer id : ventaIds) {
                // The substitute starts as a copy of the stored sale and every rule acts on the
                // copy, so venta keeps the original data passed to the rectification.
                Venta venta = Venta.getById(con, id, 1);
                Venta sustituidora = venta.duplicate();
                // serie is copied explicitly from the original before the rules run; cambiarSerie
                // or cambiarTipoDocumento may then replace it.
                sustituidora.serie = venta.serie;
                sustituidora.compatCorregirUsaRecargoEquivalencia();
                boolean aplicadaAlgunaModificacionAEstaVenta = aplicarModificacionesRectificacion(
                        datos, modificaciones, sustituidora);
                // Sales that no rule changed are skipped unless the caller forces rectification,
                // in which case the unchanged copy still replaces the original.
                if (!aplicadaAlgunaModificacionAEstaVenta && !realizarRectificacionAunqueNoApliqueNingunaModificacion) {
                    continue;
                }
                {
                    // Only sales that are really rectified mark their group, so a group whose
                    // sales were all skipped gets no new documents.
                    VentaService.BuscarFacturasF3AsociadasResult f3 = p1IdAF3Map.get(id);
                    if (f3 != null && ! v1IdsAfectadas.contains(f3.v1Id)) {
                        v1IdsAfectadas.add(f3.v1Id);
                    }
                }
                // Creates the negative and substitute sales for this sale, with the literal
                // arguments passed as they stand. sustituidora.id is read only after this call
                // returns.
                Venta negativa = ventaService.realizarRectificacionPorSustitucionEnDosPasos(con, venta, sustituidora,
                        tipoRectificativa, 2, 2, true);
                // Set after a rectification succeeds, not when a rule matched, so with the force
                // flag a batch without changes still returns true.
                aplicadaAlgunaModificacionAAlgunaVenta = true;

                ventaANegativaMap.put(venta.id, negativa.id);
                ventaASustituidoraMap.put(venta.id, sustituidora.id);
            }
            // Groups are processed in ascending v1Id order, whatever order the Set returns them
            // in.
            List<Integer> v1IdsAfectadasOrdenados = new ArrayList<>(v1IdsAfectadas);
            Collections.sort(v1IdsAfectadasOrdenados, Integer::compare);
            // The merged customer and company changes are the same for every group handled below.
            Modificacion modificacionesF3 = unirModificacionesQueHayQueAplicarAFacturasF3(modificaciones);
            for (Integer v1Id : v1IdsAfectadasOrdenados) {
                VentaService.BuscarFacturasF3AsociadasResult f3 = v1IdAF3Map.get(v1Id);
                List<Integer> p1IdsNegativas = new ArrayList<>();
                List<Integer> p1IdsSustituidoras = new ArrayList<>();
                // Every p1Id of the group is looked up. Sales of the group that were not in this
                // batch, or were skipped, have no entry and are left out. The sale that marked the
                // group guarantees at least one id in each list.
                for (int i = 0; i < f3.p1Ids.length; i++) {
                    Integer negativaId = ventaANegativaMap.get(f3.p1Ids[i]);
                    Integer sustituidorId = ventaASustituidoraMap.get(f3.p1Ids[i]);
                    if (negativaId != null) {
                        p1IdsNegativas.add(negativaId);
                    }
                    if (sustituidorId != null) {
                        p1IdsSustituidoras.add(sustituidorId);
                    }
                }
                // Customer data for the negatives' document comes from the values stored with the
                // group, not from the current customer record.
                Tercero terceroF3 = new Tercero();
                terceroF3.id = f3.cliente_id;
                terceroF3.nombre = f3.cliente_nombre;
                terceroF3.cif = f3.cliente_cif;
                terceroF3.nom_fac = f3.cliente_nom_fac;
                terceroF3.nom_sin_apellidos_fac = f3.cliente_nom_sin_apellidos_fac;
                terceroF3.apellido1_fac = f3.cliente_apellido1_fac;
                terceroF3.apellido2_fac = f3.cliente_apellido2_fac;
                terceroF3.dom_fac = f3.cliente_dom_fac;
                terceroF3.loc_fac = f3.cliente_loc_fac;
                terceroF3.cp = f3.cliente_cp;
                terceroF3.prov_fac = f3.cliente_prov_fac;
                // Starts from a copy of the current company, keeps its id, then overwrites the tax
                // id and billing names with those stored with the group.
                Empresa empresaF3 = app.empresa.duplicate(); // empresa actual
                empresaF3.id = app.empresa.id;
                empresaF3.nif = f3.empresa_nif;
                empresaF3.nombre_fact = f3.empresa_nombre_fact;
                empresaF3.nombre_sin_apellidos_fact = f3.empresa_nombre_sin_apellidos_fact;
                empresaF3.apellido1_fact = f3.empresa_apellido1_fact;
                empresaF3.apellido2_fact = f3.empresa_apellido2_fact;
                // The first document covers the negative sales and uses the group's stored series,
                // customer and company. The document for the substitutes is created next with the
                // same series.
                facturaV1Service.crearFacturaV1(con, new ArrayList<>(p1IdsNegativas), f3.serie, terceroF3.id, terceroF3, null, empresaF3, false, true);
                // When both flags are set, the explicit new customer takes precedence over
                // reloading the group's own customer. With neither flag, the stored snapshot built
                // above is reused.
                if (modificacionesF3.cambiarCliente) {
                    terceroF3 = Tercero.getById(con, modificacionesF3.nuevoClienteId);
                } else if (modificacionesF3.cambiarDatosClienteAActuales) {
                    terceroF3 = Tercero.getById(con, f3.cliente_id);
                }
                // Without this flag the substitutes' document keeps the stored company data from
                // empresaF3.
                if (modificacionesF3.cambiarDatosEmpresaAActuales) {
                    empresaF3 = app.empresa;
                }
                facturaV1Service.crearFacturaV1(con, new ArrayList<>(p1IdsSustituidoras), f3.serie, terceroF3.id, terceroF3, null, empresaF3, false, false);
            }
            datos.close();
            return aplicadaAlgunaModificacionAAlgunaVenta;
        } catch (SQLException | RuntimeException e) {
            // Rollback runs only when this method turned auto-commit off. Otherwise the exception
            // reaches a caller that owns the transaction.
            if (prevAutoCommit) {
                MysqlUtils.rollbackAndEnableAutocommitQuietly(con);
            }
            throw e;
        } finally {
            // Switching auto-commit back on commits the pending work, as JDBC specifies for a
            // change of mode inside a transaction. After a failure, the rollback has already run
            // by this point.
            if (prevAutoCommit) {
                con.setAutoCommit(true);
            }
        }
    }

    /**
     * Merges the customer and company flags of all rules into one Modificacion by OR. When several
     * rules change the customer, the last one's nuevoClienteId wins: rules with ids 5 then 9 give
     * 9, matching the order in which aplicarModificacionesRectificacion assigns clienteId. Other
     * fields keep the defaults of a new Modificacion.
     */
    public Modificacion unirModificacionesQueHayQueAplicarAFacturasF3(List<Modificacion> modificaciones) {
        Modificacion result = new Modificacion();
        for (Modificacion modificacion : modificaciones) {
            if (modificacion.cambiarCliente) {
                result.cambiarCliente = modificacion.cambiarCliente;
                result.nuevoClienteId = modificacion.nuevoClienteId;
            }
            if (modificacion.cambiarDatosClienteAActuales) {
                result.cambiarDatosClienteAActuales = modificacion.cambiarDatosClienteAActuales;
            }
            if (modificacion.cambiarDatosEmpresaAActuales) {
                result.cambiarDatosEmpresaAActuales = modificacion.cambiarDatosEmpresaAActuales;
            }
        }
        return result;
    }

    /**
     * Called before tax or total changes so that recalcular starts from prices consistent with the
     * stored amounts. For importe 10 and cantidad 3 the price becomes 3.333… to the precision of
     * VentaUtils.MC. Lines with a zero amount or a zero quantity keep their price, which also
     * avoids dividing by zero.
     */
    public void ajustarPrecioParaQueCoincidaConImporte(Venta venta) {
        // Recalcula el precio unitario de cada línea no descriptiva como importe / cantidad,
        // para que el precio coincida con el importe de la línea.
        for (LineaVenta linea : venta.lineas) {
            if (linea.importe != 0 && linea.cantidad != 0 && ! linea.esLineaDescriptiva()) {
                BigDecimal importe = BigDecimal.valueOf(linea.importe);
                BigDecimal cantidad = BigDecimal.valueOf(linea.cantidad);
                BigDecimal precio = importe.divide(cantidad, VentaUtils.MC);
                linea.precioVentaUnidad = precio.doubleValue();
            }
        }
    }

    /**
     * Applies each rule in list order to the sale copy and returns whether any rule changed
     * something. A rule is first checked against the sale's customer, then each line against its
     * line conditions. The sale-level actions after the line loop run once per rule, not once per
     * line. Every action counts as a change except cambiarTipoIvaAlActual when ponerTipoIvaEnLinea
     * finds nothing to change, and a document type equal to the current one.
     */
    public boolean aplicarModificacionesRectificacion(
            DatosParaRectificacionMasiva datos,
            List<Modificacion> modificaciones, Venta ventaAModificar) throws SQLException {
        boolean realizadaCualquierModificacion = false;
        // Lets ajustarPrecioParaQueCoincidaConImporte run at most once per call, on the first
        // action that changes taxes or totals. Later rules therefore work on prices that earlier
        // rules may already have altered.
        boolean ajustadoPrecioParaQueCoincidaConImporte = false;

        for (Modificacion modificacion : modificaciones) {
            boolean cumpleCondicionesVenta = true;
            // The condition is a comma-separated string of customer ids. Each token is trimmed and
            // parsed with Integer.MIN_VALUE as the fallback, and the rule matches if any token
            // equals the sale's customer. An earlier rule may already have changed clienteId, and
            // that changed value is what is tested.
            if (modificacion.condicionVentaClienteActiva) {
                boolean encontrado = false;
                for (String clienteId : modificacion.condicionVentaClienteIds.split(",")) {
                    clienteId = clienteId.trim();
                    if (ventaAModificar.clienteId == ParseUtils.tryParseInt(clienteId, Integer.MIN_VALUE)) {
                        encontrado = true;
                    }
                }
                cumpleCondicionesVenta &= encontrado;
            }
            if (!cumpleCondicionesVenta) {
                continue;
            }

            boolean realizadaModificacionLinea = false;
            // Iterates over a copy of the line list so the loop is unaffected by changes to the
            // list while it runs.
            for (LineaVenta linea : new ArrayList<>(ventaAModificar.lineas)) {
                boolean cumpleCondicionesLinea = true;
                // When both the article and the tax-code conditions are active, both must hold.
                // Each is met by any token in its comma-separated list, and tax codes are compared
                // ignoring case.
                if (modificacion.condicionLineaArticuloActiva) {
                    boolean encontrado = false;
                    for (String articuloId : modificacion.condicionLineaArticuloIds.split(",")) {
                        articuloId = articuloId.trim();
                        if (linea.idArticulo == ParseUtils.tryParseInt(articuloId, Integer.MIN_VALUE)) {
                            encontrado = true;
                        }
                    }
                    cumpleCondicionesLinea &= encontrado;
                }
                if (modificacion.condicionLineaTipoIvaActiva) {
                    boolean encontrado = false;
                    for (String tipoIvaCodigo : modificacion.condicionLineaTipoIvaCodigos.split(",")) {
                        tipoIvaCodigo = tipoIvaCodigo.trim();
                        if (linea.codigoIva.equalsIgnoreCase(tipoIvaCodigo)) {
                            encontrado = true;
                        }
                    }
                    cumpleCondicionesLinea &= encontrado;
                }
                if (!cumpleCondicionesLinea) {
                    continue;
                }

                // Before the first tax change, every line's price is reset to importe / cantidad,
                // once per call, and only then are the new rates set.
                if (modificacion.cambiarTipoIva || modificacion.cambiarTipoIvaAlActual) {
                    if (! ajustadoPrecioParaQueCoincidaConImporte) {
                        ajustarPrecioParaQueCoincidaConImporte(ventaAModificar);
                        ajustadoPrecioParaQueCoincidaConImporte = true;
                    }

                    boolean hayCambios;
                    // With cambiarTipoIvaAlActual, ponerTipoIvaEnLinea resolves the code from
                    // zone, article or default settings, and only a real difference counts. An
                    // explicit nuevoTipoIvaCodigo counts as a change whatever the line had before.
                    if (modificacion.cambiarTipoIvaAlActual) {
                        hayCambios = ponerTipoIvaEnLinea(app, datos, ventaAModificar, linea, null);
                    } else {
                        hayCambios = true;
                        ponerTipoIvaEnLinea(app, datos, ventaAModificar, linea, modificacion.nuevoTipoIvaCodigo);
                    }

                    if (hayCambios) {
                        realizadaModificacionLinea = true;
                        realizadaCualquierModificacion = true;
                    }
                }
            }
            // Totals are recomputed once per rule, after all its line edits, and only if some line
            // changed.
            if (realizadaModificacionLinea) {
                ventaAModificar.recalcular(app, true);
            }

            // clienteId is replaced before the lookup below, so the new customer's data is what
            // gets copied. With only cambiarDatosClienteAActuales, the current customer's data is
            // reloaded.
            if (modificacion.cambiarCliente) {
                realizadaCualquierModificacion = true;
                ventaAModificar.clienteId = modificacion.nuevoClienteId;
            }

            if (modificacion.cambiarCliente || modificacion.cambiarDatosClienteAActuales) {
                realizadaCualquierModificacion = true;
                // An id missing from datos.terceros aborts the whole batch through this
                // RuntimeException. The getString calls that follow read the row that locate
                // leaves current.
                if (! ResultSetUtils.locate(datos.terceros, "id", ventaAModificar.clienteId)) {
                    throw new RuntimeException("Cliente con ID " + ventaAModificar.clienteId + " no existe");
                }
                ventaAModificar.proveedor = datos.terceros.getString("nombre");
                ventaAModificar.nom_fac = datos.terceros.getString("nom_fac");
                ventaAModificar.nom_sin_apellidos_fac = datos.terceros.getString("nom_sin_apellidos_fac");
                ventaAModificar.apellido1_fac = datos.terceros.getString("apellido1_fac");
                ventaAModificar.apellido2_fac = datos.terceros.getString("apellido2_fac");
                ventaAModificar.cif_fac = datos.terceros.getString("cif");
            }

            if (modificacion.cambiarDatosEmpresaAActuales) {
                realizadaCualquierModificacion = true;
                ventaAModificar.empresa_nif = app.empresa.nif;
                ventaAModificar.empresa_nombre_fact = app.empresa.nombre_fact;
                ventaAModificar.empresa_nombre_sin_apellidos_fact = app.empresa.nombre_sin_apellidos_fact;
                ventaAModificar.empresa_apellido1_fact = app.empresa.apellido1_fact;
                ventaAModificar.empresa_apellido2_fact = app.empresa.apellido2_fact;
            }

            if (modificacion.cambiarSerie) {
                realizadaCualquierModificacion = true;
                // Both the sale's series and _serieNegativaParaRectificacion take the new value.
                // cambiarTipoDocumento differs: it stores the old series in the latter.
                ventaAModificar._serieNegativaParaRectificacion = modificacion.nuevaSerie;
                ventaAModificar.serie = modificacion.nuevaSerie;
            }

            // Each line takes the equivalence surcharge rate of its own tax code from datos.ivas;
            // a line whose code is missing aborts the batch.
            if (modificacion.aplicarRecargoEquivalencia) {
                realizadaCualquierModificacion = true;

                if (! ajustadoPrecioParaQueCoincidaConImporte) {
                    ajustarPrecioParaQueCoincidaConImporte(ventaAModificar);
                    ajustadoPrecioParaQueCoincidaConImporte = true;
                }

                ventaAModificar.usaRecargoEquivalencia = true;
                for (LineaVenta linea : ventaAModificar.lineas) {
                    if (! ResultSetUtils.locate(datos.ivas, "codigo", linea.codigoIva)) {
                        throw new RuntimeException("Codigo IVA " + linea.codigoIva + " no existe");
                    }
                    linea.porcentajeTipoRec = datos.ivas.getDouble("rec");
                }
                ventaAModificar.recalcular(app, true);
            }

            // If a rule sets both surcharge flags, this block runs second and leaves the surcharge
            // off.
            if (modificacion.noAplicarRecargoEquivalencia) {
                realizadaCualquierModificacion = true;

                if (! ajustadoPrecioParaQueCoincidaConImporte) {
                    ajustarPrecioParaQueCoincidaConImporte(ventaAModificar);
                    ajustadoPrecioParaQueCoincidaConImporte = true;
                }

                ventaAModificar.usaRecargoEquivalencia = false;
                for (LineaVenta linea : ventaAModificar.lineas) {
                    linea.porcentajeTipoRec = 0.0;
                }
                ventaAModificar.recalcular(app, true);
            }

            // Shifts fecha_fac by the distance between the two dates. With hasta 10 days after
            // desde the date moves 10 days later, and a hasta before desde moves it back. If
            // asignarFechaOperacion is also set, the fixed date below overrides the shift.
            if (modificacion.desplazarFechaOperacion) {
                realizadaCualquierModificacion = true;
                long delta = modificacion.desplazarFechaOperacionHasta.getTime() -
                        modificacion.desplazarFechaOperacionDesde.getTime();
                ventaAModificar.fecha_fac = new Date(ventaAModificar.fecha_fac.getTime() + delta);
            }
            if (modificacion.asignarFechaOperacion) {
                realizadaCualquierModificacion = true;
                ventaAModificar.fecha_fac = modificacion.asignarFechaOperacionFecha;
            }

            // Replaces every line with a single zero-amount line, then recalculates. The line's
            // tax code comes from ponerTipoIvaEnLinea with a null code, i.e. resolved from the
            // point-of-sale settings.
            if (modificacion.cambiarImporteTotalACero) {
                realizadaCualquierModificacion = true;

                ventaAModificar.lineas.clear();
                {
                    LineaVenta linea = new LineaVenta();
                    ventaAModificar.lineas.add(linea);

                    linea.puntoventa = ventaAModificar.puntoventa;
                    linea.horaComanda = ventaAModificar.fecha_fac;
                    linea.horaLinea = ventaAModificar.fecha_fac;

                    linea.puesto = ventaAModificar.id_puesto;
                    linea.descripcion = "(factura anulada)";
                    linea.cantidad = 1;
                    linea.precioVentaUnidad = 0;
                    linea.importe = 0;
                    ponerTipoIvaEnLinea(app, datos, ventaAModificar, linea, null);
                }
                ventaAModificar.recalcular(app, true);
            }
            // Scales every line proportionally: a total of 200 with nuevoImporteTotal 150 gives
            // escala 0.75, so a line importe of 80 becomes 60. When the current total is zero no
            // scale can be derived, and the lines are only recalculated.
            if (modificacion.cambiarImporteTotal) {
                realizadaCualquierModificacion = true;

                if (! ajustadoPrecioParaQueCoincidaConImporte) {
                    ajustarPrecioParaQueCoincidaConImporte(ventaAModificar);
                    ajustadoPrecioParaQueCoincidaConImporte = true;
                }

                double totalAntes = ventaAModificar.total;
                double totalDespues = modificacion.nuevoImporteTotal;
                if (totalAntes != 0) {
                    double escala = totalDespues / totalAntes;
                    for (LineaVenta linea : ventaAModificar.lineas) {
                        linea.precioVentaUnidad *= escala;
                        linea.precioVentaUnidadManual *= escala;
                        linea.importe *= escala;
                        linea.importeIva *= escala;
                    }
                }
                ventaAModificar.recalcular(app, true);
            }

            // Only full and simplified invoices are accepted targets. A simplified invoice already
            // included in a full one (id_factura above zero, null read as 0) cannot change type. A
            // full invoice needs a customer id above 1. With MAX_IMPORTE_FACTURA active, a total
            // above its value blocks a change to simplified, e.g. a total of 500 against a limit
            // of 400. Each refusal throws ModificacionNoValidaException, which stops the whole
            // batch.
            if (modificacion.cambiarTipoDocumento) {
                if (modificacion.nuevoTipoDocumento != TipoDocumento.F1_FACTURA_COMPLETA && modificacion.nuevoTipoDocumento != TipoDocumento.F2_FACTURA_SIMPLIFICADA) {
                    throw new ModificacionNoValidaException("El tipo de documento " + modificacion.nuevoTipoDocumento + " no es válido para esta operación.");
                }
                if (ventaAModificar.tipo_documento != modificacion.nuevoTipoDocumento) {
                    if (ventaAModificar.tipo_documento == TipoDocumento.F2_FACTURA_SIMPLIFICADA && NullUtils.coalesce(ventaAModificar.id_factura, 0) > 0) {
                        throw new ModificacionNoValidaException("La factura " + ventaAModificar.serie + "/" + ventaAModificar.numero + " no se puede cambiar su tipo de documento porque ya esta incluida en una factura completa sustitutiva.");
                    }
                    if (modificacion.nuevoTipoDocumento == TipoDocumento.F1_FACTURA_COMPLETA && ventaAModificar.clienteId <= 1) {
                        throw new ModificacionNoValidaException("La factura " + ventaAModificar.serie + "/" + ventaAModificar.numero + " no se puede cambiar su tipo de documento a factura completa porque no tiene cliente asignado.");
                    }
                    if (modificacion.nuevoTipoDocumento == TipoDocumento.F2_FACTURA_SIMPLIFICADA && app.params.MAX_IMPORTE_FACTURA.getActivo() && ventaAModificar.total > app.params.MAX_IMPORTE_FACTURA.getValorDouble()) {
                        throw new ModificacionNoValidaException("La factura " + ventaAModificar.serie + "/" + ventaAModificar.numero + " no se puede cambiar su tipo de documento a factura simplificada porque excede el importe máximo configurado");
                    }
                    realizadaCualquierModificacion = true;
                    ventaAModificar.tipo_documento = modificacion.nuevoTipoDocumento;

                    // Picks the point-of-sale row that supplies the new series: the sale's own,
                    // else the application's current one, else the first row.
                    if (! ResultSetUtils.locate(datos.puestos, "id", ventaAModificar.id_puesto) && ! ResultSetUtils.locate(datos.puestos, "id", app.data.puestoNum)) {
                        datos.puestos.first();
                    }

                    // The old series is kept in _serieNegativaParaRectificacion, and the new one
                    // comes from the point-of-sale column for the target type.
                    if (modificacion.nuevoTipoDocumento == TipoDocumento.F1_FACTURA_COMPLETA) {
                        ventaAModificar._serieNegativaParaRectificacion = ventaAModificar.serie;
                        ventaAModificar.serie = datos.puestos.getString("seriefactpv");
                    } else if (modificacion.nuevoTipoDocumento == TipoDocumento.F2_FACTURA_SIMPLIFICADA) {
                        ventaAModificar._serieNegativaParaRectificacion = ventaAModificar.serie;
                        ventaAModificar.serie = datos.puestos.getString("serietkt");
                    }
                }
            }
        }

        return realizadaCualquierModificacion;
    }

    /**
     * Inserts, right after linea, a one-unit line with the same article and tax settings whose
     * amount is derived from ajuste through VentaUtils.calcularImporteParaImporteTotal. The unit
     * price keeps the full value, while importe is rounded to 8 decimals with HALF_UP. If linea is
     * not in the list, indexOf gives -1 and the new line goes first.
     */
    private void aniadirLineaAjuste(Venta ventaAModificar, LineaVenta linea, double ajuste) {
        int indiceLinea = ventaAModificar.lineas.indexOf(linea);
        LineaVenta lineaAjuste = new LineaVenta();
        lineaAjuste.idArticulo = linea.idArticulo;
        lineaAjuste.puntoventa = linea.puntoventa;
        lineaAjuste.puesto = linea.puesto;
        lineaAjuste.horaComanda = linea.horaComanda;
        lineaAjuste.horaLinea = linea.horaLinea;
        lineaAjuste.descripcion = "(ajuste por redondeo)";
        lineaAjuste.cantidad = 1;
        lineaAjuste.codigoIva = linea.codigoIva;
        lineaAjuste.porcentajeTipoIva = linea.porcentajeTipoIva;
        lineaAjuste.porcentajeTipoRec = linea.porcentajeTipoRec;
        lineaAjuste.ivaIncluido = linea.ivaIncluido;
        BigDecimal importeAjuste = VentaUtils.calcularImporteParaImporteTotal(
                ajuste, linea.ivaIncluido, linea.porcentajeTipoIva, linea.porcentajeTipoRec
        );
        lineaAjuste.precioVentaUnidad = importeAjuste.doubleValue();
        importeAjuste = importeAjuste.setScale(8, RoundingMode.HALF_UP);
        lineaAjuste.importe = importeAjuste.doubleValue();
        ventaAModificar.lineas.add(indiceLinea + 1, lineaAjuste);
    }

    /**
     * Sets a line's tax code and rates from datos.ivas and returns true if the code or either rate
     * changed. With a null codigoIva the code is resolved here: the point of sale's ivafichaat
     * column decides whether the sale's zone or the line's article may supply it, and the point of
     * sale's default is the fallback.
     */
    private static boolean ponerTipoIvaEnLinea(TpvApplication app, DatosParaRectificacionMasiva datos, Venta ventaAModificar,
        LineaVenta linea, String codigoIva) throws SQLException {

        if (codigoIva == null) {
            if (!ResultSetUtils.locate(datos.puestos, "id", ventaAModificar.id_puesto) && !ResultSetUtils.locate(datos.puestos, "id", app.data.puestoNum)) {
                datos.puestos.first();
            }
            // A default code that is not in datos.ivas is replaced by the first tax code listed
            // there.
            String codigoIvaPorDefecto = datos.puestos.getString("ivadefecto");
            if (!ResultSetUtils.locate(datos.ivas, "codigo", codigoIvaPorDefecto)) {
                datos.ivas.first();
                codigoIvaPorDefecto = datos.ivas.getString("codigo");
            }
            String codigoIvaZona = null;
            String codigoIvaArt = null;
            // ivafichaat selects exactly one of the two sources: zero checks the sale's zone,
            // non-zero the line's article. Either source is used only if its code exists in
            // datos.ivas.
            if (datos.puestos.getInt("ivafichaat") == 0) {
                Integer idZona = ventaAModificar.id_seccion;
                if (idZona != null && idZona > 0) {
                    if (ResultSetUtils.locate(datos.zonas, "id", idZona)) {
                        String tmp = datos.zonas.getString("tiva");
                        if (tmp != null && tmp.length() > 0 && ResultSetUtils.locate(datos.ivas, "codigo", tmp)) {
                            codigoIvaZona = tmp;
                        }
                    }
                }
            }
            if (datos.puestos.getInt("ivafichaat") != 0) {
                if (linea.idArticulo > 0) {
                    if (ResultSetUtils.locate(datos.articulos, "id", linea.idArticulo)) {
                        String codigoIvaArticulo = datos.articulos.getString("tiva");
                        if (codigoIvaArticulo != null && codigoIvaArticulo.length() > 0 && ResultSetUtils.locate(datos.ivas, "codigo", codigoIvaArticulo)) {
                            codigoIvaArt = codigoIvaArticulo;
                        }
                    }
                }
            }
            // Order of preference is zone code, then article code, then default. Only one of the
            // first two can be set.
            if (codigoIvaZona != null) {
                codigoIva = codigoIvaZona;
            } else if (codigoIvaArt != null) {
                codigoIva = codigoIvaArt;
            } else {
                codigoIva = codigoIvaPorDefecto;
            }
        }

        // Leaves datos.ivas on the chosen code, which the tipo and rec reads below depend on,
        // since each earlier locate on datos.ivas moved its cursor.
        if (! ResultSetUtils.locate(datos.ivas, "codigo", codigoIva)) {
            throw new RuntimeException("IVA no encontrado: " + codigoIva);
        }

        boolean hayCambios = false;
        boolean recalcularPrecioPorCambioImpuesto = false;
        // Captured before any rate changes so that a recomputed line keeps this tax-inclusive
        // total.
        double totalLineaAntes = linea.getImporteIvaYRecEquivIncl();

        if (! Objects.equals(linea.codigoIva, codigoIva)) {
            linea.codigoIva = codigoIva;
            hayCambios = true;
        }

        double porcentajeTipoIva = datos.ivas.getDouble("tipo");
        if (linea.porcentajeTipoIva != porcentajeTipoIva) {
            linea.porcentajeTipoIva = porcentajeTipoIva;
            // When the price includes tax, a new IVA rate leaves importe unchanged; only for
            // prices without tax is the amount recomputed.
            if (!linea.ivaIncluido) {
                recalcularPrecioPorCambioImpuesto = true;
            }
            hayCambios = true;
        }
        double porcentajeTipoRec;
        // The surcharge rate follows the sale's flag, so setting a code on a sale without
        // surcharge also clears the line's rec.
        if (ventaAModificar.usaRecargoEquivalencia) {
            porcentajeTipoRec = datos.ivas.getDouble("rec");
        } else {
            porcentajeTipoRec = 0.0;
        }
        if (linea.porcentajeTipoRec != porcentajeTipoRec) {
            linea.porcentajeTipoRec = porcentajeTipoRec;
            // A surcharge change recomputes the amount whether or not tax is included.
            recalcularPrecioPorCambioImpuesto = true;
            hayCambios = true;
        }
        // Lines whose total was zero before the change keep their amounts. Otherwise importe is
        // derived back from totalLineaAntes with the new rates, and the unit price becomes importe
        // / cantidad, or importe itself when cantidad is zero.
        if (recalcularPrecioPorCambioImpuesto && totalLineaAntes != 0) {
            BigDecimal lineaImporte = VentaUtils.calcularImporteParaImporteTotal(
                    totalLineaAntes, linea.ivaIncluido,
                    linea.porcentajeTipoIva, linea.porcentajeTipoRec);
            linea.importe = lineaImporte.doubleValue();
            if (linea.cantidad != 0) {
                linea.precioVentaUnidad = lineaImporte.divide(BigDecimal.valueOf(linea.cantidad), VentaUtils.MC).doubleValue();
            } else {
                linea.precioVentaUnidad = lineaImporte.doubleValue();
            }
            linea.recalcularImporteIva();
        }

        return hayCambios;
    }
}

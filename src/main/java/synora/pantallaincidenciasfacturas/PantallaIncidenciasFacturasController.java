/*
 * Backs a paged screen that lists rows of the p1011997 and v1011997 tables together with their
 * linked VERI*FACTU records (aeat_registros_facturacion) and TicketBAI records (tbai_xmls), and
 * acts on the rows the user selects. loadLineas builds one UNION ALL query from the WHERE
 * fragments returned by the condiciones* methods. It turns each result row into a line with
 * display text and a colour, then counts the filtered total for the status label. The selection is
 * kept in selectedLineas as selector strings such as "P1_<n_parte>" or "V1_<id>", optionally
 * followed by "_AEAT_<id>" or "_TBAI_<id>", independently of the page shown. The action methods
 * parse those strings back into ids by splitting on "_". Set filtros and pagina before calling
 * loadLineas; getOpcionesMasDisponibles derives which actions apply to the current selection.
 */
package synora.pantallaincidenciasfacturas;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import org.apache.commons.lang3.time.DateUtils;
import org.apache.commons.lang3.time.FastDateFormat;
import org.jetbrains.annotations.NotNull;

import synora.TpvApplication;
import synora.dialogdata.CuentasFiltros;
import synora.schema.tpv.AeatRegistroFacturacionEstado;
import synora.schema.tpv.AeatRegistroFacturacionTipo;
import synora.schema.tpv.Venta;
import synora.taxreporting.aeat.AeatEntorno;
import synora.taxreporting.aeat.AeatIntegration;
import synora.taxreporting.aeat.AeatUtils;
import synora.taxreporting.aeat.threads.AeatEnvioVoluntarioThread;
import synora.taxreporting.ticketbai.TicketBaiIntegration;
import synora.utils.AlertDialogUtils;
import synora.utils.Format;
import synora.venta.VentaService;

import rallera.common.utils.MysqlUtils;
import rallera.common.utils.ResultSetUtils;

import fenmerex.common.annotations.Export;
import fenmerex.common.utils.NullUtils;
import fenmerex.common.utils.ParseUtils;
import fenmerex.common.utils.StringUtils;

/**
 * Holds one page of lines plus a selection that spans every page; the record actions read
 * selectedLineas rather than lineas, so selections made on other pages are included.
 */
@Export
public class PantallaIncidenciasFacturasController {

    /**
     * Used both as the LIMIT and as the OFFSET step in loadLineas, and as the divisor for the page
     * count in getStatusLabelText.
     */
    public static final int ROWS_PER_PAGE = 500;

    TpvApplication app;
    VentaService ventaService;

    /**
     * Lines of the current page only, rebuilt on each loadLineas call in the order given by the
     * query's ORDER BY.
     */
    public final List<PantallaIncidenciasFacturasController_Linea> lineas = new ArrayList<>();

    /**
     * Zero-based page index; loadLineas skips pagina * ROWS_PER_PAGE rows, so page 0 shows rows 1
     * to 500 and page 2 shows rows 1001 to 1500.
     */
    public int pagina;

    /**
     * Read by the condiciones* builders each time a query is built; changing a filter has no
     * effect until the next loadLineas or seleccionarTodasLasPaginas call.
     */
    public CuentasFiltros filtros = new CuentasFiltros();
    /**
     * Sum of p1 and v1 rows matching the filters across all pages, written at the end of
     * loadLineas; it stays 0 until the first load, which makes the status label read "Sin datos".
     */
    int numRegistrosDespuesDeFiltro = 0;
    /**
     * Selectors of every selected row, including rows not on the current page; insertion order is
     * kept and decides the order in which the emitir* methods process records.
     */
    public final Set<String> selectedLineas = new LinkedHashSet<>();
    /**
     * Cached VERI*FACTU counters, refreshed by fetchTaxReportingStatsLabelText only when null or
     * when a record event has fired since lastAeatEvent.
     */
    AeatUtils.FetchStatsResult aeatStats;
    /**
     * Later of the two AEAT events' last-fire times, in the events' nanosecond clock, as of the
     * last stats fetch.
     */
    long lastAeatEvent;

    /**
     * Nothing is loaded here: lineas stays empty and the counters stay at zero until loadLineas
     * runs.
     */
    public PantallaIncidenciasFacturasController(TpvApplication app) {
        this.app = app;
        ventaService = new VentaService(app);
    }

    /**
     * Clears the per-line flags on the current page and the whole selector set, so selections on
     * other pages are dropped as well.
     */
    public void limpiarSeleccion() {
        for (PantallaIncidenciasFacturasController_Linea linea : lineas)
            linea.selected = false;
        selectedLineas.clear();
    }

    /**
     * Keeps the line's flag and selectedLineas in step; the set is what the actions read, and the
     * flag mirrors it for the visible page. Adding a selector already present or removing an
     * absent one leaves the set unchanged.
     */
    public void seleccionarLinea(PantallaIncidenciasFacturasController_Linea linea, boolean selected) {
        linea.selected = selected;
        if (selected)
            selectedLineas.add(linea.selector());
        else
            selectedLineas.remove(linea.selector());
    }

    /**
     * Selects every row that matches the current filters on all pages by rerunning the p1 and v1
     * filters without LIMIT and building one selector per result row. Any previous selection is
     * discarded first.
     */
    public void seleccionarTodasLasPaginas() throws SQLException {
        Connection con = app.mysql();

        selectedLineas.clear();

        String sql = "";
        sql += "SELECT\n";
        sql += "p1.n_parte, aeat.id AS aeat_id, tbai.id AS tbai_id\n";
        sql += "FROM p1011997 AS p1\n";
        // Only AEAT records with subsanado = 0 are joined here, so a p1 row yields one selector
        // per non-subsanado record, or a bare selector when it has none.
        sql += "LEFT JOIN aeat_registros_facturacion AS aeat FORCE INDEX (n_parte) ON (aeat.n_parte = p1.n_parte AND subsanado = 0)\n";
        sql += "LEFT JOIN tbai_xmls AS tbai FORCE INDEX (n_parte) ON (tbai.n_parte = p1.n_parte)\n";
        sql += "WHERE (" + condicionesSqlP1() + ")\n";
        sql += "AND (" + condicionesAeat() + ")\n";
        sql += "AND (" + condicionesTbai() + ")\n";
        // Same four filter fragments as loadLineas, so the selection matches the rows the list
        // would show across all of its pages.
        sql += "AND (" + condicionesSinAeatNiTbai() + ")\n";

        ResultSet rs = con.createStatement().executeQuery(sql);
        while (rs.next()) {
            String mas = "";
            // getInt returns 0 for SQL NULL, so 0 means no joined record, and an AEAT id wins over
            // a TBAI id. Example: n_parte 15 with aeat_id 7 gives "P1_15_AEAT_7"; with only
            // tbai_id 3 it gives "P1_15_TBAI_3"; with neither it gives "P1_15".
            if (rs.getInt("aeat_id") != 0) {
                mas = "_AEAT_" + rs.getInt("aeat_id");
            } else if (rs.getInt("tbai_id") != 0) {
                mas = "_TBAI_" + rs.getInt("tbai_id");
            }
            selectedLineas.add("P1_" + rs.getInt("n_parte") + mas);
        }
        rs.close();

        sql = "";
        sql += "SELECT\n";
        sql += "v1.id, aeat.id AS aeat_id, tbai.id AS tbai_id\n";
        sql += "FROM v1011997 AS v1\n";
        // Together with the IS NULL test below, this excludes v1 rows that some p1 row of
        // tipo_documento 'F1' points at through id_factura, the same exclusion loadLineas applies.
        sql += "LEFT JOIN p1011997 AS p1_f1 ON (p1_f1.id_factura = v1.id AND p1_f1.tipo_documento = 'F1')\n";
        sql += "LEFT JOIN aeat_registros_facturacion AS aeat FORCE INDEX (n_parte) ON (aeat.id_factura = v1.id AND subsanado = 0)\n";
        sql += "LEFT JOIN tbai_xmls AS tbai FORCE INDEX (n_parte) ON (tbai.id_factura = v1.id)\n";
        sql += "WHERE p1_f1.n_parte IS NULL\n";
        sql += "AND (" + condicionesSqlV1() + ")\n";
        sql += "AND (" + condicionesAeat() + ")\n";
        sql += "AND (" + condicionesTbai() + ")\n";
        sql += "AND (" + condicionesSinAeatNiTbai() + ")\n";

        rs = con.createStatement().executeQuery(sql);
        while (rs.next()) {
            String mas = "";
            if (rs.getInt("aeat_id") != 0) {
                mas = "_AEAT_" + rs.getInt("aeat_id");
            } else if (rs.getInt("tbai_id") != 0) {
                mas = "_TBAI_" + rs.getInt("tbai_id");
            }
            selectedLineas.add("V1_" + rs.getInt("id") + mas);
        }
        rs.close();

        // Flags the lines already on the page; seleccionarLinea also adds each line's own
        // selector, which matters when the page lists a record that the subsanado = 0 join above
        // skipped.
        for (PantallaIncidenciasFacturasController_Linea linea : lineas) {
            seleccionarLinea(linea, true);
        }
    }

    /**
     * Runs one UNION ALL query over p1 and v1 rows with their AEAT and TBAI columns, loads the
     * current page into lineas, then runs a separate count of all matching rows. The joins are
     * LEFT JOINs without a subsanado condition, so a document with several AEAT or TBAI records
     * appears once per record.
     */
    public void loadLineas() throws SQLException {
        Connection con = app.mysql();

        // Values of p1.tipo reported as anulado_o_anulacion_por_diferencias; v1 rows always get 0
        // for that column.
        String tiposAnuladoOAnulacionPorDiferencias = "1,2,6";
        String sql = "";
        String sqlP1 = "";
        String sqlV1 = "";

        sqlP1 += "SELECT\n";
        sqlP1 += "'P1' AS fuente, p1.n_parte AS id, p1.serie AS serie, p1.numero AS numero,\n";
        sqlP1 += "p1.fecha_fin AS fecha_expedicion, p1.total AS total,\n";
        sqlP1 += "p1.tipo IN (" + tiposAnuladoOAnulacionPorDiferencias + ") AS anulado_o_anulacion_por_diferencias,\n";
        sqlP1 += columnasAeat();
        // columnasAeat ends with a comma because the TBAI columns follow it. Here trim drops the
        // final newline of columnasTbai and the regex swaps its trailing comma for a newline, so
        // the select list ends cleanly before FROM: "...AS tbai_territorio,\n" becomes "...AS
        // tbai_territorio\n".
        sqlP1 += columnasTbai().trim().replaceFirst(",\\z", "\n");
        sqlP1 += "FROM p1011997 p1 FORCE INDEX (fecha_fin)\n";
        sqlP1 += "LEFT JOIN aeat_registros_facturacion AS aeat FORCE INDEX (n_parte) ON (aeat.n_parte = p1.n_parte)\n";
        sqlP1 += "LEFT JOIN tbai_xmls AS tbai FORCE INDEX (n_parte) ON (tbai.n_parte = p1.n_parte)\n";
        sqlP1 += "WHERE (" + condicionesSqlP1() + ")\n";
        sqlP1 += "AND (" + condicionesAeat() + ")\n";
        sqlP1 += "AND (" + condicionesTbai() + ")\n";
        sqlP1 += "AND (" + condicionesSinAeatNiTbai() + ")\n";

        sqlV1 += "SELECT\n";
        sqlV1 += "'V1' AS fuente, v1.id AS id, v1.serie AS serie, v1.n_factura AS numero,\n";
        sqlV1 += "v1.fecha_fin AS fecha_expedicion, v1.total AS total,\n";
        // Constant column so both halves of the UNION ALL keep the same column list and order.
        sqlV1 += "0 AS anulado_o_anulacion_por_diferencias,\n";
        sqlV1 += columnasAeat();
        sqlV1 += columnasTbai().trim().replaceFirst(",\\z", "\n");
        sqlV1 += "FROM v1011997 v1 FORCE INDEX (fecha_fin)\n";
        // Excludes v1 rows that a p1 row of tipo_documento 'F1' points at through id_factura; the
        // WHERE below keeps only v1 rows without such a p1 row.
        sqlV1 += "LEFT JOIN p1011997 AS p1_f1 ON (p1_f1.id_factura = v1.id AND p1_f1.tipo_documento = 'F1')\n";
        sqlV1 += "LEFT JOIN aeat_registros_facturacion AS aeat FORCE INDEX (id_factura) ON (aeat.id_factura = v1.id)\n";
        sqlV1 += "LEFT JOIN tbai_xmls AS tbai FORCE INDEX (id_factura) ON (tbai.id_factura = v1.id)\n";
        sqlV1 += "WHERE p1_f1.n_parte IS NULL\n";
        sqlV1 += "AND (" + condicionesSqlV1() + ")\n";
        sqlV1 += "AND (" + condicionesAeat() + ")\n";
        sqlV1 += "AND (" + condicionesTbai() + ")\n";
        sqlV1 += "AND (" + condicionesSinAeatNiTbai() + ")\n";

        // Each half is wrapped in parentheses so that the ORDER BY, LIMIT and OFFSET below apply
        // to the combined result rather than to the v1 half alone.
        sql += "(\n";
        sql += sqlP1;
        sql += ")\n";
        sql += "UNION ALL\n";
        sql += "(\n";
        sql += sqlV1;
        sql += ")\n";
        // Within the same expedition time, rows with higher AEAT and then TBAI record ids come
        // first.
        sql += "ORDER BY fecha_expedicion DESC, aeat_id DESC, tbai_id DESC\n";
        sql += "LIMIT " + ROWS_PER_PAGE + "\n";
        // Example: pagina 3 gives OFFSET 1500, showing combined rows 1501 to 2000.
        sql += "OFFSET " + (pagina * ROWS_PER_PAGE) + "\n";

        ResultSet rs;
        rs = con.createStatement().executeQuery(sql);

        // Cleared only after the page query has returned, so a failing query leaves the previous
        // lines untouched.
        lineas.clear();
        while (rs.next()) {
            PantallaIncidenciasFacturasController_Linea linea = new PantallaIncidenciasFacturasController_Linea();

            linea.fuente = rs.getString("fuente");
            linea.id = rs.getInt("id");
            linea.selected = selectedLineas.contains(linea.selector());
            linea.serieYNumero = rs.getString("serie") + "/" + rs.getInt("numero");
            // fechaRegistro starts as the document date; rellenarDatosLineaAeat replaces it with
            // the AEAT record's creation date when one is joined.
            linea.fechaRegistro = Format.fechaHora(ResultSetUtils.getTimestamp(rs, "fecha_expedicion"));
            linea.fechaExpedicion = Format.fechaHora(ResultSetUtils.getTimestamp(rs, "fecha_expedicion"));
            linea.total = Format.importe(rs.getDouble("total"));
            linea.anuladoOAnulacionPorDiferencia = rs.getBoolean("anulado_o_anulacion_por_diferencias");

            // TBAI runs after AEAT, so on a row with both records the TBAI values for
            // tipoTaxReporting, taxReportingId, exportado, anulado, rectificadoPorSustitucion,
            // subido and color overwrite the AEAT ones.
            rellenarDatosLineaAeat(linea, rs);
            rellenarDatosLineaTbai(linea, rs);

            // Overrides the colour derived from the upload state. Anulado wins first, then
            // subsanado or rectificado, and then a document of the tipos above whose record is
            // unknown, unsent or accepted. Example: an accepted, non-annulled AEAT record on a p1
            // row of tipo 2 ends up SUBSANADO_O_RECTIFICADO.
            if (linea.anulado) {
                linea.color = PantallaIncidenciasFacturasController_ColorLinea.ANULADO;
            } else if (linea.subsanado || linea.rectificadoPorSustitucion) {
                linea.color = PantallaIncidenciasFacturasController_ColorLinea.SUBSANADO_O_RECTIFICADO;
            } else if (linea.anuladoOAnulacionPorDiferencia && (
                    linea.color == PantallaIncidenciasFacturasController_ColorLinea.DESCONOCIDO
                            || linea.color == PantallaIncidenciasFacturasController_ColorLinea.SIN_SUBIR
                            || linea.color == PantallaIncidenciasFacturasController_ColorLinea.ACEPTADO
                            || linea.color == PantallaIncidenciasFacturasController_ColorLinea.ACEPTADO_CON_ERRORES_ADMISIBLE)) {
                linea.color = PantallaIncidenciasFacturasController_ColorLinea.SUBSANADO_O_RECTIFICADO;
            }

            // A line with no record at all, while either system is active, gets this colour,
            // overriding everything set above.
            if (linea.tipoTaxReporting == null && (app.params.ANTIFRAUDE_VERIFACTU_ACTIVO.getActivo() || app.params.TICKETBAI_ACTIVO.getActivo())) {
                linea.color = PantallaIncidenciasFacturasController_ColorLinea.REGION_O_ENTORNO_DISTINTO;
            }

            linea.selected = selectedLineas.contains(linea.selector());
            lineas.add(linea);
        }

        // Counts each half separately; their sum equals the UNION ALL row count because UNION ALL
        // keeps duplicate rows.
        String sqlCount = "";
        sqlCount += "SELECT COUNT(*) FROM (" + sqlP1 + ") d; ";
        sqlCount += "SELECT COUNT(*) FROM (" + sqlV1 + ") d;";
        // The fecha_fin index hint is dropped from both halves for the count, which has no ORDER
        // BY.
        sqlCount = sqlCount.replace("FORCE INDEX (fecha_fin)", "");
        Statement stmt = con.createStatement();
        // Both SELECTs are sent in one execute call, which needs the MySQL connection to accept
        // several statements per call; the first result is read, then getMoreResults moves to the
        // second.
        stmt.execute(sqlCount);
        // Local total that shadows the field, so the field changes only after both counts have
        // been read.
        int numRegistrosDespuesDeFiltro = 0;
        {
            rs = stmt.getResultSet();
            rs.first();
            numRegistrosDespuesDeFiltro += rs.getInt(1);

            stmt.getMoreResults();
            rs = stmt.getResultSet();
            rs.first();
            numRegistrosDespuesDeFiltro += rs.getInt(1);
        }
        this.numRegistrosDespuesDeFiltro = numRegistrosDespuesDeFiltro;
    }

    /**
     * Fills AEAT fields only when the row has a joined AEAT record (aeat_id not 0); otherwise the
     * line keeps the values set in loadLineas. The colour comes from aeat_estado and is then
     * forced to REGION_O_ENTORNO_DISTINTO when VERI*FACTU is off or the record's entorno differs
     * from the current one.
     */
    private void rellenarDatosLineaAeat(PantallaIncidenciasFacturasController_Linea linea, ResultSet rs) throws SQLException {
        int aeatId = rs.getInt("aeat_id");
        if (aeatId != 0) {
            linea.tipoTaxReporting = "AEAT";
            linea.taxReportingId = aeatId;

            // Marks anulación records in the number column, for example "A/12 (ANUL.)".
            if (rs.getString("aeat_tipo").equals(AeatRegistroFacturacionTipo.ANULACION.id)) {
                linea.serieYNumero += " (ANUL.)";
            }

            // Registro (AEAT)
            linea.fechaRegistro = Format.fechaHora(ResultSetUtils.getTimestamp(rs, "aeat_fecha_creacion"));
            linea.anulado = rs.getBoolean("aeat_anulado");
            linea.subsanado = rs.getBoolean("aeat_subsanado");
            linea.rectificadoPorSustitucion = rs.getBoolean("aeat_rectificado_por_sustitucion");
            int numeroSubsanacion = rs.getInt("aeat_numero_subsanacion");
            // Appends the subsanación number when the record is subsanado or the number exceeds 1.
            // A current record with numero_subsanacion 2 shows "A/12 (2)"; one with 1 that is not
            // subsanado shows no suffix.
            if (linea.subsanado || numeroSubsanacion > 1) {
                linea.serieYNumero += " (" + numeroSubsanacion + ")";
            }

            // Any non-zero exportado counts as exported; the export date is appended only when it
            // is present.
            if (rs.getInt("aeat_exportado") != 0) {
                linea.exportado = "SI";
                if (ResultSetUtils.getTimestamp(rs, "aeat_fecha_exportacion") != null)
                    linea.exportado += " (" + Format.fechaHora(ResultSetUtils.getTimestamp(rs, "aeat_fecha_exportacion")) + ")";
            } else {
                linea.exportado = "NO";
            }

            // Estado
            String estado = NullUtils.coalesce(rs.getString("aeat_estado"), "");

            // Starting value kept for any estado that no branch below matches, including a null
            // estado coalesced to the empty string.
            linea.color = PantallaIncidenciasFacturasController_ColorLinea.DESCONOCIDO;
            if (estado.equals(AeatRegistroFacturacionEstado.SIN_SUBIR.id)) {
                linea.subido = "SIN SUBIR";
                linea.color = PantallaIncidenciasFacturasController_ColorLinea.SIN_SUBIR;
            } else if (estado.equals(AeatRegistroFacturacionEstado.SUBIDA_INTERRUMPIDA_ESTADO_DESCONOCIDO.id)) {
                linea.subido = "REINTENTANDO";
                // The interrupted, unknown-state estado is shown as retrying, with the same colour
                // as a retryable error; reintentarSubida and comprobarEnvioDuplicadoAeat move
                // records into this estado.
                linea.color = PantallaIncidenciasFacturasController_ColorLinea.ERROR_REINTENTABLE;
            } else if (estado.equals(AeatRegistroFacturacionEstado.ERROR_REINTENTABLE.id)) {
                linea.subido = "ERROR, REINTENTANDO";
                linea.color = PantallaIncidenciasFacturasController_ColorLinea.ERROR_REINTENTABLE;
            } else if (estado.equals(AeatRegistroFacturacionEstado.ACEPTADO.id)) {
                linea.subido = "ACEPTADO";
                linea.color = PantallaIncidenciasFacturasController_ColorLinea.ACEPTADO;
            } else if (estado.equals(AeatRegistroFacturacionEstado.ACEPTADO_CON_ERRORES.id)) {
                linea.subido = "ACEPTADO CON ERRORES";
                // Accepted-with-errors records split on aeat_error_admisible; only admissible ones
                // get their own colour, which loadLineas may still replace when the document is
                // annulled or annulled by differences.
                if (rs.getBoolean("aeat_error_admisible")) {
                    linea.color = PantallaIncidenciasFacturasController_ColorLinea.ACEPTADO_CON_ERRORES_ADMISIBLE;
                    linea.subido = "ACEPTADO (CON ERRORES ADMISIBLES)";
                } else {
                    linea.color = PantallaIncidenciasFacturasController_ColorLinea.ACEPTADO_CON_ERRORES;
                }
            } else if (estado.equals(AeatRegistroFacturacionEstado.RECHAZADO.id)) {
                linea.subido = "RECHAZADO";
                linea.color = PantallaIncidenciasFacturasController_ColorLinea.RECHAZADO;
            } else {
                linea.subido = "DESCONOCIDO";
            }

            {
                // Registros con VERI*FACTU inactivo o de un entorno distinto al actual se marcan aparte
                boolean territorioDistinto = false;
                // A record whose entorno id differs from AeatUtils.entornoActual(app) is marked,
                // and so is every record while VERI*FACTU is off; either case overrides the estado
                // colour.
                if (!app.params.ANTIFRAUDE_VERIFACTU_ACTIVO.getActivo() || !Objects.equals(rs.getString("aeat_entorno"), AeatUtils.entornoActual(app).id)) {
                    territorioDistinto = true;
                }
                if (territorioDistinto) {
                    linea.color = PantallaIncidenciasFacturasController_ColorLinea.REGION_O_ENTORNO_DISTINTO;
                }
            }

            // The send date is appended after the estado text in Format.fechaHora form, and only
            // when it is present.
            if (ResultSetUtils.getTimestamp(rs, "aeat_fecha_envio") != null)
                linea.subido += " (" + Format.fechaHora(ResultSetUtils.getTimestamp(rs, "aeat_fecha_envio")) + ")";
        }
    }

    /**
     * Fills TBAI fields when tbai_id is non-zero, deriving the upload state from five flag columns
     * instead of a single estado. Unlike the AEAT case, fechaRegistro is not replaced and the
     * number gets no suffix.
     */
    private void rellenarDatosLineaTbai(PantallaIncidenciasFacturasController_Linea linea, ResultSet rs) throws SQLException {
        int tbaiId = rs.getInt("tbai_id");
        if (tbaiId != 0) {
            linea.tipoTaxReporting = "TBAI";
            linea.taxReportingId = tbaiId;

            // Exportado?
            if (rs.getInt("tbai_exportado") != 0) {
                linea.exportado = "SI";
                if (ResultSetUtils.getTimestamp(rs, "tbai_fecha_exportacion") != null)
                    linea.exportado += " (" + Format.fechaHora(ResultSetUtils.getTimestamp(rs, "tbai_fecha_exportacion")) + ")";
            } else {
                linea.exportado = "NO";
            }

            // Registro (TBAI)
            linea.anulado = rs.getBoolean("tbai_anulado");
            linea.rectificadoPorSustitucion = rs.getBoolean("tbai_rectificado_por_sustitucion");

            // Estado
            boolean subido = rs.getInt("tbai_subido") != 0;
            boolean errorAlSubir = rs.getInt("tbai_error_al_subir") != 0;
            boolean avisoAlSubir = rs.getInt("tbai_aviso_al_subir") != 0;
            boolean subidoPorViaAlternativa = rs.getInt("tbai_subido_por_via_alternativa") != 0;
            boolean reintentarSubida = rs.getInt("tbai_reintentar_subida") != 0;

            boolean territorioDistinto = false;

            linea.color = PantallaIncidenciasFacturasController_ColorLinea.DESCONOCIDO;
            // Branch order matters because the flags overlap. subido 0, error_al_subir 1,
            // reintentar_subida 1 gives ERROR_REINTENTABLE, and the same with reintentar_subida 0
            // gives RECHAZADO. subido 1 with an aviso gives ACEPTADO_CON_ERRORES whatever the
            // alternative-route flag says. subido 0, no error and subido_por_via_alternativa 1
            // falls through to SUBIDO_POR_VIA_ALTERNATIVA.
            if (!subido && !errorAlSubir && !subidoPorViaAlternativa) {
                linea.subido = "SIN SUBIR";
                linea.color = PantallaIncidenciasFacturasController_ColorLinea.SIN_SUBIR;
            } else if (!subido && errorAlSubir && reintentarSubida) {
                linea.subido = "ERROR, REINTENTANDO";
                linea.color = PantallaIncidenciasFacturasController_ColorLinea.ERROR_REINTENTABLE;
            } else if (subido && !avisoAlSubir) {
                linea.subido = "ACEPTADO";
                linea.color = PantallaIncidenciasFacturasController_ColorLinea.ACEPTADO;
            } else if (subido && avisoAlSubir) {
                linea.subido = "ACEPTADO CON ERRORES";
                linea.color = PantallaIncidenciasFacturasController_ColorLinea.ACEPTADO_CON_ERRORES;
            } else if (!subido && errorAlSubir && !reintentarSubida) {
                linea.subido = "RECHAZADO";
                linea.color = PantallaIncidenciasFacturasController_ColorLinea.RECHAZADO;
            } else if (subidoPorViaAlternativa) {
                linea.subido = "SUBIDO POR VIA ALTERNATIVA";
                linea.color = PantallaIncidenciasFacturasController_ColorLinea.SUBIDO_POR_VIA_ALTERNATIVA;
            } else {
                linea.subido = "DESCONOCIDO";
            }

            {
                // With TicketBAI off, every TBAI record gets the region/entorno colour regardless
                // of its flags.
                if (!app.params.TICKETBAI_ACTIVO.getActivo() || territorioDistinto) {
                    linea.color = PantallaIncidenciasFacturasController_ColorLinea.REGION_O_ENTORNO_DISTINTO;
                }
            }

            // The upload date is appended only when present.
            if (ResultSetUtils.getTimestamp(rs, "tbai_fecha_subida") != null)
                linea.subido += " (" + Format.fechaHora(ResultSetUtils.getTimestamp(rs, "tbai_fecha_subida")) + ")";
        }
    }

    /**
     * Select-list fragment for tbai_xmls. Every column gets a tbai_ prefix so it cannot clash with
     * AEAT or document columns in the same row, and each entry ends with a comma that loadLineas
     * strips from the last one.
     */
    @NotNull
    private String columnasTbai() {
        String columnasTbai = "";
        columnasTbai += "tbai.id AS tbai_id,\n";
        columnasTbai += "tbai.subido AS tbai_subido,\n";
        columnasTbai += "tbai.error_al_subir AS tbai_error_al_subir,\n";
        columnasTbai += "tbai.aviso_al_subir AS tbai_aviso_al_subir,\n";
        columnasTbai += "tbai.reintentar_subida AS tbai_reintentar_subida,\n";
        columnasTbai += "tbai.fecha_subida AS tbai_fecha_subida,\n";
        columnasTbai += "tbai.fecha_error_al_subir AS tbai_fecha_error_al_subir,\n";
        columnasTbai += "tbai.subido_por_via_alternativa AS tbai_subido_por_via_alternativa,\n";
        columnasTbai += "tbai.error_al_subir_por_via_alternativa AS tbai_error_al_subir_por_via_alternativa,\n";
        columnasTbai += "tbai.aviso_al_subir_por_via_alternativa AS tbai_aviso_al_subir_por_via_alternativa,\n";
        columnasTbai += "tbai.fecha_subida_por_via_alternativa AS tbai_fecha_subida_por_via_alternativa,\n";
        columnasTbai += "tbai.fecha_error_al_subir_por_via_alternativa AS tbai_fecha_error_al_subir_por_via_alternativa,\n";
        columnasTbai += "tbai.exportado AS tbai_exportado,\n";
        columnasTbai += "tbai.fecha_exportacion AS tbai_fecha_exportacion,\n";
        columnasTbai += "tbai.rectificado_por_sustitucion AS tbai_rectificado_por_sustitucion,\n";
        columnasTbai += "tbai.anulado AS tbai_anulado,\n";
        columnasTbai += "tbai.fecha_anulacion AS tbai_fecha_anulacion,\n";
        columnasTbai += "tbai.subida_anulacion AS tbai_subida_anulacion,\n";
        columnasTbai += "tbai.error_al_subir_anulacion AS tbai_error_al_subir_anulacion,\n";
        columnasTbai += "tbai.aviso_al_subir_anulacion AS tbai_aviso_al_subir_anulacion,\n";
        columnasTbai += "tbai.fecha_subida_anulacion AS tbai_fecha_subida_anulacion,\n";
        columnasTbai += "tbai.territorio AS tbai_territorio,\n";
        return columnasTbai;
    }

    /**
     * AEAT select-list fragment with aeat_ aliases; its final trailing comma is needed because
     * loadLineas always appends the TBAI columns after it.
     */
    @NotNull
    private String columnasAeat() {
        String columnasAeat = "";
        columnasAeat += "aeat.id AS aeat_id,\n";
        columnasAeat += "aeat.tipo AS aeat_tipo,\n";
        columnasAeat += "aeat.entorno AS aeat_entorno,\n";
        columnasAeat += "aeat.fecha_creacion AS aeat_fecha_creacion,\n";
        columnasAeat += "aeat.anulado AS aeat_anulado,\n";
        columnasAeat += "aeat.subsanado AS aeat_subsanado,\n";
        columnasAeat += "aeat.rectificado_por_sustitucion AS aeat_rectificado_por_sustitucion,\n";
        columnasAeat += "aeat.numero_subsanacion AS aeat_numero_subsanacion,\n";
        columnasAeat += "aeat.estado AS aeat_estado,\n";
        columnasAeat += "aeat.error_admisible AS aeat_error_admisible,\n";
        columnasAeat += "aeat.fecha_envio AS aeat_fecha_envio,\n";
        columnasAeat += "aeat.exportado AS aeat_exportado,\n";
        columnasAeat += "aeat.fecha_exportacion AS aeat_fecha_exportacion,\n";
        return columnasAeat;
    }

    /**
     * WHERE fragment for the p1 half. It starts with "1=1" so each optional filter can be appended
     * as " AND ..."; filters left blank or null add nothing.
     */
    @NotNull
    private String condicionesSqlP1() {
        String sql = "";

        sql += "1=1\n";

        // Only p1 rows with enlazado = 'S' are ever listed or selected by this screen.
        sql += "AND p1.enlazado = 'S'\n";

        if (!StringUtils.isBlank(filtros.serie)) {
            sql += " AND p1.serie = " + MysqlUtils.quoteString(filtros.serie) + "\n";
        }

        // Registros por numero
        if (!StringUtils.isBlank(filtros.numerosSeparadosPorComa)) {
            // The list is inlined without quoting, so it is validated first; a value such as "3,a"
            // stops the query build with IllegalStateException.
            if (!StringUtils.isCommaSeparatedIntList(filtros.numerosSeparadosPorComa))
                throw new IllegalStateException("filtros.numerosSeparadosPorComa no valido");
            sql += " AND p1.numero IN (" + filtros.numerosSeparadosPorComa + ")\n";
        }
        if (!StringUtils.isBlank(filtros.numerosEntreMin)) {
            sql += " AND p1.numero >= " + ParseUtils.tryParseInt(filtros.numerosEntreMin) + "\n";
        }
        if (!StringUtils.isBlank(filtros.numerosEntreMax)) {
            sql += " AND p1.numero <= " + ParseUtils.tryParseInt(filtros.numerosEntreMax) + "\n";
        }

        // Registros por importe
        if (!StringUtils.isBlank(filtros.importeExacto)) {
            // An exact amount matches with a one-cent tolerance: a filter of 12.5 matches totals
            // from 12.4901 to 12.5099.
            sql += " AND ABS(p1.total - " + ParseUtils.tryParseDouble(filtros.importeExacto) + ") < 0.01\n";
        }
        if (!StringUtils.isBlank(filtros.importesEntreMin)) {
            sql += " AND p1.total >= " + ParseUtils.tryParseDouble(filtros.importesEntreMin) + "\n";
        }
        if (!StringUtils.isBlank(filtros.importesEntreMax)) {
            sql += " AND p1.total <= " + ParseUtils.tryParseDouble(filtros.importesEntreMax) + "\n";
        }

        // Registros por cuenta
        if (!StringUtils.isBlank(filtros.nombreCuenta)) {
            sql += " AND p1.observaci2 LIKE " + MysqlUtils.quoteString("%" + filtros.nombreCuenta + "%") + "\n";
        }

        // Registros por fechas
        if (filtros.fechaDesde != null) {
            // fechaDesde counts from midnight of that day, inclusive.
            sql += " AND p1.fecha_fin >= " + MysqlUtils.quoteDateTime2(filtros.fechaDesde, "00:00:00") + "\n";
        }
        if (filtros.fechaHasta != null) {
            // The upper bound is midnight of the following day with a strict "<", so the whole
            // fechaHasta day is included: a fechaHasta of day D keeps fecha_fin < D+1 00:00:00.
            sql += " AND p1.fecha_fin < " + MysqlUtils.quoteDateTime2(DateUtils.addDays(filtros.fechaHasta, 1), "00:00:00") + "\n";
        }

        return sql;
    }

    /**
     * WHERE fragment for the v1 half; it mirrors condicionesSqlP1 using v1's column names
     * (n_factura instead of numero).
     */
    @NotNull
    private String condicionesSqlV1() {
        String sql = "";

        // With mostrarFacturasF3 off, the fragment is the always-false "1=0", so the v1 half of
        // every query returns no rows and only p1 rows are listed or selected.
        if (!filtros.mostrarFacturasF3) {
            sql += "1=0\n";
            return sql;
        }

        sql += "1=1\n";

        // Unlike the p1 half, v1 rows are restricted to the puntoventa in app.data.puntoventaId.
        sql += " AND v1.puntoventa = " + app.data.puntoventaId + "\n";

        if (!StringUtils.isBlank(filtros.serie)) {
            sql += " AND v1.serie = " + MysqlUtils.quoteString(filtros.serie) + "\n";
        }

        // Registros por numero
        if (!StringUtils.isBlank(filtros.numerosSeparadosPorComa)) {
            if (!StringUtils.isCommaSeparatedIntList(filtros.numerosSeparadosPorComa))
                throw new IllegalStateException("filtros.numerosSeparadosPorComa no valido");
            sql += " AND v1.n_factura IN (" + filtros.numerosSeparadosPorComa + ")\n";
        }
        if (!StringUtils.isBlank(filtros.numerosEntreMin)) {
            sql += " AND v1.n_factura >= " + ParseUtils.tryParseInt(filtros.numerosEntreMin) + "\n";
        }
        if (!StringUtils.isBlank(filtros.numerosEntreMax)) {
            sql += " AND v1.n_factura <= " + ParseUtils.tryParseInt(filtros.numerosEntreMax) + "\n";
        }

        // Registros por importe
        if (!StringUtils.isBlank(filtros.importeExacto)) {
            sql += " AND ABS(v1.total - " + ParseUtils.tryParseDouble(filtros.importeExacto) + ") < 0.01\n";
        }
        if (!StringUtils.isBlank(filtros.importesEntreMin)) {
            sql += " AND v1.total >= " + ParseUtils.tryParseDouble(filtros.importesEntreMin) + "\n";
        }
        if (!StringUtils.isBlank(filtros.importesEntreMax)) {
            sql += " AND v1.total <= " + ParseUtils.tryParseDouble(filtros.importesEntreMax) + "\n";
        }

        // Registros por cuenta
        if (!StringUtils.isBlank(filtros.nombreCuenta)) {
            sql += " AND v1.observaci2 LIKE " + MysqlUtils.quoteString("%" + filtros.nombreCuenta + "%") + "\n";
        }

        // Registros por fechas
        if (filtros.fechaDesde != null) {
            sql += " AND v1.fecha_fin >= " + MysqlUtils.quoteDateTime2(filtros.fechaDesde, "00:00:00") + "\n";
        }
        if (filtros.fechaHasta != null) {
            sql += " AND v1.fecha_fin < " + MysqlUtils.quoteDateTime2(DateUtils.addDays(filtros.fechaHasta, 1), "00:00:00") + "\n";
        }

        return sql;
    }

    /**
     * Filters on the joined AEAT record. The outer "aeat.id IS NULL OR" lets rows without an AEAT
     * record pass untouched, so these options only narrow rows that have one.
     */
    private String condicionesAeat() {
        String sql = "";

        sql += "(aeat.id IS NULL OR (\n";
        sql += "1=1\n";
        {
            // Unless non-current records are requested, subsanado, annulled and substituted
            // records are hidden.
            if (!filtros.mostrarRegistrosNoVigentes)
                sql += "AND aeat.subsanado = 0 AND aeat.anulado = 0 AND aeat.rectificado_por_sustitucion = 0\n";
            if (filtros.mostrarSoloConErrores)
                sql += "AND aeat.estado IN ('R', 'E', 'F', 'U') \n";
            // Keeps records whose entorno differs from app.aeatIntegration.entornoActual(); this
            // filter is not applied while VERI*FACTU is off.
            if (filtros.mostrarSoloTerritorioDistinto && app.params.ANTIFRAUDE_VERIFACTU_ACTIVO.getActivo()) {
                AeatEntorno entorno = app.aeatIntegration.entornoActual();
                sql += "AND aeat.entorno <> " + MysqlUtils.quoteString(entorno.id) + "\n";
            }
        }
        sql += "))\n";

        return sql;
    }

    /**
     * Same pattern as condicionesAeat, applied to tbai_xmls; rows without a TBAI record always
     * pass.
     */
    private String condicionesTbai() {
        String sql = "";

        sql += "(tbai.id IS NULL OR (\n";
        sql += "1=1\n";
        {
            if (!filtros.mostrarRegistrosNoVigentes)
                sql += "AND tbai.anulado = 0 AND tbai.rectificado_por_sustitucion = 0\n";
            // With mostrarSoloConErrores, a TBAI record passes if any listed flag is set. That
            // covers an error on the main upload, a warning on it when there was no alternative
            // route, or an error or warning on the alternative route or on the anulación upload.
            if (filtros.mostrarSoloConErrores)
                sql += "AND (\n" +
                        "(tbai.subido = 0 AND tbai.error_al_subir = 1 AND tbai.subido_por_via_alternativa = 0)\n" +
                        "OR (tbai.subido = 1 AND tbai.aviso_al_subir = 1 AND tbai.subido_por_via_alternativa = 0)\n" +
                        "OR tbai.error_al_subir_por_via_alternativa = 1\n" +
                        "OR tbai.aviso_al_subir_por_via_alternativa = 1\n" +
                        "OR tbai.error_al_subir_anulacion = 1\n" +
                        "OR tbai.aviso_al_subir_anulacion = 1\n" +
                        ")\n";
            // Keeps records whose territorio differs from the configured TICKETBAI_TERRITORIO;
            // this filter is not applied while TicketBAI is off.
            if (filtros.mostrarSoloTerritorioDistinto && app.params.TICKETBAI_ACTIVO.getActivo()) {
                String territorio = app.params.TICKETBAI_TERRITORIO.getValor();
                sql += "AND tbai.territorio != " + MysqlUtils.quoteString(territorio) + "\n";
            }
            // mostrarSoloSinExportar filters only TBAI records; AEAT records are never filtered by
            // export state.
            if (filtros.mostrarSoloSinExportar)
                sql += "AND tbai.exportado = 0\n";
        }
        sql += "))\n";

        return sql;
    }

    /**
     * Decides whether rows with neither an AEAT nor a TBAI record may appear; rows with a record
     * always pass here and are left to condicionesAeat and condicionesTbai.
     */
    private String condicionesSinAeatNiTbai() {
        String sql = "";

        sql += "(\n";
        sql += "aeat.id IS NOT NULL\n"; // Parentesis especiales para que NO se puedan mezclar las opciones siguientes (que se aplican si aeat.id IS NULL) con un OR de fuera
        sql += "OR tbai.id IS NOT NULL\n";
        sql += "OR\n";
        sql += "(\n"; // Parentesis especiales para que las opciones siguientes se puedan mezclar con un OR desde fuera (solo se aplican si aeat.id IS NULL)
        sql += "1=1\n";
        {
            // A row without a record has no upload errors or export state, so these filters
            // exclude it through "0=1". Example: with mostrarSoloConErrores on, a p1 row with no
            // record is hidden.
            if (filtros.mostrarSoloConErrores)
                sql += "AND 0=1\n";
            if (filtros.mostrarSoloSinExportar)
                sql += "AND 0=1\n";
            // With the territory filter on, rows without a record stay visible while either system
            // is active (loadLineas then colours them REGION_O_ENTORNO_DISTINTO) and are hidden
            // when both systems are off.
            if (filtros.mostrarSoloTerritorioDistinto && !app.params.ANTIFRAUDE_VERIFACTU_ACTIVO.getActivo() && !app.params.TICKETBAI_ACTIVO.getActivo())
                sql += "AND 0=1\n";
        }
        sql += ")\n";
        sql += ")\n";

        return sql;
    }

    /**
     * Example: pagina 1 and 1201 matching rows give ceil(1201 / 500) = 3, so "Página 2 de 3"; with
     * 0 rows the page part becomes "Sin datos". The selection count includes selectors from every
     * page.
     */
    public String getStatusLabelText() {
        int paginaParaMostrar = pagina + 1;
        // Dividing as double before ceil keeps the last partial page; integer division would give
        // 2 for 1201 rows.
        int numPaginas = (int) Math.ceil((double) numRegistrosDespuesDeFiltro / ROWS_PER_PAGE);
        String msgPagina = String.format(Locale.US, "Página %d de %d", paginaParaMostrar, numPaginas);
        if (numRegistrosDespuesDeFiltro == 0)
            msgPagina = "Sin datos";
        return String.format(Locale.US, "Seleccionadas: %d | Total: %d | %s", selectedLineas.size(), numRegistrosDespuesDeFiltro, msgPagina);
    }

    /**
     * Queues selected AEAT records for another upload attempt by moving them to the interrupted,
     * unknown-state estado; TBAI and bare selectors are ignored. The WHERE limits the change to
     * rejected, retryable or already interrupted records that are neither subsanado nor annulled.
     * The dialog reports how many rows were actually updated.
     */
    public void reintentarSubida() throws SQLException {
        Connection con = app.mysql();

        List<Long> idsAeat = new ArrayList<>();
        for (String selector : selectedLineas) {
            if (selector.contains("_AEAT_")) {
                // For "P1_15_AEAT_7", split("_") gives ["P1", "15", "AEAT", "7"], so index 3 is
                // the AEAT record id.
                long id = Long.parseLong(selector.split("_")[3]);
                idsAeat.add(id);
            }
        }

        int updated = 0;
        // With no AEAT selectors the UPDATE is skipped and the dialog reports 0.
        if (idsAeat.size() > 0) {
            String sql = "";
            sql += "UPDATE aeat_registros_facturacion SET\n";
            sql += "estado = " + MysqlUtils.quoteString(AeatRegistroFacturacionEstado.SUBIDA_INTERRUMPIDA_ESTADO_DESCONOCIDO.id) + "\n";
            sql += "WHERE 1\n";
            sql += "AND id IN (" + StringUtils.join(idsAeat, ",") + ")\n";
            sql += "AND estado IN (" + MysqlUtils.quoteString(AeatRegistroFacturacionEstado.RECHAZADO.id) + ", " + MysqlUtils.quoteString(AeatRegistroFacturacionEstado.ERROR_REINTENTABLE.id) + ","
                    + MysqlUtils.quoteString(AeatRegistroFacturacionEstado.SUBIDA_INTERRUMPIDA_ESTADO_DESCONOCIDO.id) + ")\n";
            sql += "AND subsanado = 0\n";
            sql += "AND anulado = 0\n";
            updated += con.createStatement().executeUpdate(sql);
        }

        AlertDialogUtils.warning("Se reintentará la subida de " + updated + " registros");
    }

    /**
     * Returns the stored XML of the single selected record, or a message for the user. Exactly one
     * selector is required; with zero or several the method answers without querying.
     */
    public String mostrarFicheroRegistro() throws SQLException {
        Connection con = app.mysql();

        if (selectedLineas.size() != 1) {
            return "Seleccione solo un registro";
        }

        // With exactly one element, the iterator's first value is the only selector.
        String selector = selectedLineas.iterator().next();
        if (selector.contains("_AEAT_")) {
            long id = Long.parseLong(selector.split("_")[3]);
            String sql = "";
            sql += "SELECT\n";
            sql += "aeat.xml, aeat.purgado, aeat.fecha_envio\n";
            sql += "FROM aeat_registros_facturacion aeat\n";
            sql += "WHERE aeat.id = " + id + "\n";

            ResultSet rs = con.createStatement().executeQuery(sql);
            if (!rs.first()) {
                return "Registro indicado no encontrado";
            }
            String result = rs.getString("xml");
            // A null xml with purgado set returns an explanation that includes the send date; a
            // null xml without purgado returns a generic message.
            if (result == null) {
                if (rs.getInt("purgado") != 0) {
                    return "" +
                            "Esta factura ya ha sido enviada, y por tanto el contenido del fichero VERI*FACTU se ha purgado de la base de datos " +
                            "para mantener el rendimiento de la misma.\n" +
                            "\n" +
                            "Esta factura fue enviada el " + FastDateFormat.getInstance("dd/MM/yyyy HH:mm").format(ResultSetUtils.getTimestamp(rs, "fecha_envio")) + ".\n";
                }
                return "El contenido del registro no está disponible";
            }
            return result;
        }

        // The TBAI branch mirrors the AEAT one but uses the export date in the purged message.
        if (selector.contains("_TBAI_")) {
            long id = Long.parseLong(selector.split("_")[3]);
            String sql = "";
            sql += "SELECT\n";
            sql += "tbai.xml, tbai.purgado, tbai.fecha_exportacion\n";
            sql += "FROM tbai_xmls tbai\n";
            sql += "WHERE tbai.id = " + id + "\n";

            ResultSet rs = con.createStatement().executeQuery(sql);
            if (!rs.first()) {
                return "Registro indicado no encontrado";
            }
            String result = rs.getString("xml");
            if (result == null) {
                if (rs.getInt("purgado") != 0) {
                    return "" +
                            "Esta factura ya ha sido exportada y enviada, y por tanto el contenido del fichero TicketBAI se ha purgado de la base de datos " +
                            "para mantener el rendimiento de la misma.\n" +
                            "\n" +
                            "Si necesita consultar el fichero, debe consultarlo en el fichero comprimido exportado.\n" +
                            "\n" +
                            "Esta factura fue exportada el " + FastDateFormat.getInstance("dd/MM/yyyy HH:mm").format(ResultSetUtils.getTimestamp(rs, "fecha_exportacion")) + ".\n";
                }
                return "El contenido del registro no está disponible";
            }
            return result;
        }

        // Reached for a selector without a record, such as "V1_9".
        return "La factura seleccionada no esta vinculada con VERI*FACTU o TicketBAI";
    }

    /**
     * Returns the upload error of a single selected AEAT record. SUBIDA_INTERRUMPIDA, SIN_SUBIR
     * and ACEPTADO get fixed messages, as does any estado outside rejected, retryable and
     * accepted-with-errors; TBAI selectors get a notice. Unlike the other readers, a missing
     * record throws IllegalStateException instead of returning text.
     */
    public String getErrorAlSubir() throws SQLException {
        Connection con = app.mysql();

        if (selectedLineas.size() != 1) {
            return "Seleccione solo un registro";
        }

        String selector = selectedLineas.iterator().next();
        if (selector.contains("_AEAT_")) {
            long id = Long.parseLong(selector.split("_")[3]);
            String sql = "";
            sql += "SELECT\n";
            sql += "aeat.estado,\n";
            sql += "aeat.codigo_error_al_subir,\n";
            sql += "aeat.texto_error_al_subir\n";
            sql += "FROM aeat_registros_facturacion aeat\n";
            sql += "WHERE aeat.id = " + id + "\n";

            ResultSet rs = con.createStatement().executeQuery(sql);
            if (!rs.first()) {
                throw new IllegalStateException("Registro indicado no encontrado");
            }
            String estado = NullUtils.coalesce(rs.getString("estado"), "");
            if (estado.equals(AeatRegistroFacturacionEstado.SUBIDA_INTERRUMPIDA_ESTADO_DESCONOCIDO.id)) {
                return "Se esta reintentando el envio de esta factura.";
            } else if (estado.equals(AeatRegistroFacturacionEstado.SIN_SUBIR.id)) {
                return "Aun no se ha intentado el envio de esta factura.";
            } else if (estado.equals(AeatRegistroFacturacionEstado.ACEPTADO.id)) {
                return "Esta factura esta aceptada y no tiene errores.";
            } else if (!Arrays.asList(AeatRegistroFacturacionEstado.RECHAZADO.id, AeatRegistroFacturacionEstado.ERROR_REINTENTABLE.id, AeatRegistroFacturacionEstado.ACEPTADO_CON_ERRORES.id).contains(estado)) {
                return "No hay errores en el registro seleccionado.";
            }

            // Result format is "(code) text": code 1100 with text "X" gives "(1100) X". A missing
            // code is left out and a missing text becomes "(sin texto)".
            String result = "";
            if (rs.getString("codigo_error_al_subir") != null)
                result += "(" + rs.getString("codigo_error_al_subir") + ") ";
            if (rs.getString("texto_error_al_subir") != null)
                result += rs.getString("texto_error_al_subir");
            else result += "(sin texto)";
            return result;
        }

        if (selector.contains("_TBAI_")) {
            return "Funcion aun no implementada en esta pantalla, utilize la pantalla de TicketBAI.";
        }

        return "La factura seleccionada no esta vinculada con VERI*FACTU o TicketBAI";
    }

    /**
     * Returns the stored request and response of a single selected AEAT record under two headers;
     * only rejected, retryable, accepted-with-errors and accepted records count as sent.
     */
    public String getPeticionRespuestaSubida() throws SQLException {
        Connection con = app.mysql();

        if (selectedLineas.size() != 1) {
            return "Seleccione solo un registro";
        }

        String selector = selectedLineas.iterator().next();
        if (selector.contains("_AEAT_")) {
            long id = Long.parseLong(selector.split("_")[3]);
            String sql = "";
            sql += "SELECT aeat.estado, aeat.peticion_subida, aeat.respuesta_subida FROM aeat_registros_facturacion aeat WHERE aeat.id = " + id;

            ResultSet rs = con.createStatement().executeQuery(sql);
            if (!rs.first()) {
                return "Registro indicado no encontrado";
            }
            String estado = NullUtils.coalesce(rs.getString("estado"), "");
            if (!Arrays.asList(AeatRegistroFacturacionEstado.RECHAZADO.id, AeatRegistroFacturacionEstado.ERROR_REINTENTABLE.id, AeatRegistroFacturacionEstado.ACEPTADO_CON_ERRORES.id, AeatRegistroFacturacionEstado.ACEPTADO.id).contains(estado)) {
                return "El registro seleccionado no ha sido enviado";
            }

            // A null peticion_subida or respuesta_subida is appended as the text "null" by string
            // concatenation.
            String result = "";
            result += "== PETICION ==\n\n";
            result += rs.getString("peticion_subida");
            result += "\n\n== RESPUESTA ==\n\n";
            result += rs.getString("respuesta_subida");
            return result;
        }

        if (selector.contains("_TBAI_")) {
            return "Funcion aun no implementada en esta pantalla, utilize la pantalla de TicketBAI.";
        }

        return "La factura seleccionada no esta vinculada con VERI*FACTU o TicketBAI";
    }

    /**
     * Creates an anulación record for each selected document that already has an AEAT or TBAI
     * record, using the document id at index 1 of the selector; selectors without a record are
     * skipped. The AEAT call receives false as its last argument, whereas
     * emitirRegistroSubsanacion passes true.
     */
    public void emitirRegistroAnulacion() throws SQLException {
        Connection con = app.mysql();

        for (String selector : selectedLineas) {
            // The selector's prefix and record suffix decide both the integration called and the
            // table name passed to it.
            if (selector.startsWith("P1") && selector.contains("_AEAT_")) {
                int id = Integer.parseInt(selector.split("_")[1]);
                app.aeatIntegration.crearRegistroAnulacion(con, "p1", id, false);
            }
            if (selector.startsWith("V1") && selector.contains("_AEAT_")) {
                int id = Integer.parseInt(selector.split("_")[1]);
                app.aeatIntegration.crearRegistroAnulacion(con, "v1", id, false);
            }
            if (selector.startsWith("P1") && selector.contains("_TBAI_")) {
                int id = Integer.parseInt(selector.split("_")[1]);
                TicketBaiIntegration.crearRegistroAnulacion(app, con, "p1", id);
            }
            if (selector.startsWith("V1") && selector.contains("_TBAI_")) {
                int id = Integer.parseInt(selector.split("_")[1]);
                TicketBaiIntegration.crearRegistroAnulacion(app, con, "v1", id);
            }
        }
    }

    /**
     * For each selected AEAT record, reads its tipo and emits a new record of the same kind with
     * true as the last argument. An alta record goes to crearRegistroAlta and an anulación record
     * goes to crearRegistroAnulacion; bare selectors are skipped. A TBAI selector throws after any
     * earlier selectors in the set have already been processed.
     */
    public void emitirRegistroSubsanacion() throws SQLException {
        Connection con = app.mysql();

        for (String selector : selectedLineas) {
            if (selector.contains("_AEAT_")) {
                int aeatId = Integer.parseInt(selector.split("_")[3]);
                String sql = "SELECT tipo FROM aeat_registros_facturacion WHERE id IN (" + aeatId + ")";
                ResultSet rs = con.createStatement().executeQuery(sql);
                // A selector whose AEAT id no longer exists stops the loop with
                // IllegalStateException; records already created for earlier selectors remain.
                if (!rs.first()) {
                    throw new IllegalStateException("El registro seleccionado no existe");
                }

                if (selector.startsWith("P1_") && rs.getString("tipo").equals(AeatRegistroFacturacionTipo.ALTA.id)) {
                    int ventaId = Integer.parseInt(selector.split("_")[1]);
                    app.aeatIntegration.crearRegistroAlta(con, "p1", ventaId, true);
                }
                if (selector.startsWith("V1_") && rs.getString("tipo").equals(AeatRegistroFacturacionTipo.ALTA.id)) {
                    int facturaId = Integer.parseInt(selector.split("_")[1]);
                    app.aeatIntegration.crearRegistroAlta(con, "v1", facturaId, true);
                }

                if (selector.startsWith("P1_") && rs.getString("tipo").equals(AeatRegistroFacturacionTipo.ANULACION.id)) {
                    int ventaId = Integer.parseInt(selector.split("_")[1]);
                    app.aeatIntegration.crearRegistroAnulacion(con, "p1", ventaId, true);
                }
                if (selector.startsWith("V1_") && rs.getString("tipo").equals(AeatRegistroFacturacionTipo.ANULACION.id)) {
                    int facturaId = Integer.parseInt(selector.split("_")[1]);
                    app.aeatIntegration.crearRegistroAnulacion(con, "v1", facturaId, true);
                }
            } else if (selector.contains("_TBAI_")) {
                throw new IllegalStateException("Funcion aun no implementada en esta pantalla, utilize la pantalla de TicketBAI.");
            }

        }
    }

    /**
     * Creates first records for selected documents that have none; selectors with an AEAT or TBAI
     * suffix are skipped. VERI*FACTU takes precedence, so AEAT alta records are created even when
     * TicketBAI is also active, and nothing is created when neither is active.
     */
    public void emitirRegistroAlta() throws SQLException {
        Connection con = app.mysql();

        for (String selector : selectedLineas) {
            if (selector.contains("_AEAT_") || selector.contains("_TBAI_"))
                continue;

            if (app.params.ANTIFRAUDE_VERIFACTU_ACTIVO.getActivo()) {
                if (selector.startsWith("P1_")) {
                    int ventaId = Integer.parseInt(selector.split("_")[1]);
                    app.aeatIntegration.crearRegistroAlta(con, "p1", ventaId, false);
                } else if (selector.startsWith("V1_")) {
                    int facturaId = Integer.parseInt(selector.split("_")[1]);
                    app.aeatIntegration.crearRegistroAlta(con, "v1", facturaId, false);
                }
            } else if (app.params.TICKETBAI_ACTIVO.getActivo()) {
                if (selector.startsWith("P1_")) {
                    int ventaId = Integer.parseInt(selector.split("_")[1]);
                    TicketBaiIntegration.crearRegistroAlta(app, con, "p1", ventaId);
                } else if (selector.startsWith("V1_")) {
                    int facturaId = Integer.parseInt(selector.split("_")[1]);
                    TicketBaiIntegration.crearRegistroAlta(app, con, "v1", facturaId);
                }
            }
        }
    }

    /**
     * Collects distinct p1 ids from the selection, so a document selected through several record
     * selectors counts once: "P1_15_AEAT_7" and "P1_15_AEAT_8" give [15]. The HashSet leaves the
     * order of the returned list unspecified.
     */
    public List<Integer> getSelectedP1Ids() throws SQLException {
        Set<Integer> ventasId = new HashSet<>();

        for (String selector : selectedLineas) {
            if (selector.startsWith("P1_")) {
                int ventaId = Integer.parseInt(selector.split("_")[1]);
                ventasId.add(ventaId);
            }
        }

        return new ArrayList<>(ventasId);
    }

    /**
     * Works out which actions apply to the current selection. Selectors are split into AEAT record
     * ids, TBAI record ids and bare p1 and v1 ids. The AEAT rows of the selected records are then
     * queried in batches and used to switch off anulación and subsanación. An empty selection
     * returns the default-constructed result.
     */
    public PantallaIncidenciasFacturasController_OpcionesMas getOpcionesMasDisponibles(boolean codigoBratatixIntroducido) throws SQLException {
        Connection con = app.mysql();

        PantallaIncidenciasFacturasController_OpcionesMas result = new PantallaIncidenciasFacturasController_OpcionesMas();

        if (selectedLineas.size() == 0) {
            return result;
        }

        List<Integer> lineasAeat = new ArrayList<>();
        List<Integer> lineasTbai = new ArrayList<>();
        List<Integer> lineasP1Sueltas = new ArrayList<>();
        List<Integer> lineasV1Sueltas = new ArrayList<>();
        // The AEAT suffix is checked before TBAI, and both before the bare prefixes, so each
        // selector lands in at most one list.
        for (String selector : selectedLineas) {
            if (selector.contains("_AEAT_")) {
                lineasAeat.add(Integer.parseInt(selector.split("_")[3]));
            } else if (selector.contains("_TBAI_")) {
                lineasTbai.add(Integer.parseInt(selector.split("_")[3]));
            } else if (selector.startsWith("P1_")) {
                lineasP1Sueltas.add(Integer.parseInt(selector.split("_")[1]));
            } else if (selector.startsWith("V1_")) {
                lineasV1Sueltas.add(Integer.parseInt(selector.split("_")[1]));
            }
        }

        StringBuilder idsStr = new StringBuilder();

        List<ResultSet> rssAeat = new ArrayList<>();
        idsStr.setLength(0);
        for (int i = 0; i < lineasAeat.size(); i++) {
            if (idsStr.length() > 0)
                idsStr.append(",");
            idsStr.append(lineasAeat.get(i));
            // Sends a query at the last id and whenever i is a positive multiple of 5000, bounding
            // each IN list. 12000 ids give batches of indices 0 to 5000, 5001 to 10000 and 10001
            // to 11999.
            if (i == lineasAeat.size() - 1 || i > 0 && (i % 5000) == 0) {
                String sql = "SELECT DISTINCT tipo, estado, subsanado, anulado, codigo_error_al_subir FROM aeat_registros_facturacion WHERE id IN (" + idsStr.toString() + ")";
                ResultSet rs = con.createStatement().executeQuery(sql);
                rssAeat.add(rs);
                idsStr.setLength(0);
            }
        }

        List<ResultSet> rssTbai = new ArrayList<>();
        idsStr.setLength(0);
        for (int i = 0; i < lineasTbai.size(); i++) {
            if (idsStr.length() > 0)
                idsStr.append(",");
            idsStr.append(lineasTbai.get(i));
            if (i == lineasTbai.size() - 1 || i > 0 && (i % 5000) == 0) {
                String sql = "SELECT DISTINCT subido, error_al_subir, subido_por_via_alternativa, reintentar_subida FROM tbai_xmls WHERE id IN (" + idsStr.toString() + ")";
                ResultSet rs = con.createStatement().executeQuery(sql);
                rssTbai.add(rs);
                idsStr.setLength(0);
            }
        }

        {
            result.mostrarErrorAlSubir = true;
            result.mostrarPeticionRespuestaSubida = true;
            result.mostrarFicheroRegistro = true;

            // emitirRegistroAlta needs codigoBratatixIntroducido, at least one bare p1 or v1 line
            // and no line with a record; selecting "P1_15" together with "P1_16_AEAT_7" disables
            // it.
            result.emitirRegistroAlta = codigoBratatixIntroducido;
            if (lineasP1Sueltas.size() == 0 && lineasV1Sueltas.size() == 0)
                result.emitirRegistroAlta = false;
            if (lineasAeat.size() > 0 || lineasTbai.size() > 0)
                result.emitirRegistroAlta = false;

            // Anulación starts enabled with codigoBratatixIntroducido or when every selector
            // starts with "V1_"; the checks below may still turn it off.
            result.emitirRegistroAnulacion = false;
            if (codigoBratatixIntroducido || soloHayFacturasF3Seleccionadas())
                result.emitirRegistroAnulacion = true;

            result.emitirRegistroSubsanacion = true;

            result.reintentarSubida = true;

            // Offered whenever VERI*FACTU is active, whatever the selection contains.
            result.comprobarEnvioDuplicadoAeat = app.params.ANTIFRAUDE_VERIFACTU_ACTIVO.getActivo();

            if (lineasP1Sueltas.size() > 0 || lineasV1Sueltas.size() > 0) {
                // Sin anulación ni subsanación si hay lineas sin registro
                result.emitirRegistroAnulacion = false;
                result.emitirRegistroSubsanacion = false;
            }
            for (ResultSet rs : rssAeat) {
                // Rewinds each kept batch before reading it; DISTINCT means a single row per
                // combination of tipo, estado and flags, so one disqualifying record anywhere in
                // the batch is enough.
                rs.beforeFirst();
                while (rs.next()) {
                    if (rs.getString("tipo").equals(AeatRegistroFacturacionTipo.ANULACION.id) || rs.getBoolean("subsanado") || rs.getBoolean("anulado")) {
                        // El registro de anulación solo puede añadirse encima de registros de alta no anulados y no subsanados
                        result.emitirRegistroAnulacion = false;
                    }
                    if (rs.getBoolean("subsanado") || rs.getBoolean("anulado")) {
                        // Los registros de subsanación solo se añaden encima de registros no subsanados y no anulados
                        result.emitirRegistroSubsanacion = false;
                    }
                }
            }
        }

        return result;
    }

    /**
     * Resets selected AEAT records to the interrupted, unknown-state estado, but only those that
     * match every condition. They must be rejected or retryable, carry error code 3000, have
     * numero_subsanacion 1 and be neither subsanado nor annulled. The dialog reports how many
     * matched; with no AEAT selectors the method returns without touching the database or showing
     * a dialog.
     */
    public void comprobarEnvioDuplicadoAeat() throws SQLException {
        List<Integer> lineasAeat = new ArrayList<>();
        for (String selector : selectedLineas) {
            if (selector.contains("_AEAT_")) {
                lineasAeat.add(Integer.parseInt(selector.split("_")[3]));
            }
        }

        if (lineasAeat.isEmpty())
            return;

        Connection con = app.mysql();

        int updated = con.createStatement().executeUpdate("" +
                "UPDATE aeat_registros_facturacion\n" +
                "SET estado = " + MysqlUtils.quoteString(AeatRegistroFacturacionEstado.SUBIDA_INTERRUMPIDA_ESTADO_DESCONOCIDO.id) + "\n" +
                "WHERE id IN (" + StringUtils.join(lineasAeat, ",") + ")\n" +
                "AND estado IN (" + MysqlUtils.quoteString(AeatRegistroFacturacionEstado.RECHAZADO.id) + "," + MysqlUtils.quoteString(AeatRegistroFacturacionEstado.ERROR_REINTENTABLE.id) + ")\n" +
                "AND codigo_error_al_subir = 3000\n" +
                "AND numero_subsanacion = 1\n" +
                "AND subsanado = 0\n" +
                "AND anulado = 0\n");
        AlertDialogUtils.warning("Se comprobaran " + updated + " registros.");
    }

    /**
     * Returns false at the first selector not starting with "V1_", and false for an empty
     * selection: {"V1_4", "V1_9"} gives true, {"V1_4", "P1_15"} gives false.
     */
    public boolean soloHayFacturasF3Seleccionadas() throws SQLException {
        for (String selector : selectedLineas) {
            if (selector.startsWith("V1_")) {
                continue;
            }
            return false;
        }
        return selectedLineas.size() > 0;
    }

    /**
     * True as soon as one "V1_" selector is found; an empty selection gives false.
     */
    public boolean hayFacturasF3Seleccionadas() throws SQLException {
        for (String selector : selectedLineas) {
            if (selector.startsWith("V1_")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Replaces selected v1 documents with the p1 rows linked to them through id_factura. Their
     * selectors are added, matching p1 lines on this page are flagged, and every v1 flag and
     * selector is removed. The lookup ignores the list filters, so linked p1 rows are selected
     * even when the filters hide them.
     */
    public void seleccionarVentasDeFacturasF3YDeseleccionarFacturasF3() throws SQLException {
        Connection con = app.mysql();

        List<Integer> idsFacturasV1 = new ArrayList<>();
        for (String selector : selectedLineas) {
            if (selector.startsWith("V1_")) {
                idsFacturasV1.add(Integer.parseInt(selector.split("_")[1]));
            }
        }
        // Without any v1 selector the selection is left exactly as it was.
        if (idsFacturasV1.size() == 0)
            return;

        String sql = "";
        sql += "SELECT\n";
        sql += "p1.n_parte, aeat.id AS aeat_id, tbai.id AS tbai_id\n";
        sql += "FROM p1011997 AS p1\n";
        // As in seleccionarTodasLasPaginas, only AEAT records with subsanado = 0 are joined, and
        // an AEAT id takes precedence over a TBAI id in the selector.
        sql += "LEFT JOIN aeat_registros_facturacion AS aeat ON (aeat.n_parte = p1.n_parte AND subsanado = 0)\n";
        sql += "LEFT JOIN tbai_xmls AS tbai ON (tbai.n_parte = p1.n_parte)\n";
        sql += "WHERE p1.id_factura IN (\n";
        sql += StringUtils.join(idsFacturasV1, ",") + "\n";
        sql += ")\n";

        Set<Integer> idsFacturasP1 = new HashSet<>();
        ResultSet rs = con.createStatement().executeQuery(sql);
        while (rs.next()) {
            String mas = "";
            if (rs.getInt("aeat_id") != 0) {
                mas = "_AEAT_" + rs.getInt("aeat_id");
            } else if (rs.getInt("tbai_id") != 0) {
                mas = "_TBAI_" + rs.getInt("tbai_id");
            }
            selectedLineas.add("P1_" + rs.getInt("n_parte") + mas);
            idsFacturasP1.add(rs.getInt("n_parte"));
        }
        rs.close();

        // Lines are matched by p1 id alone, so every line of a linked p1 document on this page is
        // flagged, whichever record it shows.
        for (PantallaIncidenciasFacturasController_Linea linea : lineas) {
            if (linea.fuente.equals("P1") && idsFacturasP1.contains(linea.id)) {
                seleccionarLinea(linea, true);
            }
        }

        for (PantallaIncidenciasFacturasController_Linea linea : lineas) {
            if (linea.fuente.equals("V1")) {
                seleccionarLinea(linea, false);
            }
        }
        // Iterates over a copy because removing from selectedLineas while iterating it directly
        // throws ConcurrentModificationException; this also drops v1 selectors from other pages.
        for (String selector : new ArrayList<>(selectedLineas)) {
            if (selector.startsWith("V1_")) {
                selectedLineas.remove(selector);
            }
        }
    }

    /**
     * True if a selected p1 document has one of the three Venta tipo constants tested below, a
     * selected AEAT record is an anulación, substituted or annulled, or a selected TBAI record is
     * substituted or annulled. The groups are checked in that order and the method returns at the
     * first hit, so later groups are only queried when earlier ones found nothing.
     */
    public boolean hayFacturasNoRectificablesSeleccionadas() throws SQLException {
        Connection con = app.mysql();

        List<Integer> lineasP1 = new ArrayList<>();
        List<Integer> lineasAeat = new ArrayList<>();
        List<Integer> lineasTbai = new ArrayList<>();
        for (String selector : selectedLineas) {
            if (selector.startsWith("P1_")) {
                lineasP1.add(Integer.parseInt(selector.split("_")[1]));
            }
            if (selector.contains("_AEAT_")) {
                lineasAeat.add(Integer.parseInt(selector.split("_")[3]));
            } else if (selector.contains("_TBAI_")) {
                lineasTbai.add(Integer.parseInt(selector.split("_")[3]));
            }
        }

        List<ResultSet> rssP1 = new ArrayList<>();
        StringBuilder idsStr = new StringBuilder();
        for (int i = 0; i < lineasP1.size(); i++) {
            if (idsStr.length() > 0)
                idsStr.append(",");
            idsStr.append(lineasP1.get(i));
            // Same batching as in getOpcionesMasDisponibles: a query at the last id and at each
            // positive multiple of 5000.
            if (i == lineasP1.size() - 1 || i > 0 && (i % 5000) == 0) {
                String sql = "SELECT DISTINCT tipo FROM p1011997 WHERE n_parte IN (" + idsStr.toString() + ")";
                ResultSet rs = con.createStatement().executeQuery(sql);
                rssP1.add(rs);
                idsStr.setLength(0);
            }
        }

        for (ResultSet rsP1 : rssP1) {
            rsP1.beforeFirst();
            while (rsP1.next()) {
                int tipo = rsP1.getInt("tipo");
                // DISTINCT leaves one row per tipo present among the batch's documents, so the
                // comparison runs over a few rows even for large selections.
                if (tipo == Venta.TIPO_SUSTITUIDA || tipo == Venta.TIPO_SUSTITUCION_DOS_PASOS_NEGATIVA || tipo == Venta.TIPO_SUSTITUCION_DOS_PASOS_SUSTITUIDA) {
                    return true;
                }
            }
        }

        List<ResultSet> rssAeat = new ArrayList<>();
        idsStr.setLength(0);
        for (int i = 0; i < lineasAeat.size(); i++) {
            if (idsStr.length() > 0)
                idsStr.append(",");
            idsStr.append(lineasAeat.get(i));
            if (i == lineasAeat.size() - 1 || i > 0 && (i % 5000) == 0) {
                String sql = "SELECT DISTINCT tipo, rectificado_por_sustitucion, anulado FROM aeat_registros_facturacion WHERE id IN (" + idsStr.toString() + ")";
                ResultSet rs = con.createStatement().executeQuery(sql);
                rssAeat.add(rs);
                idsStr.setLength(0);
            }
        }

        for (ResultSet rsAeat : rssAeat) {
            rsAeat.beforeFirst();
            while (rsAeat.next()) {
                if (rsAeat.getString("tipo").equals(AeatRegistroFacturacionTipo.ANULACION.id)) {
                    return true;
                }
                if (rsAeat.getBoolean("rectificado_por_sustitucion")) {
                    return true;
                }
                if (rsAeat.getBoolean("anulado")) {
                    return true;
                }
            }
        }

        List<ResultSet> rssTbai = new ArrayList<>();
        idsStr.setLength(0);
        for (int i = 0; i < lineasTbai.size(); i++) {
            if (idsStr.length() > 0)
                idsStr.append(",");
            idsStr.append(lineasTbai.get(i));
            if (i == lineasTbai.size() - 1 || i > 0 && (i % 5000) == 0) {
                String sql = "SELECT DISTINCT rectificado_por_sustitucion, anulado FROM tbai_xmls WHERE id IN (" + idsStr.toString() + ")";
                ResultSet rs = con.createStatement().executeQuery(sql);
                rssTbai.add(rs);
                idsStr.setLength(0);
            }
        }

        for (ResultSet rsTbai : rssTbai) {
            rsTbai.beforeFirst();
            while (rsTbai.next()) {
                if (rsTbai.getBoolean("rectificado_por_sustitucion")) {
                    return true;
                }
                if (rsTbai.getBoolean("anulado")) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Builds the counters line for the active system. VERI*FACTU takes precedence over TicketBAI,
     * and with neither active the text is empty.
     */
    public String fetchTaxReportingStatsLabelText() throws SQLException {
        int puntoventa = app.data.puntoventaId;

        if (app.params.ANTIFRAUDE_VERIFACTU_ACTIVO.getActivo()) {
            // Refetches only when nothing is cached or either event has fired since the stored
            // time; otherwise the cached counters are reused without querying.
            if (aeatStats == null || AeatIntegration.ON_NEW_RECORD_EVENT.firedSince(lastAeatEvent) || AeatIntegration.ON_RECORD_SENT_EVENT.firedSince(lastAeatEvent)) {
                Connection con = app.mysql();
                aeatStats = AeatUtils.fetchStats(app, con);
                // Stores the later of the two last-fire times so the next call compares both
                // events against it.
                lastAeatEvent = Math.max(AeatIntegration.ON_NEW_RECORD_EVENT.getLastFiredTimeNs(), AeatIntegration.ON_RECORD_SENT_EVENT.getLastFiredTimeNs());
            }

            String msg = "";
            // Example: 4 unsent or rejected, plus 2 rejected and 1 accepted with errors, gives
            // "Sin enviar: 4 | Con errores: 3". " | Con entorno distinto: n" is added only when
            // that count is above 0.
            msg += String.format(Locale.US, "Sin enviar: %d | Con errores: %d", aeatStats.sinEnviarORechazado, aeatStats.rechazadoConErrores + aeatStats.aceptadoConErrores);
            if (aeatStats.conEntornoDistinto > 0)
                msg += String.format(Locale.US, " | Con entorno distinto: %d", aeatStats.conEntornoDistinto);
            return msg;
        } else if (app.params.TICKETBAI_ACTIVO.getActivo()) {
            Connection con = app.mysql();

            // TicketBAI counters are queried on every call, without caching, for this puntoventa
            // only.
            String territorio = app.params.TICKETBAI_TERRITORIO.getValor();

            int total = 0;
            int sinSubir = 0;
            int conErrores = 0;
            int territorioDistinto = 0;
            int sinExportar = 0;
            {
                // Five scalar subqueries return one row. sin_subir counts records uploaded neither
                // directly nor by the alternative route; con_errores narrows that to records with
                // error_al_subir set that are not substituted.
                String sql = "";
                sql += "SELECT\n";
                sql += "(SELECT COUNT(*) FROM tbai_xmls WHERE puntoventa = " + puntoventa + ") total,\n";
                sql += "(SELECT COUNT(*) FROM tbai_xmls WHERE puntoventa = " + puntoventa + " AND subido = 0 AND subido_por_via_alternativa = 0) sin_subir,\n";
                sql += "(SELECT COUNT(*) FROM tbai_xmls WHERE puntoventa = " + puntoventa + " AND subido = 0 AND error_al_subir = 1 AND subido_por_via_alternativa = 0 AND rectificado_por_sustitucion = 0) con_errores,\n";
                sql += "(SELECT COUNT(*) FROM tbai_xmls WHERE puntoventa = " + puntoventa + " AND subido = 0 AND subido_por_via_alternativa = 0 AND territorio <> " + MysqlUtils.quoteString(territorio) + ") territorio_distinto,\n";
                sql += "(SELECT COUNT(*) FROM tbai_xmls WHERE puntoventa = " + puntoventa + " AND exportado = 0) sin_exportar\n";
                sql += "FROM dual";

                ResultSet rs = con.createStatement().executeQuery(sql);
                // An empty result yields an empty label rather than zero counters.
                if (rs == null)
                    return "";
                if (!rs.first())
                    return "";

                total = rs.getInt("total");
                sinSubir = rs.getInt("sin_subir");
                conErrores = rs.getInt("con_errores");
                territorioDistinto = rs.getInt("territorio_distinto");
                sinExportar = rs.getInt("sin_exportar");
            }
            String msg = "";
            // Example: sin_subir 5, con_errores 2 and territorio_distinto 1 give "Sin subir: 5
            // (con errores: 2 | por territorio distinto: 1)"; the territory part is left out when
            // its count is 0.
            msg += String.format(Locale.US, "Sin subir: %d (con errores: %d", sinSubir, conErrores);
            if (territorioDistinto > 0)
                msg += String.format(Locale.US, " | por territorio distinto: %d", territorioDistinto);
            msg += ")";
            return msg;
        }

        return "";
    }

    /**
     * Maps the estado of the VERI*FACTU sending thread to a status text. The first constructor
     * argument is true only for INACTIVO_POR_ERROR_FATAL and ESPERANDO_POR_ERROR. TicketBAI, a
     * null aeatIntegration or an estado not listed below yield false with empty text.
     */
    public PantallaIncidenciasFacturasController_TaxReportingUploadStatus getTaxReportingUploadStatus() {
        if (app.params.ANTIFRAUDE_VERIFACTU_ACTIVO.getActivo()) {
            if (app.aeatIntegration != null) {
                AeatEnvioVoluntarioThread.Estado estado = app.aeatIntegration.aeatEnvioVoluntarioThread.estado;
                // For an inactive sender the reason is picked in order: not the main TPV first,
                // then no licence of its own, and otherwise a generic not-operative message.
                if (estado == AeatEnvioVoluntarioThread.Estado.INACTIVO) {
                    if (!app.params.ANTIFRAUDE_VERIFACTU_TPV_PRINCIPAL.getActivo())
                        return new PantallaIncidenciasFacturasController_TaxReportingUploadStatus(false, "Envio a VERI*FACTU inactivo (no es TPV principal)");
                    else if (!app.aeatIntegration.hayLicenciaPropia)
                        return new PantallaIncidenciasFacturasController_TaxReportingUploadStatus(false, "Envio a VERI*FACTU inactivo (sin licencia)");
                    else
                        return new PantallaIncidenciasFacturasController_TaxReportingUploadStatus(false, "Envio a VERI*FACTU no operativo");
                } else if (estado == AeatEnvioVoluntarioThread.Estado.INACTIVO_POR_ERROR_FATAL) {
                    return new PantallaIncidenciasFacturasController_TaxReportingUploadStatus(true, "Envio a VERI*FACTU inactivo debido a error");
                } else if (estado == AeatEnvioVoluntarioThread.Estado.INICIALIZANDO) {
                    return new PantallaIncidenciasFacturasController_TaxReportingUploadStatus(false, "Envio a VERI*FACTU inicializandose...");
                } else if (estado == AeatEnvioVoluntarioThread.Estado.ESPERANDO) {
                    String msg = "Esperando...";
                    // The remaining wait is shown in whole seconds by integer division: 12345 ms
                    // shows "Esperando... (12)", and a send time already reached shows no count.
                    long diffMs = app.aeatIntegration.aeatEnvioVoluntarioThread.proximoEnvioTimestamp - System.currentTimeMillis();
                    if (diffMs > 0)
                        msg += " (" + diffMs / 1000 + ")";
                    return new PantallaIncidenciasFacturasController_TaxReportingUploadStatus(false, msg);
                } else if (estado == AeatEnvioVoluntarioThread.Estado.ENVIANDO) {
                    return new PantallaIncidenciasFacturasController_TaxReportingUploadStatus(false, "Enviando...");
                } else if (estado == AeatEnvioVoluntarioThread.Estado.ESPERANDO_POR_ERROR) {
                    return new PantallaIncidenciasFacturasController_TaxReportingUploadStatus(true, "Esperando por error en envio...");
                }
            }
        } else if (app.params.TICKETBAI_ACTIVO.getActivo()) {
            return new PantallaIncidenciasFacturasController_TaxReportingUploadStatus(false, "");
        }
        return new PantallaIncidenciasFacturasController_TaxReportingUploadStatus(false, "");
    }
}

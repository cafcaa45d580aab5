/*
 * Backs a screen that rectifies many sales at once: ventasId holds the chosen sale ids,
 * modificaciones the changes to apply, and the other public fields carry the screen's state and
 * output. fetchHayFacturasConCliente scans the sales in batches for an invoice or client,
 * validarModificaciones dry-runs the changes on copies, previsualizar fills one page of summary
 * rows plus line rows for the selected sale, and hacerRectificacion hands the real work to the
 * service inside a transaction. Every method uses the application's shared MySQL connection, and
 * preview and validation only change in-memory copies.
 */
package synora.pantallarectificacionmasiva;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.List;

import synora.TpvApplication;
import synora.dialogdata.Modificacion;
import synora.facturav1.FacturaV1Service;
import synora.schema.tpv.LineaVenta;
import synora.schema.tpv.TipoRectificativa;
import synora.schema.tpv.Venta;
import synora.utils.Format;
import synora.venta.VentaService;
import synora.venta.VentaUtils;

import rallera.common.utils.MysqlUtils;
import rallera.common.utils.ResultSetUtils;

import fenmerex.common.annotations.Export;
import fenmerex.common.log.GLog;

@Export
public class PantallaRectificacionMasivaController {
	/**
	 * Page size shared by hayPaginaSiguiente and the page clamping and row range in previsualizar.
	 */
	public static final int ROWS_PER_PAGE = 50;

	TpvApplication app;
	PantallaRectificacionMasivaService pantallaRectificacionMasivaService;

	public List<Integer> ventasId = new ArrayList<>();
	public final List<Modificacion> modificaciones = new ArrayList<>();
	public boolean rectificarAunqueNoSeApliqueNingunaModificacion = false;

	public final List<PantallaRectificacionMasivaController_FilaVenta> filasVentas = new ArrayList<>();
	/**
	 * -1 selects no sale; previsualizar compares it with each sale's id to decide which sale gets
	 * line rows.
	 */
	public int ventaIdSeleccionada = -1;
	public final List<PantallaRectificacionMasivaController_FilaLineaVenta> filasLineas = new ArrayList<>();

	public int pagina;
	public boolean hayFacturasConCliente;
	/**
	 * Turned into a TipoRectificativa only when hacerRectificacion runs, so an unparseable value
	 * fails there, not when set.
	 */
	public String tipoRectificativa = "R1";

	public PantallaRectificacionMasivaController(TpvApplication app) {
		this.app = app;
		VentaService ventaService = new VentaService(app);
		FacturaV1Service facturaV1Service = new FacturaV1Service(app);
		this.pantallaRectificacionMasivaService = new PantallaRectificacionMasivaService(app, ventaService, facturaV1Service);
	}

	public void fetchHayFacturasConCliente() throws SQLException {
		Connection con = app.mysql();
		Statement stmt = con.createStatement();
		// Los ids se consultan en bloques para no generar una consulta demasiado larga
		StringBuilder idsStr = new StringBuilder();
		for (int i = 0; i < ventasId.size(); i++) {
			if (idsStr.length() > 0)
				idsStr.append(",");
			idsStr.append(ventasId.get(i));

			// A batch is flushed at the last id and at every multiple of 5000: with 12001 ids it
			// queries indices 0 to 5000, 5001 to 10000, then 10001 to 12000. The i > 0 test keeps
			// index 0 from being flushed alone. An empty ventasId skips the loop and yields false.
			if (i == ventasId.size() - 1 || (i > 0 && i % 5000 == 0)) {
				// MAX over the boolean expression gives 1 when any row in the batch has a non-zero
				// id_factura, or is not archived and has a codcliente other than 1; with no
				// matching rows MAX is NULL, which getBoolean reads as false.
				ResultSet rs = stmt.executeQuery("SELECT MAX((p1.id_factura IS NOT NULL AND p1.id_factura != 0) OR ((p1.archivado IS NULL OR p1.archivado = 0) AND (p1.codcliente IS NOT NULL AND p1.codcliente != 1))) hayClienteEnFactura FROM p1011997 p1 WHERE n_parte IN (" + idsStr + ")");
				if (!rs.first()) {
					throw new IllegalStateException();
				}
				boolean hayCliente = rs.getBoolean("hayClienteEnFactura");
				// The first batch with a match settles the answer, so later batches are not
				// queried.
				if (hayCliente) {
					hayFacturasConCliente = true;
					return;
				}
				// Empties the id list so the next batch starts fresh.
				idsStr.setLength(0);
			}
		}
		hayFacturasConCliente = false;
	}

	public boolean hayPaginaSiguiente() {
		return (pagina + 1) * ROWS_PER_PAGE < ventasId.size();
	}

	/**
	 * Valida las modificaciones.
	 *
	 * @return {@code null} si no hay error, o posiblemente un mensaje de error si lo hay
	 */
	public String validarModificaciones() throws SQLException {
		// Only a modification with cambiarTipoDocumento set needs the dry run; otherwise the
		// method returns null without touching the database.
		boolean hayModificacionesQueHayaQueValidar = false;
		for (Modificacion modificacion : modificaciones) {
			if (modificacion.cambiarTipoDocumento) {
				hayModificacionesQueHayaQueValidar = true;
				break;
			}
		}
		if (!hayModificacionesQueHayaQueValidar)
			return null;

		Connection con = app.mysql();
		try (DatosParaRectificacionMasiva datos = DatosParaRectificacionMasiva.fetch(app, con)) {
			for (Integer ventaId : ventasId) {
				Venta venta = Venta.getById(con, ventaId);
				// Changes are applied to a copy, so the stored sale is untouched; serie and numero
				// are copied over from the original before the service runs.
				Venta sustituidora = venta.duplicate();
				sustituidora.serie = venta.serie;
				sustituidora.numero = venta.numero;
				// Esto lanza ModificacionNoValidaException si no puede aplicar alguna modificación
				pantallaRectificacionMasivaService.aplicarModificacionesRectificacion(datos, modificaciones, sustituidora);
			}
		} catch (ModificacionNoValidaException e) {
			// The first sale whose changes fail stops the loop and its message is returned; the
			// try-with-resources has already closed datos by then.
			return e.getMessage();
		}
		return null;
	}

	public void previsualizar() throws SQLException {
		Connection con = app.mysql();
		// Loaded once and shared by every row of the page, including the client-name lookups
		// below.
		DatosParaRectificacionMasiva datos = DatosParaRectificacionMasiva.fetch(app, con);

		filasVentas.clear();
		filasLineas.clear();

		// Clamps the page into range: with 120 ids and pagina 5, the loop steps down through 4 and
		// 3 to 2, since 100 < 120, and shows rows 100 to 119. With no ids the page ends at 0 and
		// no rows are built.
		if (pagina < 0)
			pagina = 0;
		while (pagina > 0 && pagina * ROWS_PER_PAGE >= ventasId.size()) {
			pagina--;
		}

		for (int i = pagina * ROWS_PER_PAGE; i < ventasId.size() && i < (pagina + 1) * ROWS_PER_PAGE; i++) {
			int ventaId = ventasId.get(i);
			Venta venta = Venta.getById(con, ventaId);
			Venta sustituidora = venta.duplicate();
			sustituidora.serie = venta.serie;
			boolean aplicadaAlgunaModificacion = pantallaRectificacionMasivaService.aplicarModificacionesRectificacion(datos, modificaciones, sustituidora);

			PantallaRectificacionMasivaController_FilaVenta filaVenta = new PantallaRectificacionMasivaController_FilaVenta();
			filasVentas.add(filaVenta);

			filaVenta.ventaId = ventaId;
			filaVenta.serieYNumeroOriginal = venta.serie + "/" + venta.numero;
			// A sale that no modification changed is shown as not rectified unless the flag forces
			// rectifying it anyway.
			if (!rectificarAunqueNoSeApliqueNingunaModificacion && !aplicadaAlgunaModificacion) {
				filaVenta.serieYNumeroRectificado = "(no se rectifica)";
			}
			else {
				// The rectified number is not assigned yet, so only the rectifying series is
				// shown, followed by "---".
				filaVenta.serieYNumeroRectificado = VentaUtils.getSerieFacturaRectificativa(sustituidora.serie) + "/---";
			}
			filaVenta.fechaOperacionOriginal = Format.fechaHora(venta.fecha_fac);
			filaVenta.fechaOperacionRectificada = Format.fechaHora(sustituidora.fecha_fac);
			// A rectified value equal to the original is blanked so that only differences show;
			// the client and total columns follow the same rule.
			if (filaVenta.fechaOperacionRectificada.equals(filaVenta.fechaOperacionOriginal)) {
				filaVenta.fechaOperacionRectificada = "";
			}

			filaVenta.clienteOriginal = "(id: " + venta.clienteId + ")";
			// locate moves the terceros cursor to the matching row, so getString reads that row's
			// name; when no row matches, the label keeps only the id.
			if (ResultSetUtils.locate(datos.terceros, "id", venta.clienteId))
				filaVenta.clienteOriginal += " " + datos.terceros.getString("nombre");
			filaVenta.clienteRectificado = "(id: " + sustituidora.clienteId + ")";
			if (ResultSetUtils.locate(datos.terceros, "id", sustituidora.clienteId))
				filaVenta.clienteRectificado += " " + datos.terceros.getString("nombre");
			if (filaVenta.clienteRectificado.equals(filaVenta.clienteOriginal)) {
				filaVenta.clienteRectificado = "";
			}

			filaVenta.totalOriginal = Format.importe(venta.total);
			filaVenta.totalRectificado = Format.importe(sustituidora.total);
			if (filaVenta.totalRectificado.equals(filaVenta.totalOriginal)) {
				filaVenta.totalRectificado = "";
			}

			// Line detail is built only for the selected sale, replacing nothing since filasLineas
			// was cleared above.
			if (venta.id == ventaIdSeleccionada) {
				// With equal line counts, original and rectified lines are paired by index and, as
				// in the summary row, unchanged values are blanked.
				if (venta.lineas.size() == sustituidora.lineas.size()) {
					for (int j = 0; j < venta.lineas.size(); j++) {
						PantallaRectificacionMasivaController_FilaLineaVenta filaLinea = new PantallaRectificacionMasivaController_FilaLineaVenta();
						filasLineas.add(filaLinea);

						LineaVenta linea = venta.lineas.get(j);
						LineaVenta lineaRectificada = sustituidora.lineas.get(j);
						filaLinea.descripcion = linea.descripcion;
						filaLinea.importeIvaInclOriginal = Format.importe(linea.getImporteIvaIncl());
						filaLinea.tipoIvaCodigoOriginal = linea.codigoIva;
						filaLinea.porcentajeTipoIvaOriginal = Format.importe(linea.porcentajeTipoIva);
						filaLinea.porcentajeTipoRecOriginal = Format.importe(linea.porcentajeTipoRec);
						filaLinea.importeIvaInclRectificado = Format.importe(lineaRectificada.getImporteIvaIncl());
						filaLinea.tipoIvaCodigoRectificado = lineaRectificada.codigoIva;
						filaLinea.porcentajeTipoIvaRectificado = Format.importe(lineaRectificada.porcentajeTipoIva);
						filaLinea.porcentajeTipoRecRectificado = Format.importe(lineaRectificada.porcentajeTipoRec);

						if (filaLinea.importeIvaInclOriginal.equals(filaLinea.importeIvaInclRectificado)) {
							filaLinea.importeIvaInclRectificado = "";
						}
						if (filaLinea.tipoIvaCodigoOriginal.equals(filaLinea.tipoIvaCodigoRectificado)) {
							filaLinea.tipoIvaCodigoRectificado = "";
						}
						if (filaLinea.porcentajeTipoIvaOriginal.equals(filaLinea.porcentajeTipoIvaRectificado)) {
							filaLinea.porcentajeTipoIvaRectificado = "";
						}
						if (filaLinea.porcentajeTipoRecOriginal.equals(filaLinea.porcentajeTipoRecRectificado)) {
							filaLinea.porcentajeTipoRecRectificado = "";
						}
					}
				}
				else {
					// With different line counts the lines cannot be paired, so only rectified
					// lines are listed and the original columns stay empty.
					for (int j = 0; j < sustituidora.lineas.size(); j++) {
						PantallaRectificacionMasivaController_FilaLineaVenta filaLinea = new PantallaRectificacionMasivaController_FilaLineaVenta();
						filasLineas.add(filaLinea);

						LineaVenta lineaRectificada = sustituidora.lineas.get(j);
						filaLinea.descripcion = lineaRectificada.descripcion;
						filaLinea.importeIvaInclOriginal = "";
						filaLinea.tipoIvaCodigoOriginal = "";
						filaLinea.porcentajeTipoIvaOriginal = "";
						filaLinea.porcentajeTipoRecOriginal = "";
						filaLinea.importeIvaInclRectificado = Format.importe(lineaRectificada.getImporteIvaIncl());
						filaLinea.tipoIvaCodigoRectificado = lineaRectificada.codigoIva;
						filaLinea.porcentajeTipoIvaRectificado = Format.importe(lineaRectificada.porcentajeTipoIva);
						filaLinea.porcentajeTipoRecRectificado = Format.importe(lineaRectificada.porcentajeTipoRec);
					}
				}
			}
		}
		datos.close();
	}

	public void hacerRectificacion() throws SQLException {
		Connection con = app.mysql();
		// Kept so the connection's earlier autocommit mode can be restored afterwards.
		boolean prevAutoCommit = con.getAutoCommit();
		try {
			con.setAutoCommit(false);
			pantallaRectificacionMasivaService.realizarRectificacionMasivaAplicandoModificaciones(con, ventasId,
					modificaciones, TipoRectificativa.parse(tipoRectificativa), rectificarAunqueNoSeApliqueNingunaModificacion);
			// Turning autocommit back on commits the open transaction under JDBC rules; when
			// autocommit was already off, nothing is committed here and the transaction stays with
			// the caller.
			if (prevAutoCommit)
				con.setAutoCommit(true);
		} catch (SQLException|RuntimeException e) {
			GLog.e("Error realizando la rectificación", e);
			// The rollback and restore happen only when this method switched autocommit off; the
			// error is logged and rethrown either way.
			if (prevAutoCommit)
				MysqlUtils.rollbackAndEnableAutocommitQuietly(con);
			throw e;
		}
	}
}

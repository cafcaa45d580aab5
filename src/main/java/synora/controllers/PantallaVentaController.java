/*
 * Exposes the sale being built on the sale screen. recalcularCuenta hands the application to the
 * sale's own recalculation, and the getters read the sale's stored total, net and tax fields
 * without computing anything.
 */
package synora.controllers;

import java.sql.Connection;
import java.sql.SQLException;

import synora.TpvApplication;
import synora.schema.tpv.LineaVenta;
import synora.schema.tpv.Venta;

import fenmerex.common.annotations.Export;

@Export
public class PantallaVentaController {
	public TpvApplication app;
	public Venta venta = new Venta();

	public PantallaVentaController(TpvApplication app) {
		this.app = app;
	}

	public void recalcularCuenta() {
		venta.recalcular(app);
	}

	public int getNumeroDeArticulos() {
		int result = 0;
		for (LineaVenta linea : venta.lineas) {
			if (linea.esLineaNormal() && !linea.esSecundarioCombinacion()) {
				// Only normal lines that are not secondary parts of a combination count. A whole
				// quantity such as 3.0 adds 3, while a weighed item or a fractional quantity such
				// as 0.5 adds one.
				if (!linea.esArticuloDePeso() && linea.cantidad == (int) linea.cantidad) {
					result += (int) Math.round(linea.cantidad);
				} else {
					result += 1;
				}
			}
		}
		return result;
	}

	public double getImporteTotal() {
		return venta.total;
	}

	public double getImporteNeto() {
		return venta.neto;
	}

	public double getImporteIva() {
		return venta.importeIva;
	}

	public void recalcularTotal() throws SQLException {
		Connection c = app.mysql();
		try {
			c.setAutoCommit(false);
		} catch (SQLException e) {
			c.rollback();
			throw e;
		} finally {
			c.setAutoCommit(true);
		}
	}
}

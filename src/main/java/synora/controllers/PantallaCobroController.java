/*
 * Loads the payment methods enabled for the current terminal and the sale being paid, then checks
 * clicked payment-method ids against that list. Call load first, because the list stays null until
 * it runs.
 */
package synora.controllers;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import synora.TpvApplication;
import synora.schema.tpv.FormaCobro;
import synora.schema.tpv.Venta;

public class PantallaCobroController {
	TpvApplication app;
	int ventaId;
	List<FormaCobro> formasCobro = null;
	Venta venta;

	public PantallaCobroController(TpvApplication app, int ventaId) {
		this.app = app;
		this.ventaId = ventaId;
	}

	public void load() throws SQLException {
		Connection con = app.mysql();
		// The payment-method list is queried only once per controller, while the sale is reloaded
		// on every call.
		if (formasCobro == null) {
			ResultSet rs = con.createStatement().executeQuery(
				  "SELECT fc.* "
					+ "FROM fcobros fc "
					+ "LEFT JOIN fcobros_puestos fcp ON (fcp.id_fcobro = fc.id AND fcp.id_puesto = " + app.data.puestoNum + ") "
					+ "WHERE "
					+ "fc.activa = 1 "
					+ "AND COALESCE(fcp.activa, 1) = 1"
			);
			formasCobro = new ArrayList<>();
			while (rs.next()) {
				formasCobro.add(FormaCobro.fromResultSet(rs));
			}
		}
		venta = Venta.getById(con, ventaId);
	}

	public void onFormaCobroClick(int id) {
		FormaCobro fc = null;
		for (FormaCobro formaCobro : formasCobro) {
			if (formaCobro.id == id) {
				fc = formaCobro;
			}
		}
		// An id missing from the loaded list is rejected.
		if (fc == null) {
			throw new IllegalArgumentException();
		}
	}
}

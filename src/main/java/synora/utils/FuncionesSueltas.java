/*
 * Gathers helpers used by the TPV: a web reports login, a bulk version bump over synchronised
 * tables, and a null-to-empty string helper. The login chains two asynchronous
 * BratatixWebAppService calls, blocking on one shared semaphore after each, to get the account's
 * roles and then a token for the first role. It can also allow the pass key to route MySQL
 * connections. Login failures are reported in the returned IniciarSesionInformesWebResult rather
 * than thrown, except on thread interruption.
 */
package synora.utils;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.List;
import java.util.concurrent.Semaphore;

import synora.TpvApplication;
import synora.webapp.BratatixWebAppRole;
import synora.webapp.BratatixWebAppService;

import fenmerex.common.annotations.Export;

@Export
public class FuncionesSueltas {
	//
	// Informes web
	//
	public static IniciarSesionInformesWebResult iniciarSesionInformesWeb(String username, String password,
			String passKey, boolean cambiarClavePasoConPermisoParaEnrutarMysql) {
		IniciarSesionInformesWebResult result = new IniciarSesionInformesWebResult();
		// Conseguir token con el actual usuario
		String[] token = { null };
		// Starts with zero permits, so each acquire below blocks until the matching callback
		// releases. The one-element arrays carry results out of the lambdas, which can only
		// capture effectively final locals.
		Semaphore sem = new Semaphore(0);
		Throwable[] error2 = { null };
		List<BratatixWebAppRole>[] roles2 = new List[] { null };
		new BratatixWebAppService().asyncTokenListActorRoles(username, password, (error, roles) -> {
			error2[0] = error;
			if (error == null) {
				roles2[0] = roles;
			}
			sem.release();
		});
		try {
			sem.acquire();
		}
		catch (InterruptedException e) {
			throw new RuntimeException();
		}
		// Comprobar errores
		if (error2[0] != null) {
			result.error = "Error iniciando sesión en informes web";
			result.exception = error2[0];
			return result;
		}
		// An empty role list is treated as an account without web reports, and only the first
		// role's id is used to request the token.
		if (roles2[0] == null || roles2[0].size() == 0) {
			result.error = "No se puede iniciar sesión en informes web: no hay roles en la cuenta indicada. Posiblemente esta cuenta no tenga informes web contratado.";
			return result;
		}
		BratatixWebAppRole role = roles2[0].get(0);
		int roleId = role.id;
		// Reuses the same semaphore, which is back to zero after the first acquire, and error2 is
		// overwritten with this call's outcome.
		new BratatixWebAppService().asyncFindOrCreateToken(username, password, passKey, "rpc-test", roleId, (error, token2) -> {
			error2[0] = error;
			if (error == null) {
				token[0] = token2;
			}
			sem.release();
		});
		try {
			sem.acquire();
		}
		catch (InterruptedException e) {
			throw new RuntimeException();
		}
		// Comprobar errores
		if (error2[0] != null) {
			result.error = "Error conectando a RPC tunel MySQL";
			result.exception = error2[0];
			return result;
		}
		// Comprobar errores
		if (token[0] == null) {
			result.error = "Recibido token nulo de informes web";
			return result;
		}
		// Permitir enrutar conexiones MySQL con la clave de paso
		if (cambiarClavePasoConPermisoParaEnrutarMysql) {
			try {
				new BratatixWebAppService().organizationSetPasskeyAllowedToRouteMysqlConnections(token[0], passKey);
			}
			catch (Exception e) {
				// Any exception from the pass-key change fails the whole login: result.token stays
				// null and exception is set to null.
				result.error = "No se puede vincular con informes web: probablemenete el usuario indicado esta en modalidad BD NUBE y no en modo conexión directa";
				result.exception = null;
				return result;
			}
		}
		// Ok
		result.token = token[0];
		result.roleId = role.id;
		result.organizationId = role.organizationId;
		result.organizationName = role.organizationName;
		return result;
	}

	//
	// Sincronizar tablas
	//
	public static String addValueToVersionSync(TpvApplication app) {
		// Each listed table gets 10000 added to the version column of all its rows.
		final int increment = 10000;
		final String[] tables = new String[] { "accesos",
				"almacenes",
				"art_barras",
				"art_colores",
				"art_combinados",
				"art_compuestos",
				"art_fabricados",
				"art_grupos_combinacion",
				"art_puntosventa",
				"art_ref_prov",
				"art_tallas",
				"articulo_almacen",
				"articulo_unidad_medida",
				"at011997",
				"atidiomas",
				"botones",
				"carac_habit",
				"cl011997",
				"codescape",
				"ct011997",
				"dcto_clte",
				"descuentos",
				"det_mat",
				"detallescomanda",
				"empresas",
				"enroll",
				"fa011997",
				"fam_puestos",
				"famcombinados",
				"fcobros",
				"fcobros_puestos",
				"fpagos",
				"fracc_puntosventa",
				"fracciones",
				"grupos_parametros",
				"imp_disponibilidad",
				"impaux",
				"impresoras",
				"invitables",
				"ivas",
				"listas",
				"listasitems",
				"marcas",
				"mesas",
				"mesas_ext",
				"nomgruposcocina",
				"nomtarifas",
				"objetos",
				"ofertas",
				"ofertas_grupos",
				"ofertas_horarios",
				"otros",
				"parametros",
				"parametros2",
				"parametros_por_grupo",
				"parametros_v3",
				"parametrosvarios",
				"pcocinacolorestiempos",
				"permisos",
				"plantilla",
				"puestos",
				"puntoventa",
				"sugerencias",
				"tallas",
				"tallascolores",
				"tarifas",
				"tarifas_horas",
				"unidades_medida",
				"vinc_carac_habit",
				"vinc_cuentas_habitaciones",
				"zonas" };
		try (Connection mainCon = app.mysql()) {
			for (String tableName : tables) {
				try {
					String sql = "UPDATE " + tableName + " SET version = version + " + increment;
					mainCon.createStatement().executeUpdate(sql);
				}
				catch (SQLException e) {
					// A missing version column is skipped for every table except at011997, where
					// it ends the run with a not-synchronised message. Any other SQL error stops
					// the run at that table.
					if (e.getMessage() != null && e.getMessage().contains("Unknown column")) {
						if ("at011997".equals(tableName))
							return "Base de datos no sincronizada, por favor compruebe la sincronización";
					}
					else
						return "Error sincronizando tabla " + tableName + ": " + e.getMessage();
				}
			}
			return "Tablas sincronizadas correctamente";
		}
		catch (SQLException e) {
			return "Error sincronizando tablas: " + e.getMessage();
		}
	}

	// ESTO ES UNA CHAPUCILLA
	public static String quitarnull(String s) {
		// Turns null into an empty string and returns any other value unchanged.
		if (s == null)
			s = "";
		return s;
	}
}

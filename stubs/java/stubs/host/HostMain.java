// Stand-in for the Delphi host's start: what the Windows host does when it loads the library
// (RunConfig and TpvRunConfig, the natives, FenmeRex.init(), TpvApplication, AeatIntegration when
// VERI*FACTU is on, the LAN file server), then prints what it loaded and keeps serving until stopped.
package stubs.host;

import java.io.File;
import java.lang.reflect.Field;
import java.sql.Connection;

import synora.TpvApplication;
import synora.TpvApplicationInitData;
import synora.TpvRunConfig;
import synora.schema.tpv.Datafono;
import synora.schema.tpv.Parametro;
import synora.schema.tpv.TipoIva;
import synora.taxreporting.aeat.AeatIntegration;
import synora.taxreporting.aeat.AeatUtils;
import synora.tpvwebserver.TpvWebServer;

import fenmerex.common.FenmeRex;
import fenmerex.common.RunConfig;

public class HostMain {

	/**
	 * Arguments: mysqlHost mysqlPort database user password puntoventa puesto clavePaso [webPort].
	 * The TPV folder is -Dtpv.dir (default: a "tpv" folder under java.io.tmpdir).
	 */
	public static void main(String[] args) throws Exception {
		if (args.length < 8) {
			System.err.println("uso: HostMain mysqlHost mysqlPort database usuario password puntoventa puesto clavePaso [puertoWeb]");
			System.exit(2);
		}

		File tpvDir = new File(System.getProperty("tpv.dir", new File(System.getProperty("java.io.tmpdir"), "tpv").getPath()));
		new File(tpvDir, "tmp").mkdirs();
		new File(tpvDir, "logs").mkdirs();
		new File(tpvDir, "copias" + File.separator + "copia").mkdirs();
		new File(tpvDir, "imagenestpv").mkdirs();
		new File(tpvDir, "plantillas").mkdirs();
		new File(tpvDir, "imagenes_segundapantalla").mkdirs();
		RunConfig.tpvDirPath = tpvDir.getAbsolutePath();
		RunConfig.tmpDirPath = new File(tpvDir, "tmp").getAbsolutePath();
		RunConfig.rootLogsDirPath = new File(tpvDir, "logs").getAbsolutePath();
		RunConfig.productShortName = "TPV";
		RunConfig.productVersion = System.getProperty("tpv.version", "1.0");

		TpvRunConfig.WINDOWS = true;
		TpvRunConfig.WINEX = true;
		TpvRunConfig.TPV = true;

		System.loadLibrary("delphihost");
		FenmeRex.init();

		TpvApplicationInitData data = new TpvApplicationInitData();
		data.mysqlHost = args[0];
		data.mysqlPort = Integer.parseInt(args[1]);
		data.mysqlDatabaseName = args[2];
		data.mysqlUsername = args[3];
		data.mysqlPassword = args[4];
		data.puntoventaId = Integer.parseInt(args[5]);
		data.puestoNum = Integer.parseInt(args[6]);
		data.clavePaso = args[7];

		TpvApplication app = new TpvApplication(data, RunConfig.productVersion);
		app.init();
		AeatUtils.setTpvApplication(app);
		app.comprobarFechaHoraThread.start();

		if (app.params.ANTIFRAUDE_VERIFACTU_ACTIVO.getActivo()) {
			AeatIntegration aeatIntegration = new AeatIntegration(app);
			aeatIntegration.init();
			app.aeatIntegration = aeatIntegration;
		}

		int puertoWeb = args.length > 8 ? Integer.parseInt(args[8]) : TpvWebServer.DEFAULT_PORT;
		TpvWebServer webServer = new TpvWebServer(app, "127.0.0.1", puertoWeb);
		webServer.start();

		System.out.println("Empresa: " + (app.empresa == null ? "(ninguna)" : app.empresa.id + " " + app.empresa.nombre + " NIF " + app.empresa.nif));
		System.out.println("Tipos de IVA: " + app.ivas.size());
		for (TipoIva iva : app.ivas) {
			System.out.println("  " + iva.codigo + " " + iva.tipo + "% rec " + iva.rec + "% " + iva.descripcio);
		}
		System.out.println("Datafonos: " + app.datafonos.size());
		for (Datafono datafono : app.datafonos) {
			System.out.println("  " + datafono.id + " " + datafono.nombre + " " + datafono.backend_type + " " + datafono.backend_host);
		}
		System.out.println("Puesto que hace el cierre: " + app.numPuestoQueHaceElCierre + " (puestos en cierre: " + app.puestosEnCierreDelPuestoQueHaceElCierre + ")");
		int numParametros = 0;
		for (Field f : app.params.getClass().getFields()) {
			if (Parametro.class.isAssignableFrom(f.getType())) numParametros++;
		}
		Connection con = app.mysql();
		System.out.println("Parametros: " + numParametros + " (" + app.parametroService.loadAll(con).size() + " guardados en la base de datos)");
		System.out.println("VERI*FACTU: " + (app.aeatIntegration != null ? "activo" : "no activo"));
		System.out.println("Servidor de ficheros en red: http://127.0.0.1:" + webServer.getListeningPort() + "/");

		Runtime.getRuntime().addShutdownHook(new Thread(webServer::stop));
		Thread.currentThread().join();
	}
}

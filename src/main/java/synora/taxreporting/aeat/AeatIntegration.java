/*
 * Builds, numbers and stores VERI*FACTU invoicing records for sales kept in MySQL, and governs the
 * background work and checks that surround them. init loads the certificate, ensures the
 * installation id and creates the worker threads, and startThreads then starts them according to
 * the activation and principal-terminal parameters. crearRegistroAlta and crearRegistroAnulacion
 * each read the sale or invoice and decide the correction number and prior-rejection flags. They
 * then chain the record to the last one for the same point of sale, installation, pass key and
 * environment, hash it and insert it as a SIN_SUBIR row in aeat_registros_facturacion. Both hold
 * the MySQL named lock 'aeat' from reading the chain until after the insert, so concurrent callers
 * cannot link to the same previous record. Print-template and shared-licence checks decide whether
 * invoices may be issued at all.
 */
package synora.taxreporting.aeat;

import eu.europa.esig.dss.enumerations.DigestAlgorithm;
import eu.europa.esig.dss.model.Policy;

import java.io.File;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Random;

import org.apache.commons.lang3.time.FastDateFormat;
import org.bouncycastle.util.encoders.Hex;
import org.x3y.ainformes.template.Template;

import synora.TpvApplication;
import synora.TpvRunConfig;
import synora.schema.tpv.AeatRegistroFacturacionEstado;
import synora.schema.tpv.AeatRegistroFacturacionTipo;
import synora.schema.tpv.Empresa;
import synora.schema.tpv.LineaVenta;
import synora.schema.tpv.ParametroPorPuestoOPuntoventa;
import synora.schema.tpv.TipoDocumento;
import synora.schema.tpv.TipoRectificativa;
import synora.schema.tpv.Venta;
import synora.taxreporting.aeat.AeatUtils.EstadoPlantillaImpresion;
import synora.taxreporting.aeat.ainformes.AeatAinformesTemplateValidator;
import synora.taxreporting.aeat.threads.AeatAvisarErroresThread;
import synora.taxreporting.aeat.threads.AeatAvisarSiCertificadoCaducaThread;
import synora.taxreporting.aeat.threads.AeatCompartirLicenciaThread;
import synora.taxreporting.aeat.threads.AeatEnvioVoluntarioThread;
import synora.taxreporting.aeat.threads.AeatEscribirXmlsAFicheroThread;
import synora.taxreporting.aeat.xmlschema.CalificacionOperacionType;
import synora.taxreporting.aeat.xmlschema.DesgloseRectificacionType;
import synora.taxreporting.aeat.xmlschema.DetalleType;
import synora.taxreporting.aeat.xmlschema.EncadenamientoFacturaAnteriorType;
import synora.taxreporting.aeat.xmlschema.EncadenamientoFacturaType;
import synora.taxreporting.aeat.xmlschema.IDFacturaExpedidaBajaType;
import synora.taxreporting.aeat.xmlschema.IDFacturaType;
import synora.taxreporting.aeat.xmlschema.IDOtroType;
import synora.taxreporting.aeat.xmlschema.IdOperacionesTrascendenciaTributariaType;
import synora.taxreporting.aeat.xmlschema.ImpuestoType;
import synora.taxreporting.aeat.xmlschema.OperacionExentaType;
import synora.taxreporting.aeat.xmlschema.PersonaFisicaJuridicaIDTypeType;
import synora.taxreporting.aeat.xmlschema.PersonaFisicaJuridicaType;
import synora.taxreporting.aeat.xmlschema.RechazoPrevioType;
import synora.taxreporting.aeat.xmlschema.RegistroFacturacionAltaType;
import synora.taxreporting.aeat.xmlschema.RegistroFacturacionAnulacionType;
import synora.taxreporting.aeat.xmlschema.SistemaInformaticoType;
import synora.taxreporting.aeat.xmlschema.TipoFacturaType;
import synora.taxreporting.aeat.xmlschema.TipoHuellaType;
import synora.taxreporting.aeat.xmlschema.TipoRectificativaType;
import synora.taxreporting.aeat.xmlschema.XsdDateTime;
import synora.taxreporting.common.LoadedCertificate;
import synora.taxreporting.common.TaxReportingUtils;
import synora.utils.AlertDialogUtils;
import synora.utils.ImpresionUtils;
import synora.utils.LicenciaCompartidaUtils;
import synora.venta.DesgloseIva;
import synora.venta.SerieFacturacionService;

import rallera.common.utils.ResultSetUtils;

import fenmerex.common.Event;
import fenmerex.common.RunConfig;
import fenmerex.common.annotations.Export;
import fenmerex.common.log.GLog;
import fenmerex.common.utils.DateUtils;
import fenmerex.common.utils.StringUtils;

import static synora.nif.NifUtils.limpiarYValidarNif;
import static synora.taxreporting.common.TaxReportingUtils.generarNombreApellidosRazonSocial;
import static rallera.common.utils.MysqlUtils.closeQuietly;
import static rallera.common.utils.MysqlUtils.quoteBlob;
import static rallera.common.utils.MysqlUtils.quoteDateTime;
import static rallera.common.utils.MysqlUtils.quoteString;
import static rallera.common.utils.MysqlUtils.rollbackAndEnableAutocommitQuietly;
import static fenmerex.common.utils.StringUtils.firstNonBlank;
import static fenmerex.common.utils.StringUtils.isBlank;
import static fenmerex.common.utils.StringUtils.toUtf8Bytes;

/**
 * Each instance is bound to one TpvApplication, whose parameters, company data, pass key and
 * point-of-sale id feed every record built here; the public fields are open for other code to read
 * or set.
 */
@Export
public class AeatIntegration {
    /**
     * Fired by both record builders once the new row is inserted and, when they own the
     * transaction, committed, so listeners can pick up pending records.
     */
    public static final Event ON_NEW_RECORD_EVENT = new Event();
    public static final Event ON_RECORD_SENT_EVENT = new Event();

    TpvApplication app;
    /**
     * Left null when no certificate is imported, when loading throws, or when a test certificate
     * is found while the test environment parameter is off.
     */
    public LoadedCertificate cert; // o null si no hay

    AeatAvisarErroresThread aeatAvisarErroresThread;
    AeatAvisarSiCertificadoCaducaThread aeatAvisarSiCertificadoCaducaThread;
    public AeatEnvioVoluntarioThread aeatEnvioVoluntarioThread;
    AeatCompartirLicenciaThread aeatCompartirLicenciaThread;
    AeatEscribirXmlsAFicheroThread escribirXmlsAFicheroThread;

    /**
     * Starts false; startThreads reads it to decide whether the licence-sharing and
     * voluntary-sending threads run on the principal terminal.
     */
    public boolean hayLicenciaPropia = false;
    /**
     * When false, comprobarPlantillasParaVerifactuEnLocal fails at once and names
     * plantillaFrfInvalida in its warning, without loading any template.
     */
    public boolean plantillasFrfValidas = true;
    public String plantillaFrfInvalida = "";

    /**
     * Does no work; init must run before startThreads or any record builder, because those use the
     * threads, certificate and installation id that init prepares.
     */
    public AeatIntegration(TpvApplication app) {
        this.app = app;
    }

    /**
     * Any failure while loading the certificate leaves cert null instead of stopping start-up, but
     * a failure to assign the installation id propagates as a RuntimeException.
     */
    public void init() {
        try {
            cert = AeatCertificateUtils.aeatCargarCertificadoImportado();
            // A test certificate is accepted only when the test-environment parameter is active;
            // otherwise it is discarded.
            if (AeatCertificateUtils.aeatCertificadoImportadoEsCertificadoPruebas()
                    && !app.params.ANTIFRAUDE_VERIFACTU_ENTORNO_PRUEBAS.getActivo()) {
                cert = null;
            }
        } catch (Exception e) {
            cert = null;
        }

        // The installation id must exist before the threads are built and before any record is
        // chained, since chaining filters and stores rows by this value.
        setUuidInstalacionIfNotSet();

        // The threads are only constructed here; startThreads decides which of them run.
        aeatAvisarErroresThread = new AeatAvisarErroresThread(app, this);
        aeatAvisarSiCertificadoCaducaThread = new AeatAvisarSiCertificadoCaducaThread(app, this);
        aeatCompartirLicenciaThread = new AeatCompartirLicenciaThread(app, this);
        aeatEnvioVoluntarioThread = new AeatEnvioVoluntarioThread(app, this);
        escribirXmlsAFicheroThread = new AeatEscribirXmlsAFicheroThread(app, this);
    }

    /**
     * Must be called after init. Nothing starts unless VERI*FACTU is active; the XML writer and
     * the error and expiry warnings then run on every terminal, while licence sharing and
     * voluntary sending run only on the principal terminal that holds its own licence.
     */
    public void startThreads() {
        if (app.params.ANTIFRAUDE_VERIFACTU_ACTIVO.getActivo()) {
            escribirXmlsAFicheroThread.start();
            aeatAvisarErroresThread.start();
            aeatAvisarSiCertificadoCaducaThread.start();
            if (app.params.ANTIFRAUDE_VERIFACTU_TPV_PRINCIPAL.getActivo()) {
                if (hayLicenciaPropia) {
                    aeatCompartirLicenciaThread.start();
                }
                if (hayLicenciaPropia) {
                    aeatEnvioVoluntarioThread.start();
                }
            }
        }
    }

    /**
     * Checks the in-memory own-licence flag first, so the database lookup in hayLicenciaCompartida
     * runs only when no own licence is held.
     */
    public boolean hayLicenciaPropiaOCompartida() {
        if (hayLicenciaPropia) {
            return true;
        }
        if (hayLicenciaCompartida()) {
            return true;
        }
        return false;
    }

    /**
     * A principal terminal always gets false here, because shared licences are consulted only on
     * secondary terminals.
     */
    public boolean hayLicenciaCompartida() {
        if (!app.params.ANTIFRAUDE_VERIFACTU_TPV_PRINCIPAL.getActivo()) {
            try {
                Connection con = app.mysql();
                // The shared-licence helper gets the 20-minute grace period and the params map,
                // which it can fill with values reported for the principal terminal; these are
                // read later by the template check.
                if (!LicenciaCompartidaUtils.verSiHayLicenciaCompartidaValida(
                        app,
                        con,
                        app.params.ANTIFRAUDE_VERIFACTU_LICENCIA_COMPARTIDA,
                        "VERIFACTU",
                        TIEMPO_GRACIA_LICENCIA_COMPARTIDA_MS,
                        this.licenciaCompartidaParams)) {
                    return false;
                }
            } catch (SQLException e) {
                // A database error counts as having no valid shared licence rather than
                // propagating.
                return false;
            }
            return true;
        }
        return false;
    }

    /**
     * Filled during the shared-licence check; the "imp" entry is compared with "1" to learn
     * whether the principal terminal's print templates passed validation. Readers lock on the map
     * itself.
     */
    public final Map<String, String> licenciaCompartidaParams = new HashMap<String, String>();

    /**
     * Returns false and optionally warns when a shared licence is in use and the principal
     * terminal did not report "imp" as "1"; in every other case it returns the result of the local
     * template check.
     */
    public boolean comprobarPlantillasParaVerifactuEnLocalYEnTpvPrincipal(boolean mostrarErrorSiHay) {
        if (hayLicenciaCompartida()) {
            // Held while reading so the check sees a consistent entry in a map that other code can
            // also write.
            synchronized (this.licenciaCompartidaParams) {
                if (!Objects.equals(this.licenciaCompartidaParams.get("imp"), "1")) {
                    if (mostrarErrorSiHay) {
                        AlertDialogUtils.warning("Alguna de las plantillas de impresión del TPV principal no es valida, no contiene el QR VERI*FACTU o los datos de impresion del QR han sido manipulados. Restaure la plantilla de impresión por defecto en el TPV principal. No se pueden emitir facturas hasta que no se resuelva el problema.");
                    }
                    return false;
                }
            }
        }
        return comprobarPlantillasParaVerifactuEnLocal(mostrarErrorSiHay);
    }

    /**
     * Loads one print template, parses it and validates its QR content. VALIDA means it passed or
     * does not exist. ACTUALIZADA means validation failed but AeatUtils.addQrPlantillas reported
     * success. NO_VALIDA means both failed, with a warning shown when requested.
     */
    private AeatUtils.EstadoPlantillaImpresion comprobarPlantillaParaVerifactuEnLocal(String nombrePlantilla, boolean mostrarErrorSiHay) {
        String masError = "";
        boolean valido;
        try {
            // The template file name is the given name plus ".xml", loaded with the printer
            // escape-code parameter.
            byte[] plantilla=ImpresionUtils.cargarPlantillaImpresionXml(app, nombrePlantilla + ".xml", app.params.IMP_PRI_ID_CODESCAPE.getValorInt());
            // A template that cannot be loaded (null) is treated as valid, so terminals without
            // that template are not blocked.
            if (plantilla == null){
                return AeatUtils.EstadoPlantillaImpresion.VALIDA;
            }
            String xml = StringUtils.fromUtf8Bytes(plantilla);
            Template template = Template.fromXmlContents(xml);
            // Names containing "solotexto" are validated as the text-only variant, for example
            // "ticket01_solotexto" but not "ticket01_a4".
            valido = AeatAinformesTemplateValidator.validateTicketOFactura(template, nombrePlantilla.contains("solotexto"));
        } catch (Exception e) {
            GLog.e("Error validando plantilla para VERI*FACTU", e);
            valido = false;
            if (mostrarErrorSiHay) {
                masError += "\nError validando plantilla para VERI*FACTU: " + nombrePlantilla + "\n\n" + e.toString();
            }
        }
        // Repair is attempted only after a failed validation; when it succeeds the caller shows
        // one combined notice instead of this error.
        if (!valido && AeatUtils.addQrPlantillas(nombrePlantilla)){
            return AeatUtils.EstadoPlantillaImpresion.ACTUALIZADA;
        }
        // masError carries the exception text only when mostrarErrorSiHay is set, so it adds
        // detail to the warning when one is shown.
        if (!valido && mostrarErrorSiHay) {
            AlertDialogUtils.warning("La plantilla " + nombrePlantilla + " no es valida, no contiene el QR VERI*FACTU o los datos de impresion del QR han sido manipulados. Restaure la plantilla de impresión por defecto. No se pueden emitir facturas hasta que no se resuelva el problema." + masError);
        }
        return valido ? AeatUtils.EstadoPlantillaImpresion.VALIDA : AeatUtils.EstadoPlantillaImpresion.NO_VALIDA;
    }


    /**
     * Checks six ticket and invoice templates in a fixed order, stopping at the first NO_VALIDA so
     * later templates are neither checked nor repaired. It returns true only when every template
     * is valid or was repaired.
     */
    public boolean comprobarPlantillasParaVerifactuEnLocal(boolean mostrarErrorSiHay) {
        if (!plantillasFrfValidas) {
            if (mostrarErrorSiHay) {
                AlertDialogUtils.warning("La plantilla " + plantillaFrfInvalida + " no es valida, no contiene el QR VERI*FACTU o los datos de impresion del QR han sido manipulados. Restaure la plantilla de impresión por defecto. No se pueden emitir facturas hasta que no se resuelva el problema.");
            }
            return false;
        }
        // Set when any template was repaired, so the repair notice appears once after all six
        // checks instead of once per template.
        boolean plantillasActualizadas=false;
        EstadoPlantillaImpresion estado = comprobarPlantillaParaVerifactuEnLocal("ticket01_solotexto", mostrarErrorSiHay);
        if (estado==EstadoPlantillaImpresion.NO_VALIDA) {
            return false; // mostrarErrorSiHay seria redundante.
        }
        else if (estado==EstadoPlantillaImpresion.ACTUALIZADA){
            plantillasActualizadas=true;
        }
        estado = comprobarPlantillaParaVerifactuEnLocal("ticket01_a4", mostrarErrorSiHay);
        if (estado==EstadoPlantillaImpresion.NO_VALIDA) {
            return false; // mostrarErrorSiHay seria redundante.
        }
        else if (estado==EstadoPlantillaImpresion.ACTUALIZADA){
            plantillasActualizadas=true;
        }
        estado = comprobarPlantillaParaVerifactuEnLocal("factura02_solotexto", mostrarErrorSiHay);
        if (estado==EstadoPlantillaImpresion.NO_VALIDA) {
            return false; // mostrarErrorSiHay seria redundante.
        }
        else if (estado==EstadoPlantillaImpresion.ACTUALIZADA){
            plantillasActualizadas=true;
        }
        estado = comprobarPlantillaParaVerifactuEnLocal("factura02_a4", mostrarErrorSiHay);
        if (estado==EstadoPlantillaImpresion.NO_VALIDA) {
            return false; // mostrarErrorSiHay seria redundante.
        }
        else if (estado==EstadoPlantillaImpresion.ACTUALIZADA){
            plantillasActualizadas=true;
        }
        estado = comprobarPlantillaParaVerifactuEnLocal("factura03_solotexto", mostrarErrorSiHay);
        if (estado==EstadoPlantillaImpresion.NO_VALIDA) {
            return false; // mostrarErrorSiHay seria redundante.
        }
        else if (estado==EstadoPlantillaImpresion.ACTUALIZADA){
            plantillasActualizadas=true;
        }
        estado = comprobarPlantillaParaVerifactuEnLocal("factura03_a4", mostrarErrorSiHay);
        if (estado==EstadoPlantillaImpresion.NO_VALIDA) {
            return false; // mostrarErrorSiHay seria redundante.
        }
        else if (estado==EstadoPlantillaImpresion.ACTUALIZADA){
            plantillasActualizadas=true;
        }
        // Shown only when all six templates ended as VALIDA or ACTUALIZADA and at least one was
        // repaired.
        if (plantillasActualizadas){
            AlertDialogUtils.warning("Se han actualizado las plantillas para incluir el código QR VERI*FACTU.");
        }
        return true;
    }

    /**
     * 20 * 60 * 1000 = 1,200,000 ms, the grace period passed to the shared-licence check.
     */
    private static final int TIEMPO_GRACIA_LICENCIA_COMPARTIDA_MS = 20 * 60 * 1000;

    /**
     * Assigns a random 8-character hex installation id once per parameter row. Several instances
     * can start together, so the database update only fills a still-empty value, and the loser
     * reloads whatever value the winner stored.
     */
    private void setUuidInstalacionIfNotSet() {
        if (app.params.ANTIFRAUDE_VERIFACTU_UUID_INSTALACION.getValor().isEmpty()) {
            try {
                ParametroPorPuestoOPuntoventa p = (ParametroPorPuestoOPuntoventa) app.params.ANTIFRAUDE_VERIFACTU_UUID_INSTALACION;
                // toHexString gives 1 to 8 characters, so short values are left-padded; for
                // example 0x1a2b becomes "1a2b" and then "00001a2b".
                String newUuid = Integer.toHexString(new Random().nextInt());
                while (newUuid.length() < 8) {
                    newUuid = "0" + newUuid;
                }
                if (newUuid.length() > 8) {
                    newUuid = newUuid.substring(0, 8);
                }
                Connection con = app.mysql();
                int rowsUpdated = 0;
                // id 0 means the parameter has no database row, so the value is set only in
                // memory.
                if (p.id != 0) {
                    // The condition valor = '' makes the update affect one row only if no other
                    // instance has assigned an id first.
                    rowsUpdated = con.createStatement().executeUpdate("UPDATE parametros SET valor = " + quoteString(newUuid) + " WHERE id = " + p.id + " AND valor = ''");
                }
                if (p.id == 0 || rowsUpdated == 1) {
                    p.setValor(newUuid);

                } else {
                    // Zero rows updated means another instance won; reloading picks up its id, and
                    // an id that is still empty is an error.
                    app.parametroService.reload(con, p);
                    if (app.params.ANTIFRAUDE_VERIFACTU_UUID_INSTALACION.getValor().isEmpty()) {
                        throw new RuntimeException("Error recuperando parametro ANTIFRAUDE_VERIFACTU_UUID_INSTALACION (1)");
                    }
                }
            } catch (Exception e) {
                // Every failure, including the reload check above, is rethrown wrapped, which
                // makes init fail.
                throw new RuntimeException("Error asignando parametro ANTIFRAUDE_VERIFACTU_UUID_INSTALACION (2)", e);
            }
        }
    }

    /**
     * Blocks until the MySQL session named lock 'aeat' is held, retrying GET_LOCK with a 1-second
     * timeout. Any result other than 1 (0 on timeout, NULL read as 0 by getInt) loops again. The
     * lock belongs to the connection session, not to its transaction.
     */
    public void acquireAeatDatabaseLock(Connection mysql) throws SQLException {
        while (true) {
            ResultSet rs = mysql.createStatement().executeQuery("SELECT GET_LOCK('aeat', 1)");
            if (rs.first()) {
                int result = rs.getInt(1);
                if (result == 1) {
                    return;
                }
            }
        }
    }

    /**
     * Releases the 'aeat' lock on this session. If the release fails, the connection is closed,
     * because MySQL frees a session's named locks when the session ends.
     */
    public void releaseAeatDatabaseLockQuietly(Connection mysql) {
        try {
            if (mysql != null && !mysql.isClosed()) {
                mysql.createStatement().execute("DO RELEASE_LOCK('aeat')");
            }
        } catch (SQLException e) {
            closeQuietly(mysql);
        }
    }

    /**
     * The environment is stored in every record and filters the chain, so test and production
     * records are chained separately.
     */
    public AeatEntorno entornoActual() {
        return AeatUtils.entornoActual(app);
    }

    /**
     * Builds a cancellation record for a sale ("p1", keyed by n_parte) or an invoice ("v1", keyed
     * by id), inserts it as SIN_SUBIR and marks that document's alta records as cancelled.
     * subsanacion must be true exactly when earlier cancellation records exist; otherwise an
     * IllegalStateException is thrown.
     */
    public RegistroFacturacionAnulacionType crearRegistroAnulacion(Connection mysql, String tipo, int id, boolean subsanacion) throws SQLException {
        AeatEntorno entorno = entornoActual();

        AeatModalidad modalidad = AeatModalidad.TIEMPO_REAL_VERIFACTU;

        // The caller's auto-commit mode decides who commits. If it was on, this method commits by
        // turning it back on, and rolls back on failure. If it was off, the caller's transaction
        // is left open for the caller to commit or roll back.
        boolean prevAutoCommit = mysql.getAutoCommit();
        try {
            mysql.setAutoCommit(false);
            // Taken after auto-commit is disabled and held until after the insert, so reading the
            // last chained record and writing the next one cannot interleave with another
            // terminal.
            acquireAeatDatabaseLock(mysql);

            RegistroFacturacionAnulacionType result = new RegistroFacturacionAnulacionType();

            result.IDFactura = new IDFacturaExpedidaBajaType();

            // Only earlier cancellation records are read here, ordered so the last row has the
            // highest correction number.
            ResultSet subsanacionesAnteriores = mysql.createStatement().executeQuery("SELECT numero_subsanacion, estado FROM aeat_registros_facturacion WHERE tipo = " + quoteString(AeatRegistroFacturacionTipo.ANULACION.id) + " AND " + (tipo.equals("p1") ? "n_parte" : "id_factura") + " = " + id + " \n" +
                    "ORDER BY numero_subsanacion \n"
            );
            boolean sinRegistroPrevio = true;
            boolean rechazoPrevio = false;

            // SinRegistroPrevio stays true unless some alta of the same document was ACEPTADO or
            // ACEPTADO_CON_ERRORES; rejected or unsent altas do not count.
            ResultSet altas = mysql.createStatement().executeQuery("SELECT numero_subsanacion, estado FROM aeat_registros_facturacion WHERE tipo = " + quoteString(AeatRegistroFacturacionTipo.ALTA.id) + " AND " + (tipo.equals("p1") ? "n_parte" : "id_factura") + " = " + id + " \n" +
                    "ORDER BY numero_subsanacion \n"
            );

            while (altas.next()) {
                AeatRegistroFacturacionEstado estado = AeatRegistroFacturacionEstado.parse(altas.getString("estado"));
                if (estado == AeatRegistroFacturacionEstado.ACEPTADO || estado == AeatRegistroFacturacionEstado.ACEPTADO_CON_ERRORES) {
                    sinRegistroPrevio = false;
                }
            }

            // The first record gets correction number 1. With earlier rows numbered 1 and 2, the
            // previous number is 2 and the new record gets 3.
            int numeroSubsanacion = 1;
            int numeroSubsanacionAnterior = 0;
            if (subsanacionesAnteriores.last()) {
                if (subsanacion) {
                    numeroSubsanacionAnterior = subsanacionesAnteriores.getInt("numero_subsanacion");
                    numeroSubsanacion = numeroSubsanacionAnterior + 1;
                } else {
                    throw new IllegalStateException("subsanacion == false pero hay registro anterior en aeat_registros_facturacion");
                }
            } else {
                if (subsanacion) {
                    throw new IllegalStateException("subsanacion == true pero no hay registro anterior en aeat_registros_facturacion");
                }
            }

            if (subsanacion) {
                // Walks the earlier cancellations in order so the last decisive state wins. For
                // example, RECHAZADO then ACEPTADO gives false, while ACEPTADO then
                // ACEPTADO_CON_ERRORES gives true; other states leave the flag unchanged.
                subsanacionesAnteriores.beforeFirst();
                while (subsanacionesAnteriores.next()) {
                    AeatRegistroFacturacionEstado estado = AeatRegistroFacturacionEstado.parse(subsanacionesAnteriores.getString("estado"));
                    if (estado == AeatRegistroFacturacionEstado.ACEPTADO) {
                        rechazoPrevio = false;
                    } else if (estado == AeatRegistroFacturacionEstado.RECHAZADO || estado == AeatRegistroFacturacionEstado.ACEPTADO_CON_ERRORES) {
                        rechazoPrevio = true;
                    }
                }
            }

            String serie;
            int numero;
            Date fechaExpedicion;
            int puntoventa;
            // Both branches read serie, number, issue date (fecha_fin) and point of sale from the
            // matching table. An unknown tipo or a missing row throws before anything is written.
            if (tipo.equals("p1")) {
                ResultSet rs = mysql.createStatement().executeQuery("SELECT numero, serie, fecha_fin, puntoventa FROM p1011997 WHERE n_parte = " + id);
                if (rs.first()) {
                    serie = rs.getString("serie");
                    numero = rs.getInt("numero");
                    fechaExpedicion = ResultSetUtils.getTimestamp(rs, "fecha_fin");
                    puntoventa = rs.getInt("puntoventa");
                } else {
                    throw new IllegalArgumentException("No se ha encontrado un registro de p1 con n_parte: " + id);
                }
            } else if (tipo.equals("v1")) {
                ResultSet rs = mysql.createStatement().executeQuery("SELECT n_factura, serie, fecha_fin, puntoventa FROM v1011997 WHERE id = " + id);
                if (rs.first()) {
                    serie = rs.getString("serie");
                    numero = rs.getInt("n_factura");
                    fechaExpedicion = ResultSetUtils.getTimestamp(rs, "fecha_fin");
                    puntoventa = rs.getInt("puntoventa");
                } else {
                    throw new IllegalArgumentException("No se ha encontrado un registro de v1 con n_parte: " + id);
                }
            } else {
                throw new IllegalArgumentException("tipo no es p1 o v1");
            }

            Empresa empresa = app.empresa;

            // Chaining uses the point of sale of the cancelled document, so the record joins that
            // terminal's chain.
            EncadenarRegistroResult encadenarRegistroResult = encadenarRegistro(mysql, puntoventa, app.data.clavePaso, entorno, empresa);

            result.IDFactura.IDEmisorFacturaAnulada = empresa.nifValido();
            // The invoice id is serie and number joined by a slash, for example serie "A" and
            // number 15 give "A/15".
            result.IDFactura.NumSerieFacturaAnulada = serie + "/" + numero;
            result.IDFactura.FechaExpedicionFacturaAnulada = fechaExpedicion;
            result.SinRegistroPrevio = sinRegistroPrevio;
            result.RechazoPrevio = rechazoPrevio;
            result.Encadenamiento = encadenarRegistroResult.encadenamiento;
            result.SistemaInformatico = datosSistemaInformatico();
            Date now = new Date();
            result.FechaHoraHusoGenRegistro = new XsdDateTime(now);

            // The hash type and Huella are set only after every other field, including the chain
            // link and the generation timestamp, because calcularHuella runs on the fully
            // populated record.
            result.TipoHuella = TipoHuellaType.SHA_256;
            result.Huella = result.calcularHuella(result.TipoHuella);

            byte[] xml;
            if (modalidad == AeatModalidad.BAJO_REQUERIMIENTO_NO_VERIFACTU) {
                xml = firmarXml(toUtf8Bytes(result.serializeAsDocument()), cert, result.FechaHoraHusoGenRegistro.date);
            } else {
                xml = toUtf8Bytes(result.serializeAsDocument());
            }

            String sql;
            // orden_encadenamiento is the previous record's order plus one, so the first record in
            // a chain gets 1. The stored huella is what the next record will link to.
            sql = "INSERT INTO aeat_registros_facturacion SET tipo = " + quoteString(AeatRegistroFacturacionTipo.ANULACION.id) + ", " +
                    (tipo.equals("p1") ? "n_parte = " + id + ", " : "") +
                    (tipo.equals("v1") ? "id_factura = " + id + ", " : "") +
                    "fecha_expedicion = " + quoteDateTime(fechaExpedicion) + ", " +
                    "anio = " + DateUtils.getYear(fechaExpedicion) + ", " +
                    "serie = " + quoteString(serie) + ", " +
                    "numero = " + numero + ", " +
                    "numero_subsanacion = " + numeroSubsanacion + ", " +
                    "xml = " + quoteBlob(xml) + ", " +
                    "fecha_creacion = " + quoteDateTime(now) + ", " +
                    "orden_encadenamiento = " + (encadenarRegistroResult.ordenEncadenamientoRegistroAnterior + 1) + ", " +
                    "uuid_instalacion = " + quoteString(app.params.ANTIFRAUDE_VERIFACTU_UUID_INSTALACION.getValor()) + ", " +
                    "puntoventa = " + puntoventa + ", " +
                    "clave_paso = " + quoteString(app.data.clavePaso) + ", " +
                    "huella = " + quoteString(result.Huella) + ", " +
                    "entorno = " + quoteString(entorno.id) + ", " +
                    "modalidad = " + quoteString(modalidad.id) + ", " +
                    "estado = " + quoteString(AeatRegistroFacturacionEstado.SIN_SUBIR.id);
            mysql.createStatement().executeUpdate(sql);

            // Every alta record of the same document is flagged as cancelled, including earlier
            // corrections.
            sql = "UPDATE aeat_registros_facturacion SET anulado = 1\n" +
                    "WHERE tipo = " + quoteString(AeatRegistroFacturacionTipo.ALTA.id) + "\n" +
                    "AND (" + (tipo.equals("p1") ? "n_parte = " + id : "") + (tipo.equals("v1") ? "id_factura = " + id : "") + ")" + "\n";
            mysql.createStatement().executeUpdate(sql);

            // With corrections 1 and 2 already stored and number 3 just inserted, rows numbered up
            // to 2 are marked as superseded and the new row is not.
            if (subsanacion) {
                /* Marcar todas las subsanaciones intermedias como subsanadas */
                sql = "UPDATE aeat_registros_facturacion\n" +
                        "SET subsanado = 1\n" +
                        "WHERE tipo = " + quoteString(AeatRegistroFacturacionTipo.ANULACION.id) + "\n" +
                        "AND (" + (tipo.equals("p1") ? "n_parte = " + id : "") + (tipo.equals("v1") ? "id_factura = " + id : "") + ")" + "\n" +
                        "AND numero_subsanacion <= " + numeroSubsanacionAnterior;
                mysql.createStatement().executeUpdate(sql);
            }

            // Under JDBC, turning auto-commit back on commits the open transaction, which is how
            // the inserts and updates above are committed when this method owns the transaction.
            if (prevAutoCommit) {
                mysql.setAutoCommit(true);
            }
            // Released after the commit, so the next caller that takes the lock already sees the
            // new chain head.
            releaseAeatDatabaseLockQuietly(mysql);

            ON_NEW_RECORD_EVENT.fire();

            return result;
        } catch (RuntimeException | SQLException e) {
            GLog.e("Error generando fichero Verifactu", e);
            if (prevAutoCommit) {
                rollbackAndEnableAutocommitQuietly(mysql);
            }
            releaseAeatDatabaseLockQuietly(mysql);
            throw e;
        }
    }

    /**
     * Asigna serie y numero a la venta, la marca como enlazada y crea su registro de alta.
     */
    public int windowsEnlazarNumerarYCrearRegistroAlta(Connection con, int n_parte, String tipoDocumento, String serieFacturacion, int anio, int puntoventa) throws SQLException {

        // Numbering the sale and creating its alta share one transaction. Inside crearRegistroAlta
        // auto-commit is already off, so that method does not commit, and a failure here or there
        // rolls back the consumed series number as well when this method owns the transaction.
        boolean prevAutoCommit = con.getAutoCommit();
        try {
            con.setAutoCommit(false);

            // Reads the next number for this document type, series, year and point of sale, and
            // advances the stored counter in the same transaction.
            int num = SerieFacturacionService.recuperarYIncrementarNumeroSerieFacturaSiguiente(con, TipoDocumento.parse(tipoDocumento), serieFacturacion, anio, puntoventa);

            con.createStatement().executeUpdate("UPDATE p1011997 SET\n" +
                    "serie = " + quoteString(serieFacturacion) + "\n" +
                    ",numero = " + num + "\n" +
                    ",enlazado = 'S'\n" +
                    "WHERE n_parte = " + n_parte);

            // Must run after the update above, because the alta reads serie and numero back from
            // p1011997.
            crearRegistroAlta(con, "p1", n_parte, false);

            // Commits the number assignment and the alta together; the returned value is the
            // assigned invoice number.
            if (prevAutoCommit) {
                con.setAutoCommit(true);
            }

            return num;
        } catch (RuntimeException | SQLException e) {
            GLog.e("Error enlazando factura", e);
            if (prevAutoCommit) {
                rollbackAndEnableAutocommitQuietly(con);
            }
            throw e;
        }
    }

    /**
     * Builds an alta record for a sale ("p1") or a replacement invoice that groups sales ("v1").
     * It checks the totals, chains and hashes the record, then inserts it as SIN_SUBIR.
     * subsanacion must match whether earlier alta rows exist, and an existing cancellation for the
     * document makes it throw.
     */
    public RegistroFacturacionAltaType crearRegistroAlta(Connection con, String tipo, int id, boolean subsanacion) throws SQLException {
        AeatEntorno entorno = entornoActual();

        AeatModalidad modalidad = AeatModalidad.TIEMPO_REAL_VERIFACTU;

        boolean prevAutoCommit = con.getAutoCommit();
        try {
            con.setAutoCommit(false);
            // The lock and transaction handling follow the same rules as crearRegistroAnulacion,
            // so the chain read and the insert happen under one lock.
            acquireAeatDatabaseLock(con);

            RegistroFacturacionAltaType alta = new RegistroFacturacionAltaType();

            ResultSet p1;
            int clienteId;
            int puntoventa;
            Date fechaExpedicion;
            int ventaTipo;
            TipoDocumento ventaTipoDocumento;
            TipoRectificativa ventaTipoRectificativa;
            String serie;
            int numero;
            Integer ventaAnuladaId;
            Date fechaOperacion;
            boolean hayDescuentos;
            double totalP1;
            double importeIvaP1;

            ResultSet v1;
            // For a single sale, the header fields come from the Venta built from its p1011997 row
            // and its p2011997 lines. Issue and operation dates are mandatory.
            if (tipo.equals("p1")) {
                v1 = null;

                p1 = con.createStatement().executeQuery("SELECT * FROM p1011997 WHERE n_parte = " + id);
                if (!p1.first()) {
                    throw new RuntimeException("La venta no existe");
                }
                ResultSet p2 = con.createStatement().executeQuery("SELECT * FROM p2011997 WHERE n_parte = " + id);

                Venta venta = Venta.fromResultSet(p1, p2);
                clienteId = venta.clienteId;
                puntoventa = venta.puntoventa;
                fechaExpedicion = Objects.requireNonNull(venta.fecha_fin);
                ventaTipo = venta.tipo;
                ventaTipoDocumento = venta.tipo_documento;
                ventaTipoRectificativa = venta.tipo_rectificativa;
                serie = venta.serie;
                numero = venta.numero;
                ventaAnuladaId = venta.id_project;
                fechaOperacion = Objects.requireNonNull(venta.fecha_fac);
                // Any discount, line discount, personal-consumption discount or loyalty-point line
                // sets hayDescuentos.
                hayDescuentos = false;
                for (LineaVenta l : venta.lineas) {
                    if (l.tipoLinea == LineaVenta.TIPOLINEA_DESCRIPTIVA_DESCUENTO_TOTAL || l.tipoLinea == LineaVenta.TIPOLINEA_DESCRIPTIVA_DESCUENTO_LINEA || l.tipoLinea == LineaVenta.TIPOLINEA_DESCRIPTIVA_DESCUENTO_TOTAL_CONSUMICION_PERSONAL || l.tipoLinea == LineaVenta.TIPOLINEA_DESCRIPTIVA_USO_PUNTOS_FIDELIZACION) {
                        hayDescuentos = true;
                    }
                }
                totalP1 = venta.total;
                importeIvaP1 = venta.importeIva;
            } else if (tipo.equals("v1")) {
                // For an invoice, every sale linked through id_factura is gathered in n_parte
                // order. Their numbers form the IN list for the line query, so an invoice with no
                // linked sales throws before that query is built.
                v1 = con.createStatement().executeQuery("SELECT * FROM v1011997 WHERE id = " + id);
                if (!v1.first()) {
                    throw new RuntimeException("La factura no existe en v1");
                }
                p1 = con.createStatement().executeQuery("SELECT * FROM p1011997 WHERE id_factura = " + id + " ORDER BY n_parte");
                StringBuilder npartes = new StringBuilder();
                while (p1.next()) {
                    if (npartes.length() > 0) {
                        npartes.append(",");
                    }
                    npartes.append(p1.getInt("n_parte"));
                }
                if (npartes.length() == 0) {
                    throw new RuntimeException("No hay ventas en p1 asociadas a la factura");
                }
                ResultSet p2 = con.createStatement().executeQuery("SELECT * FROM p2011997 WHERE n_parte IN (" + npartes + ") ORDER BY n_parte, num");

                p1.beforeFirst();
                while (p1.next()) {
                    Venta.fromResultSet(p1, p2);
                    /* De momento no hacer nada */
                }

                // The header comes from the v1011997 row, and the record is always typed as a
                // complete replacement invoice with no rectification data.
                clienteId = v1.getInt("codcliente");
                puntoventa = v1.getInt("puntoventa");
                fechaExpedicion = Objects.requireNonNull(ResultSetUtils.getTimestamp(v1, "fecha_fin"));
                ventaTipo = 0;
                ventaTipoDocumento = TipoDocumento.F3_FACTURA_COMPLETA_SUSTITUTIVA;
                ventaTipoRectificativa = null;
                serie = v1.getString("serie");
                numero = v1.getInt("n_factura");
                ventaAnuladaId = null;
                fechaOperacion = Objects.requireNonNull(ResultSetUtils.getTimestamp(v1, "fecha_fac"));
                hayDescuentos = false;
                p2.beforeFirst();
                while (p2.next()) {
                    int tipoLinea = p2.getInt("repar");
                    if (tipoLinea == LineaVenta.TIPOLINEA_DESCRIPTIVA_DESCUENTO_TOTAL || tipoLinea == LineaVenta.TIPOLINEA_DESCRIPTIVA_DESCUENTO_LINEA || tipoLinea == LineaVenta.TIPOLINEA_DESCRIPTIVA_DESCUENTO_TOTAL_CONSUMICION_PERSONAL || tipoLinea == LineaVenta.TIPOLINEA_DESCRIPTIVA_USO_PUNTOS_FIDELIZACION) {
                        hayDescuentos = true;
                    }
                }

                // The reference totals are the sums of total and iva over the grouped sales, for
                // example sales of 10.00 and 5.50 give 15.50.
                totalP1 = 0.0;
                importeIvaP1 = 0.0;
                p1.beforeFirst();
                while (p1.next()) {
                    totalP1 += p1.getDouble("total");
                    importeIvaP1 += p1.getDouble("iva");
                }
            } else {
                throw new RuntimeException("tipo no es p1 ni v1");
            }

            ResultSet cl = con.createStatement().executeQuery("SELECT * FROM cl011997 cl WHERE cl.id = " + clienteId);
            // Client id 1 counts as no client, and so does an id with no row in cl011997.
            boolean hayCliente = clienteId != 1 && cl.first();

            // A simplified invoice may lack a client, and an archived sale drops its client. Any
            // other document type requires one.
            if (ventaTipoDocumento == TipoDocumento.F2_FACTURA_SIMPLIFICADA) {
                if (tipo.equals("p1") && p1.getBoolean("archivado")) {
                    hayCliente = false;
                }
            } else if (!hayCliente) {
                throw new RuntimeException("Factura completa pero no hay cliente!");
            }

            Empresa empresa = app.empresa;
            if (empresa == null) {
                throw new RuntimeException("No hay datos de empresa");
            }

            ResultSet subsanacionesAnteriores = con.createStatement().executeQuery("SELECT numero_subsanacion, estado FROM aeat_registros_facturacion WHERE tipo = " + quoteString(AeatRegistroFacturacionTipo.ALTA.id) + " AND " + (tipo.equals("p1") ? "n_parte" : "id_factura") + " = " + id + " \n" +
                    "ORDER BY numero_subsanacion \n"
            );

            // Once a cancellation exists for the document, neither a new alta nor a correction of
            // it is allowed.
            ResultSet anulacion = con.createStatement().executeQuery("SELECT 1 FROM aeat_registros_facturacion WHERE tipo = " + quoteString(AeatRegistroFacturacionTipo.ANULACION.id) + " AND " + (tipo.equals("p1") ? "n_parte" : "id_factura") + " = " + id + " \n" +
                    "LIMIT 1 \n"
            );
            if (anulacion.first()) {
                throw new IllegalStateException("Se intenta crear/subsanar registro de alta pero el registro ya esta anulado");
            }

            RechazoPrevioType rechazoPrevio = RechazoPrevioType.N;
            int numeroSubsanacion = 1;
            int numeroSubsanacionAnterior = 0;
            if (subsanacionesAnteriores.last()) {
                if (subsanacion) {
                    numeroSubsanacionAnterior = subsanacionesAnteriores.getInt("numero_subsanacion");
                    numeroSubsanacion = numeroSubsanacionAnterior + 1;
                } else {
                    throw new IllegalStateException("subsanacion == false pero hay registro anterior en aeat_registros_facturacion");
                }
            } else {
                if (subsanacion) {
                    throw new IllegalStateException("subsanacion == true pero no hay registro anterior en aeat_registros_facturacion");
                }
            }

            // Walks earlier altas in order. RECHAZADO gives S, an on-request record gives X, and
            // an accepted state gives N and records the acceptance. An S with no acceptance so far
            // becomes X. For example, [RECHAZADO] ends as X, and [ACEPTADO, RECHAZADO] ends as S.
            if (subsanacion) {
                subsanacionesAnteriores.beforeFirst();
                boolean aceptadoAlgunaVez = false;
                while (subsanacionesAnteriores.next()) {
                    AeatRegistroFacturacionEstado estado = AeatRegistroFacturacionEstado.parse(subsanacionesAnteriores.getString("estado"));
                    if (estado == AeatRegistroFacturacionEstado.RECHAZADO) {
                        rechazoPrevio = RechazoPrevioType.S;
                    } else if (estado == AeatRegistroFacturacionEstado.REGISTRO_MODALIDAD_BAJO_REQUERIMIENTO_NO_VERIFACTU) {
                        rechazoPrevio = RechazoPrevioType.X;
                    } else if (estado == AeatRegistroFacturacionEstado.ACEPTADO || estado == AeatRegistroFacturacionEstado.ACEPTADO_CON_ERRORES) {
                        rechazoPrevio = RechazoPrevioType.N;
                        aceptadoAlgunaVez = true;
                    }
                    if (!aceptadoAlgunaVez && rechazoPrevio == RechazoPrevioType.S) {
                        rechazoPrevio = RechazoPrevioType.X;
                    }
                }
            }

            String nifEmpresa = empresa.nifValido();
            String nombreRazonEmpresa = empresa.nombreRazonAeat();

            // The issuer NIF and name stored on the sale or invoice at issue time take precedence
            // over the current company data when the stored NIF is not blank.
            if (tipo.equals("p1") && !isBlank(p1.getString("empresa_nif"))) {
                nifEmpresa = limpiarYValidarNif(p1.getString("empresa_nif"));
                nombreRazonEmpresa = generarNombreApellidosRazonSocial(
                        p1.getString("empresa_nombre_fact"),
                        p1.getString("empresa_nombre_sin_apellidos_fact"),
                        p1.getString("empresa_apellido1_fact"),
                        p1.getString("empresa_apellido2_fact")
                );
            }
            if (tipo.equals("v1") && !isBlank(v1.getString("empresa_nif"))) {
                nifEmpresa = limpiarYValidarNif(v1.getString("empresa_nif"));
                nombreRazonEmpresa = generarNombreApellidosRazonSocial(
                        v1.getString("empresa_nombre_fact"),
                        v1.getString("empresa_nombre_sin_apellidos_fact"),
                        v1.getString("empresa_apellido1_fact"),
                        v1.getString("empresa_apellido2_fact")
                );
            }

            // The year stored with the record comes from the issue date, not from the record's
            // creation time.
            int anioFechaExpedicion = DateUtils.getYear(fechaExpedicion);

            alta.IDFactura = new IDFacturaType();
            alta.IDFactura.IDEmisorFactura = nifEmpresa;
            alta.IDFactura.NumSerieFactura = serie + "/" + numero;
            alta.IDFactura.FechaExpedicionFactura = fechaExpedicion;
            alta.NombreRazonEmisor = nombreRazonEmpresa;
            alta.Subsanacion = subsanacion;
            alta.RechazoPrevio = rechazoPrevio;
            // A replacement invoice lists each grouped sale as a replaced invoice. A sale without
            // its own issuer NIF falls back to the company NIF.
            if (tipo.equals("v1")) {
                alta.TipoFactura = TipoFacturaType.F3;
                p1.beforeFirst();
                while (p1.next()) {
                    alta.FacturasSustituidas.add(new IDFacturaType(
                            limpiarYValidarNif(firstNonBlank(p1.getString("empresa_nif"), empresa.nif)),
                            p1.getString("serie") + "/" + p1.getString("numero"),
                            Objects.requireNonNull(ResultSetUtils.getTimestamp(p1, "fecha_fin"))
                    ));
                }
            }
            if (tipo.equals("p1")) {
                // A simplified invoice that carries a client is reported as F1 with the Art. 72/73
                // flag. Without a client it is F2, and any other document type is rejected.
                if (ventaTipoDocumento == TipoDocumento.F1_FACTURA_COMPLETA) {
                    alta.TipoFactura = TipoFacturaType.F1;
                } else if (ventaTipoDocumento == TipoDocumento.F2_FACTURA_SIMPLIFICADA) {
                    if (hayCliente) {
                        alta.TipoFactura = TipoFacturaType.F1;
                        alta.FacturaSimplificadaArt7273 = true;
                    } else {
                        alta.TipoFactura = TipoFacturaType.F2;
                    }
                } else {
                    throw new IllegalArgumentException("Tipo de documento " + ventaTipoDocumento + " no valido");
                }

                // Only cancellation and two-step substitution sales become rectifying invoices;
                // all other sales keep the type chosen above.
                Venta ventaAnulada = null;
                // 1: anulacion, 4: sustitucion en dos pasos
                if (ventaTipo == Venta.TIPO_ANULACION || ventaTipo == Venta.TIPO_SUSTITUCION_DOS_PASOS) {
                    ventaAnulada = Venta.getById(con, ventaAnuladaId);

                    // Cancelling a simplified invoice without a client uses R5. Other cases use
                    // the rectification type stored on the sale, which must then be present.
                    if (ventaTipo == Venta.TIPO_ANULACION && ventaAnulada.esFacturaSimplificadaSinCliente()) {
                        alta.TipoFactura = TipoFacturaType.R5;
                    } else {
                        if (ventaTipoRectificativa == null) {
                            throw new IllegalStateException("ventaTipoRectificativa == null con ventaTipo == TIPO_ANULACION o TIPO_SUSTITUCION_DOS_PASOS");
                        }
                        alta.TipoFactura = TipoFacturaType.parse(ventaTipoRectificativa.id);
                    }

                    alta.FacturasRectificadas.add(new IDFacturaType(
                            limpiarYValidarNif(firstNonBlank(ventaAnulada.empresa_nif, empresa.nif)),
                            ventaAnulada.serie + "/" + ventaAnulada.numero,
                            ventaAnulada.fecha_fin
                    ));

                    if (ventaTipo == Venta.TIPO_ANULACION) {
                        alta.TipoRectificativa = TipoRectificativaType.I;
                    } else if (ventaTipo == Venta.TIPO_SUSTITUCION_DOS_PASOS) {
                        // In a two-step substitution the negative sale that points at the same
                        // original is also listed as rectified. Exactly one such sale must exist,
                        // and the rectified amounts are zero.
                        alta.TipoRectificativa = TipoRectificativaType.S;

                        // tipo 8: venta negativa de la factura sustituida
                        ResultSet negativaP1 = con.createStatement().executeQuery("" +
                                "SELECT \n" +
                                "p1.empresa_nif AS empresa_nif \n" +
                                ",p1.serie AS serie \n" +
                                ",p1.numero AS numero \n" +
                                ",p1.fecha_fin AS fecha_fin \n" +
                                "FROM p1011997 p1 \n" +
                                "WHERE p1.id_project = " + ventaAnuladaId + " \n" +
                                "AND p1.tipo = " + Venta.TIPO_SUSTITUCION_DOS_PASOS_NEGATIVA);
                        if (ResultSetUtils.count(negativaP1) != 1) {
                            throw new RuntimeException("VERIFACTU: Se emite sustitucion en dos pasos, pero la cuenta negativa no existe o hay mas de una");
                        }
                        negativaP1.first();
                        String facturaNegativaSerie = negativaP1.getString("serie");
                        int facturaNegativaNumero = negativaP1.getInt("numero");
                        Date facturaNegativaFechaExpedicion = ResultSetUtils.getTimestamp(negativaP1, "fecha_fin");

                        alta.FacturasRectificadas.add(new IDFacturaType(
                                limpiarYValidarNif(firstNonBlank(negativaP1.getString("empresa_nif"), empresa.nif)),
                                facturaNegativaSerie + "/" + facturaNegativaNumero,
                                facturaNegativaFechaExpedicion
                        ));

                        alta.ImporteRectificacion = new DesgloseRectificacionType();
                        alta.ImporteRectificacion.BaseRectificada = 0.0;
                        alta.ImporteRectificacion.CuotaRectificada = 0.0;
                        alta.ImporteRectificacion.CuotaRecargoRectificado = 0.0;
                    }
                } else {
                    alta.TipoRectificativa = null;
                }
            }

            alta.FechaOperacion = fechaOperacion;

            // The description reuses the "serie/numero" id, for example "Factura Simplificada
            // A/15".
            if (ventaTipoDocumento == TipoDocumento.F2_FACTURA_SIMPLIFICADA) {
                alta.DescripcionOperacion = "Factura Simplificada " + serie + "/" + numero;
            } else {
                alta.DescripcionOperacion = "Factura " + serie + "/" + numero;
            }

            // Recipient data comes from the client record unless the sale or invoice stored its
            // own billing name, which is detected by a non-null nom_sin_apellidos_fac. The v1
            // table keeps the tax id in "nif" rather than "cif_fac".
            if (hayCliente) {
                PersonaFisicaJuridicaType destinatario = new PersonaFisicaJuridicaType();
                String nom_fac = cl.getString("nom_fac");
                String nom_sin_apellidos_fac = cl.getString("nom_sin_apellidos_fac");
                String apellido1_fac = cl.getString("apellido1_fac");
                String apellido2_fac = cl.getString("apellido2_fac");
                String cif_fac = cl.getString("cif");
                if (tipo.equals("p1")) {
                    if (p1.getString("nom_sin_apellidos_fac") != null) {
                        nom_fac = p1.getString("nom_fac");
                        nom_sin_apellidos_fac = p1.getString("nom_sin_apellidos_fac");
                        apellido1_fac = p1.getString("apellido1_fac");
                        apellido2_fac = p1.getString("apellido2_fac");
                        cif_fac = p1.getString("cif_fac");
                    }
                } else if (tipo.equals("v1")) {
                    if (v1.getString("nom_sin_apellidos_fac") != null) {
                        nom_fac = v1.getString("nom_fac");
                        nom_sin_apellidos_fac = v1.getString("nom_sin_apellidos_fac");
                        apellido1_fac = v1.getString("apellido1_fac");
                        apellido2_fac = v1.getString("apellido2_fac");
                        cif_fac = v1.getString("nif");
                    }
                }
                destinatario.NombreRazon = generarNombreApellidosRazonSocial(nom_fac, nom_sin_apellidos_fac, apellido1_fac, apellido2_fac);
                // codarti values other than 0 and 1 mark a foreign id. The value is formatted as
                // two digits for the id type, for example 2 gives "02", and is sent with the
                // trimmed id and the client's country code instead of a validated NIF.
                if (cl.getInt("codarti") != 0 && cl.getInt("codarti") != 1) {
                    /* NIF EXTRANJERO */
                    String tipoId = String.format(Locale.US, "%02d", cl.getInt("codarti"));
                    String codigoPais = cl.getString("paisnif");
                    String nif = cif_fac.trim();
                    destinatario.IDOtro = new IDOtroType();
                    destinatario.IDOtro.IDType = PersonaFisicaJuridicaIDTypeType.parse(tipoId);
                    destinatario.IDOtro.ID = nif;
                    destinatario.IDOtro.CodigoPais = codigoPais;
                } else {
                    destinatario.NIF = limpiarYValidarNif(cif_fac);
                }
                alta.Destinatarios.add(destinatario);
            }

            // One breakdown line is produced per tax group; its base, VAT, surcharge and total are
            // also summed for the cross-check against the sale totals below.
            List<DesgloseIva> desgloseIva = DesgloseIva.recuperarDesgloseIva(con, tipo, id, false, app.params.ANTIFRAUDE_VERIFACTU_REGIMEN_SIMPLIFICADO.getActivo());

            double totalP2Neto = 0.0;
            double totalP2Impoiva = 0.0;
            double totalP2Imporec = 0.0;
            double totalP2Total = 0.0;
            for (DesgloseIva item : desgloseIva) {
                totalP2Neto += item.baseImponible;
                totalP2Impoiva += item.importeIva;
                totalP2Imporec += item.importeRecargoEquivalencia;
                totalP2Total += item.importeTotal;
                DetalleType detalle = new DetalleType();
                detalle.Impuesto = ImpuestoType.parse(item.tipoImpuesto);
                // Regime priority: export first, then a non-zero equivalence surcharge, then the
                // simplified regime, and otherwise the general regime.
                if (item.regimenExportacion) {
                    detalle.ClaveRegimen = IdOperacionesTrascendenciaTributariaType.EXPORTACION;
                } else if (item.importeRecargoEquivalencia != 0.0) {
                    detalle.ClaveRegimen = IdOperacionesTrascendenciaTributariaType.DESTINATARIO_EN_RECARGO_EQUIVALENCIA;
                } else if (item.emisorEnRegimenSimplificado) {
                    detalle.ClaveRegimen = IdOperacionesTrascendenciaTributariaType.REGIMEN_SIMPLIFICADO;
                } else {
                    detalle.ClaveRegimen = IdOperacionesTrascendenciaTributariaType.REGIMEN_GENERAL;
                }
                detalle.BaseImponibleOimporteNoSujeto = item.baseImponible;
                // Non-subject lines take N1 or N2, exempt lines take E1 to E6 as OperacionExenta,
                // and any other code throws, which rolls back the whole record.
                if (item.noSujeto) {
                    if (item.tipoNoSujecion.equals("N1")) {
                        detalle.CalificacionOperacion = CalificacionOperacionType.N1;
                    } else if (item.tipoNoSujecion.equals("N2")) {
                        detalle.CalificacionOperacion = CalificacionOperacionType.N2;
                    } else {
                        throw new RuntimeException("Tipo de no sujecion no implementado: " + item.tipoNoSujecion);
                    }
                } else if (item.exento) {
                    if (item.tipoExencion.equals("E1")) {
                        detalle.OperacionExenta = OperacionExentaType.E1;
                    } else if (item.tipoExencion.equals("E2")) {
                        detalle.OperacionExenta = OperacionExentaType.E2;
                    } else if (item.tipoExencion.equals("E3")) {
                        detalle.OperacionExenta = OperacionExentaType.E3;
                    } else if (item.tipoExencion.equals("E4")) {
                        detalle.OperacionExenta = OperacionExentaType.E4;
                    } else if (item.tipoExencion.equals("E5")) {
                        detalle.OperacionExenta = OperacionExentaType.E5;
                    } else if (item.tipoExencion.equals("E6")) {
                        detalle.OperacionExenta = OperacionExentaType.E6;
                    } else {
                        throw new RuntimeException("Tipo de exencion no implementado: " + item.tipoExencion);
                    }
                } else {
                    // Subject lines carry the rate and VAT amount; surcharge rate and amount are
                    // added only when the surcharge is non-zero.
                    detalle.CalificacionOperacion = CalificacionOperacionType.S1;
                    detalle.TipoImpositivo = item.porcentajeTipoIva;
                    detalle.CuotaRepercutida = item.importeIva;
                    if (item.importeRecargoEquivalencia != 0.0) {
                        detalle.TipoRecargoEquivalencia = item.porcentajeTipoRecargoEquivalencia;
                        detalle.CuotaRecargoEquivalencia = item.importeRecargoEquivalencia;
                    }
                }
                alta.Desglose.DetalleDesglose.add(detalle);
            }

            // The tolerance is 3% of the larger absolute total, clamped to between 0.03 and 10.
            // Totals of 50 give 1.5, 1000 gives 30 capped to 10, and 0.5 gives 0.015 raised to
            // 0.03. A difference equal to the tolerance already fails.
            double margenError = Math.max(Math.abs(totalP1), Math.abs(totalP2Total)) * 0.03;
            if (margenError > 10) {
                margenError = 10;
            }
            if (margenError < 0.03) {
                margenError = 0.03;
            }
            if (Math.abs(totalP1 - totalP2Total) >= margenError) {
                throw new RuntimeException("No coincide total de p2iva con total de p1");
            }
            if (Math.abs(importeIvaP1 - totalP2Impoiva) >= margenError) {
                throw new RuntimeException("No coincide impoiva de p2iva con iva de p1");
            }
            if (Math.abs(totalP1 - (totalP2Neto + totalP2Impoiva + totalP2Imporec)) >= margenError) {
                throw new RuntimeException("No coincide total de p1 con la suma del neto, impoiva y imporec de p2iva");
            }

            // The total tax combines VAT from the sale totals with the surcharge from the
            // breakdown, while the invoice total is the sale total.
            alta.CuotaTotal = importeIvaP1 + totalP2Imporec;
            alta.ImporteTotal = totalP1;

            // Chained only after all validations pass, so a rejected sale never reads the chain
            // head; the rest follows the same order as in crearRegistroAnulacion.
            EncadenarRegistroResult encadenarRegistroResult = encadenarRegistro(con, puntoventa, app.data.clavePaso, entorno, empresa);
            alta.Encadenamiento = encadenarRegistroResult.encadenamiento;
            alta.SistemaInformatico = datosSistemaInformatico();
            Date now = new Date();
            alta.FechaHoraHusoGenRegistro = new XsdDateTime(now);
            alta.NumRegistroAcuerdoFacturacion = null;
            alta.IdAcuerdoSistemaInformatico = null;

            alta.TipoHuella = TipoHuellaType.SHA_256;
            alta.Huella = alta.calcularHuella(alta.TipoHuella);

            byte[] xml;
            if (modalidad == AeatModalidad.BAJO_REQUERIMIENTO_NO_VERIFACTU) {
                xml = firmarXml(toUtf8Bytes(alta.serializeAsDocument()), cert, alta.FechaHoraHusoGenRegistro.date);
            } else {
                xml = toUtf8Bytes(alta.serializeAsDocument());
            }

            // Same stored columns as a cancellation row; anio is the issue-date year computed
            // earlier.
            String sql = "INSERT INTO aeat_registros_facturacion SET tipo = " + quoteString(AeatRegistroFacturacionTipo.ALTA.id) + ", " +
                    (tipo.equals("p1") ? "n_parte = " + id + ", " : "") +
                    (tipo.equals("v1") ? "id_factura = " + id + ", " : "") +
                    "fecha_expedicion = " + quoteDateTime(fechaExpedicion) + ", " +
                    "anio = " + anioFechaExpedicion + ", " +
                    "serie = " + quoteString(serie) + ", " +
                    "numero = " + numero + ", " +
                    "numero_subsanacion = " + numeroSubsanacion + ", " +
                    "xml = " + quoteBlob(xml) + ", " +
                    "fecha_creacion = " + quoteDateTime(now) + ", " +
                    "orden_encadenamiento = " + (encadenarRegistroResult.ordenEncadenamientoRegistroAnterior + 1) + ", " +
                    "uuid_instalacion = " + quoteString(app.params.ANTIFRAUDE_VERIFACTU_UUID_INSTALACION.getValor()) + ", " +
                    "puntoventa = " + puntoventa + ", " +
                    "clave_paso = " + quoteString(app.data.clavePaso) + ", " +
                    "huella = " + quoteString(alta.Huella) + ", " +
                    "entorno = " + quoteString(entorno.id) + ", " +
                    "modalidad = " + quoteString(modalidad.id) + ", " +
                    "estado = " + quoteString(AeatRegistroFacturacionEstado.SIN_SUBIR.id);
            con.createStatement().executeUpdate(sql);

            // Earlier alta rows up to the previous correction number are marked as superseded,
            // leaving only the new row current.
            if (subsanacion) {
                /* Marcar todas las subsanaciones intermedias como subsanadas */
                sql = "UPDATE aeat_registros_facturacion\n" +
                        "SET subsanado = 1\n" +
                        "WHERE tipo = " + quoteString(AeatRegistroFacturacionTipo.ALTA.id) + "\n" +
                        "AND (" + (tipo.equals("p1") ? "n_parte = " + id : "") + (tipo.equals("v1") ? "id_factura = " + id : "") + ")" + "\n" +
                        "AND numero_subsanacion <= " + numeroSubsanacionAnterior;
                con.createStatement().executeUpdate(sql);
            }

            // Commits only when this method owns the transaction; when it is called from
            // windowsEnlazarNumerarYCrearRegistroAlta, the caller commits.
            if (prevAutoCommit) {
                con.setAutoCommit(true);
            }
            // The session lock is released even when the caller's transaction is still open.
            releaseAeatDatabaseLockQuietly(con);

            ON_NEW_RECORD_EVENT.fire();

            return alta;
        } catch (RuntimeException | SQLException e) {
            GLog.e("Error generando fichero Verifactu", e);
            if (prevAutoCommit) {
                rollbackAndEnableAutocommitQuietly(con);
            }
            releaseAeatDatabaseLockQuietly(con);
            throw e;
        }
    }

    /**
     * FastDateFormat instances are thread-safe, so these shared static formatters can serve
     * concurrent callers.
     */
    private static final FastDateFormat YYYY = FastDateFormat.getInstance("yyyy");
    private static final FastDateFormat YYYYMMDD = FastDateFormat.getInstance("yyyy-MM-dd");
    private static final FastDateFormat YYYYMMDDHH = FastDateFormat.getInstance("yyyy-MM-dd_HH");

    /**
     * Groups saved XML by creation time into year, day and hour folders under the terminal
     * directory, giving verifactu/xml/yyyy/yyyy-MM-dd/yyyy-MM-dd_HH/ followed by the file name.
     */
    public static File getSavedXmlPath(Date fechaCreacion, int anio, String serie, String numero, AeatRegistroFacturacionTipo tipo, int numeroSubsanacion) {
        File result = new File(RunConfig.tpvDirPath, "verifactu/xml");
        result = new File(result, YYYY.format(fechaCreacion));
        result = new File(result, YYYYMMDD.format(fechaCreacion));
        result = new File(result, YYYYMMDDHH.format(fechaCreacion));
        result = new File(result, getSavedXmlFilename(fechaCreacion, anio, serie, numero, tipo, numeroSubsanacion));
        return result;
    }

    private static final FastDateFormat XML_FILENAME_DATETIME_FORMAT = FastDateFormat.getInstance("yyyy-MM-dd_HH-mm-ss");

    /**
     * Joins creation time, year, serie, number, record type id and correction number with
     * underscores. The ".xml" suffix is added after sanitising so its dot is kept.
     */
    public static String getSavedXmlFilename(Date fechaCreacion, int anio, String serie, String numero, AeatRegistroFacturacionTipo tipo, int numeroSubsanacion) {
        return sanitizeFilename(
                XML_FILENAME_DATETIME_FORMAT.format(fechaCreacion) +
                "_" + anio +
                "_" + serie +
                "_" + numero +
                "_" + tipo.id +
                "_" + numeroSubsanacion
        ) + ".xml";
    }

    /**
     * Replaces every character outside letters, digits, underscore, plus and minus with an
     * underscore, so for example "A/B 1" becomes "A_B_1".
     */
    private static String sanitizeFilename(String s) {
        return s.replaceAll("[^a-zA-Z0-9_+-]", "_");
    }

    /**
     * Builds a signature policy from a fixed identifier, a SHA-256 digest algorithm and a fixed
     * digest value, and hands XAdES signing to TaxReportingUtils with the record's generation
     * time.
     */
    private static byte[] firmarXml(byte[] xml, LoadedCertificate cert, Date fechaGeneracionRegistro) {
        Policy signaturePolicy = new Policy();
        signaturePolicy.setId("urn:oid:2.16.724.1.3.1.1.2.1.9");
        signaturePolicy.setSpuri("https://sede.administracion.gob.es/politica_de_firma_anexo_1.pdf");
        signaturePolicy.setDigestAlgorithm(DigestAlgorithm.SHA256);
        signaturePolicy.setDigestValue(Hex.decode("0e4c764779ccbfc916a3b892021fbfd5243bd217ec78e11a41ba499d4464fa98"));
        return TaxReportingUtils.firmarXmlXades(xml, cert, fechaGeneracionRegistro, signaturePolicy, false);
    }

    /**
     * Describes the invoicing software: a fixed developer name and tax id, a system name and
     * two-letter id derived from the run flags, the product version and an installation number.
     */
    private SistemaInformaticoType datosSistemaInformatico() {
        SistemaInformaticoType result = new SistemaInformaticoType();
        result.NombreRazon = "EMPRESA DESARROLLADORA SL";
        result.NIF = "B00000000";
        result.IDOtro = null;
        // These checks are independent, so when several product and device flags are set, the last
        // matching assignment sets the name.
        if (TpvRunConfig.WINEX && TpvRunConfig.TPV) {
            result.NombreSistemaInformatico = "WINEX-TPV";
        }
        if (TpvRunConfig.WINEX && TpvRunConfig.PDA) {
            result.NombreSistemaInformatico = "WINEX-PDA";
        }
        if (TpvRunConfig.SICAX && TpvRunConfig.TPV) {
            result.NombreSistemaInformatico = "SICAX-TPV";
        }
        if (TpvRunConfig.SICAX && TpvRunConfig.PDA) {
            result.NombreSistemaInformatico = "SICAX-PDA";
        }
        if (TpvRunConfig.SYTAHC && TpvRunConfig.TPV) {
            result.NombreSistemaInformatico = "SYTAHC-TPV";
        }
        if (TpvRunConfig.SYTAHC && TpvRunConfig.PDA) {
            result.NombreSistemaInformatico = "SYTAHC-PDA";
        }
        if (TpvRunConfig.EASYPOS && TpvRunConfig.TPV) {
            result.NombreSistemaInformatico = "EASYPOS-TPV";
        }
        if (TpvRunConfig.EASYPOS && TpvRunConfig.PDA) {
            result.NombreSistemaInformatico = "EASYPOS-PDA";
        }
        if (TpvRunConfig.LOOMIS && TpvRunConfig.TPV) {
            result.NombreSistemaInformatico = "LOOMIS-TPV";
        }
        if (TpvRunConfig.LOOMIS && TpvRunConfig.PDA) {
            result.NombreSistemaInformatico = "LOOMIS-PDA";
        }
        // The platform suffix is appended to whatever name was chosen above.
        if (TpvRunConfig.WINDOWS) {
            result.NombreSistemaInformatico += " WINDOWS";
        } else if (TpvRunConfig.ANDROID) {
            result.NombreSistemaInformatico += " ANDROID";
        }
        // The first matching branch wins: kiosk mode comes before everything else, and a product's
        // PDA code is reached only when neither its Windows nor its Android branch matched.
        String IdSistemaInformatico = "";
        if (TpvRunConfig.KIOSKO) {
            IdSistemaInformatico = "KW";
        } else if (TpvRunConfig.WINEX && TpvRunConfig.WINDOWS) {
            IdSistemaInformatico = "WW";
        } else if (TpvRunConfig.WINEX && TpvRunConfig.ANDROID) {
            IdSistemaInformatico = "WA";
        } else if (TpvRunConfig.SICAX && TpvRunConfig.WINDOWS) {
            IdSistemaInformatico = "SW";
        } else if (TpvRunConfig.SICAX && TpvRunConfig.ANDROID) {
            IdSistemaInformatico = "SA";
        } else if (TpvRunConfig.EASYPOS && TpvRunConfig.WINDOWS) {
            IdSistemaInformatico = "EW";
        } else if (TpvRunConfig.EASYPOS && TpvRunConfig.ANDROID) {
            IdSistemaInformatico = "EA";
        } else if (TpvRunConfig.SYTAHC && TpvRunConfig.WINDOWS) {
            IdSistemaInformatico = "YW";
        } else if (TpvRunConfig.SYTAHC && TpvRunConfig.ANDROID) {
            IdSistemaInformatico = "YA";
        } else if (TpvRunConfig.LOOMIS && TpvRunConfig.WINDOWS) {
            IdSistemaInformatico = "LW";
        } else if (TpvRunConfig.LOOMIS && TpvRunConfig.ANDROID) {
            IdSistemaInformatico = "LA";
        } else if (TpvRunConfig.WINEX && TpvRunConfig.PDA) {
            IdSistemaInformatico = "WP";

        } else if (TpvRunConfig.SICAX && TpvRunConfig.PDA) {
            IdSistemaInformatico = "SP";
        } else if (TpvRunConfig.SYTAHC && TpvRunConfig.PDA) {
            IdSistemaInformatico = "YP";
        } else if (TpvRunConfig.EASYPOS && TpvRunConfig.PDA) {
            IdSistemaInformatico = "EP";
        } else if (TpvRunConfig.LOOMIS && TpvRunConfig.PDA) {
            IdSistemaInformatico = "LP";
        }
        // Having no matching flag combination is an error that stops the record from being built.
        if (IdSistemaInformatico.equals("")) {
            throw new RuntimeException("Error IdSistemaInformatico vacío");
        }
        result.IdSistemaInformatico = IdSistemaInformatico;
        result.Version = RunConfig.productVersion;
        // The installation number joins pass key, point-of-sale id and installation id with
        // underscores, matching the values that select the chain in encadenarRegistro.
        result.NumeroInstalacion = app.data.clavePaso + "_" + app.data.puntoventaId + "_" + app.params.ANTIFRAUDE_VERIFACTU_UUID_INSTALACION.getValor();
        result.TipoUsoPosibleSoloVerifactu = true;
        result.TipoUsoPosibleMultiOT = false;
        result.IndicadorMultiplesOT = false;
        return result;
    }


    /**
     * Carries the chain link for the new record and the previous record's order number, from which
     * the insert derives the new order.
     */
    private static class EncadenarRegistroResult {
        EncadenamientoFacturaType encadenamiento;
        int ordenEncadenamientoRegistroAnterior;
    }

    /**
     * Finds the record with the highest orden_encadenamiento for this point of sale, installation
     * id, pass key and environment, whichever type it is, and links to its id, date and stored
     * hash. Without one, the new record is marked as the first and gets order 1.
     */
    private EncadenarRegistroResult encadenarRegistro(Connection mysql, int puntoventaId, String clavePaso, AeatEntorno entorno, Empresa empresa) throws SQLException {
        EncadenarRegistroResult result = new EncadenarRegistroResult();
        result.encadenamiento = new EncadenamientoFacturaType();
        ResultSet registroAnterior = mysql.createStatement().executeQuery(
                "SELECT n_parte, id_factura, fecha_expedicion, numero, serie, huella, orden_encadenamiento " +
                        "FROM aeat_registros_facturacion " +
                        "WHERE puntoventa = " + puntoventaId + " " +
                        "AND uuid_instalacion = " + quoteString(app.params.ANTIFRAUDE_VERIFACTU_UUID_INSTALACION.getValor()) + " " +
                        "AND clave_paso = " + quoteString(clavePaso) + " " +
                        "AND entorno = " + quoteString(entorno.id) +
                        "ORDER BY orden_encadenamiento DESC LIMIT 1 "
        );
        if (registroAnterior.first()) {
            String nifEmpresaFactura = "";

            // The previous record's issuer NIF is read from its sale or invoice. When both keys
            // are set, the invoice read second wins, and a missing referenced row is an error.
            if (registroAnterior.getString("n_parte") != null) {
                ResultSet p1 = mysql.createStatement().executeQuery(
                        "SELECT empresa_nif FROM p1011997 " +
                                "WHERE n_parte = " + registroAnterior.getInt("n_parte")
                );
                if (p1.first()) {
                    nifEmpresaFactura = p1.getString("empresa_nif");
                } else {
                    throw new IllegalStateException("Registro anterior para encadenar no encontrado en p1011997");
                }
            }

            if (registroAnterior.getString("id_factura") != null) {
                ResultSet v1 = mysql.createStatement().executeQuery(
                        "SELECT empresa_nif FROM v1011997 " +
                                "WHERE id = " + registroAnterior.getInt("id_factura")
                );
                if (v1.first()) {
                    nifEmpresaFactura = v1.getString("empresa_nif");
                } else {
                    throw new IllegalStateException("Registro anterior para encadenar no encontrado en v1011997");
                }
            }

            Date anteriorFechaExpedicion = ResultSetUtils.getTimestamp(registroAnterior, "fecha_expedicion");
            String anteriorSerie = registroAnterior.getString("serie");
            int anteriorNumero = registroAnterior.getInt("numero");

            result.encadenamiento.PrimerRegistro = false;
            result.encadenamiento.RegistroAnterior = new EncadenamientoFacturaAnteriorType();
            // A blank stored NIF falls back to the company NIF, matching how the new records
            // choose their own issuer.
            result.encadenamiento.RegistroAnterior.IDEmisorFactura = limpiarYValidarNif(firstNonBlank(nifEmpresaFactura, empresa.nif));
            result.encadenamiento.RegistroAnterior.FechaExpedicionFactura = anteriorFechaExpedicion;
            result.encadenamiento.RegistroAnterior.NumSerieFactura = anteriorSerie + "/" + anteriorNumero;
            result.encadenamiento.RegistroAnterior.Huella = registroAnterior.getString("huella");
            // The new row stores this value plus one, keeping each chain's order strictly
            // increasing while callers hold the 'aeat' lock.
            result.ordenEncadenamientoRegistroAnterior = registroAnterior.getInt("orden_encadenamiento");
        } else {
            result.encadenamiento.PrimerRegistro = true;
            result.ordenEncadenamientoRegistroAnterior = 0;
        }

        return result;
    }

}

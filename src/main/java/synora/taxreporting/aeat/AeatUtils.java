/*
 * Static helpers for the VERI*FACTU invoice-reporting flow. They build the verification QR link,
 * choose the web service endpoint, and set up an HTTPS client with a client certificate. They also
 * count invoice records by state, purge uploaded records, and insert a protected QR block into
 * print templates. Most comprobar* checks read the static app field, so setTpvApplication must run
 * before them. They return true at once when VERI*FACTU is off, and otherwise return false after
 * showing a warning for a blocking problem. Certificate checks split by role: the local ones act
 * only on the principal TPV, the remote ones only on other TPVs that share a license.
 */
package synora.taxreporting.aeat;

import androidx.annotation.NonNull;

import java.net.URLEncoder;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.concurrent.TimeUnit;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.apache.commons.lang3.time.FastDateFormat;
import org.jetbrains.annotations.NotNull;

import synora.TpvApplication;
import synora.nif.NifUtils;
import synora.schema.tpv.AeatRegistroFacturacionEstado;
import synora.schema.tpv.AeatRegistroFacturacionTipo;
import synora.schema.tpv.Empresa;
import synora.schema.tpv.LineaVenta;
import synora.schema.tpv.TipoIva;
import synora.taxreporting.common.LoadedCertificate;
import synora.taxreporting.common.TaxReportingUtils;
import synora.utils.AlertDialogUtils;
import synora.utils.ImpresionUtils;

import rallera.common.utils.MysqlUtils;
import rallera.common.utils.ResultSetUtils;

import fenmerex.common.annotations.Export;
import fenmerex.common.log.GLog;
import fenmerex.common.utils.NullUtils;
import fenmerex.common.utils.OkHttpClientUtils;
import fenmerex.common.utils.RoundUtils;
import fenmerex.common.utils.StringUtils;

@Export
@SuppressWarnings({"DuplicatedCode", "SqlResolve", "SqlNoDataSourceInspection", "BooleanMethodIsAlwaysInverted"})
public final class AeatUtils {

    private AeatUtils() {}

    // Shared application handle read by every check that takes no TpvApplication argument; it
    // stays null until setTpvApplication is called, so those checks must not run earlier.
    public static TpvApplication app = null;
    public static void setTpvApplication(TpvApplication tpvApp) {
        app = tpvApp;
    }

    private static final String NIF_LETRAS_CONTROL = "TRWAGMYFPDXBNJZSQVHLCKE";
    private static final String CIF_DIGITOS_CONTROL = "JABCDEFGHI";

    // Day, month and four-digit year joined by dashes; this is the text placed in the fecha query
    // parameter of the QR link.
    public static final FastDateFormat QR_DATE_FORMAT = FastDateFormat.getInstance("dd-MM-yyyy");
    // Amount text for the QR link, configured in the static block below: US symbols so the decimal
    // separator is a dot, exactly two decimals, at least one integer digit and no grouping
    // separators.
    public static final DecimalFormat QR_IMPORTE_FORMAT = new DecimalFormat();

    static {
        QR_IMPORTE_FORMAT.setDecimalFormatSymbols(new DecimalFormatSymbols(Locale.US));
        // DecimalFormat keeps only the lowest eight integer digits when a value has more, so
        // amounts are expected to stay below that size.
        QR_IMPORTE_FORMAT.setMaximumIntegerDigits(8);
        QR_IMPORTE_FORMAT.setMinimumFractionDigits(2);
        QR_IMPORTE_FORMAT.setMaximumFractionDigits(2);
        QR_IMPORTE_FORMAT.setMinimumIntegerDigits(1);
        QR_IMPORTE_FORMAT.setGroupingUsed(false);
    }
    enum EstadoPlantillaImpresion {
        VALIDA,
        ACTUALIZADA,
        NO_VALIDA
    }

    // Builds the QR verification link from the issuer NIF, the series and number, the issue date
    // and the total. The environment selects the test or production host.
    public static String enlaceQr(AeatEntorno entorno, String nif, String serie, int numero, Date fechaExpedicion, double importe) {

        // No issue date means no link; callers get an empty string rather than an exception.
        if (fechaExpedicion == null) {
            return "";
        }
        String fechaStr = QR_DATE_FORMAT.format(fechaExpedicion);
        // Series and number are joined with a slash before encoding, so series "A" and number 15
        // become "A/15", sent as "A%2F15".
        String serieYNumero = serie + "/" + numero;
        // Rounding first makes the formatter see a two-decimal value; for example 12.345 is
        // rounded by RoundUtils and 7 is formatted as "7.00".
        importe = RoundUtils.round(importe, 2);
        String importeStr = QR_IMPORTE_FORMAT.format(importe);

        // Every parameter value is URL-encoded, and the NIF is cleaned by NifUtils before
        // encoding.
        String queryString = "?nif=" + URLEncoder.encode(NifUtils.limpiarNif(nif))
                + "&numserie=" + URLEncoder.encode(serieYNumero)
                + "&fecha=" + URLEncoder.encode(fechaStr)
                + "&importe=" + URLEncoder.encode(importeStr);
        String qr;
        // A null entorno throws NullPointerException here, and any value other than TEST or PROD
        // reaches the IllegalArgumentException below.
        if (entorno.equals(AeatEntorno.TEST)) {
            qr = "https://prewww2.aeat.es/wlpl/TIKE-CONT/ValidarQR" + queryString;
        } else if (entorno.equals(AeatEntorno.PROD)) {
            qr = "https://www2.agenciatributaria.gob.es/wlpl/TIKE-CONT/ValidarQR" + queryString;
        } else {
            throw new IllegalArgumentException();
        }
        return qr;
    }

    // Returns false and warns when VERI*FACTU runs in the test environment, because invoices sent
    // there do not count; it returns true when the feature is off or in production.
    public static boolean comprobarNoTerritorioTest() {
        if (!app.params.ANTIFRAUDE_VERIFACTU_ACTIVO.getActivo()) {
            return true;
        }

        if (app.params.ANTIFRAUDE_VERIFACTU_ENTORNO_PRUEBAS.getActivo()) {
            String msg = "VERI*FACTU trabajando en entorno de pruebas. Las facturas enviadas en este modo NO serán tenidas en cuenta por Hacienda.";
            AlertDialogUtils.warning(msg);
            return false;
        }

        return true;
    }

    public static boolean comprobarPlantillasImpresion() {
        
        if (!app.params.ANTIFRAUDE_VERIFACTU_ACTIVO.getActivo()) {
            return true;
        }
        
        // When the feature is on, the template check is delegated entirely to the integration
        // object, which covers both this TPV and the principal TPV.
        return app.aeatIntegration.comprobarPlantillasParaVerifactuEnLocalYEnTpvPrincipal(true);
    }

    // Blocks invoicing when neither an own nor a shared VERI*FACTU license is available. The
    // warning text depends on the role: the principal TPV is told to contact support, while
    // another TPV is told the principal may be off or unlicensed.
    public static boolean comprobarLicenciaPropiaOCompartida() {
        if (!app.params.ANTIFRAUDE_VERIFACTU_ACTIVO.getActivo()) {
            return true;
        }
        
        if (!app.aeatIntegration.hayLicenciaPropiaOCompartida()) {

            String msg;
            if (app.params.ANTIFRAUDE_VERIFACTU_TPV_PRINCIPAL.getActivo()) {
                msg = "No hay licencia de VERI*FACTU o esta caducada o suspendida. Por favor, contacte con su servicio técnico.";
            } else {
                msg = "El TPV principal esta apagado, o su licencia de VERI*FACTU esta caducada o suspendida.\n\n" +
                        "Por favor, encienda el TPV principal y vuelva a intentarlo, y si persiste compruebe la licencia de VERI*FACTU del TPV principal.\n\n" +
                        "Si este TPV es el principal, por favor compruebe la asignación de TPV principal en las opciones de VERI*FACTU.";
            }
            AlertDialogUtils.warning(msg);
            return false;
        }
        return true;
    }

    /**
     * Devuelve 'TEST' o 'PROD' según AeatEntorno
     * @return Devuelve 'TEST' o 'PROD' según AeatEntorno
     */
    @NotNull
    public static AeatEntorno entornoActual(TpvApplication app) {

        // Only the test-environment parameter decides; when it is off the result is always PROD.
        if (app.params.ANTIFRAUDE_VERIFACTU_ENTORNO_PRUEBAS.getActivo()) {
            return AeatEntorno.TEST;
        } else {
            return AeatEntorno.PROD;
        }
    }

    // Builds a client that presents the loaded certificate's key store for mutual TLS. Connect
    // timeout is 30 seconds; read and write timeouts are 60 seconds each.
    public static OkHttpClient initHttpClient(LoadedCertificate cert) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder();

        OkHttpClientUtils.configureTlsWithClientCert(builder, cert.keyStore, null);

        // Every HTTP line the interceptor emits goes to AeatEnvioUtils.LOG at info level.
        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(new HttpLoggingInterceptor.Logger() {
            @Override public void log(String message) {
                AeatEnvioUtils.LOG.i(message);
            }
        });
        // BODY level logs headers and full request and response bodies, so each SOAP exchange
        // appears complete in the log.
        logging.setLevel(HttpLoggingInterceptor.Level.BODY);

        builder.addInterceptor(logging);
        builder.connectTimeout(30000, TimeUnit.MILLISECONDS);
        builder.readTimeout(60000, TimeUnit.MILLISECONDS);
        builder.writeTimeout(60000, TimeUnit.MILLISECONDS);
        return builder.build();
    }

    @NotNull
    static String urlServicioWeb(AeatEntorno entorno, boolean esCertificadoSello) {
        String url;

        if (entorno == AeatEntorno.TEST && !esCertificadoSello) {
            url = "https://prewww1.aeat.es/wlpl/TIKE-CONT/ws/SistemaFacturacion/VerifactuSOAP";

        } else if (entorno == AeatEntorno.TEST && esCertificadoSello) {
            url = "https://prewww10.aeat.es/wlpl/TIKE-CONT/ws/SistemaFacturacion/VerifactuSOAP";

        } else if (entorno == AeatEntorno.PROD && !esCertificadoSello) {
            url = "https://www1.agenciatributaria.gob.es/wlpl/TIKE-CONT/ws/SistemaFacturacion/VerifactuSOAP";

        } else if (entorno == AeatEntorno.PROD && esCertificadoSello) {
            url = "https://www10.agenciatributaria.gob.es/wlpl/TIKE-CONT/ws/SistemaFacturacion/VerifactuSOAP";

        } else {
            // Reached only when entorno is neither TEST nor PROD, for example null, since the four
            // branches above cover both boolean values for each.
            throw new IllegalStateException();
        }

        return url;
    }

    // Only error code 2004 counts as admissible; the tipo argument does not affect the result, and
    // a null code returns false because Objects.equals handles null.
    public static boolean esErrorAdmisible(
        AeatRegistroFacturacionTipo tipo,
        Integer codigoErrorRegistro
    ) {
        // El codigo de error 2004 se considera admisible
        if (Objects.equals(codigoErrorRegistro, 2004)) {
            return true;
        }

        return false;
    }

    // Counts of invoice records for one point of sale, filled by fetchStats. Two fields are sums
    // rather than query columns: rechazadoConErrores and sinEnviarORechazado.
    public static class FetchStatsResult {
        public int sinEnviarORechazado;
        public int sinSubirSinErrores;
        public int sinSubirSinErroresAntiguos;
        public int rechazadoConErroresNoReintentables;
        public int rechazadoConErroresReintentables;
        public int rechazadoConErrores;
        public int rechazadoConErroresReintentablesAntiguos;
        public int aceptadoConErrores;
        public int conEntornoDistinto;
        public int sinExportar;
    }

    @NonNull
    public static FetchStatsResult fetchStats(TpvApplication app, Connection con) throws SQLException {

        // The environment comes from the integration object; it is compared against each record's
        // stored entorno to count pending records made under a different environment.
        AeatEntorno entorno = app.aeatIntegration.entornoActual();

        Statement stmt = con.createStatement();
        ResultSet rs = stmt.executeQuery(
              "SELECT "
            + "(SELECT COUNT(*) FROM aeat_registros_facturacion WHERE puntoventa = " + app.data.puntoventaId + " AND estado = 'N') AS sin_subir_sin_errores, "
            + "(SELECT COUNT(*) FROM aeat_registros_facturacion WHERE puntoventa = " + app.data.puntoventaId + " AND estado = 'N' AND fecha_creacion < DATE_SUB(NOW(), INTERVAL 20 MINUTE)) AS sin_subir_sin_errores_antiguos, "
            + "(SELECT COUNT(*) FROM aeat_registros_facturacion WHERE puntoventa = " + app.data.puntoventaId + " AND estado = 'F' AND anulado = 0 AND subsanado = 0 AND rectificado_por_sustitucion = 0) AS rechazado_con_errores_no_reintentables, "
            + "(SELECT COUNT(*) FROM aeat_registros_facturacion WHERE puntoventa = " + app.data.puntoventaId + " AND estado IN ('R', 'U') AND anulado = 0 AND subsanado = 0 AND rectificado_por_sustitucion = 0) AS rechazado_con_errores_reintentables, "
            + "(SELECT COUNT(*) FROM aeat_registros_facturacion WHERE puntoventa = " + app.data.puntoventaId + " AND estado IN ('R', 'U') AND anulado = 0 AND subsanado = 0 AND rectificado_por_sustitucion = 0 AND fecha_creacion < DATE_SUB(NOW(), INTERVAL 20 MINUTE)) AS rechazado_con_errores_reintentables_antiguos, "
            + "(SELECT COUNT(*) FROM aeat_registros_facturacion WHERE puntoventa = " + app.data.puntoventaId + " AND estado = 'E' AND anulado = 0 AND subsanado = 0 AND rectificado_por_sustitucion = 0 AND error_admisible = 0) AS aceptado_con_errores, "
            + "(SELECT COUNT(*) FROM aeat_registros_facturacion WHERE puntoventa = " + app.data.puntoventaId + " AND estado = 'N' AND entorno <> " + MysqlUtils.quoteString(entorno.id) + ") AS con_entorno_distinto, "
            + "(SELECT COUNT(*) FROM aeat_registros_facturacion WHERE puntoventa = " + app.data.puntoventaId + " AND exportado = 0) AS sin_exportar"
        );

        // The single result row is read by moving to the first row, since scalar subqueries always
        // yield one row even when every count is zero.
        rs.first();
        FetchStatsResult result = new FetchStatsResult();
        result.sinSubirSinErrores = rs.getInt("sin_subir_sin_errores");
        result.sinSubirSinErroresAntiguos = rs.getInt("sin_subir_sin_errores_antiguos");
        result.rechazadoConErroresNoReintentables = rs.getInt("rechazado_con_errores_no_reintentables");
        result.rechazadoConErroresReintentables = rs.getInt("rechazado_con_errores_reintentables");
        // Derived from the two rejected counts, e.g. 1 non-retryable plus 2 retryable gives 3.
        result.rechazadoConErrores = result.rechazadoConErroresNoReintentables + result.rechazadoConErroresReintentables;
        result.rechazadoConErroresReintentablesAntiguos = rs.getInt("rechazado_con_errores_reintentables_antiguos");
        result.aceptadoConErrores = rs.getInt("aceptado_con_errores");
        result.conEntornoDistinto = rs.getInt("con_entorno_distinto");
        result.sinExportar = rs.getInt("sin_exportar");

        // Continuing the example, 3 records in state 'N' plus the 3 rejected give 6 records that
        // still need action.
        result.sinEnviarORechazado = result.sinSubirSinErrores + result.rechazadoConErrores;

        return result;
    }

    /**
     * Comprueba los datos y NIF del cliente en local.
     * @throws RuntimeException si el cliente no se puede recuperar
     */
    public static boolean comprobarDatosDeCliente(int clienteId) {
        return comprobarDatosDeCliente(clienteId, true);
    }

    /**
     * Comprueba los datos y NIF del cliente en local.
     * @throws RuntimeException si el cliente no se puede recuperar
     */
    public static boolean comprobarDatosDeCliente(int clienteId, boolean noComprobarClienteUsoInterno) {

        if (!app.params.ANTIFRAUDE_VERIFACTU_ACTIVO.getActivo()) {
            return true;
        }

        // Client id 1 is accepted without any lookup.
        if (clienteId == 1) {
            return true;
        }

        // The connection is opened and closed here; the query selects one client row by numeric
        // id.
        try (Connection con = app.mysql()) {

            ResultSet cliente = con.createStatement().executeQuery("SELECT * FROM cl011997 WHERE id = " + clienteId);
            // A client row that cannot be found is accepted rather than rejected; only a
            // SQLException aborts the check.
            if (cliente == null || !cliente.first()) {
                return true;
            }

            // The actual field and NIF validation is done by TaxReportingUtils using this
            // connection and the positioned row.
            return TaxReportingUtils.internoComprobarDatosDeCliente(con, cliente, true, app, noComprobarClienteUsoInterno);

        } catch (SQLException e) {
            // Database failures are not turned into a warning; they escape as an unchecked
            // exception, as the javadoc states.
            throw new RuntimeException(e);
        }
    }

    // Validates the company's fiscal identity in order: company loaded, valid NIF, non-blank
    // fiscal name, then surname rules by person type. The first failure shows its warning and
    // returns false.
    public static boolean comprobarDatosDeEmpresa() {

        if (!app.params.ANTIFRAUDE_VERIFACTU_ACTIVO.getActivo()) {
            return true;
        }

        Empresa empresa = app.empresa;
        if (empresa == null) {
            AlertDialogUtils.warning("VERI*FACTU esta activo, y no se pueden leer los datos de empresa.");
            return false;
        }

        if (!NifUtils.esNifValido(empresa.nif)) {
            AlertDialogUtils.warning("VERI*FACTU esta activo, y el NIF configurado en la empresa no es válido: "
                + NullUtils.coalesce(empresa.nif, "") + ". Debe configurar un NIF válido.");
            return false;
        }

        if (NullUtils.coalesce(empresa.nombre_fact, "").trim().isEmpty()) {

            AlertDialogUtils.warning("VERI*FACTU esta activo, y la empresa no tiene nombre fiscal configurado. Debe configurar un nombre.");
            return false;
        }

        // A natural-person NIF or NIE needs a non-blank first surname; the second surname is not
        // required.
        if (NifUtils.esNifONieDePersonaFisica(empresa.nif)) {
            if (NullUtils.coalesce(empresa.apellido1_fact, "").trim().isEmpty()) {
                AlertDialogUtils.warning("VERI*FACTU esta activo, y el NIF configurado en la empresa es de persona fíisica, pero no ha especificado los apellidos. Debe especificar los apellidos.");
                return false;
            }
        } else {

            // For legal entities any surname text is rejected. This test uses length without
            // trimming, so a surname of only spaces also fails.
            if (NullUtils.coalesce(empresa.apellido1_fact, "").length() > 0 || NullUtils.coalesce(empresa.apellido2_fact, "").length() > 0) {

                AlertDialogUtils.warning("VERI*FACTU esta activo, y el NIF configurado en la empresa es de persona juridica, pero ha especificado apellidos. No debe especificar apellidos.");
                return false;
            }
        }

        return true;
    }

    // Runs the local and remote certificate checks with warnings shown, stopping at the first
    // false. On a given TPV one pair is normally a no-op, because local checks require the
    // principal role and remote checks require its absence.
    public static boolean comprobarCertificado() {
        if (!comprobarCertificadoLocal(true)) {
            return false;
        }
        if (!comprobarCertificadoRemoto(true)) {
            return false;
        }
        return true;
    }

    // Installed check first, then expiry check; expiry alone never blocks, as
    // comprobarCertificadoLocalNoCaducado returns true for an expired certificate.
    public static boolean comprobarCertificadoLocal(boolean mostrarErrores) {
        if (!comprobarCertificadoLocalInstalado(mostrarErrores)) {
            return false;
        }
        if (!comprobarCertificadoLocalNoCaducado(mostrarErrores)) {
            return false;
        }
        return true;
    }

    public static boolean comprobarCertificadoLocalInstalado(boolean mostrarErrores) {

        if (!app.params.ANTIFRAUDE_VERIFACTU_ACTIVO.getActivo()) {
            return true;
        }

        // Only the principal TPV holds the certificate, so other TPVs pass this check.
        if (!app.params.ANTIFRAUDE_VERIFACTU_TPV_PRINCIPAL.getActivo()) {
            return true;
        }

        FastDateFormat format = FastDateFormat.getInstance("dd/MM/yyyy HH:mm:ss");
        try {

            // Two blocking cases: no certificate imported, or the imported certificate is the test
            // certificate while the production environment is selected.
            if (!AeatCertificateUtils.aeatHayCertificadoImportado()) {

                if (mostrarErrores)
                    AlertDialogUtils.warning("No ha importado un certificado electrónico para VERI*FACTU.\n\nNo se podrán emitir facturas hasta que lo importe.\n\nPor favor contacte con su servicio técnico.");
                return false;
            }
            
            else if (AeatCertificateUtils.aeatCertificadoImportadoEsCertificadoPruebas() && !app.params.ANTIFRAUDE_VERIFACTU_ENTORNO_PRUEBAS.getActivo()) {
                
                if (mostrarErrores)
                    AlertDialogUtils.warning("Está usando el certificado de pruebas de VERI*FACTU en el entorno de producción de VERI*FACTU.\n\nNo se podrán emitir facturas hasta que deje de usarlo.\n\nPor favor contacte con su servicio técnico.");
                return false;
            }

            return true;

        } catch (Exception e) {

            GLog.e("Error comprobando certificado electrónico", e);
            if (mostrarErrores)
                AlertDialogUtils.warning("No se puede abrir el certificado electrónico. Por favor contacte con su servicio técnico.");

            return false;
        }
    }

    // Loads the imported certificate and compares its notAfter with the current time. An expired
    // certificate only produces a warning and still returns true, so invoices can be issued; false
    // comes only from a failure to load the certificate.
    public static boolean comprobarCertificadoLocalNoCaducado(boolean mostrarErrores) {

        if (!app.params.ANTIFRAUDE_VERIFACTU_ACTIVO.getActivo()) {
            return true;
        }

        if (!app.params.ANTIFRAUDE_VERIFACTU_TPV_PRINCIPAL.getActivo()) {
            return true;
        }

        FastDateFormat format = FastDateFormat.getInstance("dd/MM/yyyy HH:mm:ss");
        try {

            @NotNull LoadedCertificate cert = AeatCertificateUtils.aeatCargarCertificadoImportado();

            // Comprobar fecha de caducidad del certificado
            Date fechaCaducidad = cert.certificate.getNotAfter();
            Date now = new Date();
            // The comparison is strict, so a certificate whose notAfter equals the current
            // millisecond is treated as expired.
            if (fechaCaducidad.getTime() > now.getTime()) {
                return true;
            }

            if (mostrarErrores)
                AlertDialogUtils.warning(
                        "Su certificado electrónico para VERI*FACTU ha caducado.\n"
                                + "\nPuede emitir facturas, pero no se podrán enviar a Hacienda que lo renueve.\n"
                                + "Por lo tanto NO esta cumpliendo sus obligaciones según el RD 1007/2023.\n"
                                + "\nPor favor contacte con su servicio técnico.\n"
                                + "\nSu certificado caducó el: " + format.format(fechaCaducidad));

            return true;

        } catch (Exception e) {

            GLog.e("Error comprobando certificado electrónico", e);
            if (mostrarErrores)
                AlertDialogUtils.warning("No se puede abrir el certificado electrónico. Por favor contacte con su servicio técnico.");

            return false;
        }
    }

    // Runs the remote installed and expiry checks in order; expiry never blocks, so the result
    // equals the installed check.
    public static boolean comprobarCertificadoRemoto(boolean mostrarErrores) {
        if (!comprobarCertificadoRemotoInstalado(mostrarErrores)) {
            return false;
        }
        if (!comprobarCertificadoRemotoNoCaducado(mostrarErrores)) {
            return false;
        }
        return true;
    }

    // For a secondary TPV using a shared license, requires the shared params entry "cer" to equal
    // "1". A missing entry or any other value fails the check.
    public static boolean comprobarCertificadoRemotoInstalado(boolean mostrarErrores) {

        if (!app.params.ANTIFRAUDE_VERIFACTU_ACTIVO.getActivo()) {
            return true;
        }

        if (app.params.ANTIFRAUDE_VERIFACTU_TPV_PRINCIPAL.getActivo()) {
            return true;
        }

        // Without a shared license there is nothing remote to check, so the TPV passes.
        if (!app.aeatIntegration.hayLicenciaCompartida()) {
            return true;
        }

        // Reads the shared params map while holding its monitor, so the lookup is done under that
        // lock.
        synchronized (app.aeatIntegration.licenciaCompartidaParams) {
            if (!Objects.equals(app.aeatIntegration.licenciaCompartidaParams.get("cer"), "1")) {

                if (mostrarErrores)
                    AlertDialogUtils.warning("No hay un certificado electrónico para VERI*FACTU en el TPV principal.\n\n" +
                        "Compruebe el TPV principal para mas detalles.\n\n" +
                        "Por favor contacte con su servicio técnico.");

                return false;
            }
            return true;
        }
    }

    // Warns when the shared params entry "cer_caduc" equals "1", meaning the principal's
    // certificate is reported expired. Both branches return true, so this check never blocks.
    public static boolean comprobarCertificadoRemotoNoCaducado(boolean mostrarErrores) {

        if (!app.params.ANTIFRAUDE_VERIFACTU_ACTIVO.getActivo()) {
            return true;
        }

        if (app.params.ANTIFRAUDE_VERIFACTU_TPV_PRINCIPAL.getActivo()) {
            return true;
        }

        if (!app.aeatIntegration.hayLicenciaCompartida()) {
            return true;
        }

        synchronized (app.aeatIntegration.licenciaCompartidaParams) {
            if (Objects.equals(app.aeatIntegration.licenciaCompartidaParams.get("cer_caduc"), "1")) {

                if (mostrarErrores)
                    AlertDialogUtils.warning("El certificado electrónico para VERI*FACTU del TPV principal está caducado.\n" +
                            "\n" +
                            "Puede emitir facturas, pero no se podrán enviar a Hacienda que lo renueve.\n" +
                            "Por lo tanto NO esta cumpliendo sus obligaciones según el RD 1007/2023.\n" +
                            "\n" +
                            "Compruebe el TPV principal para mas detalles.\n" +
                            "\n" +
                            "Por favor contacte con su servicio técnico.");

                return true;
            }
            return true;
        }
    }

    // Validates an account before invoicing: the header row must exist, and each chargeable line
    // needs a known VAT code and a description. There must be at least one such line. Any
    // SQLException shows a generic warning and returns false.
    public static boolean comprobarCuenta(int n_parte) {

        if (!app.params.ANTIFRAUDE_VERIFACTU_ACTIVO.getActivo()) {
            return true;
        }

        try {

            Connection mysql = app.mysql();

            ResultSet p1 = mysql.createStatement().executeQuery("SELECT n_parte FROM p1011997 WHERE n_parte = " + n_parte);
            if (ResultSetUtils.empty(p1)) {
                AlertDialogUtils.warning("VERI*FACTU esta activado, pero no se puede leer la cuenta (1).");
                return false;
            }

            // All VAT types are loaded once and then matched in memory for every line.
            ResultSet rsIvas = mysql.createStatement().executeQuery("SELECT * FROM ivas");
            List<TipoIva> tiposIva = new ArrayList<>();
            while (rsIvas.next()) {
                tiposIva.add(TipoIva.fromResultSet(rsIvas));
            }

            boolean hayAlMenosUnaLineaSinRegimenRecargoEquivalencia = false;
            boolean hayAlMenosUnaLineaConRegimenRecargoEquivalencia = false;
            boolean tieneLineasP2 = false;
            ResultSet p2 = mysql.createStatement().executeQuery("SELECT num, tipo, tiva, repar, descrip FROM p2011997 WHERE n_parte = " + n_parte);
            p2.beforeFirst();
            while (p2.next()) {

                int tipoLinea = p2.getInt("repar");

                // No mirar lineas con repar de 3 a 7
                if (tipoLinea == LineaVenta.TIPOLINEA_DESCRIPTIVA_DESCUENTO_TOTAL || tipoLinea == LineaVenta.TIPOLINEA_DESCRIPTIVA_DESCUENTO_LINEA || tipoLinea == LineaVenta.TIPOLINEA_DESCRIPTIVA_DESCUENTO_TOTAL_CONSUMICION_PERSONAL || tipoLinea == LineaVenta.TIPOLINEA_DESCRIPTIVA_DESCUENTO_LINEA_POR_IMPORTE || tipoLinea == LineaVenta.TIPOLINEA_DESCRIPTIVA_USO_PUNTOS_FIDELIZACION) {
                    continue;
                }

                tieneLineasP2 = true;

                String codigoTipoIva = NullUtils.coalesce(p2.getString("tipo"), "");
                String codigoTipoIva2 = NullUtils.coalesce(p2.getString("tiva"), "");
                // The two VAT columns of a line must hold the same code, comparing null as empty.
                if (!codigoTipoIva.equals(codigoTipoIva2)) {
                    AlertDialogUtils.warning("VERI*FACTU esta activado, pero hay un error en una de las lineas de la factura (tipo != tiva). Vuelva a intentarlo y si persiste contacte con su servicio técnico.");
                    return false;
                }

                TipoIva tipoIva = null;
                // Matching ignores case, and two VAT types matching the same code make the account
                // invalid, so codes must be unique regardless of case.
                for (TipoIva iva : tiposIva) {
                    if (iva.codigo.equalsIgnoreCase(codigoTipoIva)) {
                        if (tipoIva == null) {
                            tipoIva = iva;
                        } else {
                            AlertDialogUtils.warning("VERI*FACTU esta activado, pero hay mas de un tipo de IVA con el código: " + codigoTipoIva);
                            return false;
                        }
                    }
                }

                // After the case-insensitive match, the exact spelling must also agree. A line
                // coded "g" whose VAT type is stored as "G" is therefore rejected, as is a blank
                // code.
                if (codigoTipoIva.trim().isEmpty() || tipoIva == null || !codigoTipoIva.equals(tipoIva.codigo)) {
                    AlertDialogUtils.warning("VERI*FACTU esta activado, pero una de las lineas de la factura no tiene un tipo de IVA válido asignado.");
                    return false;
                }

                String descripcion = NullUtils.coalesce(p2.getString("descrip"), "").trim();
                if (descripcion.isEmpty()) {
                    AlertDialogUtils.warning("VERI*FACTU esta activado, pero una de las lineas de la factura no tiene descripción asignada.");
                    return false;
                }
            }

            // An account whose lines are all skipped descriptive lines, or that has no lines at
            // all, is rejected.
            if (!tieneLineasP2) {
                AlertDialogUtils.warning("VERI*FACTU esta activado, pero la cuenta no tiene articulos.");
                return false;
            }

        } catch (SQLException e) {
            AlertDialogUtils.warning("VERI*FACTU esta activado, pero no se puede leer la cuenta (2).");
            return false;
        }

        return true;
    }

    // On the principal TPV, warns and returns false when the own VERI*FACTU license is not valid,
    // because sending invoices will not work. Secondary TPVs always pass.
    public static boolean comprobarSiSubidaActivaPeroSinLicencia() {

        if (!app.params.ANTIFRAUDE_VERIFACTU_ACTIVO.getActivo()) {
            return true;
        }

        if (!app.params.ANTIFRAUDE_VERIFACTU_TPV_PRINCIPAL.getActivo()) {
            // No es TPV principal
            return true;
        }

        if (!app.aeatIntegration.hayLicenciaPropia) {
            AlertDialogUtils.warning("VERI*FACTU esta activo, pero su licencia del módulo VERI*FACTU no es válida.\n" +
                    "\n" +
                    "El envío de facturas NO ESTARÁ OPERATIVO hasta que resuelva este problema.\n" +
                    "\n" +
                    "Por favor contacte con su servicio técnico.");
            return false;
        }

        return true;
    }

    // Frees storage for accepted records of this point of sale by clearing xml, peticion_subida
    // and respuesta_subida and marking them purgado. It keeps the last record of each chain
    // intact. It runs only when the purge parameter is active, and reports a SQLException as a
    // warning.
    public static void purgarFacturasSubidas(TpvApplication app) {

        if (!app.params.ANTIFRAUDE_VERIFACTU_PURGAR_SUBIDOS_SIN_EXPORTAR.getActivo()) {
            return;
        }

        try (Connection con = app.mysql()) {

            ResultSet rs;

            // Purgar los registros aceptados, excepto el último de cada cadena de encadenamiento
            rs = con.createStatement().executeQuery(
                    "SELECT\n" +
                    "aeat.puntoventa, \n" +
                    "aeat.uuid_instalacion, \n" +
                    "aeat.clave_paso, \n" +
                    "aeat.entorno,\n" +
                    "MAX(orden_encadenamiento) AS orden_encadenamiento\n" +
                    "FROM aeat_registros_facturacion AS aeat\n" +
                    "WHERE aeat.puntoventa = " + app.data.puntoventaId + "\n" +
                    "AND aeat.uuid_instalacion = " + MysqlUtils.quoteString(app.params.ANTIFRAUDE_VERIFACTU_UUID_INSTALACION.getValor()) + "\n" +
                    "GROUP BY aeat.puntoventa, aeat.uuid_instalacion, aeat.clave_paso, aeat.entorno\n" +
                    ";\n"
            );

            StringBuilder sql = new StringBuilder();
            // Builds one UNION ALL query that returns the id of each chain's last record. Two
            // chains give two SELECTs joined by a UNION ALL.
            while (rs.next()) {

                if (sql.length() > 0) {
                    sql.append("\nUNION ALL ");
                }

                // Obtener 'id' del registro del fin del tramo
                sql.append("SELECT id FROM aeat_registros_facturacion WHERE 1 ");
                sql.append("AND puntoventa = ").append(rs.getInt("puntoventa")).append(" ");
                sql.append("AND uuid_instalacion = ").append(MysqlUtils.quoteString(rs.getString("uuid_instalacion"))).append(" ");
                sql.append("AND clave_paso = ").append(MysqlUtils.quoteString(rs.getString("clave_paso"))).append(" ");
                sql.append("AND entorno = ").append(MysqlUtils.quoteString(rs.getString("entorno"))).append(" ");
                sql.append("AND orden_encadenamiento = ").append(rs.getInt("orden_encadenamiento")).append(" ");
            }

            // The list starts with an empty string literal so the NOT IN clause is never empty.
            // With chain ends 12 and 40 the list reads '',12,40, and with no chains just ''.
            StringBuilder ids = new StringBuilder("''");

            if (sql.length() > 0) {
                rs = con.createStatement().executeQuery(sql.toString());

                while (rs.next()) {
                    ids.append(",");
                    ids.append(rs.getInt("id"));
                }
            }

            int rowsUpdated;

            // Updates in batches of 100 until none remain. Each batch sets purgado = 1, so the
            // rows it touched no longer match the purgado = 0 condition, and the loop ends once
            // every eligible accepted record is purged.
            do {
                rowsUpdated = con.createStatement().executeUpdate(
                        "UPDATE aeat_registros_facturacion SET purgado = 1, "
                                + "xml = NULL, peticion_subida = NULL, respuesta_subida = NULL WHERE"
                                + " puntoventa = " + app.data.puntoventaId
                                + " AND estado = '" + AeatRegistroFacturacionEstado.ACEPTADO.id + "'"
                                + " AND purgado = 0"
                                + " AND id NOT IN (" + ids.toString() + ")"
                                + " LIMIT 100"
                );

            } while (rowsUpdated != 0);

        } catch (SQLException e) {
            AlertDialogUtils.warning("Error Verifactu: Error al purgar facturas subidas: " + e.getMessage());
        }
    }

    // Adds the protected QR block to a print template and saves it. Returns true when the template
    // was changed or the feature is off. Returns false when the template is missing, already has
    // the block, or has no insertion point, and also on any exception.
    public static boolean addQrPlantillas(String nombrePlantilla) {

        // Si no está activo verifactu, no hacer nada
        if (!app.params.ANTIFRAUDE_VERIFACTU_ACTIVO.getActivo()) {
            return true;
        }

        // Añadir QR a las plantillas de impresión

        try {
            byte[] plantillaBytes = ImpresionUtils.cargarPlantillaImpresionXml(app, nombrePlantilla + ".xml", app.params.IMP_PRI_ID_CODESCAPE.getValorInt());

            if (plantillaBytes == null) {
                GLog.e("No se ha encontrado la plantilla de impresión para añadir QR verifactu: " + nombrePlantilla + ".xml");
                return false;
            }

            String plantillaXml = StringUtils.fromUtf8Bytes(plantillaBytes);

            // Si ya contiene la sección protegida, no hacer nada
            if (plantillaXml.contains("<!-- INICIO SECCION PROTEGIDA: si se modifica no se podra facturar en VERI*FACTU -->")) {
                GLog.i("La plantilla ya contiene la sección protegida de QR: " + nombrePlantilla + ".xml");
                return false;
            }

            // Actualizar la versión de la plantilla
            plantillaXml = actualizarVersionSiNecesario(plantillaXml);

            String plantillaModificada = insertarBloqueQr(nombrePlantilla, plantillaXml);

            if (plantillaModificada == null) {
                GLog.e("No se ha podido encontrar un punto de inserción apropiado en la plantilla para añadir QR verifactu: " + nombrePlantilla + ".xml");
                return false;
            }

            ImpresionUtils.guardarPlantillaImpresionXml(nombrePlantilla + ".xml", plantillaModificada);
            GLog.i("QR insertado correctamente en la plantilla: " + nombrePlantilla + ".xml");
            return true;
        } catch (Exception e) {
            GLog.e("Error al añadir el QR a la plantilla", e);
            return false;
        }
    }

    // Returns the template with the QR block inserted, or null when no insertion point exists.
    // Names containing "a4" (any case) place the block inside the header, creating the header if
    // needed. Every other case, and any A4 case that found no position, places it right after the
    // opening template tag.
    private static String insertarBloqueQr(String nombrePlantilla, String plantillaXml) {

        final String bloqueQr =
                "    <!-- INICIO SECCION PROTEGIDA: si se modifica no se podra facturar en VERI*FACTU -->\n" +
                "    <if expr=\"AEAT_QR != ''\">\n" +
                "        <row>\n" +
                "            <block weight=\"1.0\" align=\"center\">\n" +
                "                <font type=\"1x1\">\n" +
                "                    <text>QR tributario:</text>\n" +
                "                </font>\n" +
                "            </block>\n" +
                "        </row>\n" +
                "        <qrcode expr=\"AEAT_QR\" width=\"265\" align=\"center\"/>\n" +
                "        <row>\n" +
                "            <block weight=\"1.0\" align=\"center\">\n" +
                "                <font type=\"1x1\">\n" +
                "                    <text>VERI*FACTU</text>\n" +
                "                </font>\n" +
                "            </block>\n" +
                "        </row>\n" +
                "        <row>\n" +
                "            <block weight=\"1.0\" align=\"center\" />\n" +
                "        </row>\n" +
                "    </if>\n" +
                "    <!-- FIN SECCION PROTEGIDA: si se modifica no se podra facturar en VERI*FACTU -->\n";

        String xmlDecl = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";
        int posXmlDecl = plantillaXml.indexOf(xmlDecl);

        int insertPos = -1;

        if (nombrePlantilla.toLowerCase().contains("a4")) {
            // Para plantillas A4, insertar dentro del header
            int headerStart = plantillaXml.indexOf("<header");
            if (headerStart != -1) {
                int headerEnd = plantillaXml.indexOf(">", headerStart);
                if (headerEnd != -1) {

                    // Si es un "<header/>", transformarlo en un "<header></header>"
                    if (plantillaXml.charAt(headerEnd - 1) == '/') {
                        plantillaXml = plantillaXml.replace("<header/>", "<header></header>");
                        insertPos = plantillaXml.indexOf("</header>", headerStart);
                    } else {
                        // hay un header con etiqueta de apertura y cierre, insertar después del tag de apertura
                        insertPos = headerEnd + 1;
                    }
                }

                // Si no hay header, crearlo después del template
            } else {

                int templateStart = plantillaXml.indexOf("<template");
                if (templateStart != -1) {
                    int templateEnd = plantillaXml.indexOf(">", templateStart);
                    if (templateEnd != -1) {

                        // Insertar header
                        plantillaXml = plantillaXml.substring(0, templateEnd + 1)
                                + "<header></header>"
                                + plantillaXml.substring(templateEnd + 1);

                        insertPos = plantillaXml.indexOf("</header>", templateEnd);
                    }
                }
            }
        }

        if (insertPos == -1) {
            // Para otras plantillas, o si no se ha podido insertar en el header, insertar después del template
            int searchFrom = posXmlDecl != -1 ? posXmlDecl + xmlDecl.length() : 0;
            int templateStart = plantillaXml.indexOf("<template", searchFrom);
            if (templateStart != -1) {
                int templateEnd = plantillaXml.indexOf(">", templateStart);
                if (templateEnd != -1) {
                    insertPos = templateEnd + 1;
                }
            }
        }

        if (insertPos != -1) {
            // A newline is written before the block so it starts on its own line after the tag it
            // follows.
            return plantillaXml.substring(0, insertPos)
                    + "\n"
                    + bloqueQr
                    + plantillaXml.substring(insertPos);
        } else {
            return null;
        }
    }


    // Raises the first numeric version attribute below 5 to 5; values of 5 or more stay as they
    // are. Only digits may appear between the quotes, so an XML declaration's version="1.0" is not
    // matched. For example, version = "3" becomes version="5", with the spacing normalized.
    private static String actualizarVersionSiNecesario(String plantillaXml) {
        try {
            Pattern pattern = Pattern.compile("version\\s*=\\s*\"(\\d+)\"");
            Matcher matcher = pattern.matcher(plantillaXml);

            if (matcher.find()) {
                int version = Integer.parseInt(matcher.group(1));
                if (version < 5) {
                    plantillaXml = matcher.replaceFirst("version=\"5\"");
                    GLog.i("Versión de plantilla actualizada a 5");
                }
            }
        } catch (Exception e) {
            GLog.e("Error al actualizar la versión de la plantilla", e);
        }

        return plantillaXml;
    }

}

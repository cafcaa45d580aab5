/*
 * Reconciles invoice records whose upload ended in an unknown state by asking the AEAT SOAP
 * service what it holds and writing the outcome back to aeat_registros_facturacion. For each such
 * record, the reconciling method reads dates from p1011997 or v1011997, builds a query filter,
 * calls consultarRegistrosEnHacienda and looks for the record's SHA-256 hash among the returned
 * entries. consultarRegistrosEnHacienda builds and serializes the SOAP request, posts it with the
 * caller's OkHttpClient, parses the reply and reduces every outcome to a ConsultarRegistrosResult.
 * One JDBC Statement serves both the lookups and the UPDATEs, and each UPDATE runs as soon as it
 * is built.
 */
package synora.taxreporting.aeat;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.w3c.dom.Document;

import synora.schema.tpv.AeatRegistroFacturacion;
import synora.schema.tpv.AeatRegistroFacturacionEstado;
import synora.schema.tpv.AeatRegistroFacturacionTipo;
import synora.schema.tpv.Empresa;
import synora.soap.SoapEnvelope;
import synora.soap.SoapFault;
import synora.taxreporting.aeat.xmlschema.ConsultaFactuSistemaFacturacionType;
import synora.taxreporting.aeat.xmlschema.EstadoRegistroType;
import synora.taxreporting.aeat.xmlschema.FiltroConsultaType;
import synora.taxreporting.aeat.xmlschema.PersonaFisicaJuridicaESType;
import synora.taxreporting.aeat.xmlschema.TipoHuellaType;

import rallera.common.utils.MysqlUtils;
import rallera.common.utils.ResultSetUtils;

import fenmerex.common.RunnableWithException;
import fenmerex.common.log.LogChannel;
import fenmerex.common.utils.DateUtils;
import fenmerex.common.utils.NullUtils;

public class AeatConsultaUtils {

    public static final LogChannel LOG = LogChannel.getInstance("aeat");


    /**
     * Returns true unless some query comes back with a result other than OK. In that case the loop
     * stops at that record, so it and every later record keep their state, while earlier records
     * have already been written. The in-memory records are changed along with their rows.
     */
    public static boolean consultarRegistrosConSubidaInterrumpidaAHaciendaYActualizarEstado(Connection con, OkHttpClient httpClient, List<AeatRegistroFacturacion> registros, AeatEntorno entorno, boolean esCertificadoSello, Empresa empresa) throws SQLException {
        boolean sinErroresDeConexion = true;

        // The same Statement runs the SELECTs and the UPDATEs, so any new execution on it closes
        // the ResultSet from the previous lookup.
        Statement stmt = con.createStatement();
        StringBuilder sql = new StringBuilder();
        // Runs whatever SQL the buffer holds and empties it so it can be refilled; an empty buffer
        // sends nothing to the database.
        RunnableWithException<SQLException> flush = () -> {
            if (sql.length() > 0) {
                stmt.execute(sql.toString());
                sql.setLength(0);
            }
        };

        for (AeatRegistroFacturacion registro : registros) {
            // Records in any other state get neither a remote query nor an UPDATE.
            if (registro.estado != AeatRegistroFacturacionEstado.SUBIDA_INTERRUMPIDA_ESTADO_DESCONOCIDO)
                continue; // filtrar para solo consultar registros con subida interrumpida por estado desconocido

            ResultSet rs = null;
            String huella = registro.huella;

            // n_parte takes precedence over id_factura for choosing the source table; when both
            // are null no lookup runs, rs stays null and the record is rejected below.
            if (registro.n_parte != null) {
                huella = registro.huella;
                rs = stmt.executeQuery("SELECT fecha_fin, fecha_fac FROM p1011997 WHERE n_parte = " + registro.n_parte);
            }
            else if (registro.id_factura != null) {
                rs = stmt.executeQuery("SELECT fecha_fin, fecha_fac FROM v1011997 WHERE id = " + registro.id_factura);
            }
            // No source row means no dates for the filter, so the record is marked rejected with
            // error code 0 and a fixed text, keeping any earlier fecha_envio.
            if (rs == null || !rs.first()) {
                // si no se encuentra el registro en p1011997/v1011997, marcarlo como rechazado

                registro.estado = AeatRegistroFacturacionEstado.RECHAZADO;
                registro.error_admisible = false;
                if (registro.fecha_envio == null)
                    registro.fecha_envio = new Date();
                registro.codigo_error_al_subir = 0;
                registro.texto_error_al_subir = "Registro no encontrado en p1011997/v1011997";

                // Flushes first when the buffer already exceeds 4 * 1024 * 1024 - 10000 =
                // 4,184,304 characters, so the next UPDATE is appended to a smaller buffer.
                if (sql.length() > 1024 * 1024 * 4 - 10000)
                    flush.run();

                sql.append("UPDATE aeat_registros_facturacion SET ");
                sql.append(   "estado=").append(MysqlUtils.quoteString(registro.estado.id));
                sql.append(",error_admisible=").append(MysqlUtils.quoteBoolean(registro.error_admisible));
                sql.append(",fecha_envio=").append(MysqlUtils.quoteDateTime(registro.fecha_envio));
                sql.append(",codigo_error_al_subir=").append(MysqlUtils.quoteInteger(registro.codigo_error_al_subir));
                sql.append(",texto_error_al_subir=").append(MysqlUtils.quoteString(registro.texto_error_al_subir));
                sql.append(" WHERE id=").append(registro.id);
                sql.append(";\n");

                flush.run();
                continue;
            }
            else {
                // Both timestamps are read here, before the Statement executes anything else and
                // closes this ResultSet.
                Date fechaExpedicion = ResultSetUtils.getTimestamp(rs, "fecha_fin");
                Date fechaOperacion = ResultSetUtils.getTimestamp(rs, "fecha_fac");

                FiltroConsultaType filtroConsulta = new FiltroConsultaType();
                // The period comes from fecha_fac, falling back to fecha_fin when fecha_fac is
                // null; year and month are taken from the same chosen date.
                filtroConsulta.PeriodoImputacion_Ejercicio = DateUtils.getYear(NullUtils.coalesce(fechaOperacion, fechaExpedicion));
                filtroConsulta.PeriodoImputacion_Periodo = DateUtils.getMonth(NullUtils.coalesce(fechaOperacion, fechaExpedicion));
                // The filter identifies the invoice as serie and numero joined by a slash, so
                // serie A and numero 15 give "A/15".
                filtroConsulta.NumSerieFactura = registro.serie + "/" + registro.numero;
                filtroConsulta.FechaExpedicionFactura_FechaExpedicionFactura = fechaExpedicion;

                ConsultarRegistrosResult result = consultarRegistrosEnHacienda(entorno, esCertificadoSello, httpClient, empresa, filtroConsulta);
                // Any failure, whether of connection, HTTP, certificate, parsing or SOAP, ends the
                // whole run here rather than skipping only this record, and the method will return
                // false.
                if (result.result != ConsultarRegistrosResult.TipoResultado.OK) {
                    sinErroresDeConexion = false;
                    break;
                }

                boolean registroPresente = false;
                RegistroRespuestaConsultaRegFacturacionType registroServidor = null;
                // Only SHA-256 entries are compared, and the first entry whose Huella equals the
                // stored hash is used.
                for (RegistroRespuestaConsultaRegFacturacionType registroRespuesta : result.response.RegistroRespuestaConsultaFactuSistemaFacturacion) {
                    if (registroRespuesta.DatosRegistroFacturacion.TipoHuella == TipoHuellaType.SHA_256) {
                        if (registroRespuesta.DatosRegistroFacturacion.Huella.equals(huella)) {
                            registroPresente = true;
                            registroServidor = registroRespuesta;
                            break;
                        }
                    }
                }
                // Absent from the server's answer, the record becomes retryable and only its
                // estado column is updated.
                if (!registroPresente) {
                    // si no encontramos el registro en la lista, marcarlo como error reintentable

                    registro.estado = AeatRegistroFacturacionEstado.ERROR_REINTENTABLE;

                    if (sql.length() > 1024 * 1024 * 4 - 10000)
                        flush.run();

                    sql.append("UPDATE aeat_registros_facturacion SET ");
                    sql.append(   "estado=").append(MysqlUtils.quoteString(registro.estado.id));
                    sql.append(" WHERE id=").append(registro.id);
                    sql.append(";\n");

                    flush.run();
                    continue;
                }
                else {
                    // Any server state outside these four leaves the record and its row untouched,
                    // so it is queried again on a later run.
                    if (registroServidor.EstadoRegistro.EstadoRegistro != EstadoRegistroType.Correcto &&
                        registroServidor.EstadoRegistro.EstadoRegistro != EstadoRegistroType.AceptadoConErrores &&
                        registroServidor.EstadoRegistro.EstadoRegistro != EstadoRegistroType.Anulado &&
                        registroServidor.EstadoRegistro.EstadoRegistro != EstadoRegistroType.Incorrecto) {
                        continue;
                    }

                    // considerar todo lo demas aceptado

                    if (registroServidor.EstadoRegistro.EstadoRegistro == EstadoRegistroType.Correcto) {
                        // A correct record is accepted, with its error fields cleared.
                        registro.estado = AeatRegistroFacturacionEstado.ACEPTADO;
                        registro.error_admisible = false;
                        registro.codigo_error_al_subir = null;
                        registro.texto_error_al_subir = null;
                    }

                    // A rejected record takes the server's error code and text. Admissibility is
                    // judged as for an ALTA record whatever the record's own type is, which also
                    // holds for the two branches below.
                    if (registroServidor.EstadoRegistro.EstadoRegistro == EstadoRegistroType.Incorrecto) {
                        registro.estado = AeatRegistroFacturacionEstado.RECHAZADO;
                        registro.codigo_error_al_subir = registroServidor.EstadoRegistro.CodigoErrorRegistro;
                        registro.texto_error_al_subir = registroServidor.EstadoRegistro.DescripcionErrorRegistro;
                        registro.error_admisible = AeatUtils.esErrorAdmisible(AeatRegistroFacturacionTipo.ALTA, registroServidor.EstadoRegistro.CodigoErrorRegistro);
                    }

                    if (registroServidor.EstadoRegistro.EstadoRegistro == EstadoRegistroType.AceptadoConErrores) {
                        registro.estado = AeatRegistroFacturacionEstado.ACEPTADO_CON_ERRORES;
                        registro.codigo_error_al_subir = registroServidor.EstadoRegistro.CodigoErrorRegistro;
                        registro.texto_error_al_subir = registroServidor.EstadoRegistro.DescripcionErrorRegistro;
                        registro.error_admisible = AeatUtils.esErrorAdmisible(AeatRegistroFacturacionTipo.ALTA, registroServidor.EstadoRegistro.CodigoErrorRegistro);
                    }

                    // A cancelled record is accepted either way, with errors only when the server
                    // sent an error code, and it is flagged as cancelled.
                    if (registroServidor.EstadoRegistro.EstadoRegistro == EstadoRegistroType.Anulado) {
                        if (registroServidor.EstadoRegistro.CodigoErrorRegistro != null) {
                            registro.estado = AeatRegistroFacturacionEstado.ACEPTADO_CON_ERRORES;
                            registro.codigo_error_al_subir = registroServidor.EstadoRegistro.CodigoErrorRegistro;
                            registro.texto_error_al_subir = registroServidor.EstadoRegistro.DescripcionErrorRegistro;
                            registro.error_admisible = AeatUtils.esErrorAdmisible(AeatRegistroFacturacionTipo.ALTA, registroServidor.EstadoRegistro.CodigoErrorRegistro);
                        }
                        else {
                            registro.estado = AeatRegistroFacturacionEstado.ACEPTADO;
                            registro.codigo_error_al_subir = null;
                            registro.texto_error_al_subir = null;
                            registro.error_admisible = false;
                        }
                        registro.anulado = true;
                    }

                    // An existing fecha_envio is kept, so only a record never marked as sent gets
                    // the current time.
                    if (registro.fecha_envio == null)
                        registro.fecha_envio = new Date();

                    // The raw request and response of this query replace the stored upload
                    // exchange, and csv_subida records the server's IdPeticion for the
                    // presentation.
                    registro.peticion_subida = result.requestRaw;
                    registro.respuesta_subida = result.responseRaw;
                    registro.csv_subida = "IdPeticion: " + registroServidor.DatosPresentacion.IdPeticion;

                    // The headroom also subtracts both raw message lengths, because they are
                    // appended to this UPDATE; with 3000 and 50000 characters the limit is
                    // 4,194,304 - 63,000 = 4,131,304.
                    if (sql.length() > 1024 * 1024 * 4 - (10000 + result.requestRaw.length() + result.responseRaw.length() ))
                        flush.run();

                    sql.append("UPDATE aeat_registros_facturacion SET ");
                    sql.append(   "estado=").append(MysqlUtils.quoteString(registro.estado.id));
                    sql.append(",anulado=").append(MysqlUtils.quoteBoolean(registro.anulado));
                    sql.append(",error_admisible=").append(MysqlUtils.quoteBoolean(registro.error_admisible));
                    sql.append(",fecha_envio=").append(MysqlUtils.quoteDateTime(registro.fecha_envio));
                    sql.append(",csv_subida=").append(MysqlUtils.quoteString(registro.csv_subida));
                    sql.append(",codigo_error_al_subir=").append(MysqlUtils.quoteInteger(registro.codigo_error_al_subir));
                    sql.append(",texto_error_al_subir=").append(MysqlUtils.quoteString(registro.texto_error_al_subir));
                    sql.append(",peticion_subida=" + MysqlUtils.quoteString(result.requestRaw));
                    sql.append(",respuesta_subida=" + MysqlUtils.quoteString(result.responseRaw));
                    sql.append(" WHERE id=").append(registro.id);
                    sql.append(";\n");

                    flush.run();
                }
            }
        }

        // Runs any SQL still held in the buffer, including after the loop is left early through
        // the break.
        flush.run();
        return sinErroresDeConexion;
    }

    /**
     * Outcome of one query. result is set on every return and requestRaw is set before sending.
     * error holds the exception for connection, parse and interpretation failures, errorString
     * holds the HTTP status or fault text, and response is filled only when result is OK.
     */
    public static class ConsultarRegistrosResult {
        /**
         * Each outcome carries a human-readable description, which is empty for OK.
         */
        public enum TipoResultado {
            OK(""),
            ERROR_CONEXION("Error de conexión"),
            ERROR_HTTP("Error HTTP"),
            ERROR_CERTIFICADO("Posible error de certificado, compruebe que el certificado es válido, no caducado, no revocado y que coincide con los datos de empresa"),
            ERROR_PARSEANDO_XML_RESPUESTA("Error sintactico en el XML de la respuesta"),
            ERROR_INTERPRETANDO_XML_RESPUESTA("Error interpretando XML de la respuesta"),
            ERROR_SOAP("Error SOAP"),
            ERROR_SOAP_SERVIDOR("Error SOAP (servidor)");
            public final String description;
            TipoResultado(String description) { this.description = description; }
        }

        public TipoResultado result;
        public Exception error;
        public String errorString;
        public String requestRaw;
        /**
         * Set only when a response body was read; it stays null after a connection error.
         */
        public String responseRaw;
        public SoapEnvelope responseEnvelope;
        public RespuestaConsultaFactuSistemaFacturacionType response;
    }

    /**
     * Only an OK result has a usable response; every other path returns early with the matching
     * TipoResultado instead of throwing.
     */
    public static ConsultarRegistrosResult consultarRegistrosEnHacienda(AeatEntorno entorno, boolean esCertificadoSello, OkHttpClient httpClient, Empresa emisor, FiltroConsultaType filtroConsulta) throws SQLException {
        ConsultarRegistrosResult result = new ConsultarRegistrosResult();
        // The endpoint depends on both the environment and whether a seal certificate is in use.
        String url = AeatUtils.urlServicioWeb(entorno, esCertificadoSello);

        // empaquetar XML
        ConsultaFactuSistemaFacturacionType peticion;
        peticion = new ConsultaFactuSistemaFacturacionType();
        // The header declares version 1.0 and the issuer's NIF and name, with no recipient; the
        // response is asked to include the issuer's name and the billing system data.
        peticion.Cabecera.IDVersion = "1.0";
        peticion.Cabecera.ObligadoEmision = new PersonaFisicaJuridicaESType();
        peticion.Cabecera.ObligadoEmision.NIF = emisor.nifValido();
        peticion.Cabecera.ObligadoEmision.NombreRazon = emisor.nombreRazonAeat();
        peticion.Cabecera.Destinatario = null;
        peticion.FiltroConsulta = filtroConsulta;
        peticion.DatosAdicionalesRespuesta_MostrarNombreRazonEmisor = true;
        peticion.DatosAdicionalesRespuesta_MostrarSistemaInformatico = true;

        // serializar
        result.requestRaw = peticion.serializeAsSoapRequest();

        // construir peticion
        RequestBody body = RequestBody.create(MediaType.parse("application/xml"), result.requestRaw);
        Request request = new Request.Builder()
                .header("Content-Type", "application/xml; charset=UTF-8")
                .url(url)
                .post(body)
                .build();

        // enviar peticion y recibir respuesta
        Response response = null;
        try {
            // HTTP error statuses do not throw here and are classified further down; only an
            // IOException becomes a connection error.
            response = httpClient.newCall(request).execute();
            // string() reads the whole body into memory, decoding it by its charset, and closes
            // the body.
            result.responseRaw = response.body().string();
        }
        catch (IOException e) {
            result.result = ConsultarRegistrosResult.TipoResultado.ERROR_CONEXION;
            result.error = e;
            return result;
        }

        // A certificate rejection can be signalled only by the status message naming the service's
        // certificate-error page, so it is checked before any XML parsing, and it is returned
        // without errorString.
        if (response.message().contains("https://sede.agenciatributaria.gob.es/Sede/errores/erro4011.html")) {
            result.result = ConsultarRegistrosResult.TipoResultado.ERROR_CERTIFICADO;
            return result;
        }

        // parsear XML
        Document doc;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            // Namespace awareness is required because faults and body elements are matched by
            // local name.
            dbf.setNamespaceAware(true);
            // no admitir DOCTYPE ni entidades externas en la respuesta
            dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder db = dbf.newDocumentBuilder();
            // The body text is encoded back to UTF-8 bytes for the parser, so the parser also
            // reads it as UTF-8.
            doc = db.parse(new ByteArrayInputStream(result.responseRaw.getBytes("UTF-8")));
        } catch (Exception e) {
            // An unparseable body is first searched for the service's certificate-error phrases,
            // which take precedence over the HTTP status.
            boolean posiblementeErrorCertificado = false;
            if (result.responseRaw.contains("Error de identificaci")) {
                posiblementeErrorCertificado = true;
            }
            if (result.responseRaw.contains("Se ha producido un error al verificar el certificado presentado")) {
                posiblementeErrorCertificado = true;
            }

            if (posiblementeErrorCertificado) {
                result.result = ConsultarRegistrosResult.TipoResultado.ERROR_CERTIFICADO;
                return result;
            }
            else {
                // With a success status the body itself is malformed; otherwise the status line is
                // reported, for example "403 Forbidden".
                if (response.isSuccessful()) {
                    result.result = ConsultarRegistrosResult.TipoResultado.ERROR_PARSEANDO_XML_RESPUESTA;
                    result.error = e;
                    return result;
                }
                else {
                    result.result = ConsultarRegistrosResult.TipoResultado.ERROR_HTTP;
                    result.errorString = response.code() + " " + response.message();
                    return result;
                }
            }
        }

        // parsear envelope
        result.responseEnvelope = SoapEnvelope.parse(doc.getDocumentElement());

        // comprobar si es un fallo
        boolean hasFault = result.responseEnvelope.Body.size() > 0 && result.responseEnvelope.Body.get(0).getLocalName().equals("Fault");
        // Only the first body element is checked for a Fault. Faults and empty bodies are handled
        // before the HTTP status, so a fault sent with an error status is classified by its
        // faultcode rather than reported as ERROR_HTTP.
        if (result.responseEnvelope.Body.size() == 0 || hasFault) {
            if (!hasFault) {
                // respuesta inesperada
                result.result = ConsultarRegistrosResult.TipoResultado.ERROR_SOAP;
                result.errorString = "";
                return result;
            }
            else {
                if (hasFault) {
                    SoapFault fault = SoapFault.parse(result.responseEnvelope.Body.get(0));
                    // Missing fault fields become empty strings so the contains checks below
                    // cannot hit null.
                    String faultcode = NullUtils.coalesce(fault.faultcode, "");
                    String faultstring = NullUtils.coalesce(fault.faultstring, "");

                    // A client fault saying that the certificate no longer matches the NIF is
                    // reported as a certificate error with the fault text.
                    if (faultcode.contains("Client") && faultstring.contains("Certificado no v") && faultstring.contains("lido por haber cambiado el NIF")) {
                        result.result = ConsultarRegistrosResult.TipoResultado.ERROR_CERTIFICADO;
                        result.errorString = faultstring;
                        return result;
                    }

                    // A faultcode such as soapenv:Server gives ERROR_SOAP_SERVIDOR; any other
                    // code, including an empty one, gives ERROR_SOAP.
                    if (faultcode.contains("Server"))
                        result.result = ConsultarRegistrosResult.TipoResultado.ERROR_SOAP_SERVIDOR;
                    else
                        result.result = ConsultarRegistrosResult.TipoResultado.ERROR_SOAP;
                    result.errorString = faultstring;
                }
                return result;
            }
        }
        else {
            // A non-fault body sent with an error status is still treated as an HTTP failure.
            if (!response.isSuccessful()) {
                result.result = ConsultarRegistrosResult.TipoResultado.ERROR_HTTP;
                result.errorString = response.code() + " " + response.message();
                return result;
            }
            else {
                if (result.responseEnvelope.Body.size() > 0) {
                    // interpretar XML interno
                    try {
                        // The first body element is read as the query response; any exception
                        // while interpreting it becomes ERROR_INTERPRETANDO_XML_RESPUESTA with the
                        // exception kept.
                        result.response = RespuestaConsultaFactuSistemaFacturacionType.parse(result.responseEnvelope.Body.get(0));
                        result.result = ConsultarRegistrosResult.TipoResultado.OK;
                        return result;
                    } catch (Exception e) {
                        result.result = ConsultarRegistrosResult.TipoResultado.ERROR_INTERPRETANDO_XML_RESPUESTA;
                        result.error = e;
                        return result;
                    }
                }

                result.result = ConsultarRegistrosResult.TipoResultado.ERROR_INTERPRETANDO_XML_RESPUESTA;
                return result;
            }
        }
    }

}

/*
 * Sends a batch of invoice-record XML fragments to the tax agency web service in one SOAP request
 * and writes the outcome back to the aeat_registros_facturacion table.
 * enviarRegistrosYRegistrarResultado first validates the batch. It then marks every row as
 * upload-started-state-unknown in the database, calls enviarRegistros, and maps the returned
 * TipoResultado or per-line answer onto each record. Finally it writes all records with a buffered
 * batch of UPDATE statements. enviarRegistros only builds, posts and classifies the request and
 * runs no SQL. The record objects passed in are changed in place, so the caller sees the same
 * states that were stored.
 */
package synora.taxreporting.aeat;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.apache.commons.lang3.exception.ExceptionUtils;
import org.w3c.dom.Document;

import synora.schema.tpv.AeatRegistroFacturacion;
import synora.schema.tpv.AeatRegistroFacturacionEstado;
import synora.schema.tpv.Empresa;
import synora.soap.SoapEnvelope;
import synora.soap.SoapFault;
import synora.taxreporting.aeat.xmlschema.EstadoRegistroType;
import synora.taxreporting.aeat.xmlschema.PersonaFisicaJuridicaESType;
import synora.taxreporting.aeat.xmlschema.RegistroFacturaType;
import synora.taxreporting.aeat.xmlschema.RespuestaExpedidaType;
import synora.taxreporting.aeat.xmlschema.RespuestaRegFactuSistemaFacturacionType;

import rallera.common.utils.MysqlUtils;

import fenmerex.common.RunnableWithException;
import fenmerex.common.log.LogChannel;
import fenmerex.common.utils.NullUtils;
import fenmerex.common.utils.StringUtils;

public class AeatEnvioUtils {
    public static final LogChannel LOG = LogChannel.getInstance("aeat");

    /**
     * Outcome of one send. enviarRegistros sets result on every return and sets requestRaw before
     * the request goes out. responseRaw stays unset when the call or the reading of its body
     * throws. error holds a caught exception and errorString a fault or status text. response is
     * filled only on OK.
     */
    public static class EnviarRegistrosResult {
        public enum TipoResultado {
            OK(""),

            //la conexion al servidor ha fallado.
            ERROR_CONEXION("Error de conexión"),

            //el servidor ha indicado un error HTTP
            ERROR_HTTP("Error HTTP"),

            //el servidor ha rechazado el certificado del cliente
            //mensaje contiene https://sede.agenciatributaria.gob.es/Sede/errores/erro4011.html
            ERROR_CERTIFICADO("Posible error de certificado, compruebe que el certificado es válido, no caducado, no revocado y que coincide con los datos de empresa"),

            //el servidor ha respondido HTTP correcto, pero no es un xml valido
            ERROR_PARSEANDO_XML_RESPUESTA("Error sintactico en el XML de la respuesta"),

            //la respuesta es un XML valido y HTTP 200, pero no ha podido ser interpretado por el software
            ERROR_INTERPRETANDO_XML_RESPUESTA("Error interpretando XML de la respuesta"),

            //el servidor ha indicado un error SOAP
            ERROR_SOAP("Error SOAP"),

            //el servidor ha indicado un error SOAP (server fault!)
            ERROR_SOAP_SERVIDOR("Error SOAP (servidor)");

            /**
             * Readable label written as the first line of texto_error_al_subir on failure; it is
             * empty for OK.
             */
            public final String description;
            TipoResultado(String description) {
                this.description = description;
            }
        }

        public TipoResultado result;
        public Exception error;
        public String errorString;
        public String requestRaw;
        public String responseRaw;
        /**
         * Parsed SOAP envelope, set only once the body parsed as XML; response is the typed
         * content of its first body element.
         */
        public SoapEnvelope responseEnvelope;
        public RespuestaRegFactuSistemaFacturacionType response;
    }

    /**
     * Requires a non-empty list whose records all belong to entorno and are in SIN_SUBIR or
     * ERROR_REINTENTABLE. Anything else throws IllegalArgumentException before the database or the
     * network is touched. SQLException comes only from the database writes; network and response
     * failures come back in the returned result instead.
     */
    public static EnviarRegistrosResult enviarRegistrosYRegistrarResultado(
            List<AeatRegistroFacturacion> registros,
            AeatEntorno entorno,
            boolean esCertificadoSello,
            boolean incidencia,
            OkHttpClient httpClient,
            Connection con,
            Empresa obligadoEmision
    ) throws SQLException {
        if (registros.size() == 0)
            throw new IllegalArgumentException("registros.size() == 0");

        //preparar xmls
        List<String> xmls = new ArrayList<>();
        // xmls keeps the same order as registros, which the response mapping below relies on when
        // it matches answer lines by index.
        for (AeatRegistroFacturacion registro: registros) {
            if (!entorno.id.equals(registro.entorno))
                throw new IllegalArgumentException("entorno != registro.entorno");
            if (registro.estado != AeatRegistroFacturacionEstado.SIN_SUBIR && registro.estado != AeatRegistroFacturacionEstado.ERROR_REINTENTABLE)
                throw new IllegalArgumentException("estado != {SIN_SUBIR, ERROR_REINTENTABLE}");
            xmls.add(registro.xml);
        }

        //flush sql
        StringBuilder sql = new StringBuilder();
        // Runs whatever is buffered as one Statement.execute call and then clears the buffer; an
        // empty buffer does nothing, so calling it repeatedly is harmless.
        RunnableWithException<SQLException> flush = () -> {
            if (sql.length() > 0) {
                try (Statement stmt = con.createStatement()) {
                    stmt.execute(sql.toString());
                }
                sql.setLength(0);
            }
        };

        //"subida iniciada pero estado de subida desconocido"
        sql.append("UPDATE aeat_registros_facturacion SET estado = ")
                .append(MysqlUtils.quoteString(AeatRegistroFacturacionEstado.SUBIDA_INTERRUMPIDA_ESTADO_DESCONOCIDO.id))
                .append(" WHERE id IN (");
        // Writing this state before the request leaves means a crash or a lost answer cannot leave
        // rows looking never sent. The checks above refuse this state, so such rows are not passed
        // through this method again.
        for (AeatRegistroFacturacion registro: registros) {
            registro.estado = AeatRegistroFacturacionEstado.SUBIDA_INTERRUMPIDA_ESTADO_DESCONOCIDO;
            sql.append(MysqlUtils.quoteInteger(registro.id)).append(",");
        }
        // Drops the trailing comma; the id list is never empty because an empty list was rejected
        // at the start.
        sql.setLength(sql.length() - 1);
        sql.append(");\n");
        // Executed on its own before the send, so the state is stored even if the send never
        // returns.
        flush.run();

        // Taken once before the request, so every record in the batch gets the same send time.
        Date fechaHoraEnvio = new Date();
        EnviarRegistrosResult result = enviarRegistros(xmls, entorno, esCertificadoSello, obligadoEmision, incidencia, httpClient);
        if (result.result == EnviarRegistrosResult.TipoResultado.OK) {
            RespuestaRegFactuSistemaFacturacionType respuestaEnvio = result.response;
            for (int i = 0; i < registros.size(); i++) {
                AeatRegistroFacturacion registro = registros.get(i);

                EstadoRegistroType estadoRegistro;
                Integer codigoErrorRegistro;
                String descripcionErrorRegistro;
                // Lines are matched to records by position only when the counts agree. Otherwise
                // every record is treated as Incorrecto and ends RECHAZADO with no code or text.
                // For example, three records with two answer lines all become RECHAZADO.
                if (respuestaEnvio.RespuestaLinea.size() == registros.size()) {
                    RespuestaExpedidaType respuestaLinea = respuestaEnvio.RespuestaLinea.get(i);
                    estadoRegistro = respuestaLinea.EstadoRegistro;
                    codigoErrorRegistro = respuestaLinea.CodigoErrorRegistro;
                    descripcionErrorRegistro = respuestaLinea.DescripcionErrorRegistro;
                } else {
                    estadoRegistro = EstadoRegistroType.Incorrecto;
                    codigoErrorRegistro = null;
                    descripcionErrorRegistro = null;
                    //error desconocido
                }
                if (estadoRegistro == EstadoRegistroType.Correcto) {
                    registro.estado = AeatRegistroFacturacionEstado.ACEPTADO;
                    registro.error_admisible = false;
                } else if (estadoRegistro == EstadoRegistroType.AceptadoConErrores) {
                    registro.estado = AeatRegistroFacturacionEstado.ACEPTADO_CON_ERRORES;
                    // Only records accepted with errors are checked for admissibility, through
                    // AeatUtils.esErrorAdmisible with the record type and the returned code.
                    registro.error_admisible = AeatUtils.esErrorAdmisible(registro.tipo, codigoErrorRegistro);
                } else {
                    registro.estado = AeatRegistroFacturacionEstado.RECHAZADO;
                    registro.error_admisible = false;
                }
                registro.fecha_envio = fechaHoraEnvio;
                // The CSV belongs to the whole submission, so every record of the batch stores the
                // same value; the raw request and response are shared the same way.
                registro.csv_subida = respuestaEnvio.CSV;
                registro.codigo_error_al_subir = codigoErrorRegistro;
                registro.texto_error_al_subir = descripcionErrorRegistro;
                registro.peticion_subida = result.requestRaw;
                registro.respuesta_subida = result.responseRaw;
            }
        } else {
            // A connection failure leaves the rows in the unknown state, since the server may have
            // received the request. HTTP, certificate and SOAP server errors make the rows
            // ERROR_REINTENTABLE, a state the start of this method accepts again. XML syntax,
            // interpretation and other SOAP errors end as RECHAZADO.
            boolean estadoDesconocido = result.result == EnviarRegistrosResult.TipoResultado.ERROR_CONEXION;
            boolean reintentable = result.result == EnviarRegistrosResult.TipoResultado.ERROR_HTTP ||
                    result.result == EnviarRegistrosResult.TipoResultado.ERROR_CERTIFICADO ||
                    result.result == EnviarRegistrosResult.TipoResultado.ERROR_SOAP_SERVIDOR;
            for (AeatRegistroFacturacion registro : registros) {
                if (estadoDesconocido) {
                    registro.estado = AeatRegistroFacturacionEstado.SUBIDA_INTERRUMPIDA_ESTADO_DESCONOCIDO;
                } else if (reintentable) {
                    registro.estado = AeatRegistroFacturacionEstado.ERROR_REINTENTABLE;
                } else {
                    registro.estado = AeatRegistroFacturacionEstado.RECHAZADO;
                }
                registro.error_admisible = false;
                registro.fecha_envio = fechaHoraEnvio;
                registro.csv_subida = null;
                registro.codigo_error_al_subir = null;
                // Text is the label and a blank line, followed by errorString if it has content,
                // or else the exception stack trace. A result with neither, such as
                // ERROR_CERTIFICADO detected from the status message, keeps only the label and the
                // blank line.
                registro.texto_error_al_subir = result.result.description + "\n\n";
                if (!StringUtils.isBlank(result.errorString)) {
                    registro.texto_error_al_subir += result.errorString;
                } else if (result.error != null) {
                    registro.texto_error_al_subir += ExceptionUtils.getStackTrace(result.error);
                }
                registro.peticion_subida = result.requestRaw;
                registro.respuesta_subida = result.responseRaw;
            }
        }

        //actualizar registros
        sql.append("SET @aeat_peticion_subida := ");
        // The raw request and response go once into MySQL session variables, and each UPDATE
        // refers to them, so large texts are not repeated per row. Session variables persist
        // across executes on the same connection, so a flush in the middle of the loop keeps them
        // usable.
        MysqlUtils.quoteString(sql, result.requestRaw);
        sql.append(";");
        sql.append("SET @aeat_respuesta_subida := ");
        MysqlUtils.quoteString(sql, result.responseRaw);
        sql.append(";");
        for (AeatRegistroFacturacion registro: registros) {
            // Flushes before the buffer passes 4*1024*1024 - 10000 = 4,184,304 characters, leaving
            // about 10000 characters of room for the next UPDATE. Each flush is a separate execute
            // of everything gathered so far.
            if (sql.length() > 1024*1024*4 - 10000)
                flush.run();
            sql.append("UPDATE aeat_registros_facturacion SET ");
            sql.append("estado=").append(MysqlUtils.quoteString(registro.estado.id));
            sql.append(",error_admisible=").append(MysqlUtils.quoteBoolean(registro.error_admisible));
            sql.append(",fecha_envio=").append(MysqlUtils.quoteDateTime(registro.fecha_envio));
            sql.append(",csv_subida=").append(MysqlUtils.quoteString(registro.csv_subida));
            sql.append(",codigo_error_al_subir=").append(MysqlUtils.quoteInteger(registro.codigo_error_al_subir));
            sql.append(",texto_error_al_subir=").append(MysqlUtils.quoteString(registro.texto_error_al_subir));
            sql.append(",peticion_subida=@aeat_peticion_subida");
            sql.append(",respuesta_subida=@aeat_respuesta_subida");
            sql.append(" WHERE id=").append(registro.id);
            sql.append(";\n");
        }
        // Clearing the variables afterwards keeps the large texts from lingering in the
        // connection's session.
        sql.append("SET @aeat_peticion_subida := NULL;");
        sql.append("SET @aeat_respuesta_subida := NULL;");
        // Final flush writes the remaining updates together with the variable reset.
        flush.run();

        return result;
    }

    /**
     * Builds the SOAP request, posts it and sorts the answer into one TipoResultado, returning
     * network and response problems as results instead of throwing. The checks run in a fixed
     * order: transport failure, certificate marker in the status message, XML syntax, empty body
     * or SOAP fault, HTTP status, and finally parsing of the typed answer.
     */
    public static EnviarRegistrosResult enviarRegistros(
            List<String> xmls,
            AeatEntorno entorno,
            boolean esCertificadoSello,
            Empresa obligadoEmision,
            boolean incidencia,
            OkHttpClient httpClient
    ) {
        final AeatModalidad modalidad = AeatModalidad.TIEMPO_REAL_VERIFACTU;

        // The header names the issuing party by its NIF and AEAT name, marks the remission as
        // voluntary with no VeriFactu end date, and carries the incidencia flag.
        RegistroFacturaType peticion = new RegistroFacturaType();
        peticion.Cabecera.ObligadoEmision = new PersonaFisicaJuridicaESType();
        peticion.Cabecera.ObligadoEmision.NIF = obligadoEmision.nifValido();
        peticion.Cabecera.ObligadoEmision.NombreRazon = obligadoEmision.nombreRazonAeat();

        peticion.Cabecera.RemisionVoluntaria_present = true;
        peticion.Cabecera.RemisionVoluntaria_FechaFinVeriFactu = null;
        peticion.Cabecera.RemisionVoluntaria_Incidencia = incidencia;

        peticion.RegistroFactura = new ArrayList<>();
        // Each XML string becomes one RegistroFactura entry, in list order.
        peticion.RegistroFactura.addAll(xmls);

        EnviarRegistrosResult result = new EnviarRegistrosResult();
        String peticionXml = peticion.serializeAsSoapRequest();
        // Stored before sending so the request text is available whatever the outcome.
        result.requestRaw = peticionXml;

        RequestBody body = RequestBody.create(MediaType.parse("application/xml; charset=UTF-8"), peticionXml);
        String url = AeatUtils.urlServicioWeb(entorno, esCertificadoSello);
        Request request = new Request.Builder()
                .header("Content-Type", "application/xml; charset=UTF-8")
                .url(url)
                .post(body)
                .build();

        Response response;
        try {
            response = httpClient.newCall(request).execute();
            // The whole body is read into a string here; a failure while reading it counts as a
            // connection error, the same as a failed call.
            result.responseRaw = response.body().string();
        } catch (IOException e) {
            result.result = EnviarRegistrosResult.TipoResultado.ERROR_CONEXION;
            result.error = e;
            return result;
        }

        // Checked on the HTTP status message before any parsing, so a rejected client certificate
        // is reported even when the body is not XML.
        if (response.message().contains("https://sede.agenciatributaria.gob.es/Sede/errores/erro4011.html")) {
            //error de certificado
            result.result = EnviarRegistrosResult.TipoResultado.ERROR_CERTIFICADO;
            return result;
        }

        Document doc;
        try {
            DocumentBuilderFactory dbf = DocumentBuilderFactory.newInstance();
            dbf.setNamespaceAware(true);
            //no procesar DOCTYPE (entidades externas) si el parser lo permite
            try {
                // A parser that does not support the feature throws here; that is ignored and
                // parsing continues with the default settings.
                dbf.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            } catch (ParserConfigurationException ignored) {
            }
            DocumentBuilder db = dbf.newDocumentBuilder();
            // The body, already decoded to a String, is encoded again as UTF-8 for the parser.
            doc = db.parse(new ByteArrayInputStream(result.responseRaw.getBytes("UTF-8")));
        } catch (Exception e) {
            //puede ser un error de certificado
            boolean posiblementeErrorCertificado = false;
            // The text fragments stop before accented letters, so a match does not need those
            // characters to survive decoding.
            if (result.responseRaw.contains("Error de identificaci"))
                posiblementeErrorCertificado = true;
            if (result.responseRaw.contains("Se ha producido un error al verificar el certificado presentado"))
                posiblementeErrorCertificado = true;

            if (posiblementeErrorCertificado) {
                result.result = EnviarRegistrosResult.TipoResultado.ERROR_CERTIFICADO;

            } else {
                // Certificate markers take priority over the HTTP status here, and a successful
                // status with a body that is not XML becomes a parse error.
                if (!response.isSuccessful()) {
                    result.result = EnviarRegistrosResult.TipoResultado.ERROR_HTTP;
                    return result;
                }

                result.result = EnviarRegistrosResult.TipoResultado.ERROR_PARSEANDO_XML_RESPUESTA;
                result.error = e;
            }
            return result;
        }
        result.responseEnvelope = SoapEnvelope.parse(doc.getDocumentElement());

        // A fault is recognised only by the local name of the first body element, whatever its
        // namespace.
        boolean hasFault = result.responseEnvelope.Body.size() > 0 &&
                result.responseEnvelope.Body.get(0).getLocalName().equals("Fault");
        if (result.responseEnvelope.Body.size() == 0 || hasFault) {
            //probablemente tenga un fallo SOAP
            if (!hasFault) {
                //no soap fault pero no hay body
                result.result = EnviarRegistrosResult.TipoResultado.ERROR_SOAP;
                result.errorString = "";
                return result;
            }

            if (hasFault) {
                SoapFault fault = SoapFault.parse(result.responseEnvelope.Body.get(0));
                String faultcode = NullUtils.coalesce(fault.faultcode, "");
                String faultstring = NullUtils.coalesce(fault.faultstring, "");

                // Client faults about a certificate that became invalid after a NIF change are
                // reported as certificate errors; the faultstring is matched in two pieces around
                // the accented letter.
                if (faultcode.contains("Client") && faultstring.contains("Certificado no v") && faultstring.contains("lido por haber cambiado el NIF")) {
                    result.result = EnviarRegistrosResult.TipoResultado.ERROR_CERTIFICADO;
                    result.errorString = faultstring;
                    return result;
                }

                // Any other fault is sorted by faultcode. A code containing Server gives
                // ERROR_SOAP_SERVIDOR, which the caller treats as retryable; everything else gives
                // ERROR_SOAP.
                if (faultcode.contains("Server")) {
                    //server fault
                    result.result = EnviarRegistrosResult.TipoResultado.ERROR_SOAP_SERVIDOR;
                } else {
                    result.result = EnviarRegistrosResult.TipoResultado.ERROR_SOAP;
                }
                result.errorString = faultstring;
                return result;
            }
        }

        // HTTP status is checked only after SOAP faults, so a non-2xx reply carrying a fault is
        // classified by the fault. Here errorString gets the code and the message, for example
        // "503 Service Unavailable".
        if (!response.isSuccessful()) {
            result.result = EnviarRegistrosResult.TipoResultado.ERROR_HTTP;
            result.errorString = response.code() + " " + response.message();
            return result;
        }

        if (result.responseEnvelope.Body.size() > 0) {
            try {
                // Only the first body element is read as the typed answer; a failure here leaves
                // response unset.
                result.response = RespuestaRegFactuSistemaFacturacionType.parse(result.responseEnvelope.Body.get(0));
            } catch (Exception e) {
                result.result = EnviarRegistrosResult.TipoResultado.ERROR_INTERPRETANDO_XML_RESPUESTA;
                result.error = e;
                return result;
            }
        }
        result.result = EnviarRegistrosResult.TipoResultado.OK;
        return result;
    }
}

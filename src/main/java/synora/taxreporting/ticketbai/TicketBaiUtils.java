/*
 * Helpers for building and signing TicketBAI records. They supply the software identification
 * fields (product name built from the run-mode flags, version, licence and developer NIF). The
 * NIF, text, truncation and amount helpers delegate to the VERI*FACTU xmlschema Utils, so both
 * systems format those values the same way. A dd-MM-yyyy date format is also provided. firmarXml
 * chooses the signature policy of the given territory and signs through TaxReportingUtils.
 */
package synora.taxreporting.ticketbai;

import java.util.Base64;
import java.util.Date;

import org.apache.commons.lang3.time.FastDateFormat;

import eu.europa.esig.dss.enumerations.DigestAlgorithm;
import eu.europa.esig.dss.model.Policy;

import synora.TpvApplication;
import synora.TpvRunConfig;
import synora.taxreporting.aeat.xmlschema.Utils;
import synora.taxreporting.common.LoadedCertificate;
import synora.taxreporting.common.TaxReportingUtils;

import fenmerex.common.RunConfig;

import static fenmerex.common.utils.StringUtils.fromUtf8Bytes;
import static fenmerex.common.utils.StringUtils.toUtf8Bytes;

public class TicketBaiUtils {

    private TicketBaiUtils() {}

    /** Claves de regimen de IVA y operaciones con trascendencia tributaria (lista L9 de TicketBAI) */
    public static final String[] CLAVES_REGIMEN_IVA_CLAVES = {
            "01", "02", "03", "04", "05", "06", "07", "08", "09", "10",
            "11", "12", "13", "14", "15", "17", "19", "51", "52", "53"
    };

    public static String nombreProductoTbai(TpvApplication app) {
        String nombre;
        // The first true product flag wins in the order shown, and with none set the call throws.
        // The suffix follows the same rule, with KIOSKO checked before PDA and TPV as the default;
        // e.g. SICAX in PDA mode gives SICAX-PDA.
        if (TpvRunConfig.WINEX) {
            nombre = "WINEX";
        } else if (TpvRunConfig.SICAX) {
            nombre = "SICAX";
        } else if (TpvRunConfig.SYTAHC) {
            nombre = "SYTAHC";
        } else if (TpvRunConfig.EASYPOS) {
            nombre = "EASYPOS";
        } else if (TpvRunConfig.LOOMIS) {
            nombre = "LOOMIS";
        } else {
            throw new RuntimeException("TICKETBAI: producto desconocido");
        }
        if (TpvRunConfig.KIOSKO) {
            nombre += "-KIOSKO";
        } else if (TpvRunConfig.PDA) {
            nombre += "-PDA";
        } else {
            nombre += "-TPV";
        }
        return nombre;
    }

    public static String versionProductoTbai(TpvApplication app) {
        // A null product version is sent as an empty string rather than null.
        return RunConfig.productVersion == null ? "" : RunConfig.productVersion;
    }

    /** Licencia TicketBAI del software: la emite la Hacienda foral al fabricante y no está en este código */
    public static String licenciaProductoTbai(TpvApplication app) {
        return "";
    }

    /** NIF de la entidad desarrolladora (el mismo que en el SistemaInformatico de VERI*FACTU) */
    public static String nifDesarrolladorTpvTbai(TpvApplication app) {
        return "B00000000";
    }

    public static String nif(String nif) {
        return Utils.nif(nif);
    }

    public static String text(String s, int maxLen) {
        return Utils.text(s, maxLen);
    }

    public static String truncate(String s, int maxLen) {
        return Utils.truncate(s, maxLen);
    }

    public static String imp12_2(double num) {
        return Utils.imp12_2(num);
    }

    /**
     * FastDateFormat is thread-safe, so this one shared instance serves every caller. It writes a
     * two-digit day and month and a four-digit year, separated by hyphens.
     */
    private static final FastDateFormat DD_MM_YYYY = FastDateFormat.getInstance("dd-MM-yyyy");

    public static String fecha(Date fecha) {
        return DD_MM_YYYY.format(fecha);
    }

    /**
     * Firma XAdES-EPES enveloped con la politica de firma del territorio (BIZKAIA, GIPUZKOA, ARABA, con o sin _TEST).
     */
    public static String firmarXml(String territorio, LoadedCertificate cert, String xml, Date fechaFirma) {
        String politica;
        String digestPolitica;
        // The territory is trimmed and uppercased, then a trailing _TEST is dropped, so test
        // environments sign with the same policy as production; e.g. " bizkaia_test " becomes
        // BIZKAIA.
        String t = territorio.trim().toUpperCase().replaceFirst("_TEST$", "");
        if (t.equals("BIZKAIA")) {
            politica = "https://www.batuz.eus/fitxategiak/batuz/ticketbai/sinadura_elektronikoaren_zehaztapenak_especificaciones_de_la_firma_electronica_v1_0.pdf";
            digestPolitica = "Quzn98x3PMbSHwbUzaj5f5KOpiH0u8bvmwbbbNkO9Es=";
        } else if (t.equals("GIPUZKOA")) {
            politica = "https://www.gipuzkoa.eus/TicketBAI/signature";
            digestPolitica = "6NrKAm60o7u62FUQwzZew24ra2ve9PRQYwC21AM6In0=";
        } else if (t.equals("ARABA")) {
            politica = "https://ticketbai.araba.eus/tbai/sinadura/";
            digestPolitica = "4Vk3uExj7tGn9DyUCPDsV9HRmK6KZfYdRiW3StOjcQA=";
        } else {
            throw new IllegalArgumentException("TICKETBAI: territorio desconocido: " + territorio);
        }

        // The policy identifier and its SPURI are the same URI. The digest is the base64 value
        // above decoded to raw bytes and declared as SHA-256.
        Policy signaturePolicy = new Policy();
        signaturePolicy.setId(politica);
        signaturePolicy.setSpuri(politica);
        signaturePolicy.setDigestAlgorithm(DigestAlgorithm.SHA256);
        signaturePolicy.setDigestValue(Base64.getDecoder().decode(digestPolitica));
        // The XML goes to TaxReportingUtils.firmarXmlXades as UTF-8 bytes, together with the
        // certificate, signing time and policy, and the signed bytes are decoded back into a
        // String.
        return fromUtf8Bytes(TaxReportingUtils.firmarXmlXades(toUtf8Bytes(xml), cert, fechaFirma, signaturePolicy, true));
    }
}

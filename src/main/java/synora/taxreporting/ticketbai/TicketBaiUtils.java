package synora.taxreporting.ticketbai;

import java.io.ByteArrayOutputStream;
import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Base64;
import java.util.Date;

import org.apache.commons.lang3.time.FastDateFormat;

import eu.europa.esig.dss.enumerations.DigestAlgorithm;
import eu.europa.esig.dss.enumerations.SignatureLevel;
import eu.europa.esig.dss.enumerations.SignaturePackaging;
import eu.europa.esig.dss.model.DSSDocument;
import eu.europa.esig.dss.model.InMemoryDocument;
import eu.europa.esig.dss.model.Policy;
import eu.europa.esig.dss.model.SignatureValue;
import eu.europa.esig.dss.model.ToBeSigned;
import eu.europa.esig.dss.model.x509.CertificateToken;
import eu.europa.esig.dss.token.PatchedKeyStoreSignatureToken;
import eu.europa.esig.dss.validation.CommonCertificateVerifier;
import eu.europa.esig.dss.xades.XAdESSignatureParameters;
import eu.europa.esig.dss.xades.signature.XAdESService;

import synora.TpvApplication;
import synora.TpvRunConfig;
import synora.taxreporting.aeat.xmlschema.Utils;
import synora.taxreporting.common.LoadedCertificate;

import fenmerex.common.RunConfig;
import fenmerex.common.log.GLog;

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

        try {
            PatchedKeyStoreSignatureToken signingToken = new PatchedKeyStoreSignatureToken(cert.keyStore, new KeyStore.PasswordProtection(new char[0]));

            DSSDocument toSignDocument = new InMemoryDocument(toUtf8Bytes(xml));

            XAdESSignatureParameters parameters = new XAdESSignatureParameters();
            parameters.setSignatureLevel(SignatureLevel.XAdES_BASELINE_B);
            parameters.setSignaturePackaging(SignaturePackaging.ENVELOPED);
            parameters.setDigestAlgorithm(DigestAlgorithm.SHA256);
            parameters.setSigningCertificate(new CertificateToken(cert.certificate));
            Certificate[] certificateChain1 = cert.certificateChain;
            CertificateToken[] certificateChain2 = new CertificateToken[certificateChain1.length];
            for (int i = 0; i < certificateChain1.length; i++) {
                certificateChain2[i] = new CertificateToken((X509Certificate) certificateChain1[i]);
            }
            parameters.setCertificateChain(certificateChain2);
            parameters.bLevel().setSigningDate(fechaFirma);
            parameters.setSignWithNotYetValidCertificate(true); // fechaFirma es la de la factura, puede ser anterior al certificado actual

            parameters.setEn319132(false);

            Policy signaturePolicy = new Policy();
            signaturePolicy.setId(politica);
            signaturePolicy.setSpuri(politica);
            signaturePolicy.setDigestAlgorithm(DigestAlgorithm.SHA256);
            signaturePolicy.setDigestValue(Base64.getDecoder().decode(digestPolitica));
            parameters.bLevel().setSignaturePolicy(signaturePolicy);

            XAdESService service = new XAdESService(new CommonCertificateVerifier());
            ToBeSigned dataToSign = service.getDataToSign(toSignDocument, parameters);

            SignatureValue signatureValue = signingToken.sign(dataToSign, parameters.getDigestAlgorithm(), signingToken.getKey(cert.certAlias));

            DSSDocument signedDocument = service.signDocument(toSignDocument, parameters, signatureValue);

            ByteArrayOutputStream xmlBaos = new ByteArrayOutputStream();
            signedDocument.writeTo(xmlBaos);
            return fromUtf8Bytes(xmlBaos.toByteArray());
        } catch (Exception e) {
            GLog.e("TICKETBAI: Error firmando XML", e);
            throw new RuntimeException(e);
        }
    }
}

/*
 * Helpers shared by the tax-reporting code: XAdES signing of XML with a certificate held in
 * memory, building the fiscal name sent to the tax authority, and checking a customer's fiscal
 * data before invoicing. Signing with the DSS library takes three steps: compute the bytes to sign
 * from the document and parameters, sign them with the keystore key, then embed the signature. The
 * customer check reads one result-set row, shows a warning for the first problem found and returns
 * false; true lets invoicing go ahead.
 */
package synora.taxreporting.common;

import java.io.ByteArrayOutputStream;
import java.security.KeyStore;
import java.security.cert.X509Certificate;
import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Date;

import org.apache.commons.lang3.StringUtils;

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
import synora.nif.NifUtils;
import synora.utils.AlertDialogUtils;

import fenmerex.common.log.GLog;

public class TaxReportingUtils {

    private TaxReportingUtils() {}

    /**
     * Firma XAdES enveloped (nivel B, SHA-256) con la política de firma dada: VERI*FACTU y TicketBAI.
     * firmarConCertificadoAunNoValido: TicketBAI firma con la fecha de la factura, que puede ser anterior al certificado actual.
     */
    public static byte[] firmarXmlXades(byte[] xml, LoadedCertificate cert, Date fechaFirma, Policy signaturePolicy, boolean firmarConCertificadoAunNoValido) {
        try {
            // The key is unlocked with an empty password, as LoadedCertificate stores it without
            // one.
            PatchedKeyStoreSignatureToken signingToken = new PatchedKeyStoreSignatureToken(cert.keyStore, new KeyStore.PasswordProtection(new char[0]));

            DSSDocument toSignDocument = new InMemoryDocument(xml);

            XAdESSignatureParameters parameters = new XAdESSignatureParameters();
            parameters.setSignatureLevel(SignatureLevel.XAdES_BASELINE_B);
            parameters.setSignaturePackaging(SignaturePackaging.ENVELOPED);
            parameters.setDigestAlgorithm(DigestAlgorithm.SHA256);
            parameters.setSigningCertificate(new CertificateToken(cert.certificate));
            // Each chain entry is cast to X509Certificate; any other type throws
            // ClassCastException, which ends up as the RuntimeException below.
            CertificateToken[] certificateTokens = new CertificateToken[cert.certificateChain.length];
            for (int i = 0; i < cert.certificateChain.length; i++) {
                certificateTokens[i] = new CertificateToken((X509Certificate) cert.certificateChain[i]);
            }
            parameters.setCertificateChain(certificateTokens);
            // The signing time in the signature is the given date, not the current clock.
            parameters.bLevel().setSigningDate(fechaFirma);
            parameters.setSignWithNotYetValidCertificate(firmarConCertificadoAunNoValido);

            // With EN 319 132 mode off, DSS writes the XAdES 1.3.2 element set.
            parameters.setEn319132(false);

            parameters.bLevel().setSignaturePolicy(signaturePolicy);

            CommonCertificateVerifier commonCertificateVerifier = new CommonCertificateVerifier();
            XAdESService service = new XAdESService(commonCertificateVerifier);
            // getDataToSign and signDocument must get the same document and parameters, signing
            // date included, or the embedded signature won't match the signed bytes.
            ToBeSigned dataToSign = service.getDataToSign(toSignDocument, parameters);

            SignatureValue signatureValue = signingToken.sign(dataToSign, parameters.getDigestAlgorithm(), signingToken.getKey(cert.certAlias));

            DSSDocument signedDocument = service.signDocument(toSignDocument, parameters, signatureValue);

            ByteArrayOutputStream xmlBaos = new ByteArrayOutputStream();
            signedDocument.writeTo(xmlBaos);
            return xmlBaos.toByteArray();
        } catch (Exception e) {
            GLog.e("Error firmando XML", e);
            throw new RuntimeException(e);
        }
    }

    /**
     * Nombre fiscal para Hacienda (NombreRazon de VERI*FACTU, ApellidosNombreRazonSocial de TicketBAI):
     * "APELLIDO1 APELLIDO2 NOMBRE" si es persona física (tiene primer apellido), si no el nombre fiscal (razón social).
     */
    public static String generarNombreApellidosRazonSocial(String nombreFact, String nombreSinApellidosFact, String apellido1, String apellido2) {
        String result;
        // With placeholders apellido1 "A1", a blank apellido2 and nombre "N", the join gives "A1
        // N" and collapsing spaces gives "A1 N".
        if (StringUtils.isNotBlank(apellido1)) {
            // The name without surnames is preferred; the full fiscal name is the fallback.
            String nombre = StringUtils.isNotBlank(nombreSinApellidosFact) ? nombreSinApellidosFact : nombreFact;
            result = StringUtils.joinWith(" ", StringUtils.trimToEmpty(apellido1), StringUtils.trimToEmpty(apellido2), StringUtils.trimToEmpty(nombre));
            result = result.replaceAll(" +", " ").trim();
        } else {
            result = StringUtils.trimToEmpty(nombreFact);
        }
        // Cuts the result to at most 120 characters and keeps shorter text whole.
        return StringUtils.left(result, 120);
    }

    /**
     * Comprueba los datos fiscales del cliente (fila de cl011997) antes de emitir una factura a su nombre.
     * Muestra un aviso y devuelve false si hay algún problema.
     * @param esVerifactu true para VERI*FACTU, false para TicketBAI (solo cambia el texto del aviso)
     * @param noComprobarClienteUsoInterno no comprobar los clientes de uso interno (internal_use)
     */
    public static boolean internoComprobarDatosDeCliente(Connection con, ResultSet cliente, boolean esVerifactu, TpvApplication app, boolean noComprobarClienteUsoInterno) throws SQLException {

        String sistema = esVerifactu ? "VERI*FACTU" : "TicketBAI";

        // Internal-use customers skip every check, but only when the caller asks for it.
        if (noComprobarClienteUsoInterno && cliente.getBoolean("internal_use")) {
            return true;
        }

        String cif = StringUtils.trimToEmpty(cliente.getString("cif"));
        String nombre = StringUtils.trimToEmpty(cliente.getString("nombre"));
        String nomFac = StringUtils.trimToEmpty(cliente.getString("nom_fac"));
        String apellido1 = StringUtils.trimToEmpty(cliente.getString("apellido1_fac"));
        String apellido2 = StringUtils.trimToEmpty(cliente.getString("apellido2_fac"));
        int codarti = cliente.getInt("codarti");

        // Every other customer needs a fiscal name, whatever the identification type.
        if (nomFac.isEmpty()) {
            AlertDialogUtils.warning(sistema + " esta activo, y el cliente " + nombre + " no tiene nombre fiscal. Debe especificar un nombre fiscal.");
            return false;
        }

        // Values 0 and 1 get NIF checks; any other value gets the foreign-identification checks of
        // the else branch.
        if (codarti == 0 || codarti == 1) {
            if (!NifUtils.esNifValido(cif)) {
                AlertDialogUtils.warning(sistema + " esta activo, y el NIF del cliente " + nombre + " no es válido: " + cif + ". Debe especificar un NIF válido.");
                return false;
            }
            // A natural person's NIF or NIE needs the first surname, while apellido2 may stay
            // empty; any other valid NIF must have no surnames at all.
            if (NifUtils.esNifONieDePersonaFisica(cif)) {
                if (apellido1.isEmpty()) {
                    AlertDialogUtils.warning(sistema + " esta activo, y el NIF del cliente " + nombre + " es de persona física, pero no ha especificado los apellidos. Debe especificar los apellidos.");
                    return false;
                }
            } else if (!apellido1.isEmpty() || !apellido2.isEmpty()) {
                AlertDialogUtils.warning(sistema + " esta activo, y el NIF del cliente " + nombre + " es de persona jurídica, pero ha especificado apellidos. No debe especificar apellidos.");
                return false;
            }
        } else {
            if (cif.isEmpty()) {
                AlertDialogUtils.warning(sistema + " esta activo, y el cliente " + nombre + " tiene identificación extranjera, pero no ha especificado el número de identificación.");
                return false;
            }
            // The country, from paisnif, is required only for foreign identifications.
            if (StringUtils.trimToEmpty(cliente.getString("paisnif")).isEmpty()) {
                AlertDialogUtils.warning(sistema + " esta activo, y el cliente " + nombre + " tiene identificación extranjera, pero no ha especificado el país.");
                return false;
            }
        }

        // Reaching here means every check for this identification type passed.
        return true;
    }
}

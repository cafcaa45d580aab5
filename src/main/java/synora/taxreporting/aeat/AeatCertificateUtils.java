/*
 * Manages one imported certificate stored as a certificate PEM file and a key PEM file, at paths
 * supplied by CertificateUtils: it imports them from a PKCS#12 file, checks that both exist, loads
 * them, deletes them, and reports expiry and whether the certificate is a test one. Each query
 * checks presence first and answers false or null when either file is missing. Otherwise it loads
 * both files from disk again, since nothing is cached between calls.
 */
package synora.taxreporting.aeat;

import java.io.File;
import java.util.Date;

import org.jetbrains.annotations.NotNull;

import synora.taxreporting.common.CertificateUtils;
import synora.taxreporting.common.LoadedCertificate;

public class AeatCertificateUtils {

    public static boolean aeatHayCertificadoImportado() {
        return CertificateUtils.getCertPemFile().exists() && CertificateUtils.getKeyPemFile().exists();
    }

    /**
     * Expired only when the current time is strictly after notAfter, compared in milliseconds; a
     * missing certificate counts as not expired.
     */
    public static boolean aeatCertificadoImportadoEstaCaducado() {
        if (!aeatHayCertificadoImportado())
            return false;

        @NotNull
        LoadedCertificate cert = aeatCargarCertificadoImportado();
        Date fechaCaducidad = cert.certificate.getNotAfter();
        Date now = new Date();
        return now.getTime() > fechaCaducidad.getTime();
    }

    /**
     * Returns null when either PEM file is missing, otherwise the certificate's notAfter date.
     */
    public static Date aeatCertificadoImportadoFechaCaducidad() {
        if (!aeatHayCertificadoImportado())
            return null;

        @NotNull
        LoadedCertificate cert = aeatCargarCertificadoImportado();
        Date fechaCaducidad = cert.certificate.getNotAfter();
        return fechaCaducidad;
    }

    @NotNull
    public static LoadedCertificate aeatCargarCertificadoImportado() {
        return CertificateUtils.loadCertificateFromPemFiles(CertificateUtils.getCertPemFile(), CertificateUtils.getKeyPemFile());
    }

    /**
     * Each file is deleted in its own try, so a failure on the certificate file still lets the key
     * file be deleted; the boolean from File.delete is ignored, so a file that was already absent
     * goes unreported.
     */
    public static void aeatBorrarCertificadoImportado() {
        try {
            CertificateUtils.getCertPemFile().delete();
        } catch (Exception e) {
            // omitir
        }
        try {
            CertificateUtils.getKeyPemFile().delete();
        } catch (Exception e) {
            // omitir
        }
    }

    /**
     * Passes the same two PEM paths that the other methods read as the destination of the import.
     */
    public static void aeatImportarCertificadoPkcs12(File certificadoPkcs12, String password) {
        CertificateUtils.importPkcs12Certificate(certificadoPkcs12, password, CertificateUtils.getCertPemFile(), CertificateUtils.getKeyPemFile());
    }

    public static boolean aeatCertificadoImportadoEsCertificadoPruebas() {
        if (!aeatHayCertificadoImportado())
            return false;
        @NotNull LoadedCertificate cert = aeatCargarCertificadoImportado();

        String dn = cert.certificate.getSubjectDN().getName();
        String cn = CertificateUtils.getCnFromDn(dn);
        // True only when the subject CN contains one of the two fixed identifier strings; a
        // certificate with neither, or no imported certificate, gives false.
        if (!cn.contains("99999910G") && !cn.contains("A39200019")) {
            return false;
        }
        return true;
    }
}

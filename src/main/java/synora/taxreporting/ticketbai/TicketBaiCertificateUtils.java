/*
 * Manages the TicketBAI signing certificate, which is stored as a pair of PEM files whose
 * locations come from CertificateUtils. A PKCS#12 file and its password are imported into that
 * pair, and the pair can then be checked for, loaded together or deleted.
 */
package synora.taxreporting.ticketbai;

import java.io.File;

import org.jetbrains.annotations.NotNull;

import synora.taxreporting.common.CertificateUtils;
import synora.taxreporting.common.LoadedCertificate;

public class TicketBaiCertificateUtils {


    /**
     * Both files must exist, so a certificate without its key, or a key without its certificate,
     * counts as not imported.
     */
    public static boolean ticketbaiHayCertificadoImportado() {
        return CertificateUtils.getCertPemFile().exists() && CertificateUtils.getKeyPemFile().exists();
    }

    public static @NotNull LoadedCertificate ticketbaiCargarCertificadoImportado() {
        return CertificateUtils.loadCertificateFromPemFiles(CertificateUtils.getCertPemFile(), CertificateUtils.getKeyPemFile());
    }

    /**
     * Each delete has its own try block, so a failure on one file does not skip the ones after it,
     * and every exception is discarded.
     */
    public static void ticketbaiBorrarCertificadoImportado() {
        try { CertificateUtils.getCertPemFile().delete(); } catch (Exception ignore) {}
        try { CertificateUtils.getKeyPemFile().delete(); } catch (Exception ignore) {}
        try { CertificateUtils.getCertPemFile().delete(); } catch (Exception ignore) {}
        try { CertificateUtils.getKeyPemFile().delete(); } catch (Exception ignore) {}
    }

    public static void ticketbaiImportarCertificadoPkcs12(File certificadoPkcs12, String password) {
        CertificateUtils.importPkcs12Certificate(certificadoPkcs12, password, CertificateUtils.getCertPemFile(), CertificateUtils.getKeyPemFile());
    }


}

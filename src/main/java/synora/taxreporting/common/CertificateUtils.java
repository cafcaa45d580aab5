/*
 * Moves a certificate between a PKCS#12 file, the pair of PEM files under the TPV folder and an
 * in-memory KeyStore. importPkcs12Certificate writes the chain and the unencrypted private key of
 * the first key entry in a .p12 to two PEM files, normally the paths that getCertPemFile and
 * getKeyPemFile give. loadCertificateFromPemFiles reads such a pair back into a new PKCS12
 * KeyStore under one fixed alias with an empty key password and returns it as a LoadedCertificate.
 * Both methods wrap checked failures in RuntimeException and let their own RuntimeExceptions
 * through unchanged. getCnFromDn is a separate helper that reads the CN from a distinguished name.
 */
package synora.taxreporting.common;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.Reader;
import java.io.Writer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.Key;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.CertificateFactory;
import java.security.cert.X509Certificate;
import java.util.Collection;
import java.util.Enumeration;

import javax.naming.ldap.LdapName;
import javax.naming.ldap.Rdn;

import org.bouncycastle.asn1.pkcs.PrivateKeyInfo;
import org.bouncycastle.openssl.PEMKeyPair;
import org.bouncycastle.openssl.PEMParser;
import org.bouncycastle.openssl.jcajce.JcaMiscPEMGenerator;
import org.bouncycastle.openssl.jcajce.JcaPEMKeyConverter;
import org.bouncycastle.openssl.jcajce.JcaPEMWriter;

import fenmerex.common.RunConfig;

/**
 * Certificado importado (común a VERI*FACTU y TicketBAI): se guarda como par de ficheros PEM
 * (cadena de certificados y clave privada sin cifrar) en la carpeta "certificados" del TPV.
 */
public class CertificateUtils {

    /**
     * This is the single alias under which loadCertificateFromPemFiles stores the key entry, and
     * it is returned as certAlias so callers look the key up by it.
     */
    private static final String CERT_ALIAS = "certificado";

    private CertificateUtils() {}

    public static File getCertPemFile() {
        return new File(new File(RunConfig.tpvDirPath, "certificados"), "certificado.pem");
    }

    public static File getKeyPemFile() {
        return new File(new File(RunConfig.tpvDirPath, "certificados"), "certificado_clave.pem");
    }

    /**
     * Carga certificado y clave de los PEM en un KeyStore PKCS12 en memoria, con la clave sin contraseña.
     * @throws RuntimeException si no se pueden leer
     */
    public static LoadedCertificate loadCertificateFromPemFiles(File certPem, File keyPem) {
        try {
            Collection<? extends Certificate> certs;
            try (InputStream in = new ByteArrayInputStream(Files.readAllBytes(certPem.toPath()))) {
                // generateCertificates reads every certificate in the file, so a PEM holding the
                // whole chain yields all of them in file order; chain[0] is then taken as the end
                // certificate.
                certs = CertificateFactory.getInstance("X.509").generateCertificates(in);
            }
            if (certs.isEmpty()) {
                throw new RuntimeException("No hay certificados en " + certPem);
            }
            Certificate[] chain = certs.toArray(new Certificate[0]);

            PrivateKey privateKey;
            try (Reader reader = Files.newBufferedReader(keyPem.toPath(), StandardCharsets.US_ASCII);
                 PEMParser parser = new PEMParser(reader)) {
                // Only the first PEM object is read. An unencrypted traditional key block yields a
                // PEMKeyPair and a PKCS#8 block yields a PrivateKeyInfo; an encrypted key or any
                // other first object ends in the error below.
                Object o = parser.readObject();
                JcaPEMKeyConverter converter = new JcaPEMKeyConverter();
                if (o instanceof PEMKeyPair) {
                    privateKey = converter.getKeyPair((PEMKeyPair) o).getPrivate();
                } else if (o instanceof PrivateKeyInfo) {
                    privateKey = converter.getPrivateKey((PrivateKeyInfo) o);
                } else {
                    throw new RuntimeException("No hay clave privada en " + keyPem);
                }
            }

            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            // Loading with a null stream creates an empty store, which must happen before
            // setKeyEntry can be used.
            keyStore.load(null, null);
            // The empty char array is the entry's key password, so anyone reading the key from
            // this KeyStore must pass the same empty password.
            keyStore.setKeyEntry(CERT_ALIAS, privateKey, new char[0], chain);

            LoadedCertificate result = new LoadedCertificate();
            result.keyStore = keyStore;
            // The cast holds because an X.509 CertificateFactory produces X509Certificate
            // instances.
            result.certificate = (X509Certificate) chain[0];
            result.certificateChain = chain;
            result.certAlias = CERT_ALIAS;
            return result;
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException("Error cargando certificado", e);
        }
    }

    /**
     * Importa el primer certificado con clave de un fichero PKCS#12 y lo guarda como PEM (cadena y clave sin cifrar).
     * @throws RuntimeException si la contraseña es incorrecta o el fichero no tiene clave privada
     */
    public static void importPkcs12Certificate(File p12, String password, File certPemOut, File keyPemOut) {
        try {
            // A null password is treated as an empty one.
            char[] pass = password == null ? new char[0] : password.toCharArray();
            KeyStore keyStore = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream(p12)) {
                keyStore.load(in, pass);
            }
            String alias = null;
            // Entries that hold only trusted certificates are skipped. The first key entry in
            // alias order is used, so a file with several keys exports just that one.
            for (Enumeration<String> aliases = keyStore.aliases(); aliases.hasMoreElements(); ) {
                String a = aliases.nextElement();
                if (keyStore.isKeyEntry(a)) {
                    alias = a;
                    break;
                }
            }
            if (alias == null) {
                throw new RuntimeException("El certificado no contiene clave privada");
            }
            // The store password is also used to unlock the key entry, so a key protected with a
            // different password fails here.
            Key key = keyStore.getKey(alias, pass);
            Certificate[] chain = keyStore.getCertificateChain(alias);

            // getAbsoluteFile gives a bare file name a parent directory; calling getParentFile on
            // the relative File would return null.
            certPemOut.getAbsoluteFile().getParentFile().mkdirs();
            keyPemOut.getAbsoluteFile().getParentFile().mkdirs();
            try (Writer w = Files.newBufferedWriter(certPemOut.toPath(), StandardCharsets.US_ASCII);
                 JcaPEMWriter pem = new JcaPEMWriter(w)) {
                for (Certificate c : chain) {
                    pem.writeObject(c);
                }
            }
            try (Writer w = Files.newBufferedWriter(keyPemOut.toPath(), StandardCharsets.US_ASCII);
                 JcaPEMWriter pem = new JcaPEMWriter(w)) {
                // A private key's getEncoded is PKCS#8, so wrapping it in PrivateKeyInfo writes an
                // unencrypted PRIVATE KEY block, which loadCertificateFromPemFiles reads back
                // through its PrivateKeyInfo branch.
                pem.writeObject(new JcaMiscPEMGenerator(PrivateKeyInfo.getInstance(key.getEncoded())));
            }
        } catch (RuntimeException e) {
            throw e;
        } catch (Exception e) {
            throw new RuntimeException("Error importando certificado: " + e.getMessage(), e);
        }
    }

    /**
     * CN de un DN ("CN=..., O=..."), o "" si no tiene.
     */
    public static String getCnFromDn(String dn) {
        try {
            // getRdns lists RDNs from right to left, so with several CNs the rightmost one in the
            // string is returned; e.g. "CN=Example, O=Org" gives "Example". Any exception while
            // parsing, such as from a malformed dn, falls through to the empty result.
            for (Rdn rdn : new LdapName(dn).getRdns()) {
                if (rdn.getType().equalsIgnoreCase("CN")) {
                    return String.valueOf(rdn.getValue());
                }
            }
        } catch (Exception e) {
            // sin CN
        }
        return "";
    }
}

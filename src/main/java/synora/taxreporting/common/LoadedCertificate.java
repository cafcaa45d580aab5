package synora.taxreporting.common;

import java.security.KeyStore;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;

/**
 * Certificado con su clave privada, cargado en un KeyStore PKCS12 en memoria (clave sin contraseña).
 */
public class LoadedCertificate {
    public KeyStore keyStore;
    public X509Certificate certificate;
    public Certificate[] certificateChain;
    public String certAlias;
}
